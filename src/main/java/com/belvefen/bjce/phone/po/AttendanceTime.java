/*
 * Maps one attendance-time row for ORMLite, keyed by uuid, tying a class, a user and a class-user
 * id to one attendance time string. Only the time has a getter; the ids are only written through
 * this class.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 培训班考勤 */
@DatabaseTable
public class AttendanceTime {

	@DatabaseField(id = true)
	private String uuid = "";

	@DatabaseField
	private String classId = "";

	@DatabaseField
	private String userId = "";

	@DatabaseField
	private String classuserId = "";

	@DatabaseField
	private String attendanceUserClassTime = "";

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setClassuserId(String classuserId) {
		this.classuserId = classuserId;
	}

	public String getAttendanceUserClassTime() {
		return attendanceUserClassTime;
	}

	public void setAttendanceUserClassTime(String attendanceUserClassTime) {
		this.attendanceUserClassTime = attendanceUserClassTime;
	}
}
