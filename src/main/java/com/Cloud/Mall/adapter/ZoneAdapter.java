/*
 * Binds a list of CityBean rows to a province name and a checkbox. Each click updates that bean's
 * checked flag and adds the zone to, or removes it from, the ZoneDialog's chosen set.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.CityBean;
import com.Cloud.Mall.dialog.ZoneDialog;

import java.util.List;

/**
 * 合作地区列表：每行一个省份和它的复选框，勾选或取消时告诉ZoneDialog
 */
public class ZoneAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityBean> list;
	private ZoneDialog zoneDialog;

	public ZoneAdapter(Context mContext, List<CityBean> list, ZoneDialog zoneDialog) {
		this.mContext = mContext;
		this.list = list;
		this.zoneDialog = zoneDialog;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// A row is inflated only when none is recycled, and its two views are cached in the tag so
		// later binds skip findViewById.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = View.inflate(mContext, R.layout.item_zonelist_listview, null);
			viewHodler.txt_province = (TextView) convertView.findViewById(R.id.txt_province);
			viewHodler.cbx_province = (CheckBox) convertView.findViewById(R.id.cbx_province);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final CityBean bean = list.get(position);
		viewHodler.txt_province.setText(bean.city_name);
		// The tick is restored from the bean on every bind, so a recycled row never shows the
		// previous province's state.
		viewHodler.cbx_province.setChecked(bean.isZone_isChecked());
		// A click listener is used because setChecked above triggers no click, so rebinding never
		// adds or removes zones; it is replaced on each bind so it always refers to the current
		// bean.
		viewHodler.cbx_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the CheckBox has already toggled, so isChecked is the
				// new state.
				boolean checked = ((CheckBox) v).isChecked();
				bean.setZone_isChecked(checked);
				if (checked) {
					zoneDialog.addCheckZone(bean.city_id, bean.city_name);
				} else {
					zoneDialog.deleteCheckZone(bean.city_id, bean.city_name);
				}
			}
		});
		return convertView;
	}

	public class ViewHodler {
		public TextView txt_province;
		public CheckBox cbx_province;
	}
}
