/*
 * Binds a list of PulseSingleBean records to rows inflated from item_pulse_results, one row per
 * element in list order. getView inflates a row only when no recycled one is offered, caches the
 * child views in a holder kept as the view's tag, and then fills every field from the bean at that
 * position. The list passed to the constructor is read on each call, so changes to it appear once
 * the rows are rebound.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.AsyncImageSetter;

import java.util.ArrayList;

public class PulseResultAdpater extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<PulseSingleBean>purchasingBeans;
	public PulseResultAdpater(Context mContext,
			ArrayList<PulseSingleBean> purchasingBeans) {
		super();
		this.mContext = mContext;
		this.purchasingBeans = purchasingBeans;
	}

	@Override
	public int getCount() {
		return purchasingBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return purchasingBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row index, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PulseSingleBean bean = purchasingBeans.get(position);
		
		ViewHodler viewHodler;
		// Child views are looked up only for a newly inflated row; a recycled row already carries
		// its holder in its tag, so the cast in the else branch relies on every row having been
		// built here.
		if(convertView == null){
			viewHodler = new ViewHodler();
			convertView = View.inflate(mContext, R.layout.item_pulse_results, null);
			viewHodler.img_portrait = (ImageView) convertView.findViewById(R.id.result_img_portrait);
			viewHodler.txt_name = (TextView) convertView.findViewById(R.id.result_txt_name);
			viewHodler.txt_addtime = (TextView) convertView.findViewById(R.id.result_txt_addtime);
			viewHodler.txt_time = (TextView) convertView.findViewById(R.id.result_txt_remaining_time);
			viewHodler.txt_ensure = (TextView) convertView.findViewById(R.id.result_txt_ensure);
			viewHodler.txt_number = (TextView) convertView.findViewById(R.id.result_txt_number);
			viewHodler.txt_price = (TextView) convertView.findViewById(R.id.result_txt_price);
			viewHodler.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// A null element leaves the row's views untouched, which for a recycled row means the
		// previous item's text stays visible.
		if(bean !=null){
			viewHodler.txt_describe.setText(bean.ps_pulse_single_title);
			// The margin sits between a localized label and a literal "+": a ps_margin_cost of 50
			// is shown as the label, then "50+".
			viewHodler.txt_ensure.setText(TApplication.context.getString(R.string.single_cash_deposit)+bean.ps_margin_cost+"+");
			viewHodler.txt_price.setText(TApplication.context.getString(R.string.single_cash_deposit_char)+bean.ps_tender_sum);
			viewHodler.txt_number.setText(TApplication.context.getString(R.string.single_number_char)+bean.ps_pulse_single_total+TApplication.context.getString(R.string.single_number_char_ge));
			viewHodler.txt_name.setText(bean.ps_member_name);
			viewHodler.txt_time.setText(bean.ps_date);
			// Region and update date are joined by a bare comma, so region "R" and date "D" give
			// "R,D".
			viewHodler.txt_addtime.setText(bean.ps_region_name+","+bean.ps_update_date);
			AsyncImageSetter.setImgLoaderPortrait(bean.ps_member_portrait, viewHodler.img_portrait);
		}
		return convertView;
	}
	public  class ViewHodler{
		public ImageView img_portrait;
		public TextView txt_name,txt_addtime,txt_time,txt_ensure,txt_number,txt_price,txt_describe;
	}

}
