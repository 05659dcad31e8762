/*
 * Stores one playback-position record per id in the playhistory table. Lookup returns the first
 * matching row or null, and saving calls that lookup to decide between rewriting only the position
 * and inserting a full row. Each method opens its own helper connection and closes it before
 * returning.
 */
package belvefen.dornero.playerlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	/**
	 * Concatenated into every SQL statement here, so it has to match the table created in
	 * SQLiteHelperOrm.onCreate.
	 */
	public static String TAB_NAME = "playhistory";

	public static PlayHistory getPlayHistory(Context context, String id) {
		List<PlayHistory> datas = new ArrayList<PlayHistory>();
		SQLiteDatabase db = new SQLiteHelperOrm(context).getReadableDatabase();
		// SELECT * returns the columns in creation order (id, url, position), which is why indexes
		// 0, 1 and 2 are read below.
		Cursor cursor = db.rawQuery("SELECT * from " + TAB_NAME
				+ " where id = ?", new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			datas.add(new PlayHistory(cursor.getString(0), cursor.getString(1),
					cursor.getInt(2)));
		}
		cursor.close();
		db.close();
		// The table has no key, so duplicate ids can exist; only the first row read is returned.
		if (datas.size() == 0) {
			return null;
		}
		return datas.get(0);
	}

	public static int createOrUpdate(Context context, PlayHistory data) {
		SQLiteDatabase db = new SQLiteHelperOrm(context).getReadableDatabase();
		// The lookup opens and closes a connection of its own. For an existing row only position
		// is rewritten and url keeps its stored value.
		if (getPlayHistory(context, data.id) != null) {
			ContentValues values = new ContentValues();
			values.put("position", Long.valueOf(data.position));
			String whereClause = "id=?";
			String[] whereArgs = { data.id };
			int rows = db.update(TAB_NAME, values, whereClause, whereArgs);
			db.close();
			return rows;
		} else {
			ContentValues values = new ContentValues();
			values.put("id", data.id);
			values.put("url", data.url);
			values.put("position", Long.valueOf(data.position));
			// insert returns -1 on failure and otherwise the new row id, narrowed to int here.
			int rowId = (int) db.insert(TAB_NAME, null, values);
			db.close();
			return rowId;
		}
	}

	public static void delete(Context context, String id) {
		SQLiteDatabase db = new SQLiteHelperOrm(context).getReadableDatabase();
		db.execSQL("delete from " + TAB_NAME + " where id=?",
				new Object[] { String.valueOf(id) });
		db.close();
	}

}
