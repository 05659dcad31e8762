/*
 * Receives a surface size: full width and height, visible width and height, and sar_num/sar_den.
 */
package belvefen.vlc.playerlibrary;

public interface IVideoPlayer {
    public void setSurfaceSize(int width, int height,
                               int visible_width, int visible_height,
                               int sar_num, int sar_den);
}
