/*
 * Maps one study-record row for ORMLite, with a caller-assigned Integer key and all other columns
 * stored as strings; the class has no logic beyond plain field access.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Study_Record_Table {
	/**
	 * Not generated by ORMLite; each record needs a distinct id set before it is created.
	 */
	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private String type;// 课程类型
	@DatabaseField
	private String name;// 课程名称
	@DatabaseField
	private String courseId;// 课程
	/**
	 * studentId and courseId are plain text columns with no foreign-key link.
	 */
	@DatabaseField
	private String studentId;
	/**
	 * Access and exit times are kept as strings in whatever format the caller writes; comparing or
	 * subtracting them needs parsing first.
	 */
	@DatabaseField
	private String accessTimeStr;
	@DatabaseField
	private String exitTimeStr;
	@DatabaseField
	private String playtime;
	@DatabaseField
	private String lecturer;
	@DatabaseField
	private String resourceId;
	/**
	 * courseType is a separate column from type; nothing here keeps the two consistent.
	 */
	@DatabaseField
	private String courseType;
	@DatabaseField
	private String courseStateTag;
	/**
	 * ORMLite fills the fields directly by default, so these accessors do not shape the stored
	 * columns.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getAccessTimeStr() {
		return accessTimeStr;
	}
	public void setAccessTimeStr(String accessTimeStr) {
		this.accessTimeStr = accessTimeStr;
	}
	public String getExitTimeStr() {
		return exitTimeStr;
	}
	public void setExitTimeStr(String exitTimeStr) {
		this.exitTimeStr = exitTimeStr;
	}
	public String getPlaytime() {
		return playtime;
	}
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	public String getLecturer() {
		return lecturer;
	}
	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getCourseStateTag() {
		return courseStateTag;
	}
	public void setCourseStateTag(String courseStateTag) {
		this.courseStateTag = courseStateTag;
	}
	
	
}
