/*
 * Shows group-buy search results as a paged, pull-to-refresh list, with an auto-scrolling advert
 * banner added as a list header. Search text and type come from the launching intent and can be
 * changed with the title search box, a type dialog and a city dialog; each change resets to page 1
 * and calls getPulseSingleList. One response feeds both setAdvertisementPage and setPulseList. The
 * handler, runnable and item field drive the banner timer, and scroll, touch and pause events stop
 * or restart it.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.AdvertPagerAdapter;
import com.Cloud.Mall.adapter.RecommendPurchasingAdapter;
import com.Cloud.Mall.bean.AdvertBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.CityDialog;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.manage.PageChangeListener;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.DisplayUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 拼单搜索结果界面
  */
public class PulseSearchResultsActivity extends BaseActivity {
	private TitleView mTitleView;
	private RecommendPurchasingAdapter mResultAdpater;
	private Button btn_type_name, btn_add_name;
	private XListView mListView;
	private Context mContext;
	private View advPageView;
	/**
	 * All four search values are null until initGetData reads them from the intent extras, and
	 * they stay null if there are no extras.
	 */
	private String searchlike,searchType,searchTypeID,searchBigTypeID;
	private AdvertPagerAdapter mAdvertPagerAdapter;
	private ArrayList<PulseSingleBean> purchasingBeans;
	private ViewPager supply_advertising;
	private LinearLayout adv_Point;
	private List<View> mImageViews;
	private List<AdvertBean> mAdvertBeans;
	private ImageView[] pts;
	/**
	 * page is the 1-based page that the next request asks for; setPulseList clears the list only
	 * when it is 1 and appends otherwise.
	 */
	private int page=1,pagesize=10;
	/**
	 * rParentId starts as an empty string but regionId starts as null, so the first request sends
	 * these two differently.
	 */
	private String rParentId = "",regionId;
	private TypeDialog typeDialog = null;
	private CityDialog cityDialog = null;
	/**
	 * True when the server returned exactly two adverts and their pages were added twice; it
	 * changes how onPageSelected maps a page to a dot.
	 */
	private boolean isTwo = false;
	/**
	 * Current pager position, shared by the timer, which advances it, and onPageSelected, which
	 * resets it after a swipe.
	 */
	private int item = 0;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable(){

		public void run() {
			// Adverts only rotate when there are at least two; with one or none the timer stops
			// rescheduling itself.
			if (mAdvertBeans != null && mAdvertBeans.size() > 1) {
				item = item + 1;
				supply_advertising.setCurrentItem(item, true);
				// Reposts itself, so it runs every 4 seconds until removeCallbacks is called.
				handler.postDelayed(runnable, 4*1000);
			}
		}

	};
	@Override
	protected int getContentViewId() {
		return R.layout.activity_search_results;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.pulse_results_title);
		btn_type_name = (Button) findViewById(R.id.pulse_results_type_name);
		btn_add_name = (Button) findViewById(R.id.pulse_results_add_name);
		mListView = (XListView) findViewById(R.id.pulse_results_list);
		
		advPageView = View.inflate(TApplication.context, R.layout.view_advertisement_heand, null);

