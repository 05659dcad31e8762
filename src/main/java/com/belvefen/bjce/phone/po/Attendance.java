/*
 * Maps one training-class enrolment row for ORMLite: uuid is the primary key, so createOrUpdate
 * with the same uuid replaces the row, and the class and user ids allow filtering per class or
 * user. Every column starts as an empty string, so unset fields are stored as empty text rather
 * than null.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 培训班 */
@DatabaseTable
public class Attendance {

	@DatabaseField(id = true)
	private String uuid = "";

	@DatabaseField
	private String classId = "";

	@DatabaseField
	private String className = "";

	/**
	 * The column is named starDate as spelled, and queries by column name must use that spelling.
	 */
	@DatabaseField
	private String starDate = "";

	@DatabaseField
	private String endDate = "";

	@DatabaseField
	private String userId = "";

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStarDate() {
		return starDate;
	}

	public void setStarDate(String starDate) {
		this.starDate = starDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
