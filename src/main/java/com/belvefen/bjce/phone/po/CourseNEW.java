/*
 * Maps one ORMLite table row keyed by resourceID, holding the listing columns of Course without
 * the video and audio addresses, type and photoURL_SD. It has one more column than CourseTJ,
 * courseResourceType. Being its own annotated class, it gets its own table, so saving here does
 * not touch Course rows. Accessors copy values without checks. Strings start as "", except
 * teachers, which starts as null.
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
public class CourseNEW extends Entry {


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
	 * An ordinary column, not the key, so several rows may repeat one courseId. queryForId looks
	 * up resourceID instead.
	 */
	@DatabaseField
	private String courseId = "";

	/**
	 * This column and coursePassState default to "", and any string set through their setters is
	 * stored unchanged.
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
	 * Reads 0 when never set, so unsorted and unset rows tie at 0 when a query orders by this
	 * column.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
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


	public String getResourceCategoryCode() {
		return resourceCategoryCode;
	}

	public void setResourceCategoryCode(String resourceCategoryCode) {
		this.resourceCategoryCode = resourceCategoryCode;
	}

	/**
	 * May return null, because teachers has no initializer.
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
	 * Text column: numeric sorting needs parsing first, and the default "" is not a valid number.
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
