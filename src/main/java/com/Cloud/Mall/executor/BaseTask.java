/*
 * Runs a request on whatever thread executes it and delivers the result on the main thread,
 * optionally behind a ProgressDialog. run posts the dialog's creation to the main thread, calls
 * sendRequest synchronously, turns a null reply into an I/O error bean, then posts a runnable that
 * dismisses the dialog and dispatches by status. Success goes to onSuccess, the no-more-data
 * status to onNoMoreMsg, and anything else to onFail. onNoMoreMsg does nothing by default, so a
 * task that does not override it gets no callback for that status. Both posts use one static
 * main-thread handler and run in order, so the dialog exists before the dismiss runs.
 */
package com.Cloud.Mall.executor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;

/**
 * 请求任务基类：sendRequest在线程池中执行，结果回到主线程
 */
public abstract class BaseTask implements Runnable {

	/** 主线程的Handler */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context context;
	private String message;
	private boolean isShow;
	private boolean cancelable;
	private ProgressDialog progressDialog;

	public BaseTask() {
	}

	/**
	 * @param context
	 *            显示进度框的界面
	 * @param message
	 *            进度框提示
	 * @param isShow
	 *            是否显示进度框
	 */
	public BaseTask(Context context, String message, boolean isShow) {
		this.context = context;
		this.message = message;
		this.isShow = isShow;
	}

	/**
	 * @param cancelable
	 *            进度框能否按返回键取消
	 * @param isShow
	 *            是否显示进度框
	 */
	public BaseTask(Context context, String message, boolean cancelable, boolean isShow) {
		this(context, message, isShow);
		this.cancelable = cancelable;
	}

	/** 发送请求，在线程池中执行 */
	public abstract ResponseBean sendRequest();

	/** 请求成功（状态码10000） */
	public abstract void onSuccess(ResponseBean result);

	/** 请求失败 */
	public abstract void onFail(ResponseBean result);

	/** 没有更多数据（状态码500204） */
	protected void onNoMoreMsg(ResponseBean result) {
	}

	@Override
	public void run() {
		// Without a context no dialog can be shown, so isShow is ignored then.
		if (isShow && context != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
				}
			});
		}
		ResponseBean response = sendRequest();
		// A null reply is treated as an I/O failure, so the callbacks always receive a non-null
		// result.
		if (response == null) {
			response = new ResponseBean(
					TApplication.context.getString(R.string.exception_net_work_io_code),
					TApplication.context.getString(R.string.exception_net_work_io_message), "{}");
		}
		final ResponseBean result = response;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (ServerConfig.RESPONSE_STATUS_SUCCESS.equals(result.getStatus())) {
					onSuccess(result);
				} else if (ServerConfig.RESPONSE_STATUS_NO_MORE_NEWS.equals(result.getStatus())) {
					onNoMoreMsg(result);
				} else {
					onFail(result);
				}
			}
		});
	}

	/**
	 * 读取biz保存在SharedPreferences中的列表缓存
	 * 
	 * @param spName
	 *            SharedPreferences文件名
	 * @param key
	 *            缓存键（接口方法名）
	 * @param cls
	 *            列表实体类
	 * @return 没有缓存时返回null
	 */
	protected ResponseBean loadListCache(String spName, String key,
			Class<? extends BaseBean> cls) {
		// A missing cache comes back as the empty default and returns null; otherwise the text is
		// wrapped as a success reply and parsed into a ListBean of cls from its "object" array.
		String cache = SpUtil.getSpUtil(spName, Context.MODE_PRIVATE).getSPValue(key, "");
		if (TextUtils.isEmpty(cache)) {
			return null;
		}
		ResponseBean result = new ResponseBean(ServerConfig.RESPONSE_STATUS_SUCCESS, "", cache);
		BaseBean.setResponseObjectList(result, cls);
		return result;
	}
}
