/*
 * Holds one notice in memory; unlike the other classes here it carries no ORMLite annotations, so
 * it is not mapped to a table. isRead and isOpen hold the string codes listed above and are
 * compared as text.
 */
package com.belvefen.bjce.phone.po;

/** 通知公告 (isRead: "1" 已读, "2" 未读; isOpen: "1" 展开, "2" 收起) */
public class UserNotice {

	/**
	 * _id and entityID are separate fields, and only _id can be read back.
	 */
	private String _id;
	private String entityID;
	private String title;
	private String content;
	private String showCreateTime;
	private String showPublishTime;
	private String isRead;
	/**
	 * publishState and isActivity have setters only, so nothing in this class reads them.
	 */
	private String publishState;
	private String isActivity;
	private String isOpen;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShowCreateTime(String showCreateTime) {
		this.showCreateTime = showCreateTime;
	}

	public String getShowPublishTime() {
		return showPublishTime;
	}

	public void setShowPublishTime(String showPublishTime) {
		this.showPublishTime = showPublishTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setPublishState(String publishState) {
		this.publishState = publishState;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
