package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Stand-in for the GSY video player's shared media manager (the GSY player library and its native
 * ijk engine are not served here). It hands the playing on to the host's android.media.MediaPlayer
 * (the system kernel the library also offers), keeps the mute state, and reports prepare,
 * completion, buffering and errors back to the player view that asked for the source. It decodes
 * nothing itself.
 */
public class GSYVideoManager implements GSYVideoViewBridge {
    private static GSYVideoManager videoManager;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean needMute;
    private GSYVideoView listener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    @Override
    public void prepare(String url, boolean looping, GSYVideoView view) {
        releaseMediaPlayer();
        listener = view;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                if (listener != null) listener.onPrepared();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (listener != null) listener.onAutoCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                prepared = false;
                if (listener != null) listener.onError(what, extra);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                if (listener != null) listener.onBufferingUpdate(percent);
            }
        });
        try {
            mp.setLooping(looping);
            setNeedMute(needMute);
            mp.setDataSource(view.getContext(), Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            view.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (prepared) mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        if (prepared) mediaPlayer.seekTo((int) time);
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Ends the current source; its player view goes back to the normal (idle) state.
     */
    public void stop() {
        GSYVideoView view = listener;
        releaseMediaPlayer();
        if (view != null) view.onCompletion();
    }

    @Override
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        listener = null;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
