/*
 * Keeps one process-wide list of Activities so screens can be closed together. Callers register
 * each Activity with addActivity. removeAllFinish finishes them in insertion order and then
 * empties the list, while removeAll only forgets them.
 */
package com.Cloud.Mall.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 功能描述：Activity管理工具类<br>
 */
public class ActivityManageUtil {

	private static ActivityManageUtil instance;

	/** 管理中的Activity */
	private LinkedList<Activity> activities = new LinkedList<Activity>();

	private ActivityManageUtil() {
	}

	/** 获取单例 */
	public static synchronized ActivityManageUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManageUtil();
		}
		return instance;
	}

	/** 加入管理 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 获取管理中的Activity */
	public LinkedList<Activity> getActivities() {
		// Returns the live list, not a copy, so changes made by the caller alter the managed set.
		return activities;
	}

	/** 清空管理列表，不关闭Activity */
	public void removeAll() {
		activities.clear();
	}

	/** 关闭所有管理中的Activity并清空列表 */
	public void removeAllFinish() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
