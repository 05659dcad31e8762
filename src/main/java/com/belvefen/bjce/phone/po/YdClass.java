/*
 * Stores one playable course resource as an ORMLite row keyed by resourceID. The row holds its
 * name, three image paths, study date, type codes, lecturer details, audio and video paths, a
 * course id, pass state and a sort position. Most text fields start as empty strings, so a new
 * object returns "" from them. The exception is teachers, which starts null, and order is an int
 * starting at 0. The class has no superclass, and its accessors only copy values.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 推荐、优秀、点播 */
@DatabaseTable
public class YdClass {

	/**
	 * As the key, each resource id holds one row, so the same resource stored from two different
	 * lists ends up as a single row.
	 */
	@DatabaseField(id = true)
	private String resourceID = "";   // 课程资源ID（在播放的时候要使用）
	
	@DatabaseField
	private String resourceName = ""; // 课程名称
	
	@DatabaseField
	private String photoURL_FM = ""; // 封面图
	
	@DatabaseField
	private String photoURL_TJ = ""; // 推荐图
	
	@DatabaseField
	private String photoURL_SD = ""; // 随点图
	
	@DatabaseField
	private String studyTime = ""; // 学习时间 2016-01-20 （无需转换）
	
	/**
	 * Codes in this class are strings, so test them with equals against "0", "1" and so on rather
	 * than as numbers.
	 */
	@DatabaseField
	private String courseType = ""; // 课程类型(国内还是国外等) 返回起始值为0，但是其余均为1，2，3，......（用于判断是否有考试或问卷调查）
	
	@DatabaseField
	private String resourceCategoryCode = ""; // 视频或音频资源类型(0为音频，1为视频)
	
	@DatabaseField
	private String type = ""; // 向right_jianglist传递的参数值
	
	@DatabaseField
	private String degree = ""; // 职称
	
	@DatabaseField
	private String teacherBrief = ""; // 专家介绍。
	
	/**
	 * The video and audio paths are separate columns of the same row, and each defaults to an
	 * empty string when unset.
	 */
	@DatabaseField
	private String video_URL = ""; // 播放路径。
	
	@DatabaseField
	private String audio_URL = ""; // 播放路径。
	
	@DatabaseField
	private String courseId = ""; // 课程id。
	
	/**
	 * Holds text codes such as "0" or "1", not a number, like coursePassState below it.
	 */
	@DatabaseField
	private String courseResourceType= ""; // 新增课程结构，资源与课程的推荐。0:单个课程，1:多个课程(资源)
	
	@DatabaseField
	private String coursePassState= ""; // 要学通过状态：0：学习当中，1，已通过。
	
	/**
	 * No initializer, so getTeachers returns null until a value is set, while the other text
	 * fields return "".
	 */
	@DatabaseField
	private String teachers; // 讲师姓名
	
	/**
	 * A plain int, so an unset position reads as 0; with an ascending sort, such rows tie at the
	 * front.
	 */
	@DatabaseField
	private int order; // 排序
	
	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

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
	 * May return null, unlike the other text getters here.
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
