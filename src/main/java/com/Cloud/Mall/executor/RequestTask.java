/*
 * Adds a cache step before the request BaseTask performs. On the pool thread, run first asks
 * getRequestCache for a stored response. If it gets one, it posts it as message 110 to mHandler,
 * where onRequestCache shows it before the real result arrives.
 */
package com.Cloud.Mall.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.utils.HandlerUtil;

/**
 * 请求任务
 * 
 */
public abstract class RequestTask extends BaseTask {

	private ResponseBean cache;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so
	 * onRequestCache runs there, not on the pool thread.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				onRequestCache((ResponseBean) msg.obj);
				break;
			}
		}
	};

	public RequestTask() {
	};

	public RequestTask(Context context, String pdTag, boolean isShow) {
		super(context, pdTag, isShow);
	}

	@Override
	public void run() {		
		cache = getRequestCache();
		if (cache != null) {
			HandlerUtil.sendMessage(mHandler, 110, cache);
		}
		// Runs after the cache post, so cached data is queued before BaseTask's request work
		// begins.
		super.run();
	}
	
	public abstract ResponseBean getRequestCache();
	
	public abstract void onRequestCache(ResponseBean result);
}
