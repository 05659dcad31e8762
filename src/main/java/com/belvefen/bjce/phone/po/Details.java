/*
 * Maps one playable resource to an ORMLite table keyed by resourceID. FresourceID holds another
 * resourceID as plain text rather than as an ORMLite foreign field, so parent and child rows are
 * linked only by queries that match the strings.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Details {

	public String getServiceSize() {
		return ServiceSize;
	}

	public void setServiceSize(String serviceSize) {
		ServiceSize = serviceSize;
	}

	/**
	 * ServiceSize is stored as text, while downSize is an int defaulting to 0, so comparing the
	 * two needs a conversion by the caller.
	 */
	@DatabaseField
	private String ServiceSize="";

	public int getDownSize() {
		return downSize;
	}

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	@DatabaseField
	private int downSize=0;
	
	/**
	 * This is the primary key, so saving a second object with the same resourceID targets the same
	 * row.
	 */
	@DatabaseField(id = true)
	private String resourceID = "";
	@DatabaseField
	private String FresourceID = ""; // 资源父resourceID
	@DatabaseField
	private String resourceName = ""; // 资源名
	@DatabaseField
	private String playUrl = ""; // 资源播放路径
	@DatabaseField
	private String tag = ""; // 未知标识1
	@DatabaseField
	private String resume = ""; // 未知标识3

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getFresourceID() {
		return FresourceID;
	}

	public void setFresourceID(String fresourceID) {
		FresourceID = fresourceID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

}
