/*
 * Opens the SQLite file gjw.db at version 5 through OrmLite; both callbacks are empty, so it
 * neither creates nor changes any table.
 */
package com.belvefen.bjce.phone.db;

import android.database.sqlite.SQLiteDatabase;

import com.belvefen.bjce.phone.util.ActivityUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class OldSQLiteHeloerOrm extends OrmLiteSqliteOpenHelper {

	private static final String OLD_DATABASE_NAME = "gjw.db";
	private static final int DATABASE_VERSION = 5;

	public OldSQLiteHeloerOrm() {
		// The context comes from the static field ActivityUtils.ctx, which must be set before this
		// constructor runs.
		super(ActivityUtils.ctx, OLD_DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		
	}

}
