/*
 * Holds one exam question as received from the exam service: its id, stem, score, options and the
 * student's answer. The score is kept as the received text, so callers convert it themselves.
 */
package com.belvefen.bjce.phone.model;

import java.util.List;

/**
 * 试题实体类
 */
public class Model_Exam_Question
{
	// 题目ID
	private String itemId;
	// 题干
	private String itemTitle;
	// 分值
	private String score;
	// 选项
	private List<Model_Exam_Option> itemOption;
	// 学生答案
	private Model_Exam_Student_Answer studentAnswer;
	
	public String getItemId()
	{
		return itemId;
	}
	
	public String getItemTitle()
	{
		return itemTitle;
	}
	
	public String getScore()
	{
		return score;
	}
	
	public List<Model_Exam_Option> getItemOption()
	{
		return itemOption;
	}
	
	public Model_Exam_Student_Answer getStudentAnswer()
	{
		return studentAnswer;
	}
}
