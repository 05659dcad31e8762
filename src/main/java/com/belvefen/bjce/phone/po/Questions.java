/*
 * Stores one exam item as an ORMLite row keyed by itemId. paperId links it to a paper as a plain
 * string with no foreign field. studentAnswer is kept beside standardResult, and both are text.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Questions extends Entry {

	@DatabaseField
	private String paperId = "";
	@DatabaseField(id = true)
	private String itemId = "";
	@DatabaseField
	private String itemTitle = "";
	@DatabaseField
	private String score = "";
	@DatabaseField
	private String standardResult = "";
	@DatabaseField
	private String studentAnswer = "";
	@DatabaseField
	private String questionTypes;

	/**
	 * Field initializers run before this body, so studentAnswer is already "" here. The line that
	 * matters is the one for questionTypes, which has no initializer and would otherwise start
	 * null. ORMLite also needs a no-arg constructor to build objects from rows.
	 */
	public Questions() {
		studentAnswer = "";
		questionTypes = "";
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getQuestionTypes() {
		return questionTypes;
	}

	public void setQuestionTypes(String questionTypes) {
		this.questionTypes = questionTypes;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStandardResult() {
		return standardResult;
	}

	public void setStandardResult(String standardResult) {
		this.standardResult = standardResult;
	}

	public String getStudentAnswer() {
		return studentAnswer;
	}

	public void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}

}
