/*
 * Shows a home-page list of purchase entries under a header that holds an auto-scrolling advert
 * pager, its page dots and a location label, and loads both list and adverts from one paged
 * request. getPulseSingleList queues a BaseTask whose success handler calls setAdvertisementPage
 * and then setPulseList; memberData, updatePulseList, pull-to-refresh, load-more and a successful
 * location fix all reach it after setting page, pagesize and the filter fields it reads. The
 * member tag decides the mode: "0" gets 4 rows, no load-more and a footer leading to the
 * membership application, and "1" gets pages of 10. One Handler and the runnable field drive the
 * carousel; lifecycle, touch and scroll callbacks cancel and repost it. findViews reads
 * view_Parent, so getViews must run before it.
 */
package com.Cloud.Mall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.MembershipApplicationActivity;
import com.Cloud.Mall.activity.PulseDetailsActivity;
import com.Cloud.Mall.activity.PulseSearchResultsActivity;
import com.Cloud.Mall.activity.ReleaseNewPulseSingleActivity;
import com.Cloud.Mall.activity.SearchOneActivity;
import com.Cloud.Mall.adapter.AdvertPagerAdapter;
import com.Cloud.Mall.adapter.RecommendPurchasingAdapter;
import com.Cloud.Mall.bean.AdvertBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.manage.PageChangeListener;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.DisplayUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.LocationUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页采购列表
 * 
 */
public class SupplyFragment extends BaseFragment implements View.OnClickListener {
	/* 控件 */
	private TitleView mTitleView;
	/**
	 * Data rows sit two positions after their index in purchasingBeans, which is why onItemClick
	 * subtracts 2.
	 */
	private XListView mListView;
	private ViewPager supply_advertising;// 图片广告
	private TextView txt_locading;// 定位
	private LinearLayout adv_Point;// 图片点
	private View headView, foorView;
	/* 图片点 */
	private ImageView[] pts;
	/* 控制变量 */
	private int page = 1;
	/**
	 * Rows per request: 4 for member tag "0" and 10 for "1", set again before each reload or
	 * load-more.
	 */
	private int pagesize = 4;
	/**
	 * True when exactly two adverts arrived and the pager views were doubled to four;
	 * onPageSelected then takes the position modulo half the view count, so the dot index stays 0
	 * or 1.
	 */
	private boolean isTwo = false;
	/**
	 * Target pager page; each auto-scroll tick increments it, and nothing here resets it when the
	 * adverts reload.
	 */
	private int item = 0;
	/**
	 * Region filters sent with every list request; a location fix fills them, and pull-to-refresh
	 * empties them while the label shows 全国.
	 */
	private String provincesID = "", cityID = "";

	/**
	 * -1 before any location result, 0 after a fix, 1 after a failure; only state 1 lets a tap on
	 * the label retry.
	 */
	private int locationState = -1;

	/* 实体类 */
	private List<AdvertBean> mAdvertBeans;
	/**
	 * Pager pages, handed to mAdvertPagerAdapter in init and rebuilt in setAdvertisementPage
	 * before notifyDataSetChanged.
	 */
	private List<View> mImageViews;
	private ArrayList<PulseSingleBean> purchasingBeans;
	/* Adapter */
	private RecommendPurchasingAdapter mPurchasingAdapter;
	/**
	 * onPageSelected reads the view count through this adapter's imageViews.
	 */
	private AdvertPagerAdapter mAdvertPagerAdapter;
	/* Handle */
	private Handler handler = new Handler();
	/* 对话框 */
	private TypeDialog mTypeDialog;
	/**
	 * Second dialog handed back by the TypeDialog callback; dismissTypeDialogs closes it together
	 * with mTypeDialog.
	 */
	private TypeDialog mSmallTypeDialog;
	/* 分类 */
	private String typeId;
	/**
	 * Category filters for the list request; null until the first pull-to-refresh, which sets both
	 * to "". Nothing else here assigns them.
	 */
	private String typeChildId;

	@Override
	protected View getViews() {
		// The inflated root is kept in view_Parent, where findViews looks up the title and list.
		return view_Parent = View.inflate(getActivity(), R.layout.fragment_supply, null);
	}

