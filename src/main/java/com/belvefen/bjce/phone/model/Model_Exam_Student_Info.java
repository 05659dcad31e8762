package com.belvefen.bjce.phone.model;

/**
 * 学生考试结果实体类
 */
public class Model_Exam_Student_Info
{
	// 得分
	private int score;
	// 是否通过, "n" 为未通过
	private String isPassed;
	
	public int getScore()
	{
		return score;
	}
	
	public String getIsPassed()
	{
		return isPassed;
	}
}
