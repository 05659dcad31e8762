/*
 * Holds one question of an exam paper as an ORMLite row keyed by question_id. page_id ties it to
 * its paper by plain string match, with no ORMLite foreign field, and itemId is a further string
 * column. No field is initialized, so strings start null, ints start at 0 and is_selected starts
 * false.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExamQuestion {

	@DatabaseField(id = true)
	private String question_id;
	@DatabaseField
	private String question_content;
	@DatabaseField
	private int question_score;
	/**
	 * ORMLite names the column after the field as it is spelled. Renaming the field would change
	 * the column, and existing rows would then no longer load into it.
	 */
	@DatabaseField
	private String qusetion_type;
	@DatabaseField
	private String page_id;
	@DatabaseField
	private int odernum;
	/**
	 * A boolean column that stays false until setIs_selected is called.
	 */
	@DatabaseField
	private boolean is_selected;
	@DatabaseField
	private String itemId;
	/**
	 * resultDisplay and resultValue are free text with no defaults, and nothing here checks them
	 * against the question's options.
	 */
	@DatabaseField
	private String resultDisplay;// 答案呈现格式
	@DatabaseField
	private String resultValue;// 答案值

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public int getQuestion_score() {
		return question_score;
	}

	public void setQuestion_score(int question_score) {
		this.question_score = question_score;
	}

	public String getQusetion_type() {
		return qusetion_type;
	}

	public void setQusetion_type(String qusetion_type) {
		this.qusetion_type = qusetion_type;
	}

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public int getOdernum() {
		return odernum;
	}

	public void setOdernum(int odernum) {
		this.odernum = odernum;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getResultDisplay() {
		return resultDisplay;
	}

	public void setResultDisplay(String resultDisplay) {
		this.resultDisplay = resultDisplay;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

}
