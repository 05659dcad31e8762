/*
 * Bean for one exam's name, pass score, answer time and record identifier, read and written only
 * through getters and setters.
 */
package com.belvefen.bjce.phone.model;

/**
 * 考试基本信息实体类
 *         
 */
public class Model_Exam_Info_Exam
{
	// 考试名称
	private String examName;
	// 及格分数
	private String passScore;
	// 答题时间
	private int examArrangeAnswerTime;
	// 考试记录标识
	private String recordID;
	
	public String getExamName()
	{
		return examName;
	}
	
	public void setExamName(String examName)
	{
		this.examName = examName;
	}
	
	/**
	 * The pass score is kept as text and not parsed here, so callers must convert it before
	 * comparing it with a score.
	 */
	public String getPassScore()
	{
		return passScore;
	}
	
	public void setPassScore(String passScore)
	{
		this.passScore = passScore;
	}
	
	/**
	 * Answer time is an int with no unit fixed here, and it is 0 when never set.
	 */
	public int getExamArrangeAnswerTime()
	{
		return examArrangeAnswerTime;
	}
	
	public void setExamArrangeAnswerTime(int examArrangeAnswerTime)
	{
		this.examArrangeAnswerTime = examArrangeAnswerTime;
	}
	
	public String getRecordID()
	{
		return recordID;
	}
	
	public void setRecordID(String recordID)
	{
		this.recordID = recordID;
	}
	
	

}
