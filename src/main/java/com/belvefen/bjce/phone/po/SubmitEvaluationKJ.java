/*
 * Holds one star-rating submission for a resource as a row of an ORMLite table, keyed by the
 * joined list of rated item ids rather than by resource or user. Callers set the fields and save
 * the object, and the getters and setters only copy values.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 资源星级评价 */
@DatabaseTable
public class SubmitEvaluationKJ extends Entry {

	
	@DatabaseField
	private String resourceId = "";   // 资源id
	
	
	
	/**
	 * The whole comma-joined string is the key, so the same ids in another order, such as "1,2"
	 * and "2,1", make two different rows, and one id list rated for two resources maps to a single
	 * row.
	 */
	@DatabaseField(id = true)
	private String resourceAssessmentIds = "";   // 星级打分项id 用逗号隔开
	
	@DatabaseField
	private String assessCodes = "";   // 星级打分项
	
	@DatabaseField
	private String assessNames = "";   // 星级打分项名称
	
	/**
	 * The rating is text starting at "0", so it needs parsing before any arithmetic.
	 */
	@DatabaseField
	private String starRatingValues = "0";   // 星级打分
	
	@DatabaseField
	private String userID = "";   // 用户id
	
	@DatabaseField
	private String resourceType = "";   // 资源类型
	
	

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceAssessmentIds() {
		return resourceAssessmentIds;
	}

	public void setResourceAssessmentIds(String resourceAssessmentIds) {
		this.resourceAssessmentIds = resourceAssessmentIds;
	}

	public String getAssessCodes() {
		return assessCodes;
	}

	public void setAssessCodes(String assessCodes) {
		this.assessCodes = assessCodes;
	}
	
	public String getAssessNames() {
		return assessNames;
	}

	public void setAssessNames(String assessNames) {
		this.assessNames = assessNames;
	}
	
	public String getStarRatingValues() {
		return starRatingValues;
	}

	public void setStarRatingValues(String starRatingValues) {
		this.starRatingValues = starRatingValues;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
}
