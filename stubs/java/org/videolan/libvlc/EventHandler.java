package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the event hub of the old LibVLC Android API (the native VLC engine is not
 * available here). It keeps the registered handlers and hands every event to each of them as a
 * message whose bundle holds the event id under "event" and any value under "data".
 */
public class EventHandler {
    public static final int MediaParsedChanged = 3;
    public static final int MediaPlayerBuffering = 259;
    public static final int MediaPlayerPlaying = 260;
    public static final int MediaPlayerPaused = 261;
    public static final int MediaPlayerStopped = 262;
    public static final int MediaPlayerEndReached = 265;
    public static final int MediaPlayerEncounteredError = 266;
    public static final int MediaPlayerTimeChanged = 267;
    public static final int MediaPlayerPositionChanged = 268;
    public static final int HardwareAccelerationError = 0x3000;

    private static EventHandler instance;
    private final List<Handler> handlers = new ArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle data) {
        data.putInt("event", event);
        for (Handler handler : handlers) {
            Message msg = Message.obtain(handler);
            msg.setData(new Bundle(data));
            msg.sendToTarget();
        }
    }
}
