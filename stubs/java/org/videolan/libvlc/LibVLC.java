package org.videolan.libvlc;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old singleton LibVLC Android API: the native VLC engine and its JNI libraries
 * are not available here (the published libvlc package has another API). It keeps the media list,
 * play state, position, pending seek, volume and hardware-acceleration mode the code sets, hands
 * the playing itself on to the host's android.media.MediaPlayer, and reports back through
 * EventHandler with the LibVLC event ids. It decodes nothing itself.
 */
public class LibVLC {
    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;

    private static LibVLC instance;

    private final List<String> mediaList = new ArrayList<String>();
    private Context context;
    private MediaPlayer player;
    private boolean prepared;
    private long pendingTime;
    private int volume = 100;
    private int hardwareAcceleration = HW_ACCELERATION_AUTOMATIC;
    private boolean activityCreated;

    public static synchronized LibVLC getExistingInstance() {
        return instance;
    }

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /**
     * Only keeps the context and never throws; in the real API, starting the native engine happens
     * here and a failure throws LibVlcException.
     */
    public void init(Context context) throws LibVlcException {
        this.context = context;
    }

    public void destroy() {
        release();
        synchronized (LibVLC.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public List<String> getMediaList() {
        return mediaList;
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
        activityCreated = created;
    }

    public void playIndex(int index) {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                if (pendingTime > 0) {
                    p.seekTo((int) pendingTime);
                }
                pendingTime = 0;
                p.start();
                post(EventHandler.MediaPlayerPlaying, null);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                post(EventHandler.MediaPlayerEndReached, null);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                prepared = false;
                post(EventHandler.MediaPlayerEncounteredError, null);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                post(EventHandler.MediaPlayerBuffering, (float) percent);
            }
        });
        try {
            mp.setDataSource(context, Uri.parse(mediaList.get(index)));
            mp.setVolume(volume / 100f, volume / 100f);
            mp.prepareAsync();
        } catch (Exception e) {
            post(EventHandler.MediaPlayerEncounteredError, null);
        }
    }

    public void play() {
        if (prepared && !player.isPlaying()) {
            player.start();
            post(EventHandler.MediaPlayerPlaying, null);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            post(EventHandler.MediaPlayerPaused, null);
        }
    }

    public void stop() {
        if (player != null) {
            release();
            post(EventHandler.MediaPlayerStopped, null);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getTime() {
        return prepared ? player.getCurrentPosition() : pendingTime;
    }

    public long getLength() {
        return prepared ? player.getDuration() : 0;
    }

    public void setTime(long time) {
        if (prepared) {
            player.seekTo((int) time);
        } else {
            pendingTime = time;
        }
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    /**
     * Only stored: playback goes through android.media.MediaPlayer, so the mode has no effect
     * here, unlike the native engine, where it chooses whether the hardware decoder is used.
     */
    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
        return 0;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Only Playing, Paused, Stopped, EndReached, EncounteredError and Buffering are ever posted;
     * the native engine also sends TimeChanged and PositionChanged while playing, and those never
     * arrive here, so a handler that waits for them must poll getTime instead.
     */
    private void post(int event, Float data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putFloat("data", data);
        }
        EventHandler.getInstance().callback(event, bundle);
    }
}
