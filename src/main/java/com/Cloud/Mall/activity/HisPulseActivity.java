/*
 * Shows a paged, pull-to-refresh list of pulse orders either for the signed-in user, found by
 * phone, or for another user whose phone arrives in the intent extras. initGetData reads the mode,
 * and init wires up the list and adapter without loading anything. onStart, onRefresh, onLoadMore
 * and a confirmed deal all request pages through getPulseSingleList, which fills or appends the
 * shared list. The adapter calls back into editPulse, ensureDeal and evaluate by row index. mPage
 * is the shared page counter that these paths set and roll back.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.PluseListAdapter2;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import java.util.ArrayList;

public class HisPulseActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Assigned in initGetData and needed by init and every later request or dialog.
	 */
	private Context context;
	private TitleView				titleView;
	private XListView				mListView;
	private ArrayList<PulseSingleBean> list;
	private PluseListAdapter2		adapter;
	/**
	 * Page counter starting at 1. onLoadMore raises it, and it is lowered again when that page
	 * cannot be sent or the request fails.
	 */
	private int						mPage		= 1;
	private String					mPageSize	= "10";
	/**
	 * A non-empty value selects the signed-in user's own list and becomes the title.
	 */
	private String my_pulseString;
	/**
	 * Phone whose list is shown in the other-user mode. It can become null if the extras lack its
	 * key.
	 */
	private String hisPulsePhone = "";
	
	/************************************************************************************/
	/**************************************重写方法***************************************/
	/************************************************************************************/

	@Override
	protected int getContentViewId() {
		return R.layout.activity_his_pulse;
	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findViews() {
		titleView = (TitleView)findViewById(R.id.hispulse_titleview);
		mListView = (XListView)findViewById(R.id.hispulse_listview);
	}

	/**
	 * 初始化操作 
	 */
	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		
		list = new ArrayList<PulseSingleBean>();
		// The adapter receives this activity so its row actions can call editPulse, ensureDeal and
		// evaluate.
		adapter = new PluseListAdapter2(context, list, this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		// No data is requested here; the first load happens in onStart.
		if(!TextUtils.isEmpty(my_pulseString)){
			//我的脉冲
			titleView.setCenterTitle(my_pulseString);
		}else {
			//他的脉冲
			if(DialogUtil.showNetDialog(context)){
				titleView.setCenterTitle(TApplication.context.getString(R.string.his_pulse));
			}
		}
	}

	/**
	 * 可放获取intent里面的值
	 */
	@Override
	protected void initGetData() {
		// Must run before init, which builds the adapter with context.
		context = this;
		//获取intent里的加载模式参数
		if(getIntent().getExtras() != null){
			my_pulseString = getIntent().getExtras().getString(context.getString(R.string.key_intent_my_pulse));
			hisPulsePhone = getIntent().getExtras().getString(getString(R.string.key_intent_his_pulse));
		}
	}

	/**
	 * 控件监听事件
	 */
	@Override
	protected void widgetListener() {
		// 返回
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// listview的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putBoolean(getString(R.string.key_intent_single_isShowInfo), true);
				// The position is one ahead of the list index, so position 1 opens list.get(0).
				// The detail screen also receives the isShowInfo flag set to true.
				bundle.putString(getString(R.string.key_intent_single_id), list.get(position-1).ps_id);
				IntentUtil.gotoActivity(context, PulseDetailsActivity.class, bundle);
			}
		});
	}
	
	/**
	 * The callbacks compare the page string with "1" to decide whether to replace the rows or
	 * append to them.
	 */
	public void getPulseSingleList(final String phone, final String page, final String pageSize, boolean isDialog){
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.single_getdata), true, isDialog) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				ToastUtil.showToast(context, context.getString(R.string.no_more_data));
				onLoad();
				if (page.equals("1")) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				mListView.setPullLoadEnable(false);
				super.onNoMoreMsg(result);
			}

			@Override
			public ResponseBean sendRequest() {
				return new SPulseBiz().getPulseSingleList(phone, page, pageSize);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if(result != null){
					// Rows change only on a success status. result.getObject is then cast to an
					// ArrayList of PulseSingleBean.
					if(result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
						@SuppressWarnings("unchecked")
						ArrayList<PulseSingleBean> list_Bean = (ArrayList<PulseSingleBean>)result.getObject();
						if (list_Bean.size() > 0) {
							// Later pages are appended and page one replaces the list. For
							// example, page 3 with 10 beans grows 20 rows to 30.
							if (Integer.parseInt(page) > 1) {
								list.addAll(list_Bean);
								adapter.notifyDataSetChanged();
							}else {
								list.clear();
								list.addAll(list_Bean);
								adapter.notifyDataSetChanged();
							}
						} else {
							if (page.equals("1")) {
								list.clear();
								adapter.notifyDataSetChanged();
							}
							mListView.setPullLoadEnable(false);
							ToastUtil.showToast(context, context.getString(R.string.no_more_data));
						}
					}
				}
				onLoad();
			}

			@Override
			public void onFail(ResponseBean result) {
				onLoad();
				// 加载更多失败时页码退回，下次仍取这一页
				if (Integer.parseInt(page) > 1) {
					mPage--;
				}
				if(result != null){
					if(result.getInfo() != null){
						DialogUtil.showOneBtnDialogPrompt(context, context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
					}
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		mPage = 1;
		mListView.setPullLoadEnable(true);
		// The user's own mode sends the request without a network check. The other-user mode
		// checks first and sets adapter.isHisPulse to true before each request.
		if(!TextUtils.isEmpty(my_pulseString)){
			getPulseSingleList(TApplication.userBean.getUser_Phone(), ""+mPage, mPageSize, false);
		}else {
			if(DialogUtil.showNetDialog(context)){
				adapter.isHisPulse = true;//重置一下
				getPulseSingleList(hisPulsePhone, ""+mPage, mPageSize, false);
			}else {
				onLoad();
			}
		}
		
	}

	@Override
	public void onLoadMore() {
		// The counter is raised before the network check and lowered again when offline, for
		// example 2 becomes 3 and then back to 2. This keeps it equal to the last page actually
		// requested.
		mPage++;
		if(!TextUtils.isEmpty(my_pulseString)){
			if(DialogUtil.showNetDialog(context)){
				getPulseSingleList(TApplication.userBean.getUser_Phone(), ""+mPage, mPageSize, false);
			}else {
				mPage--;
				onLoad();
			}
		}else {
			if(DialogUtil.showNetDialog(context)){
				adapter.isHisPulse = true;//重置一下
				getPulseSingleList(hisPulsePhone, ""+mPage, mPageSize, false);
			}else {
				mPage--;
				onLoad();
			}
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	//编辑项目  
	public void editPulse(int position){
		// Opens the release screen with the row's id, the update flag and the whole bean
		// serialized into the bundle.
		Bundle bundle = new Bundle();
		bundle.putString(context.getString(R.string.key_intent_single_id), list.get(position).ps_id);
		// 发布界面按修改标志与脉单内容修改（同详情页的编辑）
		bundle.putInt(context.getString(R.string.key_intent_single_is_update), 1);
		bundle.putSerializable(context.getString(R.string.key_intent_single_details_info), list.get(position));
		IntentUtil.gotoActivity(context, ReleaseNewPulseSingleActivity.class, bundle);
	}

	
	/**
	 * 查看是否确认成交改变成交信息
	 * @param position
	 */
	public void ensureDeal(final int position){
		// The list entry is read when OK is pressed, not when the dialog opens. The deal is
		// confirmed only if the network check passes.
		DialogUtil.onDialog(context, getString(R.string.should_notarize_transaction_msg),
				getString(R.string.txt_ok), getString(R.string.txt_cacel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DialogUtil.showNetDialog(context)){
							notarizeDeal(list.get(position));
						}
					}
				}, null);
	}
	
	/**
	 * 评价
	 */
	public void evaluate(int position) {
		Bundle bundle = new Bundle();
		// Passes the row's member, order and bid ids to the comment screen, with the publisher
		// flag set to "YES".
		bundle.putString(getString(R.string.key_intent_member_id), list.get(position).ps_member_id);
		bundle.putString(getString(R.string.key_intent_is_publisher), "YES");
		bundle.putString(getString(R.string.key_intent_single_id), list.get(position).ps_id);
		bundle.putString(getString(R.string.key_intent_bidding_id), list.get(position).ps_bid_id);
		IntentUtil.gotoActivity(context, CommentActivity.class, bundle);
	}
	
	public void notarizeDeal(final PulseSingleBean bean){
		// Sends the confirmation for the bean's id. A failure only shows the server's info text as
		// a toast and leaves the list unchanged.
		RequestExecutor.addTask(new BaseTask(context,  getString(R.string.txt_upload_data_msg), false) {
			
			@Override
			public ResponseBean sendRequest() {
				return new PulsedSingleBiz().notarizeDeal(bean.ps_id);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				if(result!= null){
					if(result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
						ToastUtil.showToast(context, context.getString(R.string.ensure_deal_success));
						//刷新
						if(!TextUtils.isEmpty(my_pulseString)){
							// Only the user's own list is reloaded after confirming, from page 1
							// and with isDialog true.
							mPage = 1;
							mListView.setPullLoadEnable(true);
							getPulseSingleList(TApplication.userBean.getUser_Phone(), ""+mPage, mPageSize, true);
						}
					}
				}
			}
			
			@Override
			public void onFail(ResponseBean result) {
				if(result != null){
					if(result.getInfo() != null){
						ToastUtil.showToast(context, result.getInfo().toString());
					}
				}
			}
		});
	}
	
	/************************************************************************************/
	/**************************************重写方法***************************************/
	/************************************************************************************/

	@Override
	protected void onStart() {
		// Both modes reload from page 1, so pages loaded before are not appended again.
		if (!TextUtils.isEmpty(my_pulseString)) {
			// 我的脉冲
			if(DialogUtil.showNetDialog(context)){
				mPage = 1;
				mListView.setPullLoadEnable(true);
				getPulseSingleList(TApplication.userBean.getUser_Phone(),
						"" + mPage, mPageSize, true);
			}else {
				mListView.setPullLoadEnable(false);
			}
		} else if (DialogUtil.showNetDialog(context)) {
			mPage = 1;
			mListView.setPullLoadEnable(true);
			adapter.isHisPulse = true;// 重置一下
			getPulseSingleList(hisPulsePhone, "" + mPage, mPageSize, true);
		}
		super.onStart();
	}


}
