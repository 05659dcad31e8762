/*
 * Keeps a course's playback record as an ORMLite row: course name, speaker, ids, a breakpoint
 * string and an exit time string, all text and all "" until set. The accessors do no checks, so
 * whatever a caller stores is written as it is.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RecordCourse {
	@DatabaseField
	private String courseName = "";
	@DatabaseField
	private String speaker = "";
	@DatabaseField
	private String courseId = "";
	@DatabaseField
	private String timeType = "";
	/**
	 * The breakpoint and the exit time are stored as text, not as numbers or dates, so the caller
	 * chooses their format and parses them when reading back.
	 */
	@DatabaseField
	private String coursePlayBreakpointRecord = "";
	/**
	 * resourceID is the primary key and userId is an ordinary column, so only one row exists per
	 * resourceID. Two users saving a record for the same resourceID through createOrUpdate write
	 * to the same row.
	 */
	@DatabaseField(id = true)
	private String resourceID = "";
	@DatabaseField
	private String userId = "";
	@DatabaseField
	private String exitTimeStr = "";
	@DatabaseField
	private String courseType = "";
	/**
	 * The capitalized field names become the column names, so renaming these fields changes the
	 * columns that existing data is stored under.
	 */
	@DatabaseField
	private String ReserveOne = "";
	@DatabaseField
	private String ReserveTwo = "";
	@DatabaseField
	private String courseReleaseType = ""; // 课程学习人群:1:组织、2:系统、3:公开

	public String getCourseReleaseType() {
		return courseReleaseType;
	}

	public void setCourseReleaseType(String courseReleaseType) {
		this.courseReleaseType = courseReleaseType;
	}

	public String getReserveOne() {
		return ReserveOne;
	}

	public void setReserveOne(String reserveOne) {
		ReserveOne = reserveOne;
	}

	public String getReserveTwo() {
		return ReserveTwo;
	}

	public void setReserveTwo(String reserveTwo) {
		ReserveTwo = reserveTwo;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getExitTimeStr() {
		return exitTimeStr;
	}

	public void setExitTimeStr(String exitTimeStr) {
		this.exitTimeStr = exitTimeStr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public String getCoursePlayBreakpointRecord() {
		return coursePlayBreakpointRecord;
	}

	public void setCoursePlayBreakpointRecord(String coursePlayBreakpointRecord) {
		this.coursePlayBreakpointRecord = coursePlayBreakpointRecord;
	}

}
