/*
 * Stores one assessment record per resourceAssessmentId, its primary key, in an ORMLite table. The
 * accessors only read and write fields; no value is checked or converted.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EvaluationKJ extends Entry {
	/**
	 * The average score and the star rating are kept as strings that stay empty until set, so any
	 * arithmetic on them needs parsing by the caller.
	 */
	@DatabaseField
	private String assessAvgScore = "";
	@DatabaseField
	private String resourceType = "";

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@DatabaseField
	private String assessCode = "";
	@DatabaseField
	private String assessName = "";
	/**
	 * Two objects with the same resourceAssessmentId map to the same row, so saving the second
	 * through createOrUpdate replaces the first.
	 */
	@DatabaseField(id = true)
	private String resourceAssessmentId = "";
	@DatabaseField
	private String starRatingValue = "";

	public String getAssessAvgScore() {
		return assessAvgScore;
	}

	public void setAssessAvgScore(String assessAvgScore) {
		this.assessAvgScore = assessAvgScore;
	}

	public String getAssessCode() {
		return assessCode;
	}

	public void setAssessCode(String assessCode) {
		this.assessCode = assessCode;
	}

	public String getAssessName() {
		return assessName;
	}

	public void setAssessName(String assessName) {
		this.assessName = assessName;
	}

	public String getResourceAssessmentId() {
		return resourceAssessmentId;
	}

	public void setResourceAssessmentId(String resourceAssessmentId) {
		this.resourceAssessmentId = resourceAssessmentId;
	}

	public String getStarRatingValue() {
		return starRatingValue;
	}

	public void setStarRatingValue(String starRatingValue) {
		this.starRatingValue = starRatingValue;
	}

}
