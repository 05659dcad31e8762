/*
 * Maps one row of a mobile course-list table for ORMLite, with every column, the key included,
 * held as a String. It carries the same columns as Mobile_Course_List_Table1 but a text key, and
 * since each class name yields its own table, the two read separate tables.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Mobile_Course_List_Table {
	/**
	 * The String primary key is assigned by the caller, not generated, and must be set and unique
	 * before a row is created.
	 */
	@DatabaseField(id = true)
	private String id;
	/**
	 * Column names follow field names exactly, so resourceID and courseId keep their differing
	 * capitalization in the schema.
	 */
	@DatabaseField
	private String resourceID;
	@DatabaseField
	private String resourceName;
	/**
	 * Underscored names such as photoURL_TJ and photoURL_FM likewise become column names
	 * unchanged.
	 */
	@DatabaseField
	private String photoURL_TJ;
	@DatabaseField
	private String photoURL_FM;
	@DatabaseField
	private String studyTime;
	@DatabaseField
	private String courseType;
	@DatabaseField
	private String courseId;
	@DatabaseField
	private String resourceCategoryCode;
	/**
	 * resourceTotal is text like the rest; numeric sorting or arithmetic needs conversion by the
	 * caller.
	 */
	@DatabaseField
	private String resourceTotal;
	@DatabaseField
	private String resourceCategoryID;
	@DatabaseField
	private String resourceCategoryName;
	/**
	 * parentID is a plain string column; nothing here links it to another row or checks that the
	 * referenced id exists.
	 */
	@DatabaseField
	private String parentID;
	@DatabaseField
	private String topic;
	@DatabaseField
	private String news;
	@DatabaseField
	private String move;
	@DatabaseField
	private String micro;
	@DatabaseField
	private String elective;
	
	
	/**
	 * Accessors only read and write fields; ORMLite by default fills the fields directly, so
	 * changing these does not change what is stored.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getResourceCategoryCode() {
		return resourceCategoryCode;
	}
	public void setResourceCategoryCode(String resourceCategoryCode) {
		this.resourceCategoryCode = resourceCategoryCode;
	}
	public String getResourceTotal() {
		return resourceTotal;
	}
	public void setResourceTotal(String resourceTotal) {
		this.resourceTotal = resourceTotal;
	}
	public String getResourceCategoryID() {
		return resourceCategoryID;
	}
	public void setResourceCategoryID(String resourceCategoryID) {
		this.resourceCategoryID = resourceCategoryID;
	}
	public String getResourceCategoryName() {
		return resourceCategoryName;
	}
	public void setResourceCategoryName(String resourceCategoryName) {
		this.resourceCategoryName = resourceCategoryName;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getNews() {
		return news;
	}
	public void setNews(String news) {
		this.news = news;
	}
	public String getMove() {
		return move;
	}
	public void setMove(String move) {
		this.move = move;
	}
	public String getMicro() {
		return micro;
	}
	public void setMicro(String micro) {
		this.micro = micro;
	}
	public String getElective() {
		return elective;
	}
	public void setElective(String elective) {
		this.elective = elective;
	}
	
	
}
