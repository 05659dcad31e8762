/*
 * Maps one ORMLite table row describing a single course in detail, keyed by courseId rather than
 * by resourceID as in the listing classes. resourceId is an ordinary column here, so many rows may
 * share one value. The columns cover text content, ratings, lecturer data, media addresses and
 * flags, and each passes through a getter/setter pair without conversion. Flags such as
 * courseDownload and examState are strings, so callers must test them by comparing text. Most
 * strings start as "", while arrangeID and isPassed start as null.
 */
package com.belvefen.bjce.phone.po;

import com.belvefen.bjce.phone.po.abs.Entry;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程超市信息表 德育课程
 * 
 * 
 */

@DatabaseTable
public class CourseInfo extends Entry {
	/**
	 * 课程ID
	 */
	@DatabaseField(id = true)
	private String courseId = "";

	/**
	 * 资源ID
	 */
	@DatabaseField
	private String resourceId = "";
	/**
	 * 课程内容
	 */
	@DatabaseField
	private String courseContent = "";
	/**
	 * 课程简介
	 */
	@DatabaseField
	private String courseIntro = "";
	/**
	 * 课程上传日期
	 */
	@DatabaseField
	private String courseUpDate = "";
	/**
	 * 课程获得学时(分钟)
	 */
	@DatabaseField
	private String courseGetTime = "";
	/**
	 * 课程评分
	 */
	@DatabaseField
	private String coursePoint = "";
	/**
	 * 讲师评分
	 */
	@DatabaseField
	private String lecturerPoint = "";

	/**
	 * 课程时长(秒)
	 */
	@DatabaseField
	private String courseTime = "";
	/**
	 * 课程分类
	 */
	@DatabaseField
	private String courseType = "";
	/**
	 * 课程标题
	 */
	@DatabaseField
	private String courseTitle = "";
	/**
	 * 课程讲师
	 */
	@DatabaseField
	private String courseLecturers = "";
	/**
	 * 课程讲师的id
	 */
	@DatabaseField
	private String courseLecturerId = "";
	/**
	 * 预计学习
	 */
	@DatabaseField
	private String arrangeID;

	/**
	 * 是否通过
	 */
	@DatabaseField
	private String isPassed;
	/**
	 * 1:课程下载 0：课程不能下载
	 */
	@DatabaseField
	private String courseDownload = "";
	/**
	 * 课程视频
	 */
	@DatabaseField
	private String courseVideo = "";
	/**
	 * 课程视频的时间
	 */
	@DatabaseField
	private String playTime = "";
	/**
	 * 课程视频的大小
	 */
	@DatabaseField
	private long videoSize = 0;

	/**
	 * 课程音频
	 */
	@DatabaseField
	private String courseAUDIO = "";

	/**
	 * 是否需要参加考试 需要 ： 1 不需要 ： 2
	 */
	@DatabaseField
	private String examState = "";

	/**
	 * 区别在线、线下、专题、原版等
	 */
	@DatabaseField
	private String showCourseType = "";

	/**
	 * The only numeric column, a long that defaults to 0, so 0 means either no size was set or the
	 * size was zero. A long also holds values above 2147483647 that an int field would overflow.
	 */
	public long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getShowCourseType() {
		return showCourseType;
	}

	public void setShowCourseType(String showCourseType) {
		this.showCourseType = showCourseType;
	}

	/**
	 * Returns the raw flag text. Writing the test as "1".equals(getCourseDownload()) avoids a
	 * NullPointerException if a caller has set null through the setter.
	 */
	public String getCourseDownload() {
		return courseDownload;
	}

	public void setCourseDownload(String courseDownload) {
		this.courseDownload = courseDownload;
	}

	public String getCourseLecturerId() {
		return courseLecturerId;
	}

	public void setCourseLecturerId(String courseLecturerId) {
		this.courseLecturerId = courseLecturerId;
	}

	/**
	 * Primary key for this table, with id = true and no generation, so it must be set before
	 * saving. Saving another object with the same courseId through createOrUpdate overwrites the
	 * stored row.
	 */
	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getCourseContent() {
		return courseContent;
	}

	public void setCourseContent(String courseContent) {
		this.courseContent = courseContent;
	}

	public String getCourseIntro() {
		return courseIntro;
	}

	public void setCourseIntro(String courseIntro) {
		this.courseIntro = courseIntro;
	}

	public String getCourseUpDate() {
		return courseUpDate;
	}

	public void setCourseUpDate(String courseUpDate) {
		this.courseUpDate = courseUpDate;
	}

	public String getCourseGetTime() {
		return courseGetTime;
	}

	public void setCourseGetTime(String courseGetTime) {
		this.courseGetTime = courseGetTime;
	}

	public String getCoursePoint() {
		return coursePoint;
	}

	public void setCoursePoint(String coursePoint) {
		this.coursePoint = coursePoint;
	}

	public String getLecturerPoint() {
		return lecturerPoint;
	}

	public void setLecturerPoint(String lecturerPoint) {
		this.lecturerPoint = lecturerPoint;
	}

	public String getCourseVideo() {
		return courseVideo;
	}

	public void setCourseVideo(String courseVideo) {
		this.courseVideo = courseVideo;
	}

	public String getCourseAUDIO() {
		return courseAUDIO;
	}

	public void setCourseAUDIO(String courseAUDIO) {
		this.courseAUDIO = courseAUDIO;
	}

	/**
	 * An unset value is "", which matches neither documented code, so a caller branching on it
	 * needs a third case.
	 */
	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	/**
	 * Stored as text, so sorting by this column is by characters ("90" before "120" fails), and
	 * parsing the default "" with Integer.parseInt throws NumberFormatException.
	 */
	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public String getCourseLecturers() {
		return courseLecturers;
	}

	public void setCourseLecturers(String courseLecturers) {
		this.courseLecturers = courseLecturers;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	/**
	 * Can return null, since arrangeID has no initializer.
	 */
	public String getArrangeID() {
		return arrangeID;
	}

	public void setArrangeID(String arrangeID) {
		this.arrangeID = arrangeID;
	}

	/**
	 * Can return null, since isPassed has no initializer, unlike the "" defaults of the other
	 * string columns.
	 */
	public String getIsPassed() {
		return isPassed;
	}

	public void setIsPassed(String isPassed) {
		this.isPassed = isPassed;
	}

}
