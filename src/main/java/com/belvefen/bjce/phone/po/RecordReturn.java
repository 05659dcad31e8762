/*
 * Maps one study record to be uploaded: course, student, begin and end times, play time and
 * length, and study way, all kept as text with empty defaults.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 待上传的学习记录 */
@DatabaseTable
public class RecordReturn {

	/**
	 * Unlike the other columns, the key is an Integer that starts null rather than an empty
	 * string, so it has no value until setId is called.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String courseID = "";

	@DatabaseField
	private String studentID = "";

	@DatabaseField
	private String studyBeginTimeStr = "";

	@DatabaseField
	private String studyEndTimeStr = "";

	/**
	 * Play time and length are strings, so a caller that adds or compares them has to parse them
	 * first.
	 */
	@DatabaseField
	private String playTime = "";

	@DatabaseField
	private String playLength = "";

	/**
	 * studyway is free text here; this class puts no limit on its values.
	 */
	@DatabaseField
	private String studyway = "";

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStudyBeginTimeStr() {
		return studyBeginTimeStr;
	}

	public void setStudyBeginTimeStr(String studyBeginTimeStr) {
		this.studyBeginTimeStr = studyBeginTimeStr;
	}

	public String getStudyEndTimeStr() {
		return studyEndTimeStr;
	}

	public void setStudyEndTimeStr(String studyEndTimeStr) {
		this.studyEndTimeStr = studyEndTimeStr;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayLength() {
		return playLength;
	}

	public void setPlayLength(String playLength) {
		this.playLength = playLength;
	}

	public String getStudyway() {
		return studyway;
	}

	public void setStudyway(String studyway) {
		this.studyway = studyway;
	}
}
