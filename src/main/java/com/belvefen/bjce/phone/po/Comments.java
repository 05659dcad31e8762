/*
 * Maps a course comment row for ORMLite with read-only accessors; having no id field, the table
 * has no primary key for updating or deleting by id.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 课程评论 */
@DatabaseTable
public class Comments {

	@DatabaseField
	private String userName = "";

	@DatabaseField
	private String publishDate = "";

	@DatabaseField
	private String content = "";

	public String getUserName() {
		return userName;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getContent() {
		return content;
	}
}
