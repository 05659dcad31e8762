/*
 * Maps one row of a second mobile course-list table for ORMLite, holding the same columns as
 * Mobile_Course_List_Table but keyed by an Integer. Apart from the key, every column is a String,
 * and the class carries plain accessors with no further logic.
 */
package com.belvefen.bjce.phone.po.olddatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from the class name, so this class and Mobile_Course_List_Table address
 * separate tables; renaming either one repoints it.
 */
@DatabaseTable
public class Mobile_Course_List_Table1 {
	/**
	 * The key is caller-assigned, not generated. Moving a row from Mobile_Course_List_Table means
	 * turning its String id into an Integer, e.g. "12" to 12; a non-numeric id cannot convert.
	 */
	@DatabaseField(id = true)
	private Integer id;
	/**
	 * Column names are the field names as written, including mixed cases like resourceID beside
	 * courseId.
	 */
	@DatabaseField
	private String resourceID;
	@DatabaseField
	private String resourceName;
	/**
	 * photoURL_TJ and photoURL_FM keep their underscores as column names.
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
	@DatabaseField
	private String resourceTotal;
	@DatabaseField
	private String resourceCategoryID;
	@DatabaseField
	private String resourceCategoryName;
	/**
	 * parentID is stored as text with no link or check against any other row.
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
	 * These accessors only copy values in and out; ORMLite reads the fields directly by default,
	 * so they play no part in mapping.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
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
	public String getPhotoURL_TJ() {
		return photoURL_TJ;
	}
	public void setPhotoURL_TJ(String photoURL_TJ) {
		this.photoURL_TJ = photoURL_TJ;
	}
	public String getPhotoURL_FM() {
		return photoURL_FM;
	}
	public void setPhotoURL_FM(String photoURL_FM) {
		this.photoURL_FM = photoURL_FM;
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