		supply_advertising = (ViewPager) advPageView.findViewById(R.id.pulse_results_viewpage);
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) supply_advertising.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); 
		// Banner height is 30% of screen width; for example, a 1080-pixel-wide display gives a
		// 324-pixel-tall banner.
		int height = (int) (width * 0.3);
		layoutParams.width=width;
		layoutParams.height=height;
		supply_advertising.setLayoutParams(layoutParams);
		adv_Point  =  (LinearLayout) advPageView.findViewById(R.id.pulse_results_adv_Point);

		// The banner is a list header, so it scrolls with the results and shifts every result's
		// list position.
		mListView.addHeaderView(advPageView);
	}
	@Override
	protected void onPause() {
		// Stops the banner timer while the screen is not visible.
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every Enter key event and hides the keyboard, so Enter never reaches the
		// focused view.
		if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER) {
			SystemUtil.hintBorad(mContext);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void init() {
		purchasingBeans=new ArrayList<PulseSingleBean>();
		// mContext and searchlike are read here, so initGetData must already have run.
		mResultAdpater=new RecommendPurchasingAdapter(mContext,purchasingBeans);	
		
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setTitleSearch(TApplication.context.getString(R.string.single_search_edit_hint),true);
		
		mTitleView.edit_search.setText(searchlike);
		btn_type_name.setText(searchType);
		btn_add_name.setText(getString(R.string.product_all_country));
		mListView.setAdapter(mResultAdpater);
		
		mImageViews = new ArrayList<View>();
		mAdvertBeans = new ArrayList<AdvertBean>();
		mAdvertPagerAdapter = new AdvertPagerAdapter(mImageViews);
		supply_advertising.setAdapter(mAdvertPagerAdapter);
		// Pull-to-refresh and load-more are disabled for member tag "0". The listeners below also
		// act only for tag "1", so any other tag leaves the gestures enabled but doing nothing.
		if (TApplication.userBean.getUser_member_tag().equals("0")) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		}else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
		getPulseSingleList();
	}
	@Override
	protected void initGetData() {
		mContext = this;
		if (getIntent().getExtras()!=null) {
			searchlike=getIntent().getExtras().getString(
					getString(R.string.key_intent_search_title));
			searchType=getIntent().getExtras().getString(
					getString(R.string.key_intent_search_type2));
			searchTypeID=getIntent().getExtras().getString(
					getString(R.string.key_intent_search_type2ID));
			searchBigTypeID=getIntent().getExtras().getString(
					getString(R.string.key_intent_search_type1ID));
		}
	}

	@Override
	protected void widgetListener() {
		mTitleView.setTitleSearch(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchlike=mTitleView.edit_search.getText().toString();
				if (!TextUtils.isEmpty(searchlike)) {
					// Saves the query to the search history together with the current type name
					// before the new search runs.
					DataBaseUtil.InsertSearchInfo(searchlike, searchType);
					PulseSearchResultsActivity.this.searchlike=searchlike;
					page=1;
					getPulseSingleList();
				}else {
					ToastUtil.showToast(mContext, TApplication.context.getString(R.string.single_search_no_null));
				}
			}
		});
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (TApplication.userBean.getUser_member_tag().equals("1")) {
					if(DialogUtil.showNetDialog(mContext)){
						page=1;
						// A refresh also restores the page size to 10.
						pagesize=10;
						getPulseSingleList();
					}
				}
			}
			@Override
			public void onLoadMore() {
				if (TApplication.userBean.getUser_member_tag().equals("1")) {
					if(DialogUtil.showNetDialog(mContext)){
						// The page is advanced before the request is made, and a failed request
						// steps it back.
						page++;
						getPulseSingleList();
					}
				}
			}
		});
		btn_type_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeDialog=new TypeDialog(mContext);
				typeDialog.setItemOnClikeBack(new TypeDialog.ItemOnClikeBack() {
					@Override
					public void onItem(String selectedType1ID, String type_id,
							String typeName, TypeDialog mDialog, int isDetection) {
						mDialog.dismiss();
						typeDialog.dismiss();

						searchTypeID=type_id;
						searchBigTypeID = selectedType1ID;
						// When the chosen type has no id, the type name is sent in the big-type id
						// slot instead.
						if (TextUtils.isEmpty(type_id)) {
							searchBigTypeID = typeName;
						}
						btn_type_name.setText(typeName);
						page=1;
						getPulseSingleList();
					}
				});
				typeDialog.show();
			}
		});
		btn_add_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog = new CityDialog(mContext);
				cityDialog.setItemCallBack(new CityDialog.ItemCallBack() {
					@Override
					public void onItem(String provincesID, String citiesID,
							String addName) {
						cityDialog.dismiss();
						btn_add_name.setText(addName);
						// The city id goes into rParentId and the province id into regionId, which
						// are the two region arguments of the list request.
						rParentId = citiesID;
						regionId = provincesID;
						page=1;
						getPulseSingleList();
					}
				});
				cityDialog.show();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				bundle.putString(getString(R.string.key_intent_single_id),
						purchasingBeans.get(position-2).ps_id);
				IntentUtil.gotoActivity(mContext,PulseDetailsActivity.class,bundle);
			}
		});
		
		supply_advertising.setOnPageChangeListener(new PageChangeListener(){		
			@Override
			public void onPageSelected(int position) {
				item = position;
				if (isTwo) {
					// With two adverts doubled into four pages there are only two dots, so size/2
					// is used. For example, page 3 gives 3 % 2 = 1, the second dot. Otherwise,
					// with three adverts, page 4 gives dot 1.
					setImageBackground(position % (mAdvertPagerAdapter.imageViews.size() /2));
				}else {
					setImageBackground(position % mAdvertPagerAdapter.imageViews.size());
				}				
			}
		});
		supply_advertising.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeCallbacks(runnable);
					break;
				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(runnable);
					break;
				}			
				// Returns false so the pager still handles the swipe after the timer is cancelled.
				return false;
			}		
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					handler.removeCallbacks(runnable);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mListView.getLastVisiblePosition() == (mListView.getCount() -1)) {
						handler.removeCallbacks(runnable);
					}
					// The timer restarts 5 seconds after scrolling stops with the banner row at
					// the top of the list.
					if (mListView.getFirstVisiblePosition() == 0) {
						handler.postDelayed(runnable, 5*1000);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					handler.removeCallbacks(runnable);
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SystemUtil.hintBorad(mContext);
				return false;
			}
		});
	}

	/**
	 * 拼单分页列表数据
	 */
	public void getPulseSingleList(){
		// Each call queues a fresh task that reads the filter fields and page when sendRequest
		// runs, not when it is queued.
		RequestExecutor.addTask(new BaseTask(mContext ,TApplication.context.getString(R.string.single_getdata), true) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// Both refresh and load-more indicators are stopped, because either gesture can
				// have triggered this request.
				ToastUtil.showToast(mContext, TApplication.context.getString(R.string.single_getdata_no_more));
			}
			@Override
			public ResponseBean sendRequest() {
				// page and pagesize are sent as decimal strings, for example "2" and "10".
				return new PulsedSingleBiz().getPulseSingleList(searchBigTypeID,searchTypeID,regionId,rParentId,page+"",pagesize+"",searchlike);
			}
			@Override
			public void onSuccess(ResponseBean result) {
				// Any JSON error is only printed, and the refresh and load-more indicators are
				// stopped whether or not parsing worked.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					try {
						JSONObject jsonObject = new JSONObject(result.getObject().toString());
						// Adverts are parsed before the list, so an error in the "advList" part
						// never reaches setPulseList; setAdvertisementPage catches its own
						// exceptions.
						setAdvertisementPage(jsonObject);
						setPulseList(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			@Override
			public void onFail(ResponseBean result) {  
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// 加载更多失败时页码退回，下次再取这一页
				if (page > 1) {
					page--;
				}
			}
		});
	}
	/**
	 * 拼单分页列表数据解析
	 */
	private void setPulseList(JSONObject success_object) throws JSONException{
		JSONArray list_Bean = success_object.getJSONArray("datalist");
		// Page 1 replaces the results and later pages append, so a load-more with an empty
		// "datalist" leaves the list unchanged.
		if (page == 1) {
			purchasingBeans.clear();
		}
		for (int i = 0; list_Bean != null && i < list_Bean.length(); i++) {
			PulseSingleBean pulseSingleBean=new PulseSingleBean();
			pulseSingleBean.init(list_Bean.getJSONObject(i).toString());
			purchasingBeans.add(pulseSingleBean);
		}
		mResultAdpater.notifyDataSetChanged();
	}
	/** 设置广告页面*/
	private void setAdvertisementPage(JSONObject success_object) throws JSONException {
		try {
			JSONArray jsonAray = success_object.getJSONArray("advList");
			// With no adverts the timer is stopped and both the pager and the dots are hidden; a
			// later non-empty response shows them again.
			if (jsonAray.toString().equals("[]") || jsonAray.length() <= 0) {
				handler.removeCallbacks(runnable);
				adv_Point.setVisibility(View.GONE);
				supply_advertising.setVisibility(View.GONE);
				return;
			}
			// The old adverts, pages and dots are cleared, and the adapter is notified, before the
			// new ones are built, so nothing from the last response stays.
			mAdvertBeans.clear();
			mImageViews.clear();
			adv_Point.removeAllViews();
			mAdvertPagerAdapter.notifyDataSetChanged();
			isTwo = false;
			adv_Point.setVisibility(View.VISIBLE);
			supply_advertising.setVisibility(View.VISIBLE);
			// There is one dot for each advert returned, even when the pages are doubled below.
			pts = new ImageView[jsonAray.length()];
			for (int i = 0; jsonAray != null && i < jsonAray.length(); i++) {
				final AdvertBean advertBean = new AdvertBean();
				advertBean.init(jsonAray.getJSONObject(i).toString());
				mAdvertBeans.add(advertBean);
				ImageView imgview = new ImageView(mContext);
				AsyncImageSetter.setImgLoader(
						advertBean.adv_advertise_url, imgview);
				imgview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(advertBean.adv_content)) {
							Intent intent = new Intent(
									"android.intent.action.VIEW");
							if (URLUtil.isNetworkUrl(advertBean.adv_content)) {
								intent.setData(Uri
										.parse(advertBean.adv_content));
							} else {
								intent.setData(Uri.parse("http://"
										+ advertBean.adv_content));
							}
							startActivity(intent);
						}
					}
				});
				mImageViews.add(imgview);

				ImageView point = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = DisplayUtil.dip2px(mContext, 5);
				point.setLayoutParams(params);
				// Only the first dot starts highlighted, matching the starting page chosen at the
				// end of this method.
				if (i == 0) {
					point.setImageResource(R.drawable.bar_dot_current_page);
				} else {
					point.setImageResource(R.drawable.bar_dot_turn_page);
				}
				adv_Point.addView(point);
				pts[i] = point;
			}

			// with exactly two ads the pages are added twice so the pager can keep cycling
			if (jsonAray.length() == 2) {
				isTwo = true;
				for (int i = 0; jsonAray != null && i < jsonAray.length(); i++) {
					final AdvertBean advertBean = new AdvertBean();
					advertBean.init(jsonAray.getJSONObject(i).toString());
					mAdvertBeans.add(advertBean);
					ImageView imgview = new ImageView(mContext);

					// Unlike the first loop, the doubled copies load an image only when the URL is
					// non-empty.
					if (!TextUtils.isEmpty(advertBean.adv_advertise_url)) {
						AsyncImageSetter.setImgLoader(
								advertBean.adv_advertise_url, imgview);
					}
					imgview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!TextUtils.isEmpty(advertBean.adv_content)) {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								if (URLUtil.isNetworkUrl(advertBean.adv_content)) {
									intent.setData(Uri
											.parse(advertBean.adv_content));
								} else {
									intent.setData(Uri.parse("http://"
											+ advertBean.adv_content));
								}
								startActivity(intent);
							}
						}
					});
					mImageViews.add(imgview);
				}
			}
			
			// Removing the pending callback first keeps a single timer running when results
			// reload.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5 * 1000);
			mAdvertPagerAdapter.notifyDataSetChanged();
			// Starts the pager at index mImageViews.size(), which maps to dot 0. For example,
			// three adverts start at page 3, and 3 % 3 = 0; two doubled adverts start at page 4,
			// and 4 % 2 = 0.
			supply_advertising.setCurrentItem(mImageViews.size());
		} catch (Exception e) {
		}
	}
			

	/** 设置选中的tip的背景*/
	private void setImageBackground(int selectItems) {
		// Highlights only the dot at selectItems and clears the rest; an index outside pts leaves
		// every dot unhighlighted.
		for (int i = 0; i < pts.length; i++) {
			if (i == selectItems) {
				pts[i].setImageResource(R.drawable.bar_dot_current_page);
			} else {
				pts[i].setImageResource(R.drawable.bar_dot_turn_page);
			}
		}
	}
}
