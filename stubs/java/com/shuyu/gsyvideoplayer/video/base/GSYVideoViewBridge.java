package com.shuyu.gsyvideoplayer.video.base;

/**
 * Stand-in for the GSY video player's bridge between a player view and the shared media manager
 * (the GSY player library is not served here): the calls the stand-in player view makes on it.
 */
public interface GSYVideoViewBridge {
    void prepare(String url, boolean looping, GSYVideoView view);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void releaseMediaPlayer();

    void setNeedMute(boolean needMute);
}
