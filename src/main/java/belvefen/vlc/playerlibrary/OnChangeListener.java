/*
 * Callbacks for error text, load completion, buffer percentage and playback completion.
 */
package belvefen.vlc.playerlibrary;

public interface OnChangeListener {
	public void onError(String result);
	public void onLoadComplet();
	public void onBufferChanged(float percents);
	public void onPlayCompleted();
}
