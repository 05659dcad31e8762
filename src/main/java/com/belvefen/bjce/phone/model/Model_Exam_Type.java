/*
 * Bean for one question type in a paper: its name, question count and total score, all kept as
 * strings.
 */
package com.belvefen.bjce.phone.model;

/**
 * 考试题型信息实体类
 *         
 */
public class Model_Exam_Type
{
	// 题型名称
	private String itemTypeName;
	// 题目数量
	private String sumNum;
	// 试题类型总分值
	private String sumScore;

	public String getItemTypeName()
	{
		return itemTypeName;
	}
	
	public void setItemTypeName(String itemTypeName)
	{
		this.itemTypeName = itemTypeName;
	}
	
	/**
	 * The count is text; callers must parse it before using it as a number.
	 */
	public String getSumNum()
	{
		return sumNum;
	}
	
	public void setSumNum(String sumNum)
	{
		this.sumNum = sumNum;
	}
	
	public String getSumScore()
	{
		return sumScore;
	}
	
	public void setSumScore(String sumScore)
	{
		this.sumScore = sumScore;
	}
	
	
}
