/*
 * Lists the common friends shared with the friend whose ID arrives in the intent. initGetData
 * reads the friend ID and hint flag. init binds an initially empty list to a TakingPulseAdapter
 * and, if showNetDialog allows it, getByIdContcatList fetches the list through SPulseBiz. A
 * non-empty reply refills the list, refreshes the adapter and appends the count to the title.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.TakingPulseAdapter;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

/**
 * @Description 展示我的共同好友
 */
public class CommonFriendActivity extends BaseActivity {
	private TitleView titleView;
	private ListView listView;
	/**
	 * Set in initGetData and used by init for the adapter and the network check, so initGetData
	 * has to run first.
	 */
	private Context context;
	private ArrayList<BusinessContactsBean> list;
	private TakingPulseAdapter adapter;
	// 查询共同好友所用的好友id
	private String friendID = "";
	// 为“100”时适配器显示提示
	private String friendbool = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_common_friend;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.common_friend_titleview);
		listView = (ListView) findViewById(R.id.common_friend_listview);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.my_common_friend));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		list = new ArrayList<BusinessContactsBean>();
		adapter = new TakingPulseAdapter(context, list);
		listView.setAdapter(adapter);
		// Calling equals on the "100" literal means a null flag from the extras simply yields
		// false.
		if ("100".equals(friendbool)) {
			adapter.isHint = true;
		}

		if (DialogUtil.showNetDialog(context)) {
			getByIdContcatList();
		}

	}

	@Override
	protected void initGetData() {
		context = this;
		if (getIntent().getExtras() != null) {
			friendID = getIntent().getExtras().getString(getString(R.string.key_intent_friend_id));
			friendbool = getIntent().getExtras().getString(getString(R.string.key_intent_friend_bool));
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonFriendActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 获取我的共同好友列表
	 */
	public void getByIdContcatList() {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				// Queries by friendID, which stays "" unless the extras provide it; the other two
				// arguments are passed empty.
				return new SPulseBiz().getCommonBusinessPulseList(friendID, "",
						"");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A reply whose object prints as "{}" is treated as no data; otherwise the object
				// is cast to ListBean and its model list is read.
				if (result != null
						&& !result.getObject().toString().equals("{}")) {
					ArrayList<BusinessContactsBean> list_Bean;
					list_Bean = (ArrayList<BusinessContactsBean>) ((ListBean) result
							.getObject()).getModelList();
					// A null or empty model list keeps the current rows and title. Otherwise the
					// rows are cleared and replaced, and for three friends the title becomes the
					// base text followed by "(3)".
					if (list_Bean != null && list_Bean.size() > 0) {
						list.clear();
						list.addAll(list_Bean);
						adapter.notifyDataSetChanged();
						titleView
								.setCenterTitle(TApplication.context
										.getString(R.string.my_common_friend)
										+ "(" + list_Bean.size() + ")");
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {

			}
		});

	}
}
