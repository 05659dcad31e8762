/*
 * Extends the GSY standard player. Every touch and click goes first to an optional listener, then
 * through the usual handling. Each change of play state, and each buffering update, is forwarded
 * as a libvlc EventHandler event with a Bundle, the buffering percent under "data". The other
 * methods show or hide named parts of the player's UI, skipping any part that is null in the
 * current layout.
 */
package com.lanrivan.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.videolan.libvlc.EventHandler;

/**
 * The video view that lrsplayview holds: the GSY standard player, with setters for the visibility
 * of each of its parts, and its touches and clicks handed on to PlayerViewLandNew. Its play states
 * and buffering go out as player events through EventHandler, where PlayerViewLandNew listens while
 * it plays audio.
 */
public class baseView extends StandardGSYVideoPlayer {

    /**
     * Implemented by the owner to see raw touches and clicks before the player handles them.
     */
    public interface VideoViewTouchListening {
        void ViewonClick(View view);

        void ViewonTouch(View view, MotionEvent event);
    }

    private VideoViewTouchListening videoViewTouchListening;

    public baseView(Context context) {
        super(context);
    }

    public baseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewTouchListening(VideoViewTouchListening videoViewTouchListening) {
        this.videoViewTouchListening = videoViewTouchListening;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, including those the player then consumes, and it can't
        // stop one.
        if (videoViewTouchListening != null) {
            videoViewTouchListening.ViewonTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (videoViewTouchListening != null) {
            videoViewTouchListening.ViewonClick(this);
        }
        return super.performClick();
    }

    @Override
    protected void setStateAndUi(int state) {
        // Read before super changes it, so the transition can be compared afterwards.
        int previous = mCurrentState;
        super.setStateAndUi(state);
        // A repeated call with the same state sends no second event.
        if (state == previous) return;
        switch (state) {
            case CURRENT_STATE_PLAYING:
                postEvent(EventHandler.MediaPlayerPlaying, null);
                break;
            case STATE_PAUSED:
                postEvent(EventHandler.MediaPlayerPaused, null);
                break;
            case CURRENT_STATE_NORMAL:
                // Going back to normal counts as a stop only when coming from playing or paused,
                // not from any other state.
                if (previous == CURRENT_STATE_PLAYING || previous == STATE_PAUSED)
                    postEvent(EventHandler.MediaPlayerStopped, null);
                break;
            case STATE_COMPLETED:
                postEvent(EventHandler.MediaPlayerEndReached, null);
                break;
            case STATE_ERROR:
                postEvent(EventHandler.MediaPlayerEncounteredError, null);
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        // Sent on every update, even when the percent is unchanged: 40 gives a Bundle with data =
        // 40.0f.
        postEvent(EventHandler.MediaPlayerBuffering, (float) percent);
    }

    private void postEvent(int event, Float data) {
        Bundle bundle = new Bundle();
        // With no data the Bundle is empty rather than null.
        if (data != null) bundle.putFloat("data", data);
        EventHandler.getInstance().callback(event, bundle);
    }

    /**
     * Does nothing when the current layout has no progress bar.
     */
    public void mProgresSet(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * The null check matters because a given layout may lack some of these views.
     */
    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setmBackVibi(int visibility) {
        setVisibility(mBackButton, visibility);
    }

    public void setStartVibi(int visibility) {
        setVisibility(mStartButton, visibility);
    }

    public void setThumbVibi(int visibility) {
        // Targets the thumb's container; mThumbVibi targets the image inside it.
        setVisibility(mThumbImageViewLayout, visibility);
    }

    public void setLoadingProgressVibi(int visibility) {
        setVisibility(mLoadingProgressBar, visibility);
    }

    public void mProgressBarVibi(int visibility) {
        setVisibility(mProgressBar, visibility);
    }

    public void mFullscreenVibi(int visibility) {
        setVisibility(mFullscreenButton, visibility);
    }

    public void mBackVibi(int visibility) {
        setVisibility(mBackButton, visibility);
    }

    public void mLockScreenVibi(int visibility) {
        setVisibility(mLockScreen, visibility);
    }

    public void mCurrentTimeVibi(int visibility) {
        setVisibility(mCurrentTimeTextView, visibility);
    }

    public void mTotalTimeVibi(int visibility) {
        setVisibility(mTotalTimeTextView, visibility);
    }

    public void mTitleVibi(int visibility) {
        setVisibility(mTitleTextView, visibility);
    }

    public void mTopContainerVibi(int visibility) {
        setVisibility(mTopContainer, visibility);
    }

    public void mBottomContainerVibi(int visibility) {
        setVisibility(mBottomContainer, visibility);
    }

    public void mThumbVibi(int visibility) {
        setVisibility(mThumbImageView, visibility);
    }

    public void mBottomProgressVibi(int visibility) {
        setVisibility(mBottomProgressBar, visibility);
    }
}
