/*
 * Maps one news item for ORMLite, keyed by its url, so storing the same url again replaces the
 * older row. Title, publish time, docs url and content are all kept as text, empty by default.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 资讯 */
@DatabaseTable
public class NewsZixun {

	@DatabaseField(id = true)
	private String url = "";

	@DatabaseField
	private String title = "";

	@DatabaseField
	private String pubtime = "";

	@DatabaseField
	private String docsurl = "";

	/**
	 * The column is named docconten as spelled; queries by name must match it.
	 */
	@DatabaseField
	private String docconten = "";

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getDocsurl() {
		return docsurl;
	}

	public void setDocsurl(String docsurl) {
		this.docsurl = docsurl;
	}

	public String getDocconten() {
		return docconten;
	}

	public void setDocconten(String docconten) {
		this.docconten = docconten;
	}
}
