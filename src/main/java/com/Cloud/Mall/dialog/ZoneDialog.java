/*
 * Shows a checkable list of cooperation regions with a separate national box, and reports the
 * picked regions to an ItemOnCheckBack when the right title button is pressed. checkMap holds the
 * selection as id to name, where the entry "1000" means the whole country. Checking the national
 * box clears every region, and adding a region unchecks it. getProvince loads the list on
 * RequestExecutor and fills zoneList. It shows a cached copy first, then the network result, which
 * also re-ticks the ids given to setSelectID.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ZoneAdapter;
import com.Cloud.Mall.bean.CityBean;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.CityBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestTask;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 合作地区Dialog
 * 
 */
public class ZoneDialog extends BaseDialog {
	private Context mContext;

	private TitleView mTitleView;
	private CheckBox nationalBox;
	private ListView zoneListView;

	private ZoneAdapter adapter;

	private ArrayList<CityBean> zoneList; // 地区集合

	/**
	 * Keyed by city id. The "1000" national entry is dropped in addCheckZone whenever a region is
	 * added while the national box is checked.
	 */
	public Map<String, String> checkMap;

	private ItemOnCheckBack checkBack;
	private String selectIDS = ""; // 已选择的地区IDS, 以"-"分隔

	
	public ZoneDialog(Context context) {
		super(context);
		mContext = context;
	}

	protected int getWindowAnimations() {
		return 0;
	}

	public void setSelectID(String ids) {
		selectIDS = ids;
	}

    @Override
	protected int getContentViewId() {
		return R.layout.dialog_zone;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.zonetitle);
		nationalBox = (CheckBox) findViewById(R.id.cbx_national);
		// Starts checked, so the first region ticked goes through addCheckZone's branch that
		// unchecks it.
		nationalBox.setChecked(true);
		zoneListView = (ListView) findViewById(R.id.zone_list);
	}

	protected void init() {
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setCenterTitle(mContext.getString(R.string.chose_cooperation_zone));
		mTitleView.setRightTitle(mContext
				.getString(R.string.procurement_txt_finsh));

		zoneList = new ArrayList<CityBean>();
		checkMap = new HashMap<String, String>();
		adapter = new ZoneAdapter(mContext, zoneList, this);
		zoneListView.setAdapter(adapter);
		
		// Called last because its callbacks write into zoneList and checkMap and refresh the
		// adapter, all created just above.
		getProvince();
	}

	@Override
	public void initView() {

	}

	protected void widgetListener() {

		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		nationalBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the checked transition acts. The uncheck done by addCheckZone
						// leaves checkMap alone.
						if (isChecked) {
							for (int i = 0; i < zoneList.size(); i++) {
								zoneList.get(i).setZone_isChecked(false);
							}
							adapter.notifyDataSetChanged();
							checkMap.clear();
							checkMap.put("1000", mContext.getString(R.string.product_all_country));
						}
					}
				});
		
		mTitleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBack != null) {
					if (checkMap.size() > 0) {
						checkBack.onItem(checkMap);
					} else {
						// 未选择任何地区时默认全国
						nationalBox.setChecked(true);
						// setChecked(true) already fired the listener that puts "1000" when the
						// box was unchecked. This put makes sure the map is never empty when
						// handed over.
						checkMap.put("1000", mContext.getString(R.string.product_all_country));
						checkBack.onItem(checkMap);
					}
				}
				// Dismisses whether or not a callback was set.
				dismiss();
			}
		});
	}

	public void setItemOnClikeBack(ItemOnCheckBack checkBack) {
		this.checkBack = checkBack;
	}

	/**
	 * 更新地区复选框
	 */
	public void addCheckZone(String id, String name) {
		// A repeated id keeps its first name.
		if (!checkMap.containsKey(id)) {
			checkMap.put(id, name);
		}
		if (nationalBox.isChecked()) {
			nationalBox.setChecked(false);
			checkMap.remove("1000");
		}
	}

	/**
	 * 删除地区复选框
	 */
	public void deleteCheckZone(String id, String name) {
		// Removing the last region does not bring back "1000". The finish button covers the empty
		// case.
		if (checkMap.containsKey(id)) {
			checkMap.remove(id);
		}
	}

	/**
	 * 获取省市列表
	 */
	public void getProvince() {

		RequestExecutor.addTask(new RequestTask() {

			@Override
			public ResponseBean sendRequest() {
				CityBiz biz = new CityBiz();
				return biz.getProvinces();
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Skips a null result or one whose object prints as "{}", leaving the current list
				// in place.
				if (result != null && !result.getObject().toString().equals("{}")) {
					@SuppressWarnings("unchecked")
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean<CityBean>) result
							.getObject()).getModelList();

					zoneList.clear();
					zoneList.addAll(list_Bean);
					// For example, "3-7" splits into "3" and "7", and each region whose city_id
					// matches either one gets ticked and added to checkMap.
					if (!TextUtils.isEmpty(selectIDS)) {
						String[] seletarr = selectIDS.split("-");
						for (int i = 0; i < seletarr.length; i++) {
							for (int j = 0; j < zoneList.size(); j++) {
								if (seletarr[i].equals(zoneList.get(j).city_id)) {
									zoneList.get(j).setZone_isChecked(true);
									// The first match also unchecks the national box and removes
									// "1000".
									addCheckZone(zoneList.get(j).city_id, zoneList.get(j).city_name);
								}
							}
						}
					}
					adapter.notifyDataSetChanged();	
				}

			}

			@Override
			public void onFail(ResponseBean result) {

			}

			@Override
			public void onRequestCache(ResponseBean result) {
				// The cached list is shown without re-applying selectIDS. That happens only in
				// onSuccess.
				if (result != null && !result.getObject().toString().equals("{}")) {
					@SuppressWarnings("unchecked")
					ArrayList<CityBean> list_Bean = (ArrayList<CityBean>) ((ListBean<CityBean>) result
							.getObject()).getModelList();

					zoneList.clear();
					zoneList.addAll(list_Bean);					
					adapter.notifyDataSetChanged();	
				}
			}

			@Override
			public ResponseBean getRequestCache() {
				// Returning null here means RequestTask.run posts no cache message, so
				// onRequestCache is not called.
				return loadListCache(
						TApplication.context.getString(R.string.sp_key_save_file),
						ServerConfig.METHOD_PROVINCE, CityBean.class);
			}
		});

	}

	public interface ItemOnCheckBack {
		void onItem(Map<String, String> map);
	}
	

}
