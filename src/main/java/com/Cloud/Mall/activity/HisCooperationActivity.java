/*
 * Shows a pull-to-refresh, paged list of cooperation products in one of two modes chosen from the
 * launching intent. If the my-pulse extra holds a title, it lists the signed-in user's own items;
 * otherwise it lists the items for the id in the his-product extra. initGetData reads the extras,
 * then init picks the adapter mode, sets the title and requests page one. Refresh, load-more,
 * restart and a successful delete all go through getProductList, which fills or appends the shared
 * list behind the adapter. The pages field is the page counter that these callers set, advance and
 * roll back.
 */
package com.Cloud.Mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ProductListAdapter2;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class HisCooperationActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Set in initGetData and used by every request, dialog and adapter call; init depends on it
	 * already being assigned.
	 */
	private Context context;
	private TitleView titleView;
	private XListView mListView;
	private ProductListAdapter2	adapter;
	private ArrayList<ProductBean> list;
	/**
	 * Page to request next, starting at 1. onLoadMore raises it before sending, and a failed later
	 * page lowers it again.
	 */
	private int pages = 1;
	/**
	 * Kept as a string because getProductList passes it straight into the request.
	 */
	private String pageSizes = "10";
	/**
	 * A non-empty value selects the signed-in user's own list and also becomes the title.
	 */
	private String my_cooperationString;
	/**
	 * Id whose items are listed in the other-user mode. It stays empty when no extras arrive, and
	 * can become null if the extras lack its key, which TextUtils.isEmpty treats the same as
	 * empty.
	 */
	private String hisProductID =  "";
	
	/************************************************************************************/
	/**************************************重写方法***************************************/
	/************************************************************************************/

	@Override
	protected int getContentViewId() {
		return R.layout.activity_his_cooperation;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView)findViewById(R.id.his_cooperation_titleview);
		mListView = (XListView)findViewById(R.id.his_cooperation_listview);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		list = new ArrayList<ProductBean>();
		// The adapter's last argument is 0 when no id was passed and 1 otherwise. The activity
		// passes itself so the adapter can call editProduct and deleteProduct.
		if(TextUtils.isEmpty(hisProductID)){
			adapter = new ProductListAdapter2(context, list, this,0);
		}else {
			adapter = new ProductListAdapter2(context, list, this,1);
		}
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		//判断本页面加载模式：我的合作项目或他人的合作项目
		if(!TextUtils.isEmpty(my_cooperationString)){
			titleView.setCenterTitle(my_cooperationString);
			//从我的项目共进来
			if(DialogUtil.showNetDialog(context)){
				getProductList(TApplication.userBean.getUser_Id(), ""+pages, pageSizes,true);
			}else {
				mListView.setPullLoadEnable(false);
			}
		}else {
			titleView.setCenterTitle(TApplication.context.getString(R.string.his_cooperation_product));//他的项目共
			//从他人资料里进来
			if(DialogUtil.showNetDialog(context)){
				getProductList(hisProductID, ""+pages, pageSizes,true);
			}else {
				mListView.setPullLoadEnable(false);
			}
		}
		
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initGetData() {
		// Must run before init, which builds the adapter with context and reads both mode fields
		// set here.
		context = this;
		//获取intent里的加载模式参数
		if(getIntent().getExtras() != null){
			my_cooperationString = getIntent().getExtras().getString(context.getString(R.string.key_intent_my_pulse));
			hisProductID = getIntent().getExtras().getString(getString(R.string.key_intent_his_product));
		}
	}

	/**
	 * 控件监听事件
	 */
	@Override
	protected void widgetListener() {
		//返回
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//条目的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle bundle = new Bundle();
				// The click position is one ahead of the list index, so position 1 opens
				// list.get(0). editProduct and deleteProduct below use the index exactly as the
				// adapter gives it.
				bundle.putString(context.getString(R.string.key_intent_product_id), list.get(position-1).getProduct_id());
				IntentUtil.gotoActivity(context, ProductDetailsActivity.class, bundle);
			}
		});
	}
	
	//显示删除对话框
	private void showDeleteDialog(final int position,final String pID){
		DialogUtil.showDialog(context,getString(R.string.dialog_title_reminber), getString(R.string.deleted_data_title), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The delete request is sent only if the network check passes after the user
				// confirms.
				if(DialogUtil.showNetDialog(context)){
					deleteProduct(pID,position);
				}
			}
		}, null);
	}
	
	//获取产品列表
	private void getProductList(final String uid, final String page, final String pageSize, boolean isDialog){
		// Each call queues a new task. Its callbacks use the final page argument to tell a first
		// page from a later one, while the shared list and pages field are changed in place.
		RequestExecutor.addTask(new BaseTask(context, context.getString(R.string.single_getdata),true, isDialog) {
			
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
				return new ProductBiz().getOnesProductList(uid, page, pageSize);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				JSONArray arrayData;
				if(result != null){
					// A response object that prints as an empty JSON object is skipped without
					// touching the list, but onLoad below still runs.
					if (!result.getObject().toString().equals("{}")) {
						try {
							// Each datalist element is read as a string and given to
							// ProductBean.init, so every element becomes one row.
							arrayData = new JSONObject(result.getObject().toString()).getJSONArray("datalist");
							if (arrayData != null && arrayData.length() > 0) {
								// Later pages are appended, while page one clears the list first
								// so a refresh replaces the old rows. For example, page 2 with 10
								// entries grows a 10-row list to 20.
								if (Integer.parseInt(page) > 1) {
									for (int i = 0; i < arrayData.length(); i++) {
										ProductBean product_bean = new ProductBean();
										product_bean.init(arrayData.getString(i));
										list.add(product_bean);
										adapter.notifyDataSetChanged();
									}
								}else {
									list.clear();
									for (int i = 0; i < arrayData.length(); i++) {
										ProductBean product_bean = new ProductBean();
										product_bean.init(arrayData.getString(i));
										list.add(product_bean);
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								// An empty datalist ends paging until onRefresh or onRestart turns
								// load-more back on. An empty first page empties the list.
								if (page.equals("1")) {
									list.clear();
									adapter.notifyDataSetChanged();
								}
								mListView.setPullLoadEnable(false);
								ToastUtil.showToast(context, context.getString(R.string.no_more_data));
							}
						} catch (JSONException e) {
							// A parse failure only prints the stack trace. Rows added before the
							// failure stay in the list, and onLoad still stops the indicators.
							e.printStackTrace();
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
					pages--;
				}
				if(result != null){
					if (result.getInfo() != null) {
						DialogUtil.showOneBtnDialogPrompt(context, TApplication.context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
					}
				}
				
			}
		});
		
	}
	
	//删除
	private void deleteProduct(final String pid, final int position){
		RequestExecutor.addTask(new BaseTask() {
			
			@Override
			public ResponseBean sendRequest() {
				return new ProductBiz().deleteProductByid(pid);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				if(result != null){
					if (result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
						ToastUtil.showToast(context, context.getString(R.string.deleted_data_success));
						// Reloads with the signed-in user's id from page 1.
						pages = 1;
						mListView.setPullLoadEnable(true);
						getProductList(TApplication.userBean.getUser_Id(), ""+pages, pageSizes,true);
					}
				}
			}
			
			@Override
			public void onFail(ResponseBean result) {
				if(result != null){
					if (result.getInfo() != null) {
						ToastUtil.showToast(context, result.getInfo().toString());
					}
				}
			}
		});
	}
	
	
	
	/************************************************************************************/
	/**************************************重写方法***************************************/
	/************************************************************************************/
	
	/**
	 * 回到页面时刷新界面
	 */
	@Override
	protected void onRestart() {
		// Reloads page 1 each time the activity comes back to the foreground, with the dialog flag
		// set. When offline, load-more is turned off and the current rows stay.
		if(DialogUtil.showNetDialog(context)){
			pages = 1;
			mListView.setPullLoadEnable(true);
			if(!TextUtils.isEmpty(my_cooperationString)){
				getProductList(TApplication.userBean.getUser_Id(), ""+pages, pageSizes,true);
			}else {
				getProductList(hisProductID, ""+pages, pageSizes,true);
			}
		}else {
			mListView.setPullLoadEnable(false);
		}
		super.onRestart();
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// Does the same reload as onRestart but without the dialog flag. When offline, onLoad ends
		// the pull gesture so the header indicator stops.
		if(DialogUtil.showNetDialog(context)){
			pages = 1;
			mListView.setPullLoadEnable(true);
			if(!TextUtils.isEmpty(my_cooperationString)){
				getProductList(TApplication.userBean.getUser_Id(), ""+pages, pageSizes,false);
			}else {
				getProductList(hisProductID, ""+pages, pageSizes,false);
			}
		}else {
			onLoad();
		}
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		// pages only goes up when a request is actually sent, so when offline the counter is
		// unchanged and only the footer is stopped.
		if(DialogUtil.showNetDialog(context)){
			pages++;
			if(!TextUtils.isEmpty(my_cooperationString)){
				getProductList(TApplication.userBean.getUser_Id(), ""+pages, pageSizes,false);
			}else {
				getProductList(hisProductID, ""+pages, pageSizes,false);
			}
		}else {
			onLoad();
		}
	}

	/**
	 * Stops both the header and footer indicators. Every request outcome calls this so neither
	 * indicator stays active.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	//编辑合作项目  在adapter调用
	public void editProduct(int position){
		Bundle bundle = new Bundle();
		// Here position is a list index supplied by the adapter, with no header shift.
		bundle.putString(context.getString(R.string.key_intent_product_id), list.get(position).getProduct_id());
		IntentUtil.gotoActivity(context, ReleaseCooperativeProductActivity.class, bundle);
	}

	//删除合作项目 在adapter调用
	public void deleteProduct(int position) {
		// Reads the row's id now and opens the confirmation dialog. The deletion only runs after
		// the user confirms and the network check passes.
		showDeleteDialog(position,list.get(position).getProduct_id());
	}
	
	

}
