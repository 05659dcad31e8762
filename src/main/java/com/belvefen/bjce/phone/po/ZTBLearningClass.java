/*
 * Maps one topic-class study row for ORMLite, keyed by id, linking a class id and name to a
 * student id; the student id has only a setter, so it is written for saving and not read through
 * this class.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 专题班学习记录 */
@DatabaseTable
public class ZTBLearningClass {

	@DatabaseField(id = true)
	private String id = "";

	@DatabaseField
	private String classId = "";

	@DatabaseField
	private String className = "";

	@DatabaseField
	private String studentId = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
}
