/*
 * String helpers for two-decimal formatting, phone and email checks, and file extensions.
 */
package com.Cloud.Mall.utils;

import java.text.DecimalFormat;

/**
 * 功能描述：字符串工具类<br>
 */
public class StringUtil {

	/** 保留两位小数，如 12.5 得到 "12.50" */
	public static String retain2Decimal(double value) {
		// Uses the default locale's symbols and DecimalFormat's half-even rounding.
		return new DecimalFormat("0.00").format(value);
	}

	/** 验证手机号：以1开头的11位数字 */
	public static boolean validationPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** 验证邮箱 */
	public static boolean validationEmail(String email) {
		return email != null
				&& email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 获取文件路径的后缀名（不含"."），没有时返回"" */
	public static String getPathFileFormat(String path) {
		// Only the last path segment is searched, so "a.b/c" gives "" rather than "b/c".
		String name = path.substring(path.lastIndexOf('/') + 1);
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "";
		}
		return name.substring(index + 1);
	}
}
