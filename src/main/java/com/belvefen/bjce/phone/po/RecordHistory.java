/*
 * Maps a play-history table holding only a resource id as primary key.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 播放历史 */
@DatabaseTable
public class RecordHistory {

	@DatabaseField(id = true)
	private String resourceID = "";
}
