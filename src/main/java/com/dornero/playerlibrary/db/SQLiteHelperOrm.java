/*
 * Opens the app database at version 1 and creates the playhistory table the first time the file is
 * created.
 */
package com.dornero.playerlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelperOrm extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "OTMS_PHONE_NEW.db";
    private static final int DATABASE_VERSION = 1;

    public SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The column order is what DBUtil reads by index. Without a key on id, duplicate ids
            // can be stored.
            db.execSQL("create table playhistory(" +
                    "id varchar not null," +
                    "url varchar not null," +
                    "position int)");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs on a version change, so a schema change made with a higher version would leave
     * the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
