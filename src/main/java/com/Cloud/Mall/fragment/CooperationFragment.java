/*
 * Shows a paged product list with an auto-scrolling advertisement banner as the list header, and
 * routes title-bar taps to category search, keyword search and a product-release screen. Each load
 * goes through getProductList, which queues a request on RequestExecutor. Its success callback
 * rebuilds the banner through initAdvPager from the "advList" array, then replaces or extends
 * listBeans from "datalist" depending on the page number. mPage is shared: onStart and onRefresh
 * reset it, onLoadMore advances it before requesting, and onFail rolls a failed load-more back.
 * Banner autoplay is the self-reposting switchTask on mHandler, which is stopped on touch-move,
 * pause, refresh and view destruction.
 */
package com.Cloud.Mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.ProductDetailsActivity;
import com.Cloud.Mall.activity.ProductSearchActivity;
import com.Cloud.Mall.activity.ReleaseCooperativeProductActivity;
import com.Cloud.Mall.activity.SearchOneActivity;
import com.Cloud.Mall.adapter.ProductListAdapter;
import com.Cloud.Mall.adapter.ViewPagerAdapter;
import com.Cloud.Mall.bean.AdvertBean;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.DisplayUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 总采购Fragment */
public class CooperationFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView mListView;
	private TitleView mTitleView;
	/**
	 * Page number of the last requested list page. 1 means the response replaces the list and
	 * anything above 1 means it is appended.
	 */
	private int mPage = 1;
	/**
	 * Page size, sent as a string with every request.
	 */
	private String pageSizes = "10";
	/**
	 * Shared with ProductListAdapter from init and changed in place, followed by
	 * notifyDataSetChanged. onItemClick reads it at the clicked position minus 2.
	 */
	private List<ProductBean> listBeans;
	private ProductListAdapter mProductListAdapter;
	private boolean isNeedFresh = true; // 是否需要刷新数据
	/**
	 * The category dialog opened from the title bar, and the second-level dialog it hands back.
	 * Both are kept so dismissTypeDialogs can close them after the search screen opens.
	 */
	private TypeDialog typeDialog = null;
	private TypeDialog mSmallTypeDialog = null;
	private View headview; // 头部布局
	private RelativeLayout headAdvlLayout; // 头部广告
	private ViewPager advPager;
	private ViewPagerAdapter viewpager_adapter;
	private LinearLayout point_layout;
	/**
	 * Pages shown in the banner. It is handed to ViewPagerAdapter in init and refilled by
	 * initAdvPager, and with two ads it holds four views.
	 */
	private ArrayList<View> list_View;
	private ArrayList<AdvertBean> advList;

	/**
	 * Banner page as advanced by switchTask. It is never wrapped, and initAdvPager lights dot
	 * page_id % ad count: with 3 ads and page_id 7, dot 1 is current.
	 */
	private int page_id = 0;
	private Handler mHandler = new Handler();
	private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			// The pager only moves when there are at least two ads, but the task reposts itself
			// either way. The 4-second cycle therefore keeps running until removeCallbacks is
			// called.
			if (advList != null && advList.size() > 1) {
				page_id++;
				advPager.setCurrentItem(page_id, true);
			}
			mHandler.postDelayed(switchTask, 4 * 1000);
		}
	};
	/**
	 * Set by initAdvPager when two ads were doubled to four pages. onPageSelected then takes the
	 * position modulo half the page count to pick the dot.
	 */
	private boolean isTwo = false;

	@Override
	protected View getViews() {
		// Stored in view_Parent, which findViews reads, so findViews depends on this having run
		// first.
		view_Parent = View.inflate(getActivity(), R.layout.fragment_procurement, null);
		return view_Parent;

	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) view_Parent.findViewById(R.id.procurement_titleview);
		mTitleView.setNoEdit();
		mListView = (XListView) view_Parent.findViewById(R.id.procurement_list);
		headview = View.inflate(getActivity(), R.layout.view_procurementhead, null);
		advPager = (ViewPager) headview.findViewById(R.id.procurement_advertising);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) advPager.getLayoutParams();
		// The banner takes the full display width and 30% of it as height. A 1080-pixel-wide
		// screen gives a 324-pixel-high banner.
		int screenWidth = (getActivity().getWindowManager().getDefaultDisplay()).getWidth();
		int screenheight = (int) (screenWidth * 0.3);
		layoutParams.width = screenWidth;
		layoutParams.height = screenheight;
		advPager.setLayoutParams(layoutParams);
		headAdvlLayout = (RelativeLayout) headview.findViewById(R.id.product_head_layout);
		point_layout = (LinearLayout) headview.findViewById(R.id.procurement_viewpager_point_layout);
		// The banner head sits above the products, and onItemClick treats list positions 0 and 1
		// as non-product rows.
		mListView.addHeaderView(headview);
	}

	@Override
	protected void widgetListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点在头部（广告栏）上，不是商品
				if (position < 2) {
					return;
				}
				// Opening a product sets isNeedFresh to false, so onStart keeps the current list
				// on return instead of reloading page 1. Position 2 maps to listBeans index 0.
				isNeedFresh = false;
				Bundle bundle = new Bundle();
				bundle.putString(TApplication.context.getString(R.string.key_intent_product_id), listBeans.get(position - 2).getProduct_id());
				IntentUtil.gotoActivity(getActivity(), ProductDetailsActivity.class, bundle);
			}
		});

		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the release screen, onStart reloads the list from page 1.
				isNeedFresh = true;
				IntentUtil.gotoActivity(getActivity(), ReleaseCooperativeProductActivity.class);
			}
		});
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNeedFresh = true;
				typeDialog = new TypeDialog(getActivity());
				typeDialog.setItemOnClikeBack(new TypeDialog.ItemOnClikeBack() {

					@Override
					public void onItem(String type1ID, String type2ID, String typeName, TypeDialog smallTypeDialog, int isDefaultS) {
						// Paging restarts from the first page for the list that onStart reloads on
						// return.
						mPage = 1;
						// 分类搜索
						mSmallTypeDialog = smallTypeDialog;
						Bundle bundle = new Bundle();
						bundle.putString(getString(R.string.key_intent_search_type1ID), type1ID);
						bundle.putString(getString(R.string.key_intent_search_type2ID), type2ID);
						bundle.putString(getString(R.string.key_intent_search_typeName), typeName);
						IntentUtil.gotoActivity(getActivity(), ProductSearchActivity.class, bundle);
						// Both category dialogs are closed by dismissTypeDialogs 600 ms after the search
						// screen is launched.
						handler.postDelayed(dismissTypeDialogs, 600);
					}
				});
				typeDialog.show();
			}
		});
		mTitleView.setTitleSearch(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_search_type), "search_product");// 搜索商品标志位
				IntentUtil.gotoActivity(getActivity(), SearchOneActivity.class, bundle);
			}
		});
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < point_layout.getChildCount(); i++) {
					if (point_layout.getChildCount() > 0) {
						if (isTwo) {
							// With two ads doubled to four pages, size/2 is 2, so position 5
							// lights dot 1 and clears dot 0. Without doubling and with three
							// pages, position 7 lights dot 7 % 3 = 1.
							if (i != position % (viewpager_adapter.imageViews.size() / 2)) {
								((ImageView) point_layout.getChildAt(i % (viewpager_adapter.imageViews.size() / 2))).setImageResource(R.drawable.bar_dot_turn_page);
							} else {
								((ImageView) point_layout.getChildAt(position % (viewpager_adapter.imageViews.size() / 2))).setImageResource(R.drawable.bar_dot_current_page);
							}
						} else {
							if (i != position % viewpager_adapter.imageViews.size()) {
								((ImageView) point_layout.getChildAt(i % viewpager_adapter.imageViews.size())).setImageResource(R.drawable.bar_dot_turn_page);
							} else {
								((ImageView) point_layout.getChildAt(position % viewpager_adapter.imageViews.size())).setImageResource(R.drawable.bar_dot_current_page);
							}
						}
					} else {
						return;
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
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MOVE cancels autoplay while the finger drags. ACTION_UP posts switchTask
				// with no delay, so the pager advances one page at once and then resumes the
				// 4-second cycle. Returning false leaves the swipe itself to the ViewPager.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mHandler.postDelayed(switchTask, 0);
					break;
				case MotionEvent.ACTION_MOVE:
					mHandler.removeCallbacks(switchTask);
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void init() {
		mTitleView.setLeftIcon(R.drawable.bar_icon_list);
		mTitleView.setTitleSearch(TApplication.context.getString(R.string.single_search_edit_hint), false);
		mTitleView.setRightIcon(R.drawable.addition);
		listBeans = new ArrayList<ProductBean>();
		mProductListAdapter = new ProductListAdapter(getActivity(), listBeans);
		// Pull-to-load-more starts enabled. It is turned off when a page comes back empty, on the
		// no-more-data callback, or when showNetDialog returns false.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mProductListAdapter);
		list_View = new ArrayList<View>();
		viewpager_adapter = new ViewPagerAdapter(list_View);
		advPager.setAdapter(viewpager_adapter);
		advList = new ArrayList<AdvertBean>();
	}

	@Override
	public void initGetData() {

	}

	/** 获取总采购列表 */
	private void getProductList(final String page, final String pageSize, final String type1, final String type2, boolean isDialog) {
		// isDialog is passed as true from onStart and as false from onRefresh and onLoadMore.
		RequestExecutor.addTask(new BaseTask(getActivity(), getActivity().getString(R.string.single_getdata), true, isDialog) {

			@Override
			public ResponseBean sendRequest() {
				// Every caller passes empty type1 and type2, so this fragment always requests the
				// list without category filters.
				return new ProductBiz().getProductList(page, pageSize, type1, type2, "", "");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A response with an empty object is skipped, but the indicators still stop.
				if (result != null && !result.getObject().toString().equals("{}")) {
					try {
						JSONObject obj = new JSONObject(result.getObject().toString());
						try {
							// The banner is rebuilt and the adapter notified from every response, but
							// autoplay is only started when mPage is 1.
							JSONArray arrayImg = obj.getJSONArray("advList");
							initAdvPager(arrayImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A missing advList is caught on its own so products still load. A missing
						// datalist throws JSONException, which skips the list update, but onLoad
						// still runs.
						JSONArray array = obj.getJSONArray("datalist");
						if (array != null && array.length() > 0) {
							// The page string picks the mode: "1" clears listBeans before adding,
							// and any higher page appends. Pull refresh therefore replaces the
							// list and load-more extends it.
							if (Integer.parseInt(page) > 1) {
								for (int i = 0; i < array.length(); i++) {
									ProductBean bean = new ProductBean();
									bean.init(array.getString(i));
									listBeans.add(bean);
								}
							} else {
								listBeans.clear();
								for (int i = 0; i < array.length(); i++) {
									ProductBean bean = new ProductBean();
									bean.init(array.getString(i));
									listBeans.add(bean);
								}
							}
							mProductListAdapter.notifyDataSetChanged();
							mListView.setPullLoadEnable(true);
						} else {
							// An empty page is taken as the end of the data. Load-more stays off
							// until a later non-empty response turns it back on.
							mListView.setPullLoadEnable(false);
							ToastUtil.showToast(getActivity(), getActivity().getString(R.string.no_more_data));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				onLoad();
			}

			@Override
			public void onFail(ResponseBean result) {
				// 加载更多失败，页码退回，下次重新请求这一页
				if (mPage > 1) {
					mPage--;
				}
				onLoad();
			}

			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				ToastUtil.showToast(getActivity(), getActivity().getString(R.string.no_more_data));
				onLoad();
				mListView.setPullLoadEnable(false);
				// Only on the first page does an empty result hide the banner and empty the list.
				// For later pages, the products already shown are kept.
				if (page.equals("1")) {
					headAdvlLayout.setVisibility(View.GONE);
					listBeans.clear();
					mProductListAdapter.notifyDataSetChanged();
				}
				super.onNoMoreMsg(result);
			}
		});
	}

	// 初始化轮播广告
	private void initAdvPager(JSONArray arrayImg) {
		// Both lists and the two-ads flag are reset first so ads from an earlier response do not
		// stay in the pager.
		advList.clear();
		list_View.clear();
		isTwo = false;
		View view = null;
		// With no ads, the whole banner area is hidden and no pages or dots are rebuilt.
		if (arrayImg != null && arrayImg.length() > 0) {
			headAdvlLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < arrayImg.length(); i++) {
				AdvertBean advertBean = new AdvertBean();
				try {
					advertBean.init(arrayImg.getString(i));
					advList.add(advertBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (advList.size() > 0) {
				// Dots are rebuilt alongside the pages, one per ad turned into a page.
				point_layout.removeAllViews();
				for (int i = 0; i < advList.size(); i++) {
					String urlString = advList.get(i).adv_advertise_url;
					final String chainString = advList.get(i).adv_content;
					view = null;
					// Ads become pages only while the fragment is attached. When getActivity() is
					// null, the ad is skipped, and list_View and the dots end up shorter than
					// advList.
					if (getActivity() != null) {

						view = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_details_viewpager, null);
						ImageView viewpager_img = (ImageView) view.findViewById(R.id.view_img);
						if (!TextUtils.isEmpty(urlString)) {

							AsyncImageSetter.setImage(viewpager_img, 0, urlString, ImageView.ScaleType.CENTER_CROP);
						}

						viewpager_img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(chainString)) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									if (URLUtil.isNetworkUrl(chainString)) {
										Uri content_url = Uri.parse(chainString);
										intent.setData(content_url);
										startActivity(intent);
									} else {
										Uri content_url = Uri.parse("http://" + chainString);
										intent.setData(content_url);
										startActivity(intent);
									}
								}

							}
						});
						ImageView img = new ImageView(getActivity());
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						img.setPadding(DisplayUtil.dip2px(getActivity(), 5), 0, 0, DisplayUtil.dip2px(getActivity(), 5));
						img.setLayoutParams(layoutParams);
						if (i == page_id % advList.size()) {
							img.setImageResource(R.drawable.bar_dot_current_page);
						} else {
							img.setImageResource(R.drawable.bar_dot_turn_page);
						}
						point_layout.addView(img);
						list_View.add(view);
					}
				}
				// 只有两张广告时再添加一份，保证可以循环滑动
				if (list_View.size() == 2) {
					// The copies reuse the same advList entries, so a copy opens the same link as
					// its original. The copies add no dots of their own.
					isTwo = true;
					for (int j = 0; j < advList.size(); j++) {
						String urlString = advList.get(j).adv_advertise_url;
						final String chainString = advList.get(j).adv_content;
						view = null;
						if (getActivity() != null) {

							view = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_details_viewpager, null);
							ImageView viewpager_img = (ImageView) view.findViewById(R.id.view_img);
							if (!TextUtils.isEmpty(urlString)) {
								AsyncImageSetter.setImage(viewpager_img, 0, urlString, ImageView.ScaleType.FIT_XY);
							}

							viewpager_img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!TextUtils.isEmpty(chainString)) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										if (URLUtil.isNetworkUrl(chainString)) {
											Uri content_url = Uri.parse(chainString);
											intent.setData(content_url);
											startActivity(intent);
										} else {
											Uri content_url = Uri.parse("http://" + chainString);
											intent.setData(content_url);
											startActivity(intent);
										}
									}

								}
							});
							list_View.add(view);
						}
					}
				}
				viewpager_adapter.notifyDataSetChanged();
				// Autoplay is posted only for page-1 responses. Load-more responses rebuild the
				// banner without starting another timer.
				if (mPage == 1) {
					mHandler.postDelayed(switchTask, 4 * 1000);
				}

			}
		} else {
			headAdvlLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		// isNeedFresh is false only after opening a product; adding, category search and
		// onDestroyView set it back to true. The page resets to 1 only when the list reloads.
		if (isNeedFresh) {
			mPage = 1;
			if (DialogUtil.showNetDialog(getActivity())) {
				// The page number is sent as a string, "1" here, which getProductList compares to
				// choose replace or append.
				getProductList(mPage + "", pageSizes, "", "", true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}
		super.onStart();
	}

	/** 获取总采购商品列表 */
	@Override
	public void onRefresh() {
		mPage = 1;
		if (DialogUtil.showNetDialog(getActivity())) {
			// The pending autoplay is cancelled because the page-1 response posts switchTask again
			// in initAdvPager.
			mHandler.removeCallbacks(switchTask);
			getProductList(mPage + "", pageSizes, "", "", false);
		} else {
			mListView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onPause() {
		// Autoplay stops while paused. It restarts only when a page-1 response rebuilds the banner
		// or the pager gets an ACTION_UP.
		mHandler.removeCallbacks(switchTask);
		super.onPause();
	}

	@Override
	public void onLoadMore() {
		if (DialogUtil.showNetDialog(getActivity())) {
			// The page is advanced before the request, and onFail steps it back if that load
			// fails.
			mPage++;
			getProductList(mPage + "", pageSizes, "", "", false);
		} else {
			mListView.setPullLoadEnable(false);
		}
	}

	private void onLoad() {
		// Both indicators are stopped whichever gesture started the load, because every callback
		// shares this one completion step.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private Handler handler = new Handler();
	/**
	 * Runs on its own handler, so removing switchTask from mHandler never cancels a pending dialog
	 * dismissal.
	 */
	private Runnable dismissTypeDialogs = new Runnable() {
		@Override
		public void run() {
			if (typeDialog != null) {
				typeDialog.dismiss();
			}
			if (mSmallTypeDialog != null) {
				mSmallTypeDialog.dismiss();
			}
		}
	};

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(switchTask);
		// Makes the next onStart reload from page 1 once the view is rebuilt.
		isNeedFresh = true;
		super.onDestroyView();
	}
}
