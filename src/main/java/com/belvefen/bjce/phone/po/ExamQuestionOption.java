/*
 * Holds one answer option as an ORMLite row keyed by question_option_id. question_id and page_id
 * are plain strings, so an option is found by querying on them; it is tied to both its question
 * and its paper without foreign fields.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExamQuestionOption {
	@DatabaseField(id = true)
	private String question_option_id;
	@DatabaseField
	private String question_option;
	@DatabaseField
	private String question_option_content;
	/**
	 * The selection is saved as a boolean column that is false on a fresh object. It survives only
	 * if the object is written back after setQuestion_option_isselected.
	 */
	@DatabaseField
	private boolean question_option_isselected;
	@DatabaseField
	private String question_id;
	@DatabaseField
	private String page_id;

	public String getQuestion_option_id() {
		return question_option_id;
	}

	public void setQuestion_option_id(String question_option_id) {
		this.question_option_id = question_option_id;
	}

	public String getQuestion_option() {
		return question_option;
	}

	public void setQuestion_option(String question_option) {
		this.question_option = question_option;
	}

	public String getQuestion_option_content() {
		return question_option_content;
	}

	public void setQuestion_option_content(String question_option_content) {
		this.question_option_content = question_option_content;
	}

	public boolean isQuestion_option_isselected() {
		return question_option_isselected;
	}

	public void setQuestion_option_isselected(boolean question_option_isselected) {
		this.question_option_isselected = question_option_isselected;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

}
