/*
 * Stores, for one question_type on one exam paper, the int values question_num and
 * question_num_sumscore as an ORMLite row. The row is keyed by question_num_id and linked to its
 * paper only through the page_id string.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExamQuestionNum {
	@DatabaseField(id = true)
	private String question_num_id;
	@DatabaseField
	private String question_type;
	/**
	 * Both numbers are int columns that start at 0, and nothing here checks that they agree with
	 * the question rows of the same page_id.
	 */
	@DatabaseField
	private int question_num;
	@DatabaseField
	private int question_num_sumscore;
	@DatabaseField
	private String page_id;

	public String getQuestion_num_id() {
		return question_num_id;
	}

	public void setQuestion_num_id(String question_num_id) {
		this.question_num_id = question_num_id;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public int getQuestion_num() {
		return question_num;
	}

	public void setQuestion_num(int question_num) {
		this.question_num = question_num;
	}

	public int getQuestion_num_sumscore() {
		return question_num_sumscore;
	}

	public void setQuestion_num_sumscore(int question_num_sumscore) {
		this.question_num_sumscore = question_num_sumscore;
	}

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

}
