/*
 * Maps one ORMLite table of the old database whose rows hold an integer id key and a resourceID
 * string.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 旧数据库中的微课列表 */
@DatabaseTable
public class Wei_ClassList {

	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String resourceID;
}
