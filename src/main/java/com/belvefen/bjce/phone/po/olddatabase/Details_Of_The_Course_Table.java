/*
 * Maps one row of a course-detail table for ORMLite: every column except the Integer key is stored
 * as text, and the class has no logic beyond getting and setting its fields.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no tableName given, ORMLite derives the table name from the class name, so renaming the
 * class points it at a different table.
 */
@DatabaseTable
public class Details_Of_The_Course_Table {
	/**
	 * id = true makes this the primary key with a caller-assigned value; ORMLite does not generate
	 * it, so it must be set before a row is created.
	 */
	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private String courseId;
	@DatabaseField
	private String resourceId;
	@DatabaseField
	private String courseContent;
	@DatabaseField
	private String courseIntro;
	/**
	 * Dates and times such as this are plain strings; no format is enforced here, so parsing is up
	 * to the caller.
	 */
	@DatabaseField
	private String courseUpDate;
	@DatabaseField
	private String courseGetTime;
	@DatabaseField
	private String coursePoint;
	@DatabaseField
	private String lecturerPoint;
	@DatabaseField
	private String courseDownload;
	@DatabaseField
	private String courseVideo;
	@DatabaseField
	private String courseAUDIO;
	/**
	 * ORMLite fills the fields directly by default, so these accessors serve application code and
	 * do not affect column mapping.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getCourseContent() {
		return courseContent;
	}
	public void setCourseContent(String courseContent) {
		this.courseContent = courseContent;
	}
	public String getCourseIntro() {
		return courseIntro;
	}
	public void setCourseIntro(String courseIntro) {
		this.courseIntro = courseIntro;
	}
	public String getCourseUpDate() {
		return courseUpDate;
	}
	public void setCourseUpDate(String courseUpDate) {
		this.courseUpDate = courseUpDate;
	}
	public String getCourseGetTime() {
		return courseGetTime;
	}
	public void setCourseGetTime(String courseGetTime) {
		this.courseGetTime = courseGetTime;
	}
	public String getCoursePoint() {
		return coursePoint;
	}
	public void setCoursePoint(String coursePoint) {
		this.coursePoint = coursePoint;
	}
	public String getLecturerPoint() {
		return lecturerPoint;
	}
	public void setLecturerPoint(String lecturerPoint) {
		this.lecturerPoint = lecturerPoint;
	}
	public String getCourseDownload() {
		return courseDownload;
	}
	public void setCourseDownload(String courseDownload) {
		this.courseDownload = courseDownload;
	}
	public String getCourseVideo() {
		return courseVideo;
	}
	public void setCourseVideo(String courseVideo) {
		this.courseVideo = courseVideo;
	}
	public String getCourseAUDIO() {
		return courseAUDIO;
	}
	public void setCourseAUDIO(String courseAUDIO) {
		this.courseAUDIO = courseAUDIO;
	}
	
	
}
