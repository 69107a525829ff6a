/*
 * Shows paged business messages in a pull-to-refresh XListView and keeps the unread count on
 * MainActivity's business tab current. Each onStart reloads page 1 and the count; onRefresh does
 * the same without a dialog, and onLoadMore requests the next page. A page 1 reply replaces the
 * list and later pages append, while a no-more-data reply turns off further loading. isNeedFlush
 * only decides whether the onStart reload shows a progress dialog, and is set back to true after
 * every onStart.
 */
package com.Cloud.Mall.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.MainActivity;
import com.Cloud.Mall.adapter.MessageBoxAdapter;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.MessageBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.GetMessNumberBiz;
import com.Cloud.Mall.biz.MessageBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商业消息
 */
public class BusinessMessFragment extends BaseFragment implements XListView.IXListViewListener {
	private TitleView titleView;
	private XListView listView;
	private MessageBoxAdapter adapter;
	private ArrayList<MessageBean> list;
	private Context context;
	/**
	 * Last page requested: onLoadMore increments it before asking, onStart and onRefresh reset it
	 * to 1.
	 */
	private int mPage = 1;
	/**
	 * 回到本页时是否显示进度框重新加载；从消息打开脉单、产品详情时置为false，回来时静默刷新已读状态
	 */
	public boolean isNeedFlush = true;

	@Override
	protected View getViews() {
		view_Parent = View.inflate(getActivity(), R.layout.fragment_business_message, null);
		return view_Parent;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) view_Parent.findViewById(R.id.my_mess_titleview);
		listView = (XListView) view_Parent.findViewById(R.id.mess_listview);
	}

	@Override
	public void initGetData() {
		context = getActivity();
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.mess_box_title));
		// The adapter is given this list object; the request callbacks change it in place and then
		// call notifyDataSetChanged.
		list = new ArrayList<MessageBean>();
		adapter = new MessageBoxAdapter(context, list, this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void widgetListener() {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (DialogUtil.showNetDialog(context)) {
			mPage = 1;
			// Loading is turned back on here because an earlier no-more-data reply switches it
			// off.
			listView.setPullLoadEnable(true);
			getMessageList(mPage + "", isNeedFlush);
			setMessNumber();
		}
		// Reset even when the network check fails, so a quiet reload covers only one return to
		// this page.
		isNeedFlush = true;
	}

	/**
	 * 获取商业消息列表
	 */
	private void getMessageList(final String page, boolean isShowDialog) {
		RequestExecutor.addTask(new BaseTask(context, context.getString(R.string.single_getdata), true, isShowDialog) {

			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				// 第一页就没有时清空列表
				if (Integer.parseInt(page) == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				ToastUtil.showToast(context, context.getString(R.string.no_more_data));
				// Once a page comes back empty, pull-up loading stays off until onStart or a
				// refresh enables it again.
				listView.setPullLoadEnable(false);
				onLoad();
			}

			@Override
			public ResponseBean sendRequest() {
				return new MessageBiz().getMessageList(page, ServerConfig.PAGE_COUNT);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseBean result) {
				// Both list indicators stop on every outcome, before the list changes.
				onLoad();
				// A non-ListBean object means the reply was not parsed into entities, so the list
				// is left as it is.
				if (result.getObject() instanceof ListBean) {
					// Page 1 replaces the list, e.g. a refresh after three loaded pages clears
					// them before adding the new first page.
					if (Integer.parseInt(page) == 1) {
						list.clear();
					}
					list.addAll(((ListBean<MessageBean>) result.getObject()).getModelList());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				onLoad();
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}

	/**
	 * 底部消息按钮显示未读条数
	 */
	public void setMessNumber() {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return new GetMessNumberBiz().getNoreadBumber("A");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The fragment may be detached by the time the reply arrives; getActivity is then
				// null and the badge is skipped.
				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity == null) {
					return;
				}
				try {
					// Reads object.xNum from the raw reply text; a missing field gives an empty
					// string, which clears the badge.
					String xNumber = new JSONObject(result.getObject().toString()).getJSONObject("object").optString("xNum");
					if (!TextUtils.isEmpty(xNumber) && Integer.parseInt(xNumber) > 0) {
						// Counts above 99 show as "99+", e.g. 150 shows 99+ and 42 shows 42; zero
						// or less clears the text.
						mainActivity.txt_business.setMessNumber(Integer.parseInt(xNumber) > 99 ? "99+" : xNumber);
					} else {
						mainActivity.txt_business.cancelText();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure the badge keeps whatever it showed before.
			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if (DialogUtil.showNetDialog(context)) {
			mPage = 1;
			listView.setPullLoadEnable(true);
			getMessageList(mPage + "", false);
			setMessNumber();
		}
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		if (DialogUtil.showNetDialog(context)) {
			// The page number advances before the request, e.g. after page 2 the next pull asks
			// for page 3.
			mPage++;
			getMessageList(mPage + "", false);
		}
	}

	private void onLoad() {
		// Both indicators are stopped, whichever one the finished request belonged to.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
