/*
 * Maps a table holding only a resource id, which is its primary key.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 图书 */
@DatabaseTable
public class Books {

	@DatabaseField(id = true)
	private String resourceID = "";
}
