/*
 * Player callbacks without a state argument on the center-button click. They pass a showType when
 * hiding the overlay and add note, preview, list-icon and next actions.
 */
package belvefen.vlc.playerlibrary;

public interface PlayListenerLand {
    public boolean onClickCenterPlayerBut();
	
	public void onPlayerError();
	
	public void onPlayerStoped();
	
	public void onPlayerPlaying();
	
	public void onPlayerPaused();
	
	public void onPlayerCompleted();
	
	public void onSavePlayHistory(int postion,int time,String id);
	
	public void noteClicked();
	
	public void preview();
	
	public void listIconClicked();
	
	public void onHideOverlay(int showType);

	public void onShowOverlay();

    public void next();
}
