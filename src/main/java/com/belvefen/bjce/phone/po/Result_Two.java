package com.belvefen.bjce.phone.po;

import com.j256.ormlite.table.DatabaseTable;

/** 考试记录: each attempt, with the same fields as Result, in a table of its own. */
@DatabaseTable
public class Result_Two extends Result {
}
