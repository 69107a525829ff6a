/*
 * Keeps one database helper in a static field and shares it for the app's local SQLite database.
 * createDataBase runs at startup: it builds a helper whose callback creates the tables and handles
 * version upgrades, then opens and closes the database once. The getOperationDataBaseUtil
 * overloads hand out the shared helper; one reuses it and the other replaces it with a helper for
 * another database name. createTables defines the user table, a second record table and the
 * search-history table.
 */
package com.Cloud.Mall.database;

import android.database.sqlite.SQLiteDatabase;

import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.interf.OnOperationDataBase;
import com.Cloud.Mall.utils.LogUtil;
import com.Cloud.Mall.utils.OperationDataBaseUtil;

/**
 * 数据管理工具类
 */
public class DataBaseManage {
	
	/** helper类对象 */
	private static OperationDataBaseUtil dataBaseHelper;

	/**
	 * 创建数据库
	 * 
	 * @param dataBaeName
	 *            数据库名称
	 */
	public static void createDataBase(String dataBaeName) {
		// The callback sends creation to createTables and upgrades to updateTables; only this
		// constructor call supplies it.
		dataBaseHelper = new OperationDataBaseUtil(TApplication.context, dataBaeName, null, TApplication.DATA_BASE_VERSION, new OnOperationDataBase() {

			@Override
			public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 当前传入数据库版本大于原来数据库版本 更新表格
				if (newVersion > oldVersion) {
					// An upgrade runs only when the version rises; for example, raising
					// DATA_BASE_VERSION from 1 to 2 gives 2 > 1.
					updateTables(db);
				}
			}

			@Override
			public void createTable(SQLiteDatabase db) {
				createTables(db);
			}
		});
		// Opening a writable database and passing it to onCreate runs the create path at every
		// start, then the helper is closed; the same object stays in dataBaseHelper for later
		// calls.
		dataBaseHelper.onCreate(dataBaseHelper.getWritableDatabase());
		dataBaseHelper.close();
	}
	
	/**
	 * 获取数据库帮助类的对象
	 * 
	 * @param dataBaeName
	 *            数据库名称
	 * @return DataBase Manager
	 */
	public static OperationDataBaseUtil getOperationDataBaseUtil(String dataBaeName) {
		// Closes and replaces the shared helper, so a caller still holding the old one has it
		// closed. The new helper has no OnOperationDataBase callback, and the no-argument overload
		// returns it from then on because the field is no longer null.
		if (dataBaseHelper != null) {
			dataBaseHelper.close();
			dataBaseHelper = null;
		}
		dataBaseHelper = new OperationDataBaseUtil(TApplication.context, dataBaeName, null, TApplication.DATA_BASE_VERSION);
		return dataBaseHelper;
	}
	
	/**
	 * 获取默认数据库帮助类的对象
	 * 
	 * @return DataBase Manager
	 */
	public static OperationDataBaseUtil getOperationDataBaseUtil() {
		if (dataBaseHelper == null) {
			dataBaseHelper = new OperationDataBaseUtil(TApplication.context, TApplication.DATA_BASE_NAME, null, TApplication.DATA_BASE_VERSION);
		}
		return dataBaseHelper;
	}
	
	/**
	 * 更新表格信息
	 * 
	 * @param db
	 *            创建类SQLiteDatabase对象
	 */
	private static void updateTables(SQLiteDatabase db) {
		try {
			switch (db.getVersion()) {
			 default:
				 break;
			}
		} catch (RuntimeException e) {
			// Upgrade errors are logged, not rethrown, so opening the database carries on.
			LogUtil.err("DataBase Update Error ============>\n" + e.getMessage());
		}
	}
	
	/**
	 * 创建表格信息
	 * 
	 *  @param db
	 *            创建类SQLiteDatabase对象
	 */
	private static void createTables(SQLiteDatabase db) {
		/** 用户表  */
		String sql_user = "create table if not exists tb_user(_id " + "integer PRIMARY KEY autoincrement, " +
				"user_id" + " varchar, " +          // 用户id
				"user_phone" + " varchar, " +
				"user_name" + " varchar, " +   
				"user_portrait" + " varchar, "+
				"user_sex" + " varchar, "+
				"user_company" + " varchar, " + 	 
				"user_datastate" + " varchar, " +
				"user_bad_total" + " varchar, " +
				"user_good_total" + " varchar, " +
				"user_integrity" + " varchar, " +
				"user_member_money" + " varchar, " +
				"user_member_tag" + " varchar, " +
				"user_status" + " varchar, " +
				"user_create_date" + " varchar, " +
				"user_member_birthday" + " varchar, " +
				"user_member_end_time" + " varchar, " +			
				"user_update_date" + " varchar, " +
				"user_expire" + " varchar" +
				" );";
		// Each statement uses "if not exists", so running it on a database that already has these
		// tables keeps them and their rows; every column besides the autoincrement key is varchar.
		db.execSQL(sql_user);
		
		
		String sql_spulse = "create table if not exists tb_spulse(s_id "+"integer PRIMARY KEY autoincrement, "+ 
				"sp_id"	+ " varchar, " +            // 供需ID
		        "sp_name" + " varchar, " +           // 供需标题
				"sp_phone" + " varchar, " + 
				"sp_portrait" + " varchar, "+
				"sp_company" + " varchar, " +
				"sp_pulse_single_title" + " varchar, " +
				"sp_pulse_single_create_date" + " varchar, "+
				"sp_bad_total"+ " varchar, " +
				"sp_good_total"+" varchar, "+
				"sp_read"+" varchar, "+
				"sp_product_name"+" varchar, "+
				"sp_product_create_date"+" varchar, "+
				"sp_pulsecount"+" varchar, "+
				"sp_login_user"+" varchar, "+
				"sp_sameFriendCount"+" varchar" + 
				");";
		db.execSQL(sql_spulse);
		
		/**
		 * 搜索记录表
		 * */
		String sql_search = "create table if not exists TB_search(s_id "
				+ "integer PRIMARY KEY autoincrement, " + "s_title"
				+ " varchar, s_type varchar);";
		db.execSQL(sql_search);
		
	}
}
