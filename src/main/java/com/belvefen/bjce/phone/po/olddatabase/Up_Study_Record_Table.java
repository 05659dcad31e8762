/*
 * Maps one ORMLite table row of the old database: a study record keyed by an integer id, holding
 * course and student ids, access and exit times, play time and play length, all stored as strings
 * and read back through getters only.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 旧数据库中待上传的学习记录 */
@DatabaseTable
public class Up_Study_Record_Table {

	/**
	 * With id = true ORMLite treats this column as the row identifier, so lookups and updates by
	 * id use it.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String courseId;

	@DatabaseField
	private String studentId;

	@DatabaseField
	private String accessTimeStr;

	@DatabaseField
	private String exitTimeStr;

	@DatabaseField
	private String playtime;

	@DatabaseField
	private String playlength;

	public Integer getId() {
		return id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getAccessTimeStr() {
		return accessTimeStr;
	}

	public String getExitTimeStr() {
		return exitTimeStr;
	}

	public String getPlaytime() {
		return playtime;
	}

	public String getPlaylength() {
		return playlength;
	}
}
