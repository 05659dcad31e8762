/*
 * Describes one special class as a row of an ORMLite table keyed by thematicClassId, holding its
 * schedule, enrollment limits, organizing units, contact data, status codes and exam window. It
 * has no superclass and no field initializers, so a new object holds null in every field until a
 * setter or a query fills it. Null wrappers are stored as NULL columns. The public static
 * constants carry no annotation, so ORMLite ignores them; they name the integer codes 1, 2 and 3.
 * Dates are kept as strings, so any ordering or range check depends on their text format.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 专题班 */
@DatabaseTable
public class ThematicClassBean{
	/**
	 * A plain String constant with no column, used only to name a code value.
	 */
	public static final String GLY_CODE = "GLY";//JSZY_JSH:技术员 GLY:管理员
	
	/**
	 * Each constant is built with new Integer, so it is a separate object from the cached value
	 * that autoboxing returns; compare with equals, because == between this and a boxed 1 from
	 * elsewhere is false.
	 */
	public static final Integer IS_PUBLISH_Y = new Integer(1);//是否发布:是
	public static final Integer IS_PUBLISH_N = new Integer(2);//是否发布:否
	
	/**
	 * The value 1 is shared by IS_PUBLISH_Y, IS_OPENSTATE_Y, IS_ACTIVE_Y and IS_REGISTER_Y, and 2
	 * by their negative partners, so a stored number means something only through the field it
	 * sits in.
	 */
	public static final Integer IS_OPENSTATE_Y = new Integer(1);//公开状态:公开
	public static final Integer IS_OPENSTATE_N = new Integer(2);//公开状态:不公开
	public static final Integer IS_OPENSTATE_YN = new Integer(3);//公开状态:公开后报名后可见
	
	public static final Integer IS_ACTIVE_Y = new Integer(1);//是否有效:是
	public static final Integer IS_ACTIVE_N = new Integer(2);//是否有效:否
	
	public static final Integer IS_REGISTER_Y = new Integer(1);//是否报名:是
	public static final Integer IS_REGISTER_N = new Integer(2);//是否报名:否
	
	/**
	 * The key has no default, so it must be set before the row is stored or fetched by id.
	 */
	@DatabaseField(id = true)
	private String thematicClassId;
	
	@DatabaseField
	private String className;
	
	@DatabaseField
	private String beginDate;
	
	@DatabaseField
	private String endDate;

	@DatabaseField
	private String classDescription;
	
	/**
	 * isLimit and limitNum are wrapper Integers, so either may be null, and unboxing a null into
	 * an int throws NullPointerException.
	 */
	@DatabaseField
	private Integer isLimit;
	
	@DatabaseField
	private Integer limitNum;
	
	@DatabaseField
	private Integer applyWay;
	
	@DatabaseField
	private String organizerId;
	
	@DatabaseField
	private String organizerName;
	
	@DatabaseField
	private String undertakeUnitId;
	
	@DatabaseField
	private String undertakeUnitName;
	
	@DatabaseField
	private String assisstingUnitId;
	
	@DatabaseField
	private String assisstingUnitName;
	
	@DatabaseField
	private Integer classType;
	
	@DatabaseField
	private String linkman;
	
	@DatabaseField
	private String contactWay;
	
	/**
	 * Hours are a nullable Double, so fractional values such as 1.5 are kept as they are.
	 */
	@DatabaseField
	private Double classHour;
	
	@DatabaseField
	private Integer publishState;
	
	@DatabaseField
	private Integer openState;
	
	@DatabaseField
	private String latestOperateDate;
	
	@DatabaseField
	private String createDate;
	
	@DatabaseField
	private Integer activeState;
	
	@DatabaseField
	private String classCode;
	
	/**
	 * Matched as text, so a comparison must use the exact code string.
	 */
	@DatabaseField
	private String learningType;//LEARNING_TYPE_A:新闻联播 LEARNING_TYPE_B:特色专题
	
