/*
 * Static helpers that keep three local database tables in step with app beans: tb_user holds user
 * profiles, tb_spulse holds contact-card rows, and TB_search holds search history as title and
 * type pairs. Each method gets the shared OperationDataBaseUtil from DataBaseManage. It builds
 * either parallel column-name and value arrays or a where clause with ? placeholders, then hands
 * the write or query to that helper. Readers walk the returned Cursor, copy columns by name into
 * beans or strings, and close it on both the normal and the exception path. Several tb_spulse
 * methods read the phone of TApplication.userBean to scope rows, so that bean must be set before
 * they run.
 */
package com.Cloud.Mall.utils;

import android.database.Cursor;

import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.database.DataBaseManage;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has only static methods and no fields, so it keeps no state between calls; each method
 * fetches the database helper again.
 */
public class DataBaseUtil {
	/**
	 * Writes one tb_user row from the bean. The 18 column names in condition pair with the 18
	 * getters in values by index, so both arrays must change together when a column is added. The
	 * helper's insert result is returned unchanged.
	 */
	public static boolean InsertUserInfo(UserBean user) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "user_id", "user_name", "user_portrait",
				"user_phone", "user_sex", "user_company", "user_datastate",
				"user_bad_total", "user_good_total", "user_integrity",
				"user_member_money", "user_member_tag", "user_status",
				"user_create_date", "user_member_birthday",
				"user_member_end_time", "user_update_date", "user_expire" };
		// Appending "" makes the id a String; a null id becomes the four-letter text null rather
		// than a database null.
		String[] values = { user.getUser_Id() + "", user.getUser_Name(),
				user.getUser_Portrait(), user.getUser_Phone(),
				user.getUser_Sex(), user.getUser_Company(),
				user.getUser_dataState(), user.getUser_bad_total(),
				user.getUser_good_total(), user.getUser_integrity(),
				user.getUser_member_money(), user.getUser_member_tag(),
				user.getUser_status(), user.getUser_create_date(),
				user.getUser_member_birthday(), user.getUser_member_end_time(),
				user.getUser_update_date(), user.getUser_expire() };
		return myDataBase.insert(true, "tb_user", condition,
				values);
	}

	/**
	 * Removes the tb_user rows whose user_id equals the argument. Nothing is returned, so callers
	 * cannot tell whether any row matched.
	 */
	public static void DeleteUserInfo(String user_id) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		myDataBase.delete(false, "tb_user", "user_id =? ",
				new String[] { user_id });
	}

	/**
	 * Changes a single column: key is used as the column name and value as its new text, for rows
	 * matching user_id. For example, key user_phone rewrites only that column and leaves the
	 * others as they were.
	 */
	public static boolean UpdateUserInfo(String key, String value,
			String user_id) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condiiton = { key };
		String[] values = { value };
		return myDataBase.update(false, "tb_user", condiiton,
				values, "user_id =? ", new String[] { user_id });
	}

	/**
	 * Rewrites all 18 columns of the row whose user_id equals the bean's id, user_id included with
	 * the same value. The arrays must stay aligned exactly as in InsertUserInfo.
	 */
	public static boolean UpdateUserMoreInfo(UserBean user) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "user_id", "user_name", "user_portrait",
				"user_phone", "user_sex", "user_company", "user_datastate",
				"user_bad_total", "user_good_total", "user_integrity",
				"user_member_money", "user_member_tag", "user_status",
				"user_create_date", "user_member_birthday",
				"user_member_end_time", "user_update_date", "user_expire" };
		String[] values = { user.getUser_Id() + "", user.getUser_Name(),
				user.getUser_Portrait(), user.getUser_Phone(),
				user.getUser_Sex(), user.getUser_Company(),
				user.getUser_dataState(), user.getUser_bad_total(),
				user.getUser_good_total(), user.getUser_integrity(),
				user.getUser_member_money(), user.getUser_member_tag(),
				user.getUser_status(), user.getUser_create_date(),
				user.getUser_member_birthday(), user.getUser_member_end_time(),
				user.getUser_update_date(), user.getUser_expire() };

		return myDataBase.update(false, "tb_user", condition,
				values, "user_id =? ", new String[] { user.getUser_Id() });
	}

	/**
	 * Returns null when no row has this user_id; when several rows match, only the first is used.
	 * Each column is located by name through getColumnIndex, so the physical column order of
	 * tb_user does not matter.
	 */
	public static UserBean getUserBeanInfo(String user_id) {
		UserBean result = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("tb_user",
				new String[] { "*" }, "user_id = ? ",
				new String[] { user_id }, null, null, null, null);
		try {
			// On a fresh cursor, moveToNext steps onto the first row and returns false for an
			// empty result, which leaves result null.
			if (cursor.moveToNext()) {
				result = new UserBean();
				result.setUser_Id(cursor.getString(cursor
						.getColumnIndex("user_id")));
				result.setUser_Phone(cursor.getString(cursor
						.getColumnIndex("user_phone")));
				result.setUser_Name(cursor.getString(cursor
						.getColumnIndex("user_name")));
				result.setUser_Portrait(cursor.getString(cursor
						.getColumnIndex("user_portrait")));
				result.setUser_Company(cursor.getString(cursor
						.getColumnIndex("user_company")));
				result.setUser_Sex(cursor.getString(cursor
						.getColumnIndex("user_sex")));
				result.setUser_dataState(cursor.getString(cursor
						.getColumnIndex("user_datastate")));
				result.setUser_bad_total(cursor.getString(cursor
						.getColumnIndex("user_bad_total")));
				result.setUser_good_total(cursor.getString(cursor
						.getColumnIndex("user_good_total")));
				result.setUser_integrity(cursor.getString(cursor
						.getColumnIndex("user_integrity")));
				result.setUser_member_money(cursor.getString(cursor
						.getColumnIndex("user_member_money")));
				result.setUser_member_tag(cursor.getString(cursor
						.getColumnIndex("user_member_tag")));
				result.setUser_status(cursor.getString(cursor
						.getColumnIndex("user_status")));
				result.setUser_create_date(cursor.getString(cursor
						.getColumnIndex("user_create_date")));
				result.setUser_member_birthday(cursor.getString(cursor
						.getColumnIndex("user_member_birthday")));
				result.setUser_member_end_time(cursor.getString(cursor
						.getColumnIndex("user_member_end_time")));
				result.setUser_update_date(cursor.getString(cursor
						.getColumnIndex("user_update_date")));
				result.setUser_expire(cursor.getString(cursor
						.getColumnIndex("user_expire")));
			}
			cursor.close();
		} catch (Exception e) {
			// On any exception while reading, the trace is printed and the cursor is still closed.
			// Result keeps whatever fields were set before the failure.
			e.printStackTrace();
			cursor.close();
		}
		return result;
	}

	/**
	 * Inserts one contact-card row, pairing 15 column names with 15 bean fields by position.
	 * Column sp_pulsecount is filled from field sp_pulseCount, and sp_read is stored as its text
	 * form, e.g. 0 becomes "0".
	 */
	public static boolean InsertPulseInfo(BusinessContactsBean spulse) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "sp_id", "sp_name", "sp_phone",
				"sp_portrait", "sp_company", "sp_pulse_single_title",
				"sp_pulse_single_create_date", "sp_bad_total",
				"sp_good_total", "sp_read", "sp_product_name",
				"sp_product_create_date", "sp_pulsecount", "sp_login_user",
				"sp_sameFriendCount" };
		String[] values = { spulse.sp_id, spulse.sp_name, spulse.sp_phone,
				spulse.sp_portrait, spulse.sp_company,
				spulse.sp_pulse_single_title,
				spulse.sp_pulse_single_create_date, spulse.sp_bad_total,
				spulse.sp_good_total, spulse.sp_read + "",
				spulse.sp_product_name, spulse.sp_product_create_date,
				spulse.sp_pulseCount, spulse.sp_login_user,
				spulse.sp_sameFriendCount };
		return myDataBase.insert(true, "tb_spulse", condition,
				values);
	}

	/**
	 * Inserts each bean in list order, using the same column mapping as the single-bean overload.
	 */
	public static boolean InsertPulseInfo(List<BusinessContactsBean> spulses) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		for (BusinessContactsBean spulse : spulses) {
			String[] condition = { "sp_id", "sp_name", "sp_phone",
					"sp_portrait", "sp_company", "sp_pulse_single_title",
					"sp_pulse_single_create_date", "sp_bad_total",
					"sp_good_total", "sp_read", "sp_product_name",
					"sp_product_create_date", "sp_pulsecount", "sp_login_user",
					"sp_sameFriendCount" };
			String[] values = { spulse.sp_id, spulse.sp_name, spulse.sp_phone,
					spulse.sp_portrait, spulse.sp_company,
					spulse.sp_pulse_single_title,
					spulse.sp_pulse_single_create_date, spulse.sp_bad_total,
					spulse.sp_good_total, spulse.sp_read + "",
					spulse.sp_product_name, spulse.sp_product_create_date,
					spulse.sp_pulseCount, spulse.sp_login_user,
					spulse.sp_sameFriendCount };
			// The result of each insert is discarded here.
			myDataBase.insert(true, "tb_spulse", condition,
					values);
		}

		// The method returns true whenever the loop finishes, whatever the individual inserts
		// reported. An empty list writes nothing and still returns true.
		return true;
	}

	/*
	 * 删除当前登录用户的某条信息
	 */
	public static void DeletePulseInfo(String sp_id) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Both the card id and the current user's phone, as sp_login_user, must match, so a card
		// stored under another login is left in place. TApplication.userBean must not be null
		// here.
		myDataBase.delete(false, "tb_spulse",
				"sp_id =? and sp_login_user =? ", new String[] {
						sp_id, TApplication.userBean.getUser_Phone() });
	}

	/*
	 * 某个具体人的信息
	 */
	public static void DeletePulseInfo(String sp_id, String sp_login_user) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// The caller supplies sp_login_user, while the current user's phone is matched against
		// sp_phone, the card's own phone column. Only a row with this id, this login, and the
		// logged-in user's phone as card phone is removed.
		myDataBase.delete(false, "tb_spulse",
				"sp_id =? and sp_login_user =? and sp_phone =? ", new String[] {
						sp_id, sp_login_user,
						TApplication.userBean.getUser_Phone() });
	}

	/*
	 * 删除当前登录用户的所有信息根据sp_login_user
	 */
	public static void DeletePulseInfoAll() {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Clears every card stored under the current login and leaves rows belonging to other
		// sp_login_user values untouched.
		myDataBase.delete(false, "tb_spulse",
				"sp_login_user =? ",
				new String[] { TApplication.userBean.getUser_Phone() });
	}

	/**
	 * Overwrites all 15 columns, taking sp_login_user from the bean as well, so after a successful
	 * update the stored login equals the bean's value.
	 */
	public static boolean UpdatePulseMoreInfo(BusinessContactsBean spulse) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "sp_id", "sp_name", "sp_phone",
				"sp_portrait", "sp_company", "sp_pulse_single_title",
				"sp_pulse_single_create_date", "sp_bad_total",
				"sp_good_total", "sp_read", "sp_product_name",
				"sp_product_create_date", "sp_pulsecount", "sp_login_user",
				"sp_sameFriendCount" };
		String[] values = { spulse.sp_id, spulse.sp_name, spulse.sp_phone,
				spulse.sp_portrait, spulse.sp_company,
				spulse.sp_pulse_single_title,
				spulse.sp_pulse_single_create_date, spulse.sp_bad_total,
				spulse.sp_good_total, spulse.sp_read + "",
				spulse.sp_product_name, spulse.sp_product_create_date,
				spulse.sp_pulseCount, spulse.sp_login_user,
				spulse.sp_sameFriendCount };

		// Rows are chosen by sp_id plus the current user's phone, not by the bean's own
		// sp_login_user.
		return myDataBase.update(
				false,
				"tb_spulse",
				condition,
				values,
				"sp_id =? and sp_login_user =? ",
				new String[] { spulse.sp_id, TApplication.userBean.getUser_Phone() });
	}

	/**
	 * Looks up one card of the current login by id. It returns null when nothing matches and uses
	 * only the first row otherwise.
	 */
	public static BusinessContactsBean getPulseInfo(String sp_id) {
		BusinessContactsBean result = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("tb_spulse",
				new String[] { "*" }, "sp_id = ? and sp_login_user =? ",
				new String[] { sp_id, TApplication.userBean.getUser_Phone() }, null, null,
				null, null);
		try {
			if (cursor.moveToNext()) {
				result = new BusinessContactsBean();
				result.sp_id = (cursor.getString(cursor
						.getColumnIndex("sp_id")));
				result.sp_name = (cursor.getString(cursor
						.getColumnIndex("sp_name")));
				result.sp_phone = (cursor.getString(cursor
						.getColumnIndex("sp_phone")));
				result.sp_portrait = (cursor.getString(cursor
						.getColumnIndex("sp_portrait")));
				result.sp_company = (cursor.getString(cursor
						.getColumnIndex("sp_company")));
				result.sp_pulse_single_title = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_title")));
				result.sp_pulse_single_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_create_date")));
				result.sp_bad_total = (cursor.getString(cursor
						.getColumnIndex("sp_bad_total")));
				result.sp_good_total = (cursor.getString(cursor
						.getColumnIndex("sp_good_total")));
				// sp_read is read with getInt, while every other column is read as a string; this
				// matches the text form written on insert.
				result.sp_read = (cursor.getInt(cursor
						.getColumnIndex("sp_read")));
				result.sp_product_name = (cursor.getString(cursor
						.getColumnIndex("sp_product_name")));
				result.sp_product_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_product_create_date")));
				result.sp_pulseCount = (cursor.getString(cursor
						.getColumnIndex("sp_pulsecount")));
				result.sp_login_user = (cursor.getString(cursor
						.getColumnIndex("sp_login_user")));
				result.sp_sameFriendCount = (cursor.getString(cursor
						.getColumnIndex("sp_sameFriendCount")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns every tb_spulse row regardless of sp_login_user. No ordering is requested, so rows
	 * come in the order the query yields them. An empty table gives an empty list, not null.
	 */
	public static List<BusinessContactsBean> getPulseAll() {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		List<BusinessContactsBean> spulseAlls = new ArrayList<BusinessContactsBean>();
		Cursor cursor = myDataBase.select("tb_spulse",
				new String[] { "*" }, null, null, null, null, null, null);
		try {
			// Each row gets a fresh bean. If an exception occurs, the list keeps the beans added
			// before it.
			while (cursor.moveToNext()) {
				BusinessContactsBean result = new BusinessContactsBean();
				result.sp_id = (cursor.getString(cursor
						.getColumnIndex("sp_id")));
				result.sp_name = (cursor.getString(cursor
						.getColumnIndex("sp_name")));
				result.sp_phone = (cursor.getString(cursor
						.getColumnIndex("sp_phone")));
				result.sp_portrait = (cursor.getString(cursor
						.getColumnIndex("sp_portrait")));
				result.sp_company = (cursor.getString(cursor
						.getColumnIndex("sp_company")));
				result.sp_pulse_single_title = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_title")));
				result.sp_pulse_single_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_create_date")));
				result.sp_bad_total = (cursor.getString(cursor
						.getColumnIndex("sp_bad_total")));
				result.sp_good_total = (cursor.getString(cursor
						.getColumnIndex("sp_good_total")));
				result.sp_read = (cursor.getInt(cursor
						.getColumnIndex("sp_read")));
				result.sp_product_name = (cursor.getString(cursor
						.getColumnIndex("sp_product_name")));
				result.sp_product_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_product_create_date")));
				result.sp_pulseCount = (cursor.getString(cursor
						.getColumnIndex("sp_pulsecount")));
				result.sp_login_user = (cursor.getString(cursor
						.getColumnIndex("sp_login_user")));
				result.sp_sameFriendCount = (cursor.getString(cursor
						.getColumnIndex("sp_sameFriendCount")));
				spulseAlls.add(result);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return spulseAlls;
	}

	/**
	 * Uses the same mapping as getPulseAll() but keeps only rows of the given login, which need
	 * not be the current user.
	 */
	public static List<BusinessContactsBean> getPulseAll(String sp_login_user) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		List<BusinessContactsBean> spulseAlls = new ArrayList<BusinessContactsBean>();
		Cursor cursor = myDataBase.select("tb_spulse",
				new String[] { "*" }, "sp_login_user =? ",
				new String[] { sp_login_user }, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				BusinessContactsBean result = new BusinessContactsBean();
				result.sp_id = (cursor.getString(cursor
						.getColumnIndex("sp_id")));
				result.sp_name = (cursor.getString(cursor
						.getColumnIndex("sp_name")));
				result.sp_phone = (cursor.getString(cursor
						.getColumnIndex("sp_phone")));
				result.sp_portrait = (cursor.getString(cursor
						.getColumnIndex("sp_portrait")));
				result.sp_company = (cursor.getString(cursor
						.getColumnIndex("sp_company")));
				result.sp_pulse_single_title = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_title")));
				result.sp_pulse_single_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_pulse_single_create_date")));
				result.sp_bad_total = (cursor.getString(cursor
						.getColumnIndex("sp_bad_total")));
				result.sp_good_total = (cursor.getString(cursor
						.getColumnIndex("sp_good_total")));
				result.sp_read = (cursor.getInt(cursor
						.getColumnIndex("sp_read")));
				result.sp_product_name = (cursor.getString(cursor
						.getColumnIndex("sp_product_name")));
				result.sp_product_create_date = (cursor.getString(cursor
						.getColumnIndex("sp_product_create_date")));
				result.sp_pulseCount = (cursor.getString(cursor
						.getColumnIndex("sp_pulsecount")));
				result.sp_login_user = (cursor.getString(cursor
						.getColumnIndex("sp_login_user")));
				result.sp_sameFriendCount = (cursor.getString(cursor
						.getColumnIndex("sp_sameFriendCount")));
				spulseAlls.add(result);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return spulseAlls;
	}

	/**
	 * 获得未读名片的数量
	 */
	public static String getReadCount() {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Selects rows whose sp_read text is "0" from every login; only the row count is used, not
		// the column data.
		Cursor cursor = myDataBase.select("tb_spulse",
				new String[] { "*" }, "sp_read =? ", new String[] { "0" }, null,
				null, null, null);
		// The count is returned as text, e.g. three matching rows give "3".
		String count = cursor.getCount() + "";
		cursor.close();
		return count;
	}

	/**
	 * Same count as getReadCount, limited to rows stored under the current user's phone.
	 */
	public static String getReadCountBy() {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("tb_spulse",
				new String[] { "*" }, "sp_read =? and sp_login_user =? ",
				new String[] { "0", TApplication.userBean.getUser_Phone() }, null, null,
				null, null);
		String count = cursor.getCount() + "";
		cursor.close();
		return count;
	}

	/**
	 * Adds a search-history row of title and type without checking for an existing one, so
	 * repeated calls store duplicates. The helper's insert result is returned.
	 */
	public static boolean InsertSearchInfo(String s_title, String s_type) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "s_title", "s_type" };
		String[] values = { s_title, s_type };
		return myDataBase.insert(true, "TB_search",
				condition, values);
	}

	public static void DeleteSearchInfo(String s_title, String s_type) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Title and type must both match, so the same title saved under another type survives.
		myDataBase.delete(false, "TB_search", "s_title =? and s_type =? ",
				new String[] { s_title, s_type });
	}

	public static void DeleteSearchAll(String s_type) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Removes the whole history of one type.
		myDataBase.delete(false, "TB_search", "s_type =? ",
				new String[] { s_type });
	}

	public static void DeleteSearchAll() {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		// Passes no selection and no arguments, so unlike the other delete methods this call is
		// not narrowed by title or type.
		myDataBase.delete(false, "TB_search", null, null);
	}

	/**
	 * Finds rows by title only and writes both columns. A title stored under any type is therefore
	 * rewritten to the given s_type; for example, "shoes" saved as type 1 becomes type 2 after
	 * UpdateSearchInfo("shoes", "2").
	 */
	public static boolean UpdateSearchInfo(String s_title, String s_type) {
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String[] condition = { "s_title", "s_type" };
		String[] values = { s_title, s_type };
		return myDataBase.update(false, "TB_search",
				condition, values, "s_title =? ",
				new String[] { s_title });
	}

	/**
	 * Returns the stored title itself when a row with this title and type exists, and ""
	 * otherwise. Comparing the result with the argument therefore works as an existence test.
	 */
	public static String getSearchInfo(String s_title, String s_type) {
		String result = "";
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("TB_search",
				new String[] { "*" }, "s_title = ? and s_type = ? ",
				new String[] { s_title, s_type }, null, null, null, null);
		try {
			if (cursor.moveToNext()) {
				result = (cursor.getString(cursor.getColumnIndex("s_title")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return result;
	}

	/**
	 * Same existence test without the type filter, so a title saved under any type counts.
	 */
	public static String getSearchInfo(String s_title) {
		String result = "";
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("TB_search",
				new String[] { "*" }, "s_title = ? ", new String[] { s_title },
				null, null, null, null);
		try {
			if (cursor.moveToNext()) {
				result = (cursor.getString(cursor.getColumnIndex("s_title")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return result;
	}

	/**
	 * Runs hand-written SQL through getRead().rawQuery with a LIKE pattern instead of going
	 * through select.
	 */
	public static List<String> getRecordList(String title,String s_type) {
		List<String> list = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		String current_sql_sel = "SELECT  * FROM TB_search"
				+ " where s_type = ? and s_title like ?";
		// Wrapping the title in % makes this a substring match: "ab" finds "cab" and "abc". A % or
		// _ inside title also acts as a wildcard. String.valueOf turns a null s_type into the text
		// null, and concatenation turns a null title into %null%.
		Cursor cursor = myDataBase.getRead().rawQuery(current_sql_sel,
				new String[] { String.valueOf(s_type), "%" + title + "%" });
		list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String m = cursor.getString(cursor.getColumnIndex("s_title"));
				list.add(m);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据s_type确定
	 */
	public static List<String> getRecordList(String s_type) {
		// Lists every title saved under s_type, one entry per row, so a title inserted twice
		// appears twice.
		List<String> list = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("TB_search",
				new String[] { "*" }, "s_type =? ", new String[] { s_type },
				null, null, null, null);
		list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String m = cursor.getString(cursor.getColumnIndex("s_title"));
				list.add(m);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return list;
	}

	/**
	 * Matches the exact title across all types, adding the same string once per matching row. The
	 * list size is the number of stored copies; a title saved under two types gives a list of two.
	 */
	public static List<String> getRecordList2(String searchKey) {
		List<String> list = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("TB_search",
				new String[] { "*" }, "s_title =? ",
				new String[] { searchKey }, null, null, null, null);
		list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String m = cursor.getString(cursor.getColumnIndex("s_title"));
				list.add(m);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return list;
	}

	/**
	 * 获得所有搜索记录
	 */
	public static List<String> getRecordListAll() {
		// Collects s_title from every row of all types together. Without an ORDER BY, the order is
		// whatever the database returns, and an empty table gives an empty list.
		List<String> list = null;
		OperationDataBaseUtil myDataBase = DataBaseManage
				.getOperationDataBaseUtil();
		Cursor cursor = myDataBase.select("TB_search",
				new String[] { "*" }, null, null, null, null, null, null);
		list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String m = cursor.getString(cursor.getColumnIndex("s_title"));
				list.add(m);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return list;
	}

}
