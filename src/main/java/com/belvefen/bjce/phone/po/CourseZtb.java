/*
 * Holds one course entry as an ORMLite-mapped row. Each @DatabaseField becomes a column named
 * after its Java field, and the getters and setters are plain accessors with no checks or
 * conversions. Most String fields start as "", so a fresh object reads back empty text rather than
 * null. Codes such as courseType, type and degree are kept as strings, so callers compare them as
 * text.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so ORMLite derives the table name from the class; renaming the class
 * points it at a different table.
 */
@DatabaseTable
public class CourseZtb {
	/**
	 * Stored as an int column that defaults to 0 when never set.
	 */
	@DatabaseField
	private int order;// 排序
	@DatabaseField
	private String resourceID = "";// 课程uuid
	@DatabaseField
	private String resourceName = "";// 课程名
	@DatabaseField
	private String photoURL_FM = "";// 封面图片地址
	@DatabaseField
	private String photoURL_TJ = "";// 推荐图片地址
	@DatabaseField
	private String photoURL_SD = "";// 首页图片地址
	@DatabaseField
	private String studyTime = "";// 学时
	@DatabaseField
	private String courseType = "";// 0课程1直播课程
	@DatabaseField
	private String resourceCategoryCode = "";// 课程类型
	@DatabaseField
	private String type = "";// 直播0 已发布1 已结束2
	@DatabaseField
	private String degree = "";// 课程难度（0一般1良好2优秀）
	@DatabaseField
	private String teacherBrief = "";// 登终图老师描述
	@DatabaseField
	private String video_URL = "";// 视频地址
	@DatabaseField
	private String audio_URL = "";// 音频地址
	/**
	 * Unlike the neighbouring strings, this field has no default, so getTeachers returns null for
	 * an object that was never given teachers.
	 */
	@DatabaseField
	private String teachers;
	/**
	 * UUid, not resourceID, is the primary key, so several rows may share one resourceID as long
	 * as their UUid differs. ORMLite id lookups and createOrUpdate match on this value.
	 */
	@DatabaseField(id = true)
	private String UUid = "";
	@DatabaseField
	private String BanJiId = "";
	/**
	 * Starts at 0 and is stored as an int column, unlike studyTime, which is text.
	 */
	@DatabaseField
	private int studyProgress = 0;
	@DatabaseField
	private String courseId = "";

	public int getStudyProgress() {
		return studyProgress;
	}

	public void setStudyProgress(int studyProgress) {
		this.studyProgress = studyProgress;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getUUid() {
		return UUid;
	}

	public void setUUid(String uUid) {
		UUid = uUid;
	}

	public String getBanJiId() {
		return BanJiId;
	}

	public void setBanJiId(String banJiId) {
		BanJiId = banJiId;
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

	public String getPhotoURL_SD() {
		return photoURL_SD;
	}

	public void setPhotoURL_SD(String photoURL_SD) {
		this.photoURL_SD = photoURL_SD;
	}

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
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

	public String getResourceCategoryCode() {
		return resourceCategoryCode;
	}

	public void setResourceCategoryCode(String resourceCategoryCode) {
		this.resourceCategoryCode = resourceCategoryCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getTeacherBrief() {
		return teacherBrief;
	}

	public void setTeacherBrief(String teacherBrief) {
		this.teacherBrief = teacherBrief;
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

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * courseId is kept apart from resourceID and UUid, and nothing here ties the three together,
	 * so callers must set each one themselves.
	 */
	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

}
