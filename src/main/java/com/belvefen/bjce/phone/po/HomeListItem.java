/*
 * Maps one learning-ranking row for ORMLite, keyed by user id, so a user appears at most once and
 * saving them again replaces their entry.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 学习排行 */
@DatabaseTable
public class HomeListItem {

	@DatabaseField(id = true)
	private String userId = "";

	@DatabaseField
	private String name = "";

	@DatabaseField
	private String learnTime = "";

	@DatabaseField
	private String unit = "";

	/**
	 * total and sort are numeric columns with setters only; they can still order rows through
	 * DbHelper.queryForAllOrderby, which takes a column name.
	 */
	@DatabaseField
	private int total;

	/**
	 * totalMScore is a double, unlike the text scores kept in the other tables.
	 */
	@DatabaseField
	private double totalMScore;

	@DatabaseField
	private int sort;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(String learnTime) {
		this.learnTime = learnTime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public double getTotalMScore() {
		return totalMScore;
	}

	public void setTotalMScore(double totalMScore) {
		this.totalMScore = totalMScore;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
