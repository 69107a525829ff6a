/*
 * Wraps an SQLite database opened through SQLiteOpenHelper and hands table creation and schema
 * upgrades to an optional OnOperationDataBase callback. insert, delete and update follow one
 * pattern: take the writable database, optionally begin a transaction, run the call, mark the
 * transaction successful only if nothing threw, and end it in finally, so a failure rolls back.
 * Column values for insert and update are passed as parallel arrays of names and values.
 */
package com.Cloud.Mall.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.Cloud.Mall.interf.OnOperationDataBase;

/**
 * 功能描述：数据库帮助类，提供增删改查<br>
 * 字段名和值按下标一一对应，值都作为参数传入
 */
public class OperationDataBaseUtil extends SQLiteOpenHelper {

	/** 创建和升级的回调，可为null */
	private OnOperationDataBase onOperationDataBase;

	public OperationDataBaseUtil(Context context, String name,
			CursorFactory factory, int version) {
		// Without a callback, onCreate and onUpgrade do nothing, so the database file is created
		// with no tables.
		super(context, name, factory, version);
	}

	public OperationDataBaseUtil(Context context, String name,
			CursorFactory factory, int version,
			OnOperationDataBase onOperationDataBase) {
		super(context, name, factory, version);
		this.onOperationDataBase = onOperationDataBase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (onOperationDataBase != null) {
			// SQLiteOpenHelper calls this the first time the database is opened, not at
			// construction.
			onOperationDataBase.createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (onOperationDataBase != null) {
			// Runs when the stored version is lower than the constructor's version, for example a
			// file at version 1 opened with version 2.
			onOperationDataBase.updateDataBase(db, oldVersion, newVersion);
		}
	}

	/** 获取可读数据库 */
	public SQLiteDatabase getRead() {
		return getReadableDatabase();
	}

	/**
	 * 插入一条数据
	 * 
	 * @param isTransaction
	 *            是否在事务中执行
	 * @return 插入成功返回true
	 */
	public boolean insert(boolean isTransaction, String table, String[] keys,
			String[] values) {
		SQLiteDatabase db = getWritableDatabase();
		if (isTransaction) {
			db.beginTransaction();
		}
		try {
			long id = db.insert(table, null, toContentValues(keys, values));
			if (isTransaction) {
				// Reached only if insert did not throw; endTransaction then commits, and otherwise
				// it rolls back.
				db.setTransactionSuccessful();
			}
			// SQLiteDatabase.insert returns -1 on failure, such as a constraint violation, instead
			// of throwing.
			return id != -1;
		} finally {
			if (isTransaction) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param isTransaction
	 *            是否在事务中执行
	 */
	public void delete(boolean isTransaction, String table, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		if (isTransaction) {
			db.beginTransaction();
		}
		try {
			// A null whereClause deletes every row; the count of deleted rows is not returned.
			db.delete(table, whereClause, whereArgs);
			if (isTransaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (isTransaction) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 修改数据
	 * 
	 * @param isTransaction
	 *            是否在事务中执行
	 * @return 有数据被修改返回true
	 */
	public boolean update(boolean isTransaction, String table, String[] keys,
			String[] values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		if (isTransaction) {
			db.beginTransaction();
		}
		try {
			int count = db.update(table, toContentValues(keys, values),
					whereClause, whereArgs);
			if (isTransaction) {
				db.setTransactionSuccessful();
			}
			// count is the number of rows changed, and it is 0 when the where clause matched
			// nothing.
			return count > 0;
		} finally {
			if (isTransaction) {
				db.endTransaction();
			}
		}
	}

	/** 查询数据，调用者负责关闭Cursor */
	public Cursor select(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		// Every parameter except table may be null to use SQLite's default; for example, null
		// columns selects all columns.
		return getReadableDatabase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	/** 字段名和值按下标组成ContentValues */
	private ContentValues toContentValues(String[] keys, String[] values) {
		ContentValues cv = new ContentValues();
		// Iterates over keys, so values must be at least as long: extra values are ignored, and a
		// shorter values array throws ArrayIndexOutOfBoundsException. Values are always stored as
		// strings.
		for (int i = 0; i < keys.length; i++) {
			cv.put(keys[i], values[i]);
		}
		return cv;
	}
}
