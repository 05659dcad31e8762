package com.belvefen.bjce.phone.po;

import com.j256.ormlite.table.DatabaseTable;

/** 微课: the same fields as YdClass, in a table of its own. */
@DatabaseTable
public class WeiKe extends YdClass {
}
