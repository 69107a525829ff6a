/*
 * Shows the user's published pulse singles in a paged XListView and handles per-row actions on
 * them. onStart, pull-to-refresh, a delete and a confirmed deal all reset mPage to 1 and reload
 * the first page; load-more increments mPage and requests the next page. getMysubjectList replaces
 * the list for page 1 and appends for later pages. An empty page or a no-more response disables
 * load-more until the next reset. The adapter is given this activity, and the public row methods
 * take an index straight into list, whose beans supply the ids and texts they send.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.MySubjectDataAdapter2;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.MySubjectBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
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

/**
 * 我的脉单
 *
 */
public class MySubjectActivity extends BaseActivity implements XListView.IXListViewListener{
	private TitleView titleView;
	private XListView mListView;
	private MySubjectDataAdapter2 adapter;
	private Context context;
	/**
	 * This list is shared with the adapter and changed in place before notifyDataSetChanged, so
	 * the adapter never needs a new list.
	 */
	private ArrayList<PulseSingleBean> list;
	/**
	 * The page counter is shared by every loading path. For example, a load-more from 2 requests
	 * "3"; if that fails it drops back to 2, so the next pull asks for page 3 again.
	 */
	private int mPage=1;
	/**
	 * The page size is sent as text: ten rows per request.
	 */
	private String mPageSize="10";
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_subject;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_subject_titleview);
		mListView  = (XListView) findViewById(R.id.my_subject_listview);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.my_subject));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		list = new ArrayList<PulseSingleBean>();
		// Passing this activity lets the adapter reach the public row methods below.
		adapter = new MySubjectDataAdapter2(context, list,this);
		mListView.setAdapter(adapter);
		/** 分页加载 */
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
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
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(list.size() > 0) {
					Bundle bundle = new Bundle();
					// The tapped position is one ahead of the list index, so position 1 reads
					// list.get(0).
					bundle.putString(getString(R.string.key_intent_single_id), list.get(position - 1).ps_id);
					IntentUtil.gotoActivity(context, PulseDetailsActivity.class,bundle);
				}
			}
		});
		
	}
	
	/**
	 * 我发布的脉单
	 * @param page 页码
	 * @param pageSize 大小
	 * @param isShowdialog 是否显示弹框
	 */
	private void getMysubjectList(final String page,final String pageSize,boolean isShowdialog ) {
		// The last flag is isShowdialog: pull-to-refresh and load-more pass false, while onStart
		// and the reloads after a delete or a deal pass true.
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.single_getdata), true,isShowdialog) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				ToastUtil.showToast(context, context.getString(R.string.no_more_data));
				onLoad();
				// 第一页没有数据时清空列表，删掉最后一条后不留旧行
				if (page.equals("1")) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				mListView.setPullLoadEnable(false);
				super.onNoMoreMsg(result);
			}
			@Override
			public ResponseBean sendRequest() {
				MySubjectBiz mSubjectBiz = new MySubjectBiz();
				return mSubjectBiz.getMysubjectList(page,pageSize);
			}
			@Override
			public void onSuccess(ResponseBean result) {
				// A result whose object prints as "{}" changes nothing in the list, and only
				// onLoad runs.
				if (result != null && !result.getObject().toString().equals("{}")) {
					ArrayList<PulseSingleBean> list_Bean = (ArrayList<PulseSingleBean>) result.getObject();
					if (list_Bean.size()>0) {
						/** 分页加载 */
						if(Integer.parseInt(page)>1){
							list.addAll(list_Bean);
							adapter.notifyDataSetChanged();
						}else{
							list.clear();
							list.addAll(list_Bean);
							adapter.notifyDataSetChanged();
						}
					} else {
						// 第一页没有数据时清空列表
						if (page.equals("1")) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
						/** 分页加载 */
						mListView.setPullLoadEnable(false);
						ToastUtil.showToast(context, context.getString(R.string.no_more_data));
                   }
				}
				// This stops both spinners on every success path, including a null result.
				onLoad();	
			}
			
			@Override
			public void onFail(ResponseBean result) {
				onLoad();
				// 加载更多失败时页码退回，下次仍取这一页
				if (Integer.parseInt(page) > 1) {
					mPage--;
				}
				if (result != null&&result.getInfo()!= null) {
					DialogUtil.showOneBtnDialogPrompt(context,
							context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
				}
			}
		});
		
	}
	/**
	 * 删除我发布的脉单
	 */
	public void showDeleteDialog(final int position){
		// The position is used directly as a list index. A confirmed delete sends the row's id,
		// the user's phone and the flag "B".
		DialogUtil.showDialog(context,
				getString(R.string.dialog_title_reminber),
				getString(R.string.deleted_data_title),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DialogUtil.showNetDialog(context)){
							if(DialogUtil.showNetDialog(context)){
								deletePulse(list.get(position).ps_id,TApplication.userBean.getUser_Phone(),"B");
							}
						}
					
					}
				}, null);
		
	}
	
	public void deletePulse(final String nId, final String mPhone, final String flag) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				PulsedSingleBiz pulsedSinglebiz = new PulsedSingleBiz();
				return pulsedSinglebiz.deletePulse(nId, mPhone,flag);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A non-success status shows nothing and keeps the current rows.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					ToastUtil.showToast(context, context.getString(R.string.deleted_data_success));
					// After a delete succeeds, page 1 is requested again with the dialog
					// shown.
					mPage=1;
					mListView.setPullLoadEnable(true);
					getMysubjectList(""+mPage,mPageSize,true);
				}

			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null && result.getInfo()!= null) {
					ToastUtil
							.showToast(context, result.getInfo().toString());
				}
			}
		});
	}
	
	
	

	@Override
	public void onRefresh() {
		// Without a network, only the spinner is stopped; mPage and load-more are left as they
		// are.
		if(DialogUtil.showNetDialog(context)){
			/** 分页加载 */
			mPage=1;
			mListView.setPullLoadEnable(true);
			getMysubjectList(""+mPage, mPageSize,false);
		}else{
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if(DialogUtil.showNetDialog(context)){
			// The page advances before the request is sent; onFail in getMysubjectList undoes it
			// for pages above 1.
			mPage++;
			getMysubjectList(""+mPage, mPageSize,false);
		}else{
			onLoad();
		}
		
	}
	
	/**
	 * Both are stopped because the same completion path serves refresh and load-more.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	/**
	 * 确认交易
	 * @param position
	 */
	public void ensureDeal(final int position) {
		// The trade is confirmed only through the OK button and after the network check passes.
		DialogUtil.onDialog(context, getString(R.string.should_notarize_transaction_msg2), getString(R.string.txt_ok), getString(R.string.txt_cacel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogUtil.showNetDialog(context)) {
							notarizeDeal(list.get(position));
						}
					}
				}, null);
		
		

	}

	/**
	 * 评价按钮
	 * @param position
	 */
	public void evaluate(int position) {
		Bundle bundle=new Bundle();
		// Besides the member id, this passes is_publisher as "NO", the single id and the bid id.
		bundle.putString(getString(R.string.key_intent_member_id), list.get(position).ps_member_id);  //买家Id
		bundle.putString(getString(R.string.key_intent_is_publisher), "NO");
		bundle.putString(getString(R.string.key_intent_single_id), list.get(position).ps_id);
		bundle.putString(getString(R.string.key_intent_bidding_id), list.get(position).ps_bid_id);
		IntentUtil.gotoActivity(context, CommentActivity.class,bundle);
	}
	
	/**
	 *  通知服务器已经确认交易请求
	 */
	public void notarizeDeal(final PulseSingleBean bean) {
		RequestExecutor.addTask(new BaseTask(context,
				getString(R.string.txt_upload_data_msg), false) {
			@Override
			public ResponseBean sendRequest() {
				PulsedSingleBiz pulsedSinglebiz = new PulsedSingleBiz();
				return pulsedSinglebiz.notarizeDeal(bean.ps_id);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					ToastUtil.showToast(context, context.getString(R.string.ensure_deal_success));
					// After a confirmed deal, page 1 is loaded again with the dialog, as after a
					// delete.
					mPage=1;
					mListView.setPullLoadEnable(true);
					getMysubjectList(""+mPage,mPageSize,true);
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				ToastUtil.showToast(context, result.getInfo().toString());
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs each time the screen becomes visible again, so coming back from detail,
		// payment or comment screens reloads page 1. Without a network, load-more is disabled and
		// the current rows stay.
		if(DialogUtil.showNetDialog(context)){
			/** 分页加载 */
			mPage=1;
			mListView.setPullLoadEnable(true);
			getMysubjectList(""+mPage, mPageSize,true);
		}else{
			mListView.setPullLoadEnable(false);
		}
		
		super.onStart();
	}

	/**
	 * 去确认交易
	 * @param position
	 */
	public void gotoPay(int position) {
		// The payment screen gets the id, the offer, the title, the description and an empty
		// action state.
		Bundle bundle=new Bundle();
		bundle.putString(getString(R.string.key_intent_single_id), list.get(position).ps_id);
		bundle.putString(getString(R.string.key_intent_single_ensure_gold), list.get(position).ps_f_offer);
		bundle.putString(getString(R.string.key_intent_single_title), list.get(position).ps_pulse_single_title);
		bundle.putString(getString(R.string.key_intent_single_describe), list.get(position).ps_single_describe);
		bundle.putString(getString(R.string.key_intent_action_state), "");
		IntentUtil.gotoActivity(context, NotPaymentActivity.class, bundle);
		
	}

	/**
	 * 资质认证
	 * @param position
	 */
	public void gotoAuth(int position) {
		Bundle bundle=new Bundle();
		// Only the single id is passed to the verification screen.
		bundle.putString(getString(R.string.key_intent_single_id), list.get(position).ps_id);
		IntentUtil.gotoActivity(context, PulseVerificationActivity.class, bundle);
		
	}
}
