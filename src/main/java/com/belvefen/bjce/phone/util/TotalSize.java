/*
 * Reports the free and total space of the device's data partition as readable strings such as "1.5
 * GB"; each call reads fresh StatFs figures, and the context serves only for formatting.
 */
package com.belvefen.bjce.phone.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/** 手机内部存储的可用和总空间 */
public class TotalSize {

	private final Context context;

	public TotalSize(Context context) {
		this.context = context;
	}

	public String getRomAvailableSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}

	public String getRomTotalSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getTotalBytes());
	}
}
