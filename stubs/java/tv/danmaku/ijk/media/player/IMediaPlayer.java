package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer media player type (the native ijkplayer engine is not served here):
 * only the buffering listener that the code implements.
 */
public interface IMediaPlayer {
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