	@Override
	protected void findViews() {
		// Header and footer are inflated with no parent and attached to the list further down.
		headView = View.inflate(getActivity(), R.layout.view_supply_head, null);
		foorView = View.inflate(getActivity(), R.layout.view_pulse_foot, null);
		mTitleView = (TitleView) view_Parent.findViewById(R.id.supply_titleview);
		mListView = (XListView) view_Parent.findViewById(R.id.supply_recommended_list);
		supply_advertising = (ViewPager) headView.findViewById(R.id.supply_advertising);
		/* 表头变量 */
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) supply_advertising.getLayoutParams();
		// 获取当前控件的布局对象
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();// 设置成宽度
		// The advert strip is 30% of the screen width high; a 1080-pixel-wide screen gives 324
		// pixels.
		int height = (int) (width * 0.3);// 设置高度
		layoutParams.width = width;
		layoutParams.height = height;

		supply_advertising.setLayoutParams(layoutParams);

		txt_locading = (TextView) headView.findViewById(R.id.txt_locading);
		adv_Point = (LinearLayout) headView.findViewById(R.id.adv_Point);

		mListView.addHeaderView(headView);
		// Tag "0" turns off load-more and appends the membership footer; any other tag enables
		// both pull directions with no footer.
		if (TApplication.userBean.getUser_member_tag().equals("0")) {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.addFooterView(foorView);
		} else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	protected void widgetListener() {
		foorView.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断是否是尾部或头部
				if (view == foorView) {
					// Tapping the footer row opens the membership application with request code 0,
					// as onClick does for the footer's inner view.
					IntentUtil.gotoActivityForResult(getActivity(), MembershipApplicationActivity.class, 0);
				} else if (view == headView) {

				} else {
					// 点击了头部之外的item
					Bundle bundle = new Bundle();
					// Position 2 maps to purchasingBeans[0]; an entry whose ps_my_pulser is "Y"
					// also sends the isShowInfo flag to the details screen.
					if (purchasingBeans.get(position - 2).ps_my_pulser.equals("Y")) {
						bundle.putBoolean(getString(R.string.key_intent_single_isShowInfo), true);
					}
					bundle.putString(getString(R.string.key_intent_single_id), purchasingBeans.get(position - 2).ps_id);
					IntentUtil.gotoActivity(getActivity(), PulseDetailsActivity.class, bundle);
				}
			}
		});

		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the publish screen with UPDATE_PULSE_SINGLE as the request code.
				IntentUtil.gotoActivityForResult(getActivity(), ReleaseNewPulseSingleActivity.class, RequestCodeConfig.UPDATE_PULSE_SINGLE);
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh clears the category and region filters and resets the label before
				// reloading page 1 through memberData with isShow false.
				typeId = "";
				typeChildId = "";
				cityID = "";
				provincesID = "";
				txt_locading.setText("全国");
				if (DialogUtil.showNetDialog(getActivity())) {
					memberData(false);
				}
			}

			@Override
			public void onLoadMore() {
				/* 判断会员 */
				if (TApplication.userBean.getUser_member_tag().equals("1")) {
					if (DialogUtil.showNetDialog(getActivity())) {
						page++;
						pagesize = 10;
						getPulseSingleList(false);
					}
				}
			}
		});

		mTitleView.setTitleSearch(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_search_type), "search_pulse");
				IntentUtil.gotoActivity(getActivity(), SearchOneActivity.class, bundle);
			}
		});

		// Keeps the dots in step with the pager: with three adverts, page 7 highlights dot 7 % 3 =
		// 1.
		supply_advertising.setOnPageChangeListener(new PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (isTwo) {
					setImageBackground(position % (mAdvertPagerAdapter.imageViews.size() / 2));
				} else {
					setImageBackground(position % mAdvertPagerAdapter.imageViews.size());
				}
			}
		});


		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new category dialog is built on each tap; picking an entry opens the search
				// results with both ids and the label, then closes both dialogs 600 ms later.
				mTypeDialog = new TypeDialog(getActivity());
				mTypeDialog.setItemOnClikeBack(new TypeDialog.ItemOnClikeBack() {
					@Override
					public void onItem(String id, String id2, String value, TypeDialog typeDialog, int isDeep) {
						Bundle bundle = new Bundle();
						bundle.putString(getString(R.string.key_intent_search_type1ID), id);
						bundle.putString(getString(R.string.key_intent_search_type2), value);
						bundle.putString(getString(R.string.key_intent_search_type2ID), id2);
						IntentUtil.gotoActivity(getActivity(), PulseSearchResultsActivity.class, bundle);
						mSmallTypeDialog = typeDialog;
						handler.postDelayed(dismissTypeDialogs, 600);
					}
				});
				mTypeDialog.show();
			}
		});

		supply_advertising.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing or dragging the pager stops auto-scroll and lifting restarts it
					// after 5 s; returning false leaves the touch to the pager itself.
					handler.removeCallbacks(runnable);
					break;
				case MotionEvent.ACTION_UP:
					handler.postDelayed(runnable, 5000);
					break;
				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(runnable);
					break;

				default:
					break;
				}
				return false;
			}

		});

		txt_locading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In state 1 (failed fix) a tap requests the location again; other states ignore
				// the tap.
				switch (locationState) {
				case 0:
					break;
				case 1:
					addLocation();
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Flinging or dragging the list stops auto-scroll. At rest, the last row being
				// visible cancels it and the first row being visible reposts it; on a list short
				// enough to show both, the repost comes last and wins.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					handler.removeCallbacks(runnable);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
						handler.removeCallbacks(runnable);
					}
					if (mListView.getFirstVisiblePosition() == 0) {
						handler.postDelayed(runnable, 5000);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					handler.removeCallbacks(runnable);
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void onPause() {
		// Stops auto-scroll while the fragment is paused.
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到前台时恢复广告自动滚动
		handler.removeCallbacks(runnable);
		// Removing first keeps a single pending tick, so repeated resumes do not stack loops.
		handler.postDelayed(runnable, 5000);
	}

	@Override
	public void onStart() {
		// Each start reloads page 1 with isShow true.
		memberData(true);
		super.onStart();
	}

	/* 关掉对话框 */
	private Runnable dismissTypeDialogs = new Runnable() {

		@Override
		public void run() {
			// Either dialog may still be null, since each is assigned only when opened or picked.
			if (mTypeDialog != null) {
				mTypeDialog.dismiss();
			}
			if (mSmallTypeDialog != null) {
				mSmallTypeDialog.dismiss();
			}
		}
	};

	/* 滚动图片使用的Handler */
	private Runnable runnable = new Runnable() {
		public void run() {
			// Advances only when more than one advert is loaded, but reposts itself every 4 s
			// regardless, so the loop lasts until a removeCallbacks call.
			if (mAdvertBeans != null) {
				if (mAdvertBeans.size() > 1) {
					item++;
					supply_advertising.setCurrentItem(item, true);
				}
			}
			handler.postDelayed(runnable, 4000);
		}

	};

	@Override
	protected void init() {
		mTitleView.setLeftIcon(R.drawable.bar_icon_list);
		mTitleView.setTitleSearch(TApplication.context.getString(R.string.single_search_edit_hint1), false);
		mTitleView.setRightIcon(R.drawable.addition);
		// The list and the pager each get their adapter before data arrives; addLocation then
		// starts a fix whose success triggers the first filtered request.
		purchasingBeans = new ArrayList<PulseSingleBean>();
		mPurchasingAdapter = new RecommendPurchasingAdapter(getActivity(), purchasingBeans);
		mListView.setAdapter(mPurchasingAdapter);

		/* 广告 */
		mImageViews = new ArrayList<View>();
		mAdvertBeans = new ArrayList<AdvertBean>();
		mAdvertPagerAdapter = new AdvertPagerAdapter(mImageViews);
		supply_advertising.setAdapter(mAdvertPagerAdapter);
		addLocation();
	}

	/**
	 * 判断会员
	 */
	private void memberData(boolean isShow) {
		// Runs only if the network check passes; a tag other than "0" or "1" keeps the previous
		// pagesize, and page returns to 1 so the reply replaces the list.
		if (DialogUtil.showNetDialog(getActivity())) {
			if (TApplication.userBean.getUser_member_tag().equals("0")) {
				pagesize = 4;
			} else if (TApplication.userBean.getUser_member_tag().equals("1")) {
				pagesize = 10;
			}
			page = 1;
			getPulseSingleList(isShow);
		}
	}

	@Override
	public void initGetData() {
	}

	/**
	 * 定位
	 */
	private void addLocation() {
		txt_locading.setText(getString(R.string.location_login));
		LocationUtil.getInstance(getActivity(), new LocationUtil.locationCallBack() {
			@Override
			public void onBackAddres(String longitude, String latitude, String province, String city, String district,
					String Addstr, String ctryId, String provinceId) {
				// A fix stores the region ids and reloads, but page keeps its current value.
				locationState = 0;
				txt_locading.setText(city);
				cityID = ctryId;
				provincesID = provinceId;
				getPulseSingleList(true);
			}

			@Override
			public void onBackFailure() {
				// State 1 makes the label tappable for a retry.
				locationState = 1;
				txt_locading.setText(getString(R.string.location_latitude_failure));
			}
		});
	}

	/**
	 * 更新数据
	 */
	public void updatePulseList() {
		// Same steps as memberData(true): page size from the member tag, page reset to 1.
		if (DialogUtil.showNetDialog(getActivity())) {
			if (TApplication.userBean.getUser_member_tag().equals("0")) {
				pagesize = 4;
			} else if (TApplication.userBean.getUser_member_tag().equals("1")) {
				pagesize = 10;
			}
			page = 1;
			getPulseSingleList(true);
		}

	}

	/**
	 * 获取数据
	 */
	public void getPulseSingleList(boolean isShow) {
		// sendRequest reads typeId, typeChildId, the region ids, page and pagesize when the task
		// runs, so callers set those fields before queuing it.
		RequestExecutor.addTask(new BaseTask(getActivity(),TApplication.context.getString(R.string.single_getdata), true, isShow) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);
				// Shows the server's message and then the no-more-data text, after stopping both
				// list indicators.
				ToastUtil.showToast(SupplyFragment.this.getActivity(), result.getInfo());
				mListView.stopRefresh();
				mListView.stopLoadMore();
				ToastUtil.showToast(SupplyFragment.this.getActivity(), TApplication.context.getString(R.string.single_getdata_no_more));
			}

			@Override
			public ResponseBean sendRequest() {
				// Paging numbers go as strings, and the last argument is always "".
				return new PulsedSingleBiz().getPulseSingleList(typeId, typeChildId, provincesID, cityID, page + "", pagesize + "", "");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null) {
					// Only a success status is parsed. setAdvertisementPage catches its own
					// errors, so a bad advert block never stops setPulseList; a JSONException from
					// the list part is printed and skipped.
					if (result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
						try {
							JSONObject jsonObject = new JSONObject(result.getObject().toString());
							setAdvertisementPage(jsonObject);
							setPulseList(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Both indicators stop on every reply, parsed or not.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onFail(ResponseBean result) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	/***
	 * 解析Json，把集合给Adapter
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setPulseList(JSONObject jsonObject) throws JSONException {
		JSONArray list_Bean = jsonObject.getJSONArray("datalist");
		// Page 1 replaces the rows and later pages append to them.
		if (page == 1) {
			purchasingBeans.clear();
		}

		for (int i = 0; list_Bean != null && i < list_Bean.length(); i++) {
			PulseSingleBean bean = new PulseSingleBean();
			bean.init(list_Bean.getJSONObject(i).toString());
			purchasingBeans.add(bean);
		}

		// An empty page leaves the rows as they were and shows the no-more-data toast.
		if (list_Bean.length() < 1) {
			ToastUtil.showToast(getActivity(), getActivity().getString(R.string.single_getdata_no_more));
		}

		mPurchasingAdapter.notifyDataSetChanged();
	}

	/***
	 * 设置广告列表
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setAdvertisementPage(JSONObject jsonObject) throws JSONException {
		try {
			JSONArray advList_Bean = jsonObject.getJSONArray("advList");
			// A non-empty array rebuilds the adverts, views, dots and pts; an empty one hides the
			// pager and stops auto-scroll.
			if (!advList_Bean.toString().equals("[]")) {
				if (advList_Bean.length() > 0) {
					mAdvertBeans.clear();
					mImageViews.clear();
					adv_Point.removeAllViews();
					isTwo = false;
					supply_advertising.setVisibility(View.VISIBLE);
					// pts holds one dot per received advert, even when the views are doubled
					// later.
					pts = new ImageView[advList_Bean.length()];
					// 有数据了，数据则显示
					for (int i = 0; advList_Bean != null && i < advList_Bean.length(); i++) {
						final AdvertBean advertBean = new AdvertBean();
						advertBean.init(advList_Bean.getJSONObject(i).toString());
						mAdvertBeans.add(advertBean);
						ImageView imageView = new ImageView(getActivity());
						AsyncImageSetter.setImage(imageView, i, advertBean.adv_advertise_url, ImageView.ScaleType.CENTER_CROP);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(advertBean.adv_content)) {
									Intent intent = new Intent("android.intent.action.VIEW");
									if (URLUtil.isNetworkUrl(advertBean.adv_content)) {
										intent.setData(Uri.parse(advertBean.adv_content));
									} else {
										intent.setData(Uri.parse("http://" + advertBean.adv_content));
									}
									startActivity(intent);
								}
							}
						});

						mImageViews.add(imageView);

						ImageView pt = new ImageView(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.rightMargin = DisplayUtil.dip2px(getActivity(), 5);
						pt.setLayoutParams(params);
						// The first dot starts highlighted to match page 0.
						if (i == 0) {
							pt.setImageResource(R.drawable.bar_dot_current_page);
						} else {
							pt.setImageResource(R.drawable.bar_dot_turn_page);
						}
						adv_Point.addView(pt);
						pts[i] = pt;
					}

					/* 只有两张广告时再加一份，供循环滚动 */
					if (advList_Bean.length() == 2) {
						// Two adverts become four pages (A, B, A, B) with two dots. This copy
						// skips loading when the image URL is empty and uses FIT_XY.
						isTwo = true;
						for (int i = 0; advList_Bean != null && i < advList_Bean.length(); i++) {
							final AdvertBean advertBean = new AdvertBean();
							advertBean.init(advList_Bean.getJSONObject(i).toString());
							mAdvertBeans.add(advertBean);
							ImageView imageView = new ImageView(getActivity());
							if (!TextUtils.isEmpty(advertBean.adv_advertise_url)) {
								AsyncImageSetter.setImage(imageView, i, advertBean.adv_advertise_url, ImageView.ScaleType.FIT_XY);
							}
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!TextUtils.isEmpty(advertBean.adv_content)) {
										Intent intent = new Intent("android.intent.action.VIEW");
										if (URLUtil.isNetworkUrl(advertBean.adv_content)) {
											intent.setData(Uri.parse(advertBean.adv_content));
										} else {
											intent.setData(Uri.parse("http://" + advertBean.adv_content));
										}
										startActivity(intent);
									}
								}
							});
							mImageViews.add(imageView);
						}
					}

					// The pending tick is removed first, so the new data does not leave two
					// auto-scroll loops running. A reply that arrives after onPause starts no loop;
					// onResume starts it again.
					handler.removeCallbacks(runnable);
					// Auto-scroll is restarted only when resumed; otherwise onResume starts it.
					if (isResumed()) {
						handler.postDelayed(runnable, 5000);
					}
				}
			} else {
				handler.removeCallbacks(runnable);
				supply_advertising.setVisibility(View.GONE);
			}

			// When advList is missing, getJSONArray throws before anything is cleared, the catch
			// below swallows it, and the current adverts stay.
			mAdvertPagerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the footer's inner view, the only view registered with this listener.
		switch (v.getId()) {
		case R.id.foot_member_relati:
			IntentUtil.gotoActivityForResult(getActivity(), MembershipApplicationActivity.class, 0);
			break;
		}
	}

	/**
	 * 设置焦点图背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Highlights only the dot at selectItems. Indexes outside pts leave every dot
		// unhighlighted.
		for (int i = 0; i < pts.length; i++) {
			if (i == selectItems) {
				pts[i].setImageResource(R.drawable.bar_dot_current_page);
			} else {
				pts[i].setImageResource(R.drawable.bar_dot_turn_page);
			}
		}
	}
}