	/**
	 * The exam window is separate from beginDate and endDate and sits in its own two text columns.
	 */
	@DatabaseField
	private String examBeginDate;//考试开始时间
	
	@DatabaseField
	private String examEndDate;//考试结束时间
	
	/**
	 * Like the other counts, this is a boxed Integer that may be null rather than 0.
	 */
	@DatabaseField
	private Integer applyNum;
	
	@DatabaseField
	private Integer isRegister;
	
	/**
	 * userId is an ordinary column, not part of the key, so one class id holds one row whatever
	 * user id is set on it.
	 */
	@DatabaseField
	private String userId;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getThematicClassId() {
		return thematicClassId;
	}

	public void setThematicClassId(String thematicClassId) {
		this.thematicClassId = thematicClassId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getClassDescription() {
		return classDescription;
	}

	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}

	public Integer getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(Integer isLimit) {
		this.isLimit = isLimit;
	}

	public Integer getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(Integer limitNum) {
		this.limitNum = limitNum;
	}

	public Integer getApplyWay() {
		return applyWay;
	}

	public void setApplyWay(Integer applyWay) {
		this.applyWay = applyWay;
	}

	public String getOrganizerId() {
		return organizerId;
	}

	public void setOrganizerId(String organizerId) {
		this.organizerId = organizerId;
	}

	public String getOrganizerName() {
		return organizerName;
	}

	public void setOrganizerName(String organizerName) {
		this.organizerName = organizerName;
	}

	public String getUndertakeUnitId() {
		return undertakeUnitId;
	}

	public void setUndertakeUnitId(String undertakeUnitId) {
		this.undertakeUnitId = undertakeUnitId;
	}

	public String getUndertakeUnitName() {
		return undertakeUnitName;
	}

	public void setUndertakeUnitName(String undertakeUnitName) {
		this.undertakeUnitName = undertakeUnitName;
	}

	public String getAssisstingUnitId() {
		return assisstingUnitId;
	}

	public void setAssisstingUnitId(String assisstingUnitId) {
		this.assisstingUnitId = assisstingUnitId;
	}

	public String getAssisstingUnitName() {
		return assisstingUnitName;
	}

	public void setAssisstingUnitName(String assisstingUnitName) {
		this.assisstingUnitName = assisstingUnitName;
	}

	public Integer getClassType() {
		return classType;
	}

	public void setClassType(Integer classType) {
		this.classType = classType;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public Double getClassHour() {
		return classHour;
	}

	public void setClassHour(Double classHour) {
		this.classHour = classHour;
	}

	public Integer getPublishState() {
		return publishState;
	}

	public void setPublishState(Integer publishState) {
		this.publishState = publishState;
	}

	public Integer getOpenState() {
		return openState;
	}

	public void setOpenState(Integer openState) {
		this.openState = openState;
	}

	public String getLatestOperateDate() {
		return latestOperateDate;
	}

	public void setLatestOperateDate(String latestOperateDate) {
		this.latestOperateDate = latestOperateDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Integer getActiveState() {
		return activeState;
	}

	public void setActiveState(Integer activeState) {
		this.activeState = activeState;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getLearningType() {
		return learningType;
	}

	public void setLearningType(String learningType) {
		this.learningType = learningType;
	}

	public String getExamBeginDate() {
		return examBeginDate;
	}

	public void setExamBeginDate(String examBeginDate) {
		this.examBeginDate = examBeginDate;
	}

	public String getExamEndDate() {
		return examEndDate;
	}

	public void setExamEndDate(String examEndDate) {
		this.examEndDate = examEndDate;
	}

	public Integer getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(Integer applyNum) {
		this.applyNum = applyNum;
	}

	/**
	 * Returns the boxed value, which may be null, so check it before comparing it with
	 * IS_REGISTER_Y or unboxing it.
	 */
	public Integer getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(Integer isRegister) {
		this.isRegister = isRegister;
	}

}
