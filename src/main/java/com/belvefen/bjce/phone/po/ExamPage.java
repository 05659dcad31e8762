/*
 * Describes one exam paper as an ORMLite row keyed by page_id. Question, question-count and option
 * records point back to it through their own page_id strings rather than foreign fields, so
 * loading a paper's parts means querying each table by that id. None of the fields has an
 * initializer, so strings read null and ints read 0 until set.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExamPage {
	/**
	 * ORMLite uses this value to find, update and delete the row, so it must be set before any of
	 * those calls.
	 */
	@DatabaseField(id = true)
	private String page_id;
	@DatabaseField
	private String page_name;
	@DatabaseField
	private int page_times;
	/**
	 * The scores and answer_time are int columns that hold whole numbers only, so a fractional
	 * value from elsewhere must be converted before it is set.
	 */
	@DatabaseField
	private int page_sum_score;
	@DatabaseField
	private int page_pass_score;
	@DatabaseField
	private String page_type;
	@DatabaseField
	private String user_id;
	@DatabaseField
	private int answer_time;
	@DatabaseField
	private String recordID;
	@DatabaseField
	private String courseId;
	@DatabaseField
	private int position;

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getPage_name() {
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public int getPage_times() {
		return page_times;
	}

	public void setPage_times(int page_times) {
		this.page_times = page_times;
	}

	public int getPage_sum_score() {
		return page_sum_score;
	}

	public void setPage_sum_score(int page_sum_score) {
		this.page_sum_score = page_sum_score;
	}

	public int getPage_pass_score() {
		return page_pass_score;
	}

	public void setPage_pass_score(int page_pass_score) {
		this.page_pass_score = page_pass_score;
	}

	public String getPage_type() {
		return page_type;
	}

	public void setPage_type(String page_type) {
		this.page_type = page_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(int answer_time) {
		this.answer_time = answer_time;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
