/*
 * Maps one ORMLite row per course category, keyed by resourceCategoryCode, the same column name
 * that Course and its sibling listing classes carry as an ordinary column. Four string columns
 * pass through getter/setter pairs without checks, each defaulting to "".
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 在线学习数据表DB
 * 
 * 
 */
@DatabaseTable
public class CourseType extends Entry {

	/**
	 * 课程分类编码
	 */
	@DatabaseField(id = true)
	private String resourceCategoryCode = "";
	/**
	 * 总的课程记录
	 */
	@DatabaseField
	private String resourceTotal = "";
	/**
	 * 课程分类ID
	 */
	@DatabaseField
	private String resourceCategoryID = "";
	/**
	 * 课程分类名称
	 */
	@DatabaseField

	private String resourceCategoryName = "";

	/**
	 * Primary key set by the caller; saving two categories with the same code through
	 * createOrUpdate keeps only the later one.
	 */
	public String getResourceCategoryCode() {
		return resourceCategoryCode;
	}

	public void setResourceCategoryCode(String resourceCategoryCode) {
		this.resourceCategoryCode = resourceCategoryCode;
	}

	/**
	 * The total is kept as text, so arithmetic needs parsing first, and the default "" makes
	 * Integer.parseInt throw NumberFormatException.
	 */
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

}
