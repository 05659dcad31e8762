/*
 * Maps one ORMLite table of the old database, keyed by an integer id, linking a resourceID to a
 * teacher name that only a getter exposes.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 旧数据库中课程的讲师 */
@DatabaseTable
public class Course_Teachers_Table {

	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String resourceID;

	@DatabaseField
	private String teacherName;

	public String getTeacherName() {
		return teacherName;
	}
}
