/*
 * Bean for one answer page of an exam. It holds the page number, paper title, page tag and total
 * score, the list of question types, and separate question lists for true/false, single-choice and
 * multiple-choice items. All values are stored as given, with no checks. Numbers such as the page
 * number and the total score are held as strings.
 */
package com.belvefen.bjce.phone.model;

import java.util.List;

/**
 * 考试信息实体类
 *         
 */
public class Model_Exam_Info_Page
{
	/**
	 * Page number as text; it is not parsed or validated here.
	 */
	private String pageNumber;
	// 考试名称
	private String papeTitle;
	// 页面Tag
	private String pageId;
	// 考试总分
	private String sumScore;
	// 所有考试题型
	private List<Model_Exam_Type> itemType;
	// 判断题
	private List<Model_Exam_Question> judgeProblemInfo;
	// 单项选择
	private List<Model_Exam_Question> selectProblemInfo;
	// 多项选择
	private List<Model_Exam_Question> multipleSelectProblemInfo;
	
	public String getPageNumber()
	{
		return pageNumber;
	}
	
	public void setPageNumber(String pageNumber)
	{
		this.pageNumber = pageNumber;
	}
	
	public String getPapeTitle()
	{
		return papeTitle;
	}
	
	public void setPapeTitle(String papeTitle)
	{
		this.papeTitle = papeTitle;
	}
	
	public String getPageId()
	{
		return pageId;
	}
	
	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}
	
	public String getSumScore()
	{
		return sumScore;
	}
	
	public void setSumScore(String sumScore)
	{
		this.sumScore = sumScore;
	}
	
	/**
	 * Lists are returned as stored, so a caller's changes are seen by every other holder of this
	 * page.
	 */
	public List<Model_Exam_Type> getItemType()
	{
		return itemType;
	}
	
	public void setItemType(List<Model_Exam_Type> itemType)
	{
		this.itemType = itemType;
	}
	
	/**
	 * Returns null, not an empty list, if the setter never ran.
	 */
	public List<Model_Exam_Question> getJudgeProblemInfo()
	{
		return judgeProblemInfo;
	}
	
	public void setJudgeProblemInfo(List<Model_Exam_Question> judgeProblemInfo)
	{
		this.judgeProblemInfo = judgeProblemInfo;
	}
	
	public List<Model_Exam_Question> getSelectProblemInfo()
	{
		return selectProblemInfo;
	}
	
	public void setSelectProblemInfo(List<Model_Exam_Question> selectProblemInfo)
	{
		this.selectProblemInfo = selectProblemInfo;
	}
	
	public List<Model_Exam_Question> getMultipleSelectProblemInfo()
	{
		return multipleSelectProblemInfo;
	}
	
	public void setMultipleSelectProblemInfo(List<Model_Exam_Question> multipleSelectProblemInfo)
	{
		this.multipleSelectProblemInfo = multipleSelectProblemInfo;
	}
}
