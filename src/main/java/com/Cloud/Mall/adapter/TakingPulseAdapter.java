/*
 * Binds BusinessContactsBean contacts to rows of item_takingpulse_listview and supports lookup by
 * the first letter of each contact's sortLetters. getView fills the name, company, pulse and
 * product lines on every row. In normal mode it then sets counts, the new marker and section
 * visibility; when isHint is set it only adds bottom padding. updateListView swaps the backing
 * list and refreshes, and the last three methods convert between rows and first letters.
 */
package com.Cloud.Mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DisplayUtil;

import java.util.ArrayList;

public class TakingPulseAdapter extends TAdapter {

	private ArrayList<BusinessContactsBean> list;
	private Context context;
	/**
	 * When true, rows are bound in a reduced form that leaves counts, the marker and section
	 * visibility untouched and adds 5dp of bottom padding.
	 */
	public boolean isHint = false;

	public TakingPulseAdapter(Context context,
			ArrayList<BusinessContactsBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it show on the next
	 * refresh.
	 */
	public void updateListView(ArrayList<BusinessContactsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		BusinessContactsBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_takingpulse_listview,
					null);
			viewHolder.head_portrait = (ImageView) view
					.findViewById(R.id.contact_head);
			viewHolder.name = (TextView) view
					.findViewById(R.id.sp_txt_contact_name);
			viewHolder.company = (TextView) view
					.findViewById(R.id.sp_txt_contact_company);
			viewHolder.head_portrait = (ImageView) view
					.findViewById(R.id.sp_img_contact_portrait);
			viewHolder.txt_product_goods = (TextView) view
					.findViewById(R.id.sp_txt_contact_spulse_goods);
			viewHolder.txt_product_goods_time = (TextView) view
					.findViewById(R.id.sp_txt_contact_spulse_goods_time);
			viewHolder.txt_pulses_goods = (TextView) view
					.findViewById(R.id.sp_txt_contact_pulses_goods);
			viewHolder.txt_pulses_goods_time = (TextView) view
					.findViewById(R.id.sp_txt_contact_pulses_goods_time);
			viewHolder.txt_contact_new = (TextView) view
					.findViewById(R.id.sp_txt_contact_new);
			viewHolder.txt_pulse_count = (TextView) view
					.findViewById(R.id.sp_txt_contact_sp);
			viewHolder.txt_good_praise = (TextView) view
					.findViewById(R.id.sp_txt_contact_praise);
			viewHolder.txt_commtion_num= (TextView) view
					.findViewById(R.id.sp_txt_commtion_num);
			viewHolder.relati_cooperation = (RelativeLayout) view
					.findViewById(R.id.sp_relati_cooperation);
			viewHolder.relati_pulses = (RelativeLayout) view
					.findViewById(R.id.sp_relati_pulses);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both branches call AsyncImageSetter.setPortrait with the row position; only the url
		// differs.
		if (!TextUtils.isEmpty(mContent.sp_portrait)) {
			AsyncImageSetter.setPortrait(viewHolder.head_portrait, position,
					mContent.sp_portrait);
		} else {
			// 无头像时显示默认头像，复用的条目不留上一位联系人的头像
			AsyncImageSetter.setPortrait(viewHolder.head_portrait, position, null);
		}
		viewHolder.name.setText(mContent.sp_name);
		viewHolder.company.setText(mContent.sp_company);
		viewHolder.txt_pulse_count.setText(mContent.sp_pulseCount+TApplication.context.getString(R.string.spluse_single));
		viewHolder.txt_good_praise.setText(" \u00B7 "+mContent.sp_good_total);
		viewHolder.txt_pulses_goods.setText(mContent.sp_pulse_single_title);
		viewHolder.txt_pulses_goods_time.setText(mContent.sp_pulse_single_create_date);
		viewHolder.txt_product_goods.setText(mContent.sp_product_name);
		viewHolder.txt_product_goods_time.setText(mContent.sp_product_create_date);
		// Normal mode sets each optional view's visibility explicitly, so a recycled row does not
		// keep the state of the contact it showed before.
		if (!isHint) {
			// 数量，赞
			viewHolder.txt_pulse_count.setVisibility(View.VISIBLE);
			viewHolder.txt_good_praise.setVisibility(View.VISIBLE);
			
			viewHolder.txt_commtion_num.setVisibility(View.VISIBLE);
			viewHolder.txt_commtion_num.setText(mContent.sp_sameFriendCount+" 个共同商脉好友 ");
			view.findViewById(R.id.good_evicon).setVisibility(View.VISIBLE);
			// An sp_read of 0 shows the new marker; any other value hides it.
			if (mContent.sp_read == 0) {
				viewHolder.txt_contact_new.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_contact_new.setVisibility(View.GONE);
			}
			// Each section is hidden when its title is null or empty, so a contact with neither a
			// product nor a pulse shows only the header lines.
			if(TextUtils.isEmpty(mContent.sp_product_name)){
				viewHolder.relati_cooperation.setVisibility(View.GONE);
			}else{
				viewHolder.relati_cooperation.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(mContent.sp_pulse_single_title)){
				viewHolder.relati_pulses.setVisibility(View.GONE);
			}else{
				viewHolder.relati_pulses.setVisibility(View.VISIBLE);
			}
			
		}else{
			// dip2px converts 5dp to pixels for the current screen density.
			view.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5.0F));
		}
		return view;

	}

	public class ViewHolder {
		private TextView txt_product_goods, txt_product_goods_time,
				txt_pulses_goods, txt_pulses_goods_time;
		private TextView txt_contact_new;
		private TextView txt_pulse_count,txt_good_praise, txt_commtion_num; 
		private ImageView head_portrait;
		private TextView name;
		private TextView company;
		private RelativeLayout relati_cooperation, relati_pulses;
	}

	/**
	 * Returns the char code of the first sort letter as the section number, so "A" gives 65;
	 * sortLetters must be non-empty.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * Scans from the top for the first contact whose upper-cased first sort letter equals section,
	 * skipping null or empty sortLetters, so section 66 matches "b" or "B". Returns -1 when no
	 * contact matches, and the cost is linear in the list size.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			if (sortStr == null || TextUtils.isEmpty(sortStr)) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Upper-cases the first non-blank character and keeps it only if it falls in A to Z: " apple"
	 * gives "A", while "3M" or a non-Latin first character gives "#". The string needs at least
	 * one non-whitespace character.
	 */
	public String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

}
