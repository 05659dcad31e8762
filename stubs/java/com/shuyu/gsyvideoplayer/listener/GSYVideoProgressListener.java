package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSY video player's progress listener (the GSY player library is not served
 * here): told the progress in percent, the buffered percent, the position and the duration in ms.
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
