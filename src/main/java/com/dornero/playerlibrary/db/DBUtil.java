/*
 * Reads, writes and deletes rows of the playhistory table, keyed by id. Each method opens its own
 * connection through SQLiteHelperOrm and closes it before returning. createOrUpdate calls
 * getPlayHistory first to decide between the two writes: an existing id gets only its position
 * changed, and a new id gets a full row with id, url and position.
 */
package com.dornero.playerlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
    public static String TAB_NAME = "playhistory";

    //根据id获取播放记录
    public static PlayHistory getPlayHistory(Context context,String id) {

        List<PlayHistory> list = new ArrayList<>();
        SQLiteDatabase db = new SQLiteHelperOrm(context).getReadableDatabase();
        // The id is passed as a bind argument, so the SQL text never contains it.
        Cursor cursor = db.rawQuery("SELECT * from " + TAB_NAME + " where id = ?", new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            // Columns are read by index, so this relies on the create order id, url, position from
            // SQLiteHelperOrm.
            list.add(new PlayHistory(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        db.close();
        if (list.size() == 0) {
            return null;
        }
        // The id column has no unique constraint, so several rows may match; only the first one
        // read is returned.
        return list.get(0);
    }

    public static int createOrUpdate(Context cxt, PlayHistory entity) {

        SQLiteDatabase db = new SQLiteHelperOrm(cxt).getReadableDatabase();

        PlayHistory playHistory = DBUtil.getPlayHistory(cxt, entity.id);
        if (playHistory != null) {
            ContentValues values = new ContentValues();
            values.put("position", Long.valueOf(entity.position));
            String whereClause = "id=?";
            String[] whereArgs = {entity.id};
            // The result is the number of rows changed, and it covers every row with this id.
            int updated = db.update(TAB_NAME, values, whereClause, whereArgs);
            db.close();
            return updated;

        } else {
            ContentValues values = new ContentValues();
            values.put("id", entity.id);
            values.put("url", entity.url);
            values.put("position", Long.valueOf(entity.position));
            // The result here is the new row id cast to int, or -1 if the insert fails, so callers
            // get a count on update but a row id on insert.
            int inserted = (int) db.insert(TAB_NAME, null, values);
            db.close();
            return inserted;
        }
    }
    /**
     * 删除记录
     * @param id 文件对应的ID
     */
    public static void delete(Context context, String id) {
        String sql = "delete from " + TAB_NAME + " where id=?";
        SQLiteDatabase db = new SQLiteHelperOrm(context).getReadableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(id)});
        db.close();
    }

}
