/*
 * Maps one downloaded resource to a row of an ORMLite table whose name comes from the class, and
 * stores each annotated field as a column named exactly like the field. Rows are keyed by
 * resourceID, and every other field is plain data. Callers fill the fields through the setters
 * before saving and read them back through the getters after a query. By default ORMLite reads and
 * writes the fields directly by reflection, so the accessors serve callers only. The field
 * initializers give a newly built object empty strings, "0" for the two text sizes and 0 for
 * DownSize until a setter or a query replaces them.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 下载记录表 */
@DatabaseTable
public class RecordDownload extends Entry {
	
	/**
	 * The column takes the field name as written, capital R included, so any query naming this
	 * column must spell it "ReserveOne"; the same holds for ReserveTwo, DownSize, DownState and
	 * DownCourse.
	 */
	@DatabaseField  // 预留字段
	private String ReserveOne = "";
	
	
	@DatabaseField  // 预留字段
	private String ReserveTwo = "";
	
	
	/**
	 * As the primary key, one resource id holds at most one row, and userId is not part of the
	 * key, so records for the same resource saved under two different user ids land on the same
	 * row.
	 */
	@DatabaseField(id = true) // 资源id
	private String resourceID = "";
	
	
	@DatabaseField
	private String courseID = "";   // 课程id
	
	@DatabaseField
	private String resourceName = ""; // 资源名称

	@DatabaseField
	private String photoURL_FM = ""; // 封面图
	
	@DatabaseField
	private String downloadTime = ""; //下载时间

	/**
	 * Both sizes are text starting at "0", so comparing or summing them needs parsing first; as
	 * text, "10" sorts before "9".
	 */
	@DatabaseField
	private String fileSize = "0"; //文件大小（本地）

	@DatabaseField
	private String webFileSize = "0"; //文件大小（网络）

	
	@DatabaseField
	private String teacher = "";   // 老师名字
	
	@DatabaseField
	private String resourcePath = "";   // 资源物理路径
	
	@DatabaseField
	private String userId = "";   // 登陆人id
	
	/**
	 * Unlike fileSize and webFileSize, this count is a numeric int column, so it starts at 0 and
	 * needs no parsing.
	 */
	@DatabaseField
	private int DownSize = 0;   // 记录大小
	
	@DatabaseField
	private String DownState = "";   // 下载状态
	
	@DatabaseField
	private String degree = "";   // 职称
	
	@DatabaseField
	private String DownCourse = "";   // 记录 下载平台来源

	
	
	@DatabaseField
	private String courseType = "";   // 资源类型
	
	@DatabaseField
	private String courseReleaseType = "";   // 推荐类型
	
	/**
	 * No comment marks this column; like the rest it defaults to an empty string rather than null.
	 */
	@DatabaseField
	private String code = "";
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReserveOne() {
		return ReserveOne;
	}

	public void setReserveOne(String reserveOne) {
		this.ReserveOne = reserveOne;
	}
	
	public String getReserveTwo() {
		return ReserveTwo;
	}

	public void setReserveTwo(String reserveTwo) {
		this.ReserveTwo = reserveTwo;
	}
	
	
	public String getCourseReleaseType() {
		return courseReleaseType;
	}

	public void setCourseReleaseType(String courseReleaseType) {
		this.courseReleaseType = courseReleaseType;
	}
	
	public String getWebFileSize() {
		return webFileSize;
	}

	public void setWebFileSize(String webFileSize) {
		this.webFileSize = webFileSize;
	}
	
	
	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	
	public String getDownCourse() {
		return DownCourse;
	}

	/**
	 * Assigns the field without this, which works because the parameter name differs in case from
	 * the field.
	 */
	public void setDownCourse(String downCourse) {
		DownCourse = downCourse;
	}
	
	
	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	
	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}
	
	public int getDownSize() {
		return DownSize;
	}

	public void setDownSize(int downSize) {
		DownSize = downSize;
	}
	
	public String getDownState() {
		return DownState;
	}

	public void setDownState(String downState) {
		DownState = downState;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	
	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getPhotoURL_FM() {
		return photoURL_FM;
	}

	public void setPhotoURL_FM(String photoURL_FM) {
		this.photoURL_FM = photoURL_FM;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
}
