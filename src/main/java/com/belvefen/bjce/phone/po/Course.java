/*
 * Maps one row of an ORMLite table, keyed by resourceID, that holds a course listing's name, image
 * addresses, video and audio addresses, duration, type codes and teacher text. Each column is a
 * plain field that is read and written through a getter/setter pair, with no checks or conversion.
 * ORMLite reads and fills the annotated fields itself when it writes or loads a row. Most string
 * fields start as "", so a fresh object saves empty text rather than null; teachers has no
 * initializer and starts as null. Number-like values such as studyTime are kept as strings, so
 * callers must parse them.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 在线学习数据表DB
 *
 */
@DatabaseTable
public class Course extends Entry {
	/**
	 * An ordinary column, separate from the resourceID key, so several rows may share one
	 * courseId, and queryForId on this table's DAO matches resourceID, not this value.
	 */
	@DatabaseField
	private String courseId = "";

	/**
	 * 课程热度
	 */
	@DatabaseField
	private int order;
	
	/**
	 * 在线学习 课程ID
	 */
	@DatabaseField(id = true)
	private String resourceID = "";
	
	/**
	 * 在线学习 课程名称
	 */
	@DatabaseField
	private String resourceName = "";

	/**
	 * 在线学习 封面地址
	 */
	@DatabaseField
	private String photoURL_FM = "";

	/**
	 * 在线学习 图片地址
	 */
	@DatabaseField
	private String photoURL_TJ = "";

	/**
	 * 课程地址
	 */
	@DatabaseField
	private String video_URL = "";
	
	/**
	 * 音频地址
	 */
	@DatabaseField
	private String audio_URL = "";

	/**
	 * 课程时长
	 */
	@DatabaseField
	private String studyTime = "";
	/**
	 * 课程类型 ：课程或课程包 0  通识课教师或课程 1
	 */
	@DatabaseField
	private String courseType = "";
	/**
	 * 课程分类
	 */
	@DatabaseField
	private String resourceCategoryCode = "";

	/**
	 * 通识课老师和课程包 type
	 */
	@DatabaseField
	private String type = "";
	/**
	 * 课程学位
	 */
	@DatabaseField
	private String degree = "";
	/**
	 * teachers
	 */
	@DatabaseField
	private String teachers;

	/**
	 * 讲师简介
	 */
	@DatabaseField
	private String teacherBrief = "";

	/**
	 * This column and coursePassState start as "" and accept any string; nothing here limits them
	 * to known codes, so callers must test them by string equality, not by reference.
	 */
	@DatabaseField
	private String courseResourceType = "";
	@DatabaseField
	private String coursePassState = "";

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * An order that was never set reads 0, the int default, so such rows tie at 0 when a query
	 * sorts by this column.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getVideo_URL() {
		return video_URL;
	}

	public void setVideo_URL(String video_URL) {
		this.video_URL = video_URL;
	}

	public String getAudio_URL() {
		return audio_URL;
	}

	public void setAudio_URL(String audio_URL) {
		this.audio_URL = audio_URL;
	}

	public String getTeacherBrief() {
		return teacherBrief;
	}

	public void setTeacherBrief(String teacherBrief) {
		this.teacherBrief = teacherBrief;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getPhotoURL_SD() {
		return photoURL_SD;
	}

	public void setPhotoURL_SD(String photoURL_SD) {
		this.photoURL_SD = photoURL_SD;
	}

	/**
	 * 在线学习 封面地址 通识课使用
	 */
	@DatabaseField
	private String photoURL_SD = "";


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResourceCategoryCode() {
		return resourceCategoryCode;
	}

	public void setResourceCategoryCode(String resourceCategoryCode) {
		this.resourceCategoryCode = resourceCategoryCode;
	}

	/**
	 * Can return null, because this is the one string column here with no "" initializer.
	 */
	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getPhotoURL_FM() {
		return photoURL_FM;
	}

	public void setPhotoURL_FM(String photoURL_FM) {
		this.photoURL_FM = photoURL_FM;
	}

	public String getPhotoURL_TJ() {
		return photoURL_TJ;
	}

	public void setPhotoURL_TJ(String photoURL_TJ) {
		this.photoURL_TJ = photoURL_TJ;
	}

	/**
	 * Duration is stored as text, so a query ordered by this column compares characters: "90"
	 * sorts after "120". Parsing the default "" with Integer.parseInt throws
	 * NumberFormatException.
	 */
	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getCourseResourceType() {
		return courseResourceType;
	}

	public void setCourseResourceType(String courseResourceType) {
		this.courseResourceType = courseResourceType;
	}

	public String getCoursePassState() {
		return coursePassState;
	}

	public void setCoursePassState(String coursePassState) {
		this.coursePassState = coursePassState;
	}

}
