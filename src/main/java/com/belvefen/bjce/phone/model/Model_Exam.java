package com.belvefen.bjce.phone.model;

/**
 * 考试接口返回的外层实体类: data is filled by ReflectUtil with the class of its obj_child
 */
public class Model_Exam<T>
{
	private T data;
	private String msg;
	
	public T getData()
	{
		return data;
	}
	
	public String getMsg()
	{
		return msg;
	}
}
