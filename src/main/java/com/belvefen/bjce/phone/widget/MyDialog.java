/*
 * A plain Dialog on the given context, adding no behaviour of its own.
 */
package com.belvefen.bjce.phone.widget;

import android.app.Dialog;
import android.content.Context;

/** 等待对话框, named by WebDataUtil.getLecturerAss */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}
}
