/*
 * Maps one exam result row for ORMLite, keyed by course id, so each course keeps at most one row
 * and a later save for the same course replaces it. Score, pass flag and times are text.
 * Result_Two inherits these fields into a table of its own, so a column change here changes both
 * tables.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 考试成绩 */
@DatabaseTable
public class Result {

	@DatabaseField(id = true)
	private String courseID = "";

	@DatabaseField
	private String courseName = "";

	/**
	 * The column is named examArrageID as spelled, and queries by column name must use it.
	 */
	@DatabaseField
	private String examArrageID = "";

	@DatabaseField
	private String examBeginTime = "";

	@DatabaseField
	private String examEndTime = "";

	/**
	 * isPassed has a setter only; it is stored with the row but not read back through this class.
	 */
	@DatabaseField
	private String isPassed = "";

	@DatabaseField
	private String paperHisCode = "";

	@DatabaseField
	private String score = "";

	@DatabaseField
	private String studentID = "";

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setExamArrageID(String examArrageID) {
		this.examArrageID = examArrageID;
	}

	public void setExamBeginTime(String examBeginTime) {
		this.examBeginTime = examBeginTime;
	}

	public String getExamEndTime() {
		return examEndTime;
	}

	public void setExamEndTime(String examEndTime) {
		this.examEndTime = examEndTime;
	}

	public void setIsPassed(String isPassed) {
		this.isPassed = isPassed;
	}

	public String getPaperHisCode() {
		return paperHisCode;
	}

	public void setPaperHisCode(String paperHisCode) {
		this.paperHisCode = paperHisCode;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
}
