package com.Cloud.Mall.interf;

import android.database.sqlite.SQLiteDatabase;

/**
 * 功能描述：数据库创建和升级的回调<br>
 */
public interface OnOperationDataBase {

	/** 创建表格 */
	void createTable(SQLiteDatabase db);

	/** 升级数据库 */
	void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);
}
