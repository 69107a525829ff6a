/*
 * Base for the app's screens. onCreate sets the layout, registers one receiver for four actions,
 * then calls findViews, initGetData, init and widgetListener in that order, so each subclass hook
 * can rely on the earlier ones having run. onDestroy unregisters the receiver.
 */
package com.Cloud.Mall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.Cloud.Mall.configs.BroadcastFilters;

/**
 * 界面基类：设置布局后依次调用findViews、initGetData、init、widgetListener，
 * 并接收configs/BroadcastFilters中的广播
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Only forwards to the activity's onReceive, so subclasses change the handling by overriding
	 * it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.onReceive(context, intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastFilters.ACTION_FINISH);
		filter.addAction(BroadcastFilters.ACTION_WEIXIN_CACEL);
		filter.addAction(BroadcastFilters.ACTION_WEIXIN_FAILURE);
		filter.addAction(BroadcastFilters.ACTION_WEIXIN_SUCCEED);
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; it must be
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		findViews();
		initGetData();
		init();
		widgetListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 布局id */
	protected abstract int getContentViewId();

	/** 查找控件 */
	protected abstract void findViews();

	/** 获取传入的数据 */
	protected abstract void initGetData();

	/** 初始化界面 */
	protected abstract void init();

	/** 控件监听 */
	protected abstract void widgetListener();

	/** 处理广播：结束APP的广播关闭当前界面 */
	protected void onReceive(Context context, Intent intent) {
		// A subclass that overrides onReceive loses this finish handling unless it calls super.
		if (BroadcastFilters.ACTION_FINISH.equals(intent.getAction())) {
			finish();
		}
	}
}
