package com.lanrivan.vide_interface;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks that PlayerViewLandNew hands on from its video view: clicks and touches, progress,
 * start, pause, resume, completion and errors.
 */
public interface PlayInterface {
    void ViewonClick(View view);

    void ViewonTouch(View view, MotionEvent event);

    void onVideoPlayListener(int progress, int secProgress, int currentPosition, int duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int what, int extra);
}
