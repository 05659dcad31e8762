/*
 * Maps one submitted teacher rating for ORMLite. The primary key is teacherIDs rather than the
 * course or user, so a later submission with the same teacherIDs string replaces the earlier row
 * even for another course or user.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 提交的讲师评价 */
@DatabaseTable
public class SubmitEvaluationJS {

	@DatabaseField
	private String courseID = "";

	@DatabaseField
	private String userId = "";

	@DatabaseField(id = true)
	private String teacherIDs = "";

	@DatabaseField
	private String starRatingValues = "";

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTeacherIDs() {
		return teacherIDs;
	}

	public void setTeacherIDs(String teacherIDs) {
		this.teacherIDs = teacherIDs;
	}

	public String getStarRatingValues() {
		return starRatingValues;
	}

	public void setStarRatingValues(String starRatingValues) {
		this.starRatingValues = starRatingValues;
	}
}
