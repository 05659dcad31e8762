/*
 * Bean for a student's answer to one question: the question id, the answer value, its display form
 * and the score earned.
 */
package com.belvefen.bjce.phone.model;

/**
 * 学生答案实体类
 *         
 */
public class Model_Exam_Student_Answer
{
	/**
	 * Score earned for this answer; it is an int that is 0 until set, while the string fields
	 * start null.
	 */
	private int getScore;
	// 题目ID
	private String itemId;
	// 学生答案
	private String resultValue;
	// 答案展现形式
	private String resultDisplay;
	
	public String getItemId()
	{
		return itemId;
	}
	
	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}
	
	public String getResultValue()
	{
		return resultValue;
	}
	
	public void setResultValue(String resultValue)
	{
		this.resultValue = resultValue;
	}
	
	public String getResultDisplay()
	{
		return resultDisplay;
	}
	
	public void setResultDisplay(String resultDisplay)
	{
		this.resultDisplay = resultDisplay;
	}
	
	public int getGetScore()
	{
		return getScore;
	}
	
	public void setGetScore(int getScore)
	{
		this.getScore = getScore;
	}
	
	
	
	
	
}
