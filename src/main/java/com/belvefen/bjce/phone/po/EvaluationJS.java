/*
 * Maps a teacher's rating row, keyed by teacher id, so saving the same teacher again replaces the
 * row. The average rating is kept as text.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 讲师评价 */
@DatabaseTable
public class EvaluationJS {

	@DatabaseField(id = true)
	private String teacherID = "";

	@DatabaseField
	private String teacherName = "";

	@DatabaseField
	private String avgEvaluation = "";

	public String getTeacherID() {
		return teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getAvgEvaluation() {
		return avgEvaluation;
	}
}
