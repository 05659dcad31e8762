package belvefen.dornero.playerlibrary.db;

/**
 * One row of the playhistory table: the item id, its url and the last play position in ms.
 */
public class PlayHistory {

	public String id;
	public String url;
	public long position;

	public PlayHistory(String id, String url, long position) {
		this.id = id;
		this.url = url;
		this.position = position;
	}
}
