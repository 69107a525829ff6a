/*
 * Reads every phone number from the device contacts provider through the application context and
 * joins the numbers into one comma-separated string. getMobileAllContact is static, so calling it
 * needs no instance of the lazily created singleton.
 */
package com.Cloud.Mall.utils;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.Cloud.Mall.configs.TApplication;

/**
 * 功能描述：手机通讯录工具类<br>
 */
public class ContactUtil {

	private static ContactUtil contactUtil;

	private ContactUtil() {
	}

	/** 获取通讯录工具实例 */
	public static ContactUtil getContactUtil() {
		if (contactUtil == null) {
			contactUtil = new ContactUtil();
		}
		return contactUtil;
	}

	/**
	 * 获取手机通讯录中全部号码，以逗号分隔；读取失败返回null
	 */
	public static String getMobileAllContact() {
		StringBuffer buffer = new StringBuffer();
		Cursor cursor = null;
		try {
			cursor = TApplication.context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor == null) {
				// A null cursor is reported as null, like an exception. An address book with no
				// numbers instead yields an empty string.
				return null;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				// Empty numbers are skipped, so the result never has empty entries or doubled
				// commas.
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// 去掉国家码和空格、横线
				number = number.replace("+86", "").replace(" ", "").replace("-", "");
				// A comma goes before every number except the first; for example "138 0000 0000"
				// then "+86 139-0000-0000" yields "13800000000,13900000000".
				if (buffer.length() > 0) {
					buffer.append(",");
				}
				buffer.append(number);
			}
		} catch (Exception e) {
			// Any exception, such as a missing contacts permission, is printed and turned into
			// null; the finally block still closes the cursor.
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return buffer.toString();
	}
}
