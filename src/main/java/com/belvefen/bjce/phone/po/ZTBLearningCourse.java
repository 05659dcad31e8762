/*
 * Records one course card of a special class for a user as an ORMLite row keyed by Id. The row
 * also holds the course and resource ids, the class it belongs to, a playback breakpoint and two
 * type tags. Every field except Id starts as an empty string, and the accessors only copy values.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 专题班的学习课程表 */
@DatabaseTable
public class ZTBLearningCourse {

	/**
	 * Id has no default, so it is null until setId runs; set it before storing or fetching the row
	 * by key. Its column is named with a capital I.
	 */
	@DatabaseField(id = true)
	private String Id;   // 卡片id
	
	@DatabaseField
	private String courseId = "";   // 课程id 实际为资源id
	
	@DatabaseField
	private String courseName = "";   // 课程名称
	
	@DatabaseField
	private String speaker = "";   // 播报员
	
	@DatabaseField
	private String classId = "";   // 班级id，用于判断那个班级
	
	/**
	 * The breakpoint is text, so a position must be parsed before use and written back as a
	 * string.
	 */
	@DatabaseField
    private String playBreakpoint = "";   // 视频和音频播放断点

	@DatabaseField
    private String resourceID = "";   // 资源id
	
	/**
	 * userId is not part of the key, so a card id holds one row whichever user is set on it.
	 */
	@DatabaseField
    private String userId = "";   // 用户id
	

	/**
	 * Tags are strings, so compare them with "1" or "2" using equals.
	 */
	@DatabaseField
    private String courseStateTag = "";   // 判断课程类型，1：是考试，2：是调查问卷。
	
	@DatabaseField
	private String classCourseType = "";   // 判断是否是线下课程。
	
	public String getClassCourseType() {
		return classCourseType;
	}

	public void setClassCourseType(String classCourseType) {
		this.classCourseType = classCourseType;
	}

	public String getCourseStateTag() {
		return courseStateTag;
	}

	public void setCourseStateTag(String courseStateTag) {
		this.courseStateTag = courseStateTag;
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

	public String getId() {
		return Id;
	}

	/**
	 * Assigns without this, which works because the parameter differs in case from the field.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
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

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getPlayBreakpoint() {
		return playBreakpoint;
	}

	public void setPlayBreakpoint(String playBreakpoint) {
		this.playBreakpoint = playBreakpoint;
	}
}
