/*
 * Plays one audio file at a time through a single MediaPlayer kept in a static field, so all
 * Player_Mp3 objects share the same playback. playIt either resumes the current player or replaces
 * it with a newly prepared one. pauseIt, stopIt and seekToPro act on whatever player exists, and
 * the progress getters report 0 when there is none. After stopIt releases the player, only playIt
 * with a non-null path can start sound again.
 */
package com.prisarex.widget;

import android.media.MediaPlayer;

import java.io.IOException;

public class Player_Mp3 {
    public static Player_Mp3 pm3;
    private static MediaPlayer mediaPlayer;

    public static Player_Mp3 getInstance() {
        if (pm3 == null) {
            pm3 = new Player_Mp3();
        }
        return pm3;
    }

    /**
     * When a player exists and isback is false, path is ignored and playback resumes where it
     * paused; otherwise any old player is stopped and released and path is loaded anew.
     */
    public void playIt(String path, boolean isback) throws IOException {
        if (mediaPlayer != null && isback == false) {
            mediaPlayer.start();
        } else {
            if (path == null)
                return;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                mediaPlayer.setDataSource(path);
                // prepare runs synchronously, so start below runs only after the source is loaded;
                // on failure the player is released and the field nulled before rethrowing, so no
                // half-built player is left behind.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
                throw e;
            }
            mediaPlayer.start();
        }
    }

    public boolean getPlayState() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }


    public void pauseIt() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void stopIt() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //获取进度条总长度
    public int getMax() {
        // Durations and positions are in milliseconds, as MediaPlayer reports them.
        int max = 0;
        if (mediaPlayer != null) {
            max = mediaPlayer.getDuration();
        }

        return max;
    }

    //获取当前进度条
    public int getProgress() {

        int curr = 0;
        if (mediaPlayer != null) {
            curr = mediaPlayer.getCurrentPosition();
        }

        return curr;
    }

    /**
     * 滚动到指定位置
     */
    public void seekToPro(int curr) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(curr);
        }
    }
}
