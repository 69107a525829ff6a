/*
 * Shows a paged list of industry activities and opens a detail screen for the tapped item. Each
 * load goes through getActivityList, which queues a request on RequestExecutor. Its callbacks
 * replace list for page 1 or append to it for later pages, then stop the refresh and load-more
 * animations through onLoad. mPage is shared state: onStart and onRefresh reset it to 1,
 * onLoadMore increments it, and a failed later-page load decrements it again.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.IndustryActivityAdapter;
import com.Cloud.Mall.bean.IndustryActivityBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.GetActivityListBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import java.util.ArrayList;

/**
 * 行业活动信息
 * 
 */
public class IndustryActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private TitleView titleView;
	private XListView listView;
	private IndustryActivityAdapter adapter;
	private Context context;
	/**
	 * Page number of the most recent request. It starts at 1 and is sent to the server as a
	 * string.
	 */
	private int mPage = 1;
	private String mPagesize = "10";
	/**
	 * Rows shown by the adapter. They are changed in place, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<IndustryActivityBean> list;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_industry_activity;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_industry_titleview);
		listView = (XListView) findViewById(R.id.industry_listview);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.industry_activity_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);

		list = new ArrayList<IndustryActivityBean>();
		// context is only set in initGetData, so this relies on initGetData having run before
		// init.
		adapter = new IndustryActivityAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString(context
						.getString(R.string.key_intent_activity_id),
						list.get(position - 1).Industry_id);
				IntentUtil.gotoActivity(context,
						IndustryDetailsActivity.class, bundle);
			}
		});

	}

	/**
	 * 获取行业活动列表 pagesize 每页显示条数
	 */
	private void getActivityList(final String page, final String pageSize,
			boolean isShowdialog) {
		// isShowdialog is passed straight to BaseTask. onStart passes true, while pull refresh and
		// load more pass false.
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.single_getdata), true, isShowdialog) {

			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				// The server reported no further data, so the animations stop and pull-to-load is
				// switched off until a refresh or onStart turns it back on.
				ToastUtil.showToast(context,
						context.getString(R.string.no_more_data));
				onLoad();
				listView.setPullLoadEnable(false);
				super.onNoMoreMsg(result);
			}

			@Override
			public ResponseBean sendRequest() {
				return new GetActivityListBiz().getList(page, pageSize);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null && !result.getObject().equals("{}")) {
					ArrayList<IndustryActivityBean> list_Bean = (ArrayList<IndustryActivityBean>) result
							.getObject();
					if (list_Bean.size() > 0) {
						// Page 1 replaces the current rows, and any later page appends. For
						// example, page 3 adds its rows after those of pages 1 and 2.
						if (Integer.parseInt(page) > 1) {
							list.addAll(list_Bean);
							adapter.notifyDataSetChanged();
						} else {
							list.clear();
							list.addAll(list_Bean);
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty page ends paging the same way onNoMoreMsg does.
						listView.setPullLoadEnable(false);
						ToastUtil.showToast(context,
								context.getString(R.string.no_more_data));
					}

					onLoad();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				onLoad();
				// 加载更多失败时页码退回，下次仍取这一页
				if (Integer.parseInt(page) > 1) {
					mPage--;
				}
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// The result of showNetDialog gates the request. When it is false, only the animations are
		// stopped, so the list does not stay in its refreshing state.
		if (DialogUtil.showNetDialog(context)) {
			mPage = 1;
			listView.setPullLoadEnable(true);
			getActivityList(mPage + "", mPagesize, false);
		} else {
			onLoad();
		}
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		if (DialogUtil.showNetDialog(context)) {
			mPage++;
			getActivityList(mPage + "", mPagesize, false);
		} else {
			onLoad();
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onStart() {
		if (DialogUtil.showNetDialog(context)) {
			// 回到页面时从第一页重新加载
			mPage = 1;
			listView.setPullLoadEnable(true);
			getActivityList(mPage + "", mPagesize, true);
		} else {
			// With no network, load-more is switched off and nothing is requested.
			listView.setPullLoadEnable(false);
		}
		super.onStart();
	}
}
