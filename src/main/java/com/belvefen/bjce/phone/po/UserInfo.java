/*
 * Maps the signed-in user's profile row for ORMLite, keyed by userId, so saving the same user
 * again replaces the row. It holds login ids, department, a message, a photo url and study
 * figures, all as text that defaults to empty.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 用户信息 */
@DatabaseTable
public class UserInfo {

	@DatabaseField(id = true)
	private String userId = "";

	@DatabaseField
	private String userName = "";

	@DatabaseField
	private String loginId = "";

	/**
	 * loginRecordId is its own column, separate from loginId and userId, and nothing here ties the
	 * three together.
	 */
	@DatabaseField
	private String loginRecordId = "";

	/**
	 * The password column has a setter and no getter: it is written with the row but never read
	 * back through this class.
	 */
	@DatabaseField
	private String password = "";

	@DatabaseField
	private String depName = "";

	@DatabaseField
	private String msg = "";

	@DatabaseField
	private String photoURL = "";

	/**
	 * Scores and study time are strings, so any arithmetic on them needs the caller to parse them
	 * first.
	 */
	@DatabaseField
	private String studyScore = "";

	@DatabaseField
	private String courseScore = "";

	@DatabaseField
	private String studyTime = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginRecordId() {
		return loginRecordId;
	}

	public void setLoginRecordId(String loginRecordId) {
		this.loginRecordId = loginRecordId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getStudyScore() {
		return studyScore;
	}

	public void setStudyScore(String studyScore) {
		this.studyScore = studyScore;
	}

	public String getCourseScore() {
		return courseScore;
	}

	public void setCourseScore(String courseScore) {
		this.courseScore = courseScore;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}
}
