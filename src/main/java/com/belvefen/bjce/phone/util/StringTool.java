package com.belvefen.bjce.phone.util;

import java.util.Arrays;

public class StringTool {

	/** null 和 "null" 都显示为空字符串 */
	public static String safeString(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/** 把答案的选项字母排序, 例如 "CA" 为 "AC" */
	public static String paixu(String str) {
		char[] letters = safeString(str).toCharArray();
		Arrays.sort(letters);
		return new String(letters);
	}
}
