/*
 * Maps one option of a question; itemId links it to its question, but with no id field the table
 * has no primary key.
 */
package com.belvefen.bjce.phone.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 试题选项 */
@DatabaseTable
public class ItemOption {

	@DatabaseField
	private String itemId = "";

	@DatabaseField
	private String optionNum = "";

	@DatabaseField
	private String option = "";

	public String getOptionNum() {
		return optionNum;
	}

	public String getOption() {
		return option;
	}
}
