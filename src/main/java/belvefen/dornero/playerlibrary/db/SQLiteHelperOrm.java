/*
 * Opens the version-1 database file and, when the file is first created, builds the playhistory
 * table with non-null id and url text columns and an integer position, with no key or uniqueness
 * constraint.
 */
package belvefen.dornero.playerlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelperOrm extends SQLiteOpenHelper {

	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "OTMS_PHONE_NEW.db";

	public SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table playhistory("
					+ "id varchar not null,"
					+ "url varchar not null," + "position int)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Because the body is empty, raising the version leaves the schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
