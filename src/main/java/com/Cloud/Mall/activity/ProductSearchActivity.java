/*
 * Shows a product search screen: a paged product list under a header that holds a rotating advert
 * banner and category and region buttons. Every load goes through getSearchDataList, which queues
 * a task on RequestExecutor; its onSuccess rebuilds the banner from "advList" and replaces or
 * extends listBeans from "datalist". The search button, both filter dialogs, pull refresh, load
 * more and onStart all send requests there, and they share mPage and the filter fields. The banner
 * advances through switchTask, which reposts itself on mHandler every 4000 ms until it is removed.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ProductListAdapter;
import com.Cloud.Mall.adapter.ViewPagerAdapter;
import com.Cloud.Mall.bean.AdvertBean;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.CityDialog;
import com.Cloud.Mall.dialog.CityDialog.ItemCallBack;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.dialog.TypeDialog.ItemOnClikeBack;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.DisplayUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;
import com.Cloud.Mall.view.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 产品搜索页面
 */
public class ProductSearchActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	private TitleView mTitleView;
	private XListView mListView;
	private View headView;
	private ProductListAdapter mProductListAdapter;
	// 定义一个集合
	private List<ProductBean> listBeans;
	private RelativeLayout advlayout;
	private ViewPager viewpager_searchAdv;
	private LinearLayout point_layout;
	private ViewPagerAdapter viewpager_adapter;
	private ArrayList<View> list_View;
	private ArrayList<AdvertBean> advList;
	/**
	 * Sent unchanged with every request; Bundle.getString leaves it null when the extra is absent.
	 */
	private String typeBIDString = "";// 大类别ID
	private String typeSIDString = ""; // 小类别ID

	// 名字
	private String intent_typeName;
	/**
	 * Only seeds the title's search box; requests read the key from mTitleView at send time.
	 */
	private String keyString = "";// 关键词搜索
	// 分页
	private int mPage = 1;// 当前页默认为1
	/**
	 * Kept as a string but parsed with Integer.parseInt in onStart, so it must stay numeric.
	 */
	private String mPagesize = ServerConfig.PAGE_COUNT;// 每页显示的条数
	// 类别和发布地区
	private Button btn_types, btn_location;
	private CityDialog cityDialog = null;
	private TypeDialog typeDialog = null;
	/**
	 * Region filter for requests; init gives it a starting value alongside the all-country label,
	 * and the city dialog replaces it with a city id.
	 */
	private String relsase_place_ID = "";
	private Context context;
	// 轮播图
	private Handler mHandler = new Handler();
	// 当前展示的view的位置
	private int page_id = 0;
	// 广告栏移动
	private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			if (advList != null && advList.size() > 1) {
				page_id++;
				viewpager_searchAdv.setCurrentItem(page_id, true);
			}
			// It reposts even when it did not move the pager, so the loop runs until
			// removeCallbacks; each extra post without a prior removal starts another chain
			// running alongside it.
			mHandler.postDelayed(switchTask, 4000);
		}
	};
	// 判断长度是否够2
	private boolean isTwo = false;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_supplyproduct;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.supply_product_title);
		mListView = (XListView) findViewById(R.id.supply_product_list);
		headView = View.inflate(this, R.layout.view_suppltitemhead, null);
		advlayout = (RelativeLayout) headView
				.findViewById(R.id.product_search_advlayout);
		viewpager_searchAdv = (ViewPager) headView
				.findViewById(R.id.procurement_advertising);
		// The banner is sized to the full screen width and 30% of it in height, e.g. 1080 px wide
		// gives 324 px tall.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager_searchAdv
				.getLayoutParams();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = (int) (width * 0.3);
		layoutParams.width = width;
		layoutParams.height = height;
		viewpager_searchAdv.setLayoutParams(layoutParams);
		point_layout = (LinearLayout) headView
				.findViewById(R.id.procurement_advertising_point_layout);
		// 头部包括地区和类别选择
		btn_types = (Button) headView.findViewById(R.id.supply_product_class);
		btn_location = (Button) headView
				.findViewById(R.id.supply_product_positioning);
		mListView.addHeaderView(headView);
	}

	@Override
	protected void init() {
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setTitleSearch(keyString, true);
		mTitleView.setRightTitle(TApplication.context
				.getString(R.string.seearch));
		btn_types.setText(intent_typeName);
		// Uses context, which only initGetData assigns, so that hook has to run before this one.
		btn_location.setText(context.getString(R.string.product_all_country));
		relsase_place_ID = "1000";
		// 列表
		// 初始化
		listBeans = new ArrayList<ProductBean>();
		// 适配器
		mProductListAdapter = new ProductListAdapter(this, listBeans);
		mListView.setAdapter(mProductListAdapter);
		// 设置刷新
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// initAdvPager clears and refills this same list object and then notifies the adapter, so
		// the pager adapter keeps reading the list it was built over.
		list_View = new ArrayList<View>();
		viewpager_adapter = new ViewPagerAdapter(list_View);
		viewpager_searchAdv.setAdapter(viewpager_adapter);
		advList = new ArrayList<>();

	}

	@Override
	protected void initGetData() {
		// 获取数据
		context = this;
		// 如果带了参数
		if
		// 获取所穿的参数
		(getIntent().getExtras() != null) {
			// 关键词
			keyString = getIntent().getExtras().getString(
					getString(R.string.key_intent_search_title));
			// 大类别
			typeBIDString = getIntent().getExtras().getString(
					getString(R.string.key_intent_search_type1ID));
			// 小类别
			typeSIDString = getIntent().getExtras().getString(
					getString(R.string.key_intent_search_type2ID));
			// Remains null when the activity is started without extras, and init puts it on the
			// category button.
			intent_typeName = getIntent().getExtras().getString(
					getString(R.string.key_intent_search_typeName));
		}

	}

	@Override
	protected void widgetListener() {
		// 设置监听
		btn_types.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 列表条目点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// 跳转到产品详情
				Bundle bundle = new Bundle();
				// The click position runs two ahead of listBeans, so position 2 opens listBeans
				// index 0.
				bundle.putString(
						TApplication.context
								.getString(R.string.key_intent_product_id),
						listBeans.get(position - 2).getProduct_id());
				IntentUtil.gotoActivity(ProductSearchActivity.this,
						ProductDetailsActivity.class, bundle);

			}
		});
		// 搜索
		mTitleView.setRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进行网络交互
				if (!TextUtils.isEmpty(mTitleView.getSearchKey())) {
					mPage = 1;
					getSearchDataList(mPage + "", mPagesize, true);
				} else {
					ToastUtil.showToast(context, context
							.getString(R.string.single_search_no_null));
				}
			}
		});
		// 广告栏的触摸事件
		viewpager_searchAdv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A drag stops rotation; lifting the finger posts switchTask with no delay, so the
				// pager moves at once and then every 4000 ms. Returning false lets the pager still
				// handle the touch.
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mHandler.removeCallbacks(switchTask);
					break;
				case MotionEvent.ACTION_UP:
					mHandler.postDelayed(switchTask, 0);
					break;
				}
				return false;
			}
		});
		// 添加viewpager滑动
		viewpager_searchAdv
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Highlights the dot for position modulo the number of real adverts: with
						// two adverts doubled to four pages, position 3 lights dot 1; with three
						// adverts, position 5 lights dot 2.
						if (point_layout.getChildCount() > 0) {
							for (int i = 0; i < point_layout.getChildCount(); i++) {
								// 判断是否够2
								if (isTwo) {
									if (i != (position % (viewpager_adapter.imageViews
											.size() / 2))) {
										((ImageView) point_layout
												.getChildAt(i
														% (viewpager_adapter.imageViews
																.size() / 2)))
												.setImageResource(R.drawable.bar_dot_turn_page);
									} else {
										((ImageView) point_layout
												.getChildAt(position
														% (viewpager_adapter.imageViews
																.size() / 2)))
												.setImageResource(R.drawable.bar_dot_current_page);
									}
								} else { // 不够2
									if (i != (position % (viewpager_adapter.imageViews
											.size()))) {
										((ImageView) point_layout
												.getChildAt(i
														% (viewpager_adapter.imageViews
																.size())))
												.setImageResource(R.drawable.bar_dot_turn_page);
									} else {
										((ImageView) point_layout
												.getChildAt(position
														% (viewpager_adapter.imageViews
																.size())))
												.setImageResource(R.drawable.bar_dot_current_page);
									}
								}
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

	}

	// 获取我的分类产品、列表
	private void getSearchDataList(final String page, final String pageSize,
								   boolean isShowdialog) {
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.single_getdata), true, isShowdialog) {

			@Override
			public ResponseBean sendRequest() {
				// The keyword is taken from the title box when the task runs, not when it was
				// queued.
				return new ProductBiz().getProductList(page + "", pageSize,
						typeBIDString, typeSIDString, relsase_place_ID,
						mTitleView.getSearchKey());
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A null result or an empty object leaves list and banner untouched, but onLoad
				// below still stops both spinners.
				if (result == null || result.getObject().toString().equals("{}")) {

				} else {
					JSONObject object;
					try {
						object = new JSONObject(result.getObject().toString());
						// 如果请求到数据
						// 解析广告栏的图片
						try {
							// Parsed in its own try so that a missing "advList" key, which makes
							// getJSONArray throw, still lets the rows load; in that case the
							// previous banner stays.
							JSONArray arrayImg = object
									.getJSONArray("advList");
							initAdvPager(arrayImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A missing "datalist" key throws here and is caught below, so the rows
						// are left as they were.
						JSONArray arrayData = object.getJSONArray("datalist");
						if (arrayData != null && arrayData.length() > 0) {

							// Later pages are appended; page 1, including the enlarged reload from
							// onStart, clears the list first and replaces it.
							if (Integer.parseInt(page) > 1) {
								// 添加到后面
								for (int i = 0; i < arrayData.length(); i++) {
									ProductBean bean = new ProductBean();
									bean.init(arrayData.getString(i));
									listBeans.add(bean);
								}
								// 刷新
								mProductListAdapter.notifyDataSetChanged();
							} else {
								listBeans.clear();
								// 直接添加
								for (int i = 0; i < arrayData.length(); i++) {
									ProductBean bean = new ProductBean();
									bean.init(arrayData.getString(i));
									listBeans.add(bean);
								}
								// 刷新
								mProductListAdapter.notifyDataSetChanged();
							}

						} else {
							// 没有数据
							// 如果是第一页， 数据不存在，数据集合清空
							if (page.equals("1")) {
								// An empty page clears the rows only when it is page 1; an empty
								// later page keeps what is shown and only turns load more off.
								listBeans.clear();
								mProductListAdapter.notifyDataSetChanged();
							}
							// 没有数据
							mListView.setPullLoadEnable(false);
							ToastUtil
									.showToast(
											context,
											context.getString(R.string.no_more_data));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// 停止刷新
				onLoad();

			}

			/**
			 * 无更多数据
			 */
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				// 提示消息
				ToastUtil.showToast(context,
						context.getString(R.string.no_more_data));
				// Besides the toast, load more is turned off; on page 1 the banner is hidden, the
				// list emptied and rotation stopped.
				onLoad();
				mListView.setPullLoadEnable(false);
				// 清空数组
				if (page.equals("1")) {
					advlayout.setVisibility(View.GONE);
					listBeans.clear();
					mProductListAdapter.notifyDataSetChanged();
					mHandler.removeCallbacks(switchTask);
				}
				super.onNoMoreMsg(result);
			}

			@Override
			public void onFail(ResponseBean result) {
				onLoad();
				// 加载更多失败时页码退回，下次再取这一页
				if (Integer.parseInt(page) > 1) {
					// For example, if load more asked for page 3 and failed, mPage drops back to 2
					// and the next load more asks for 3 again; page-1 requests roll nothing back.
					mPage -= 1;
				}
				// The prompt appears only when the result carries an info message; the spinners
				// stop either way.
				if (result != null && result.getInfo() != null)
					DialogUtil
							.showOneBtnDialogPrompt(
									context,
									context.getString(R.string.dialog_title_reminber),
									result.getInfo().toString());
			}
		});

	}

	// 配置加载头部的广告栏
	private void initAdvPager(JSONArray arrayImg) {
		// Every rebuild starts from an empty state, and isTwo is reset before it may be set again
		// below.
		advList.clear();
		list_View.clear();
		isTwo = false;
		if (arrayImg != null && arrayImg.length() > 0) {
			// 解析并显示
			advlayout.setVisibility(View.VISIBLE);
			// 遍历添加
			for (int i = 0; i < arrayImg.length(); i++) {
				AdvertBean advertBean = new AdvertBean();
				try {
					advertBean.init(arrayImg.getString(i));
					advList.add(advertBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Entries that fail to parse are skipped; the dots and pages are rebuilt only when at
			// least one advert survives.
			if (advList.size() > 0) {
				// 移除所有点
				point_layout.removeAllViews();
				// 停止轮播
				mHandler.removeCallbacks(switchTask);
				for (int i = 0; i < advList.size(); i++) {
					// 添加数据源
					final String urlString = advList.get(i).adv_advertise_url;
					final String chainString = advList.get(i).adv_content;
					View view = LayoutInflater.from(context).inflate(
							R.layout.item_product_details_viewpager, null);
					ImageView item_viewpager = (ImageView) view
							.findViewById(R.id.view_img);
					if (!TextUtils.isEmpty(urlString)) {
						AsyncImageSetter
								.setImgLoader(urlString, item_viewpager);
					}
					// 设置点击事件
					item_viewpager.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");

							if (URLUtil.isNetworkUrl(chainString)) {
								intent.setData(Uri.parse(chainString));
								startActivity(intent);
							} else {
								intent.setData(Uri.parse("http://"
										+ chainString));
								startActivity(intent);
							}
						}
					});
					list_View.add(view);
					// 添加头部点
					ImageView img = new ImageView(context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					img.setPadding(DisplayUtil.dip2px(context, 5), 0, 0,
							DisplayUtil.dip2px(context, 5));
					img.setLayoutParams(layoutParams);
					// 当前页对应的点显示为选中状态
					if (i == page_id % advList.size()) {
						img.setImageResource(R.drawable.bar_dot_current_page);
					} else {
						img.setImageResource(R.drawable.bar_dot_turn_page);
					}
					point_layout.addView(img);

				}
				// Two adverts are laid out again as A, B, A, B pages while only two dots exist.
				// The copies use CENTER_CROP, and their taps open only content that is already a
				// network URL.
				if (list_View.size() == 2) {
					// 只有两张时再添加一份，以便循环滑动
					// 改成true
					isTwo = true;
					for (int j = 0; j < advList.size(); j++) {
						final String urlString2 = advList.get(j).adv_advertise_url;
						final String chainString2 = advList.get(j).adv_content;
						View view2 = LayoutInflater.from(context).inflate(
								R.layout.item_product_details_viewpager,
								null);
						ImageView item_viewpager2 = (ImageView) view2
								.findViewById(R.id.view_img);
						if (!TextUtils.isEmpty(urlString2)) {
							AsyncImageSetter.setImage(item_viewpager2, 0,
									urlString2, ScaleType.CENTER_CROP);
						}
						// 设置点击事件
						item_viewpager2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (!TextUtils
												.isEmpty(chainString2)) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											if (URLUtil
													.isNetworkUrl(chainString2)) {
												intent.setData(Uri
														.parse(chainString2));
												startActivity(intent);
											}
										}
									}
								});
						list_View.add(view2);
					}
				}
				// 刷新
				viewpager_adapter.notifyDataSetChanged();
				// Rotation was removed above, so only one switchTask chain runs after the rebuild.
				mHandler.postDelayed(switchTask, 4000);
			}

		} else {
			advlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.supply_product_class: {
				// 类别选择
				typeDialog = new TypeDialog(context);
				typeDialog.setItemOnClikeBack(new ItemOnClikeBack() {

					@Override
					public void onItem(String typeID, String typeID2,
									   String typeName, TypeDialog dialog, int mPosition) {
						// 说明搜索条件变了
						typeBIDString = typeID;
						typeSIDString = typeID2;
						btn_types.setText(typeName);
						// The request is sent only when DialogUtil.showNetDialog returns true;
						// both the dialog passed to the callback and typeDialog are dismissed.
						if (DialogUtil.showNetDialog(context)) {
							mPage = 1;
							mListView.setPullLoadEnable(true);
							getSearchDataList(mPage + "", mPagesize, true);
						}
						dialog.dismiss();
						typeDialog.dismiss();
					}
				});
				typeDialog.show();
				break;
			}
			case R.id.supply_product_positioning: {
				// 地址
				cityDialog = new CityDialog(context);
				cityDialog.setItemCallBack(new ItemCallBack() {

					@Override
					public void onItem(String privncestID, String cityID,
									   String cityName) {
						// Only the city id becomes the filter; the province id is not used.
						relsase_place_ID = cityID;// 市区
						// 显示选中的地址
						btn_location.setText(cityName);
						cityDialog.dismiss();
						// 查询对应区域的数据
						if (DialogUtil.showNetDialog(context)) {
							mPage = 1;
							mListView.setPullLoadEnable(true);
							getSearchDataList(mPage + "", mPagesize, true);
						}
					}
				});
				cityDialog.show();
				break;
			}
			default:
				// 默认
				break;
		}

	}

	@Override
	public void onRefresh() {
		// 下拉刷新数据获取
		if (DialogUtil.showNetDialog(context)) {
			mPage = 1;
			mListView.setPullLoadEnable(true);
			// Same reset as a filter change, but without the loading dialog.
			getSearchDataList(mPage + "", mPagesize, false);
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if (DialogUtil.showNetDialog(context)) {
			// mPage is advanced before the request is sent, and the request uses the new page
			// number. A failed request steps it back.
			mPage += 1;
			// After pages 1 and 2 are shown, mPage becomes 3 and page "3" is requested.
			getSearchDataList(mPage + "", mPagesize, false);
		}
	}

	/**
	 * 停止刷新和加载
	 */
	private void onLoad() {
		// Both are stopped whichever one started, since every request ends here.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void onPause() {
		// Rotation stops while paused. It resumes when a load rebuilds the banner (onStart loads
		// again) or the pager is touched.
		mHandler.removeCallbacks(switchTask);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The pending Runnable refers to this activity, so it is removed before the activity goes
		// away.
		mHandler.removeCallbacks(switchTask);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// 获取网络数据
		// The rows of the mPage pages shown so far come again as one first page, so they replace
		// the list instead of the current page being appended a second time.
		if (DialogUtil.showNetDialog(context)) {
			// For example, with mPage 3 and a page size of 10 this asks for page "1" with size
			// "30"; mPage stays 3, so the next load more asks for page 4 of size 10. Load more is
			// not re-enabled here.
			getSearchDataList("1", mPage * Integer.parseInt(mPagesize) + "", true);
		}
		super.onStart();
	}

}
