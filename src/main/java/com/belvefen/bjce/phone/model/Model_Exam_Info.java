/*
 * Groups the page, exam and student parts of one exam into a single bean with plain getters and
 * setters. Each part stays null until its setter runs.
 */
package com.belvefen.bjce.phone.model;

/**
 * 考试信息实体类
 *         
 */
public class Model_Exam_Info
{
	// 答题页面信息
	private Model_Exam_Info_Page pageInfo;
	/**
	 * Exam-level data such as name, pass score and answer time.
	 */
	private Model_Exam_Info_Exam examInfo;
	private Model_Exam_Student_Info studentInfo;
	
	public Model_Exam_Info_Page getPageInfo()
	{
		return pageInfo;
	}
	
	public void setPageInfo(Model_Exam_Info_Page pageInfo)
	{
		this.pageInfo = pageInfo;
	}
	
	public Model_Exam_Info_Exam getExamInfo()
	{
		return examInfo;
	}
	
	public void setExamInfo(Model_Exam_Info_Exam examInfo)
	{
		this.examInfo = examInfo;
	}
	
	public Model_Exam_Student_Info getStudentInfo()
	{
		return studentInfo;
	}
	
	public void setStudentInfo(Model_Exam_Student_Info studentInfo)
	{
		this.studentInfo = studentInfo;
	}
	
	

}
