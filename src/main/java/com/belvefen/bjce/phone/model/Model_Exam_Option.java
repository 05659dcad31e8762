/*
 * Holds one answer choice of a question as received from the exam service, read only through
 * getters.
 */
package com.belvefen.bjce.phone.model;

/**
 * 试题选项实体类
 */
public class Model_Exam_Option
{
	// 选项编号
	private String optionNum;
	// 选项内容
	private String option;
	
	public String getOptionNum()
	{
		return optionNum;
	}
	
	public String getOption()
	{
		return option;
	}
}
