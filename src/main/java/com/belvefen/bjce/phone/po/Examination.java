/*
 * Stores one exam's settings as an ORMLite row. The scores and answerTime are kept as strings,
 * empty until set, so any numeric comparison with them needs parsing by the caller first.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Examination extends Entry {
	/**
	 * paperId is an ordinary column here, so the same value may appear in several rows.
	 */
	@DatabaseField
	private String paperId = "";
	@DatabaseField
	private String mcourseTile = "";
	@DatabaseField
	private String answerTime = "";
	@DatabaseField
	private String sumScore = "";
	@DatabaseField
	private String passScore = "";
	@DatabaseField
	private String examPaperHisCode = "";

	public String getQuestionTypes() {
		return questionTypes;
	}

	public void setQuestionTypes(String questionTypes) {
		this.questionTypes = questionTypes;
	}

	/**
	 * questionTypes, not paperId, is the primary key, so there is one row per distinct
	 * questionTypes value. Saving another object with the same value overwrites that row, even
	 * when its paperId differs.
	 */
	@DatabaseField(id = true)
	private String questionTypes = "";

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getMcourseTile() {
		return mcourseTile;
	}

	public void setMcourseTile(String mcourseTile) {
		this.mcourseTile = mcourseTile;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getSumScore() {
		return sumScore;
	}

	public void setSumScore(String sumScore) {
		this.sumScore = sumScore;
	}

	public String getPassScore() {
		return passScore;
	}

	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public String getExamPaperHisCode() {
		return examPaperHisCode;
	}

	public void setExamPaperHisCode(String examPaperHisCode) {
		this.examPaperHisCode = examPaperHisCode;
	}

}
