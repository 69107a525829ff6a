/*
 * Shows unit names loaded from the server in a grid and returns the tapped one to the calling
 * screen. init creates the shared list and the adapter, and getUnits queues a RequestTask. Both
 * its cached response and its network response replace the list contents and refresh the adapter.
 * Tapping a cell sets result code 1001, with the unit name under "key" and the 1-based position as
 * a string under "id", and then finishes.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UnitBean;
import com.Cloud.Mall.biz.UnitBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestTask;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

public class ShowUnitActivity extends BaseActivity {
	private TitleView titleView;
	private GridView grisView;
	private Context context;
	private GridViewItemAdapter adapter;
	/**
	 * The adapter holds this same list object, so clearing and refilling it followed by
	 * notifyDataSetChanged updates the grid.
	 */
	private ArrayList<UnitBean> list;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_show_gridview;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_setting_titleview);
		grisView = (GridView) findViewById(R.id.grisView_imageView);
	}

	@Override
	protected void init() {
		list = new ArrayList<UnitBean>();
		// The task's callbacks call adapter.notifyDataSetChanged, so they depend on the adapter
		// assigned a few lines below.
		getUnits();
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.my_setting_unit));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		if (list != null) {
			// context comes from initGetData, which must have run before init.
			adapter = new GridViewItemAdapter(context, list,
					R.layout.gridview_item);
			grisView.setAdapter(adapter);
		}
	}

	/**
	 * 获取单位
	 * */
	private void getUnits() {
		RequestExecutor.addTask(new RequestTask() {

			@Override
			public ResponseBean sendRequest() {
				return new UnitBiz().getUnits();
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					// Assumes the response object is a ListBean whose model list holds UnitBean
					// items.
					ListBean listBean = (ListBean) result.getObject();
					ArrayList<UnitBean> list_Bean = (ArrayList<UnitBean>) listBean
							.getModelList();
					// Clearing before addAll replaces the contents, so a cached load followed by
					// the network load does not duplicate units.
					list.clear();
					list.addAll(list_Bean);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFail(ResponseBean result) {

			}

			@Override
			public void onRequestCache(ResponseBean respone) {
				// Cached data uses the same success check and replacement as the network response.
				if (respone != null && respone.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					ListBean listBean = (ListBean) respone.getObject();
					ArrayList<UnitBean> list_Bean = (ArrayList<UnitBean>) listBean
							.getModelList();
					list.clear();
					list.addAll(list_Bean);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public ResponseBean getRequestCache() {
				// The cache is looked up by the shared preferences file name and the unit method
				// name, and its items are parsed as UnitBean.
				return loadListCache(
						TApplication.context
								.getString(R.string.sp_key_save_file),
						ServerConfig.METHOD_GETUNIT, UnitBean.class);
			}
		});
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
	}

	/***
	 * 定义适配器
	 * */
	class GridViewItemAdapter extends BaseAdapter {

		private ArrayList<UnitBean> imageList;

		private int gridviewItem = 0;

		private LayoutInflater layoutInflater = null;

		public GridViewItemAdapter(Context mContext,
				ArrayList<UnitBean> imageList, int gridviewItem) {

			// Keeps the passed list by reference, so getCount and getView always read its current
			// contents.
			this.gridviewItem = gridviewItem;

			this.imageList = imageList;

			layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = layoutInflater.inflate(this.gridviewItem, null, false);
			TextView textView = (TextView) view
					.findViewById(R.id.textview_item);
			final UnitBean op = imageList.get(position);
			textView.setText(op.unit_name);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("key", op.unit_name);
					// Position is 0-based, so the third cell sends "3" as its id.
					intent.putExtra("id", String.valueOf(position + 1));
					setResult(1001, intent);
					finish();
				}
			});
			return view;
		}
	}
}
