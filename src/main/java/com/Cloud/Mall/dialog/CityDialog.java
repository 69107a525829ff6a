/*
 * Two-level picker that lets the user choose a province and then a city, or take the device's
 * located city. Both levels share one adapter over listBeans, which is refilled from
 * provincesBeans or cityBeans depending on the level shown; index records that level (0 provinces,
 * 1 cities) and drives the back arrow and back key. Province and city lists come from CityBiz
 * through RequestExecutor tasks that may first show cached data. Every choice is reported through
 * ItemCallBack as a province ID, a city ID and a name.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ProvincesAdpater;
import com.Cloud.Mall.bean.CityBean;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.CityBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestTask;
import com.Cloud.Mall.utils.LocationUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CityDialog extends BaseDialog {

	private TitleView mTitleView;
	private Context mContext;
	private RelativeLayout contentView;
	private int index = 0;
	private View provincesView;
	private View cityView;

	private ListView provincesListView;
	private ListView cityListView;

	private List<CityBean> provincesBeans;
	private List<CityBean> cityBeans;

	private ItemCallBack callBack;
	private ProvincesAdpater mApdater;
	private List<CityBean> listBeans;

	/**
	 * ID of the province last tapped; it is the province reported with any city picked from the
	 * list.
	 */
	private String provincesID="";

	private String cityID="";

	/** 定位到的省份ID，只用于点击定位城市 */
	private String locationProvincesID="";

	private TextView txt_positioning;

	/**
	 * -1 before any location answer, 0 after success, 1 after failure; a tap on the location text
	 * does nothing while it is -1.
	 */
	private int location=-1;

	public CityDialog(Context context) {
		super(context);
		// Set after super() returns, so it is null during findViews but ready by init, which runs
		// in onCreate.
		mContext = context;
	}

	@Override
	public void initView() {

	}

	@Override
	protected int getWindowAnimations() {

		return 0;
	}

	@Override
	protected int getContentViewId() {

		return R.layout.dialog_city;
	}

	@Override
	protected void findViews() {

		mTitleView = (TitleView) findViewById(R.id.citytitle);
		contentView = (RelativeLayout) findViewById(R.id.city_content);
	}

	@Override
	protected void init() {

		mTitleView.setCenterTitle(TApplication.context.getString(R.string.dialog_city_title));
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		
		// The lists and adapter are created here before onProvincesView, which binds the adapter
		// and clears listBeans.
		provincesBeans = new ArrayList<CityBean>();
		cityBeans = new ArrayList<CityBean>();
		listBeans = new ArrayList<CityBean>();
		mApdater = new ProvincesAdpater(mContext, listBeans);
		onProvincesView();
		getProvince();
	}
	
	public void setTitle(String titleString)
	{
		mTitleView.setCenterTitle(titleString);
	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (index == 0) {
					dismiss();
				}else if (index == 1) {
					onProvincesView();
				}
			}
		});
	}

	/**
	 * Rebuilds the province level each time it is shown, including on return from the city list.
	 * It inflates a new view, restarts location, and refills listBeans from provincesBeans if
	 * provinces are already loaded, because the clear above emptied the shared list.
	 */
	public void onProvincesView() {
		index = 0;
		listBeans.clear();

		provincesView = View.inflate(mContext, R.layout.view_provinces, null);
		provincesListView = (ListView) provincesView
				.findViewById(R.id.provinces_list);
		provincesListView.setAdapter(mApdater);
		
		txt_positioning = (TextView) provincesView.findViewById(R.id.city_txt_positioning);
		addlocation();
		txt_positioning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (location==0) {
					if (callBack != null) {
						// Reports the located province and city, taking the name from the label
						// with the literal prefix removed.
						callBack.onItem(locationProvincesID,cityID,txt_positioning.getText().toString().replace("GPS当前位置:", ""));
					}
				}else if (location==1) {
					// After a failure, a tap retries location.
					addlocation();
				}
			}
		});
		provincesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int postion, long arg3) {
						provincesID = provincesBeans.get(postion).city_id;
						// The entry named "全国" is reported at once with an empty city ID instead
						// of loading cities.
						if (provincesBeans.get(postion).city_name.equals("全国")) {
							if (callBack != null) {
								callBack.onItem(provincesID,"",provincesBeans.get(postion).city_name);
							}
						}else {
							getCity(provincesBeans.get(postion).city_id,provincesBeans.get(postion).city_name);
						}
			
					}
				});

		if (provincesBeans != null && provincesBeans.size() > 0) {
			listBeans.addAll(provincesBeans);
			mApdater.notifyDataSetChanged();
		}

		swithView(provincesView);
	}
	
	/**
	 * Shows the waiting text, then rewrites it and sets location from whichever LocationUtil
	 * callback answers.
	 */
	private void addlocation() {
		txt_positioning.setText(mContext.getString(R.string.location_login));
		LocationUtil.getInstance(mContext, new LocationUtil.locationCallBack() {
			
			@Override
			public void onBackFailure() {
				location=1;
				txt_positioning.setText(mContext.getString(R.string.location_latitude_failure));
			}
			
			@Override
			public void onBackAddres(String longitude, String latitude,
					String province, String city, String district,
					String Addstr,String ctryId,String provinceId) {
				location=0;
				// The located province is kept apart, so a province the user has tapped stays.
				locationProvincesID = provinceId;
				cityID= ctryId;
				txt_positioning.setText(mContext.getString(R.string.location_login_gps)+city);
			}
		});	
	}
	
	/**
	 * Switches to the city level with an empty list; callers add cityBeans into listBeans and
	 * notify the adapter after this call.
	 */
	public void onCityView() {
		index = 1;
		listBeans.clear();
		cityView = View.inflate(mContext, R.layout.view_city, null);
		cityListView = (ListView) cityView.findViewById(R.id.city_list);
		cityListView.setAdapter(mApdater);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int postion, long arg3) {
				if (callBack != null) {
					// The city is paired with provincesID, the province tapped to reach this list.
					callBack.onItem(provincesID,cityBeans.get(postion).city_id,cityBeans.get(postion).city_name);
				}
			}
		});
		
		swithView(cityView);
	}

	public void swithView(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
	}

	public void setItemCallBack(ItemCallBack callBack) {
		this.callBack = callBack;
	}

	public void getProvince() {
		RequestExecutor.addTask(new RequestTask(mContext, mContext.getString(R.string.txt_upload_data_upload),true) {

			@Override
			public ResponseBean sendRequest() {
			
				return new CityBiz().getProvinces();
			}

			@Override
			public void onSuccess(ResponseBean result) {
			
				// A null result, or an object that prints as "{}", leaves the lists unchanged;
				// otherwise both the province store and the shown list are replaced.
				// onRequestCache handles the cached copy the same way.
				if (result!=null&&!result.getObject().toString().equals("{}")) {
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean)result.getObject()).getModelList();
					provincesBeans.clear();
					listBeans.clear();
					provincesBeans.addAll(list_Bean);
					listBeans.addAll(provincesBeans);
					mApdater.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				
			
			}

			@Override
			public void onRequestCache(ResponseBean result) {
				if (result!=null&&!result.getObject().toString().equals("{}")) {
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean)result.getObject()).getModelList();
					provincesBeans.clear();
					listBeans.clear();
					provincesBeans.addAll(list_Bean);
					listBeans.addAll(provincesBeans);
					mApdater.notifyDataSetChanged();
				}
			}

			@Override
			public ResponseBean getRequestCache() {
				// Cached provinces are read under the province method key; the city caches add the
				// province ID to their key, so each province has its own entry.
				return loadListCache(TApplication.context.getString(R.string.sp_key_save_file), ServerConfig.METHOD_PROVINCE,CityBean.class);
			}
			
		});
	}
	public void getCity(final String id, final String cityName) {
		RequestExecutor.addTask(new RequestTask() {

			@Override
			public ResponseBean sendRequest() {
				return new CityBiz().getCity(id);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				
				if (result!=null&&!result.getObject().toString().equals("{}")) {
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean)result.getObject()).getModelList();
				
					
					// A province without cities is itself reported, with its ID in both ID places,
					// and the dialog closes; this happens only when a callback is set.
					if (list_Bean==null||list_Bean.size()<1) {
						if (callBack != null) {
							callBack.onItem(provincesID, provincesID, cityName);
							dismiss();
						}
					}else {
						cityBeans.clear();
						listBeans.clear();
						// onCityView is called before the new cities are added because it clears
						// listBeans.
						onCityView();
						cityBeans.addAll(list_Bean);
						listBeans.addAll(cityBeans);
						mApdater.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onFail(ResponseBean result) {
			
				
			}

			@Override
			public void onRequestCache(ResponseBean result) {
				if (result!=null&&!result.getObject().toString().equals("{}")) {
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean)result.getObject()).getModelList();
					
					// An empty cached list is ignored here; only the network result or onNoMoreMsg
					// reports a province without cities.
					if (list_Bean!=null&& list_Bean.size()>0) {
						cityBeans.clear();
						listBeans.clear();
						onCityView();
						cityBeans.addAll(list_Bean);
						listBeans.addAll(cityBeans);
						mApdater.notifyDataSetChanged();
					}
				
				}
			}

			@Override
			public ResponseBean getRequestCache() {
				return loadListCache(TApplication.context.getString(R.string.sp_key_save_file), ServerConfig.METHOD_CITYBYPROVINCE+id,CityBean.class);
			}
			
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
			
				super.onNoMoreMsg(result);
				
				if (callBack != null) {
					callBack.onItem(provincesID, provincesID, cityName);
					dismiss();
				}
			}

		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int action = event.getAction();
		int keyCode = event.getKeyCode();
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键被点击了
			if (action == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {// 防止按一下 多次返回
				// 当前页面为一级页面时
				if (index == 0) {
					dismiss();
				}else if (index == 1) {
					onProvincesView();
				}
			}
			break;
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		}
		// The back key always returns true, so the Dialog's own back handling, which would cancel
		// it, does not run; other keys go to the superclass.
		return flag;
	}

	public interface ItemCallBack {
		/**
		 * provincesID equals cityID when a province has no cities, and cityID is empty for "全国".
		 */
		void onItem(String provincesID, String cityID, String cityName);
	}
}
