/*
 * Stores one lecturer as a row of an ORMLite table keyed by lecturer id, together with the
 * lecturer's intro, rating, title and a single course id. Fields default to empty strings and are
 * read and written through plain getters and setters.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 老师 */
@DatabaseTable
public class Teacher extends Entry {

	@DatabaseField
	private String courseLecturer = "";   // 老师姓名
	
	/**
	 * Being the key, each lecturer id keeps one row, so a row carries only one couresId for a
	 * given lecturer at a time.
	 */
	@DatabaseField(id = true)
	private String courseLecturerID = "";   // 老师id
	
	@DatabaseField
	private String lecturerIntro = "";   // 老师介绍
	
	/**
	 * The rating is text and starts empty, not "0", so parsing a never-set value fails.
	 */
	@DatabaseField
	private String starratingValue = "";   // 老师评分

	@DatabaseField
	private String degree = "";   // 职称
	
	@DatabaseField
	private String couresId = "";   // 课程id
	
	public String getCouresId() {
		return couresId;
	}

	public void setCouresId(String couresId) {
		this.couresId = couresId;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getCourseLecturer() {
		return courseLecturer;
	}

	public void setCourseLecturer(String courseLecturer) {
		this.courseLecturer = courseLecturer;
	}

	public String getCourseLecturerID() {
		return courseLecturerID;
	}

	public void setCourseLecturerID(String courseLecturerID) {
		this.courseLecturerID = courseLecturerID;
	}

	public String getLecturerIntro() {
		return lecturerIntro;
	}

	public void setLecturerIntro(String lecturerIntro) {
		this.lecturerIntro = lecturerIntro;
	}

	public String getStarratingValue() {
		return starratingValue;
	}

	public void setStarratingValue(String starratingValue) {
		this.starratingValue = starratingValue;
	}
	
}
