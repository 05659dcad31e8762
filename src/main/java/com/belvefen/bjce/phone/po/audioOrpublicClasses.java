/*
 * Maps one library resource for ORMLite, a book, an audio book or an open class, in a single table
 * keyed by resourceID, so each resource keeps one row and a later save replaces it. Fields for
 * books, such as press name, sit beside fields for classes, such as teacher name, and all are text
 * that defaults to empty.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 图书、有声读物、公开课 */
@DatabaseTable
public class audioOrpublicClasses {

	@DatabaseField(id = true)
	private String resourceID = "";

	@DatabaseField
	private String title = "";

	@DatabaseField
	private String location = "";

	@DatabaseField
	private String imgUrl = "";

	@DatabaseField
	private String teacherName = "";

	@DatabaseField
	private String description = "";

	/**
	 * isDown is a string flag, not a boolean, so checks on it compare text.
	 */
	@DatabaseField
	private String isDown = "";

	/**
	 * bookType, time and dateOfPublication have setters only; they are stored with the row but not
	 * read back through this class.
	 */
	@DatabaseField
	private String bookType = "";

	@DatabaseField
	private String time = "";

	@DatabaseField
	private String pressName = "";

	@DatabaseField
	private String dateOfPublication = "";

	@DatabaseField
	private String type = "";

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPressName() {
		return pressName;
	}

	public void setPressName(String pressName) {
		this.pressName = pressName;
	}

	public void setDateOfPublication(String dateOfPublication) {
		this.dateOfPublication = dateOfPublication;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
