/*
 * Player callbacks for state changes, overlay visibility and history saving;
 * onClickCenterPlayerBut returns a boolean to the caller.
 */
package belvefen.vlc.playerlibrary;

public interface PlayListener {

    public void onInfo(int statu);
    public boolean onClickCenterPlayerBut(int statu);
	public void onPlayerError();
    public void onPlayerStoped();
	public void onPlayerPlaying();
	public void onPlayerPaused();
	public void onPlayerCompleted();
	public void onSavePlayHistory(int postion,int time,String id);
	public void onHideOverlay();
	public void onShowOverlay();
}
