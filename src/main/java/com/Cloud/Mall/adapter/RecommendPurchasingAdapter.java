/*
 * Binds PulseSingleBean records to rows of item_recommendpurchasing, reusing recycled rows through
 * a holder kept in the view's tag. Text fields come straight from the bean, with money formatted
 * through StringUtil.retain2Decimal. The publisher's identity is shown only when ps_my_pulser is
 * "Y", and a member badge depends on two further string flags.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.StringUtil;

import java.util.List;

public class RecommendPurchasingAdapter extends BaseAdapter {

	private Context mContext;
	private List<PulseSingleBean>purchasingBeans;

	public RecommendPurchasingAdapter(Context mContext,
			List<PulseSingleBean> purchasingBeans) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PulseSingleBean bean = purchasingBeans.get(position);
		ViewHader viewHader;
		if(convertView == null){
			viewHader = new ViewHader();
			convertView = View.inflate(mContext, R.layout.item_recommendpurchasing, null );
			viewHader.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
			viewHader.txt_ensure = (TextView) convertView.findViewById(R.id.txt_ensure);
			viewHader.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			viewHader.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			viewHader.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHader.txt_num = (TextView) convertView.findViewById(R.id.sp_txt_num);
			viewHader.txt_praise = (TextView) convertView.findViewById(R.id.sp_txt_praise);
			viewHader.txt_addtime = (TextView) convertView.findViewById(R.id.txt_addtime);
			viewHader.txt_existing = (TextView) convertView.findViewById(R.id.txt_existing);
			viewHader.remaining_time = (TextView) convertView.findViewById(R.id.txt_remaining_time);
			viewHader.img_portrait = (ImageView) convertView.findViewById(R.id.img_portrait);
			viewHader.img_ismember = (ImageView) convertView.findViewById(R.id.img_member);
			convertView.setTag(viewHader);
		}else{
			viewHader = (ViewHader) convertView.getTag();
		}
		if(bean!=null){
			
			viewHader.txt_describe.setText(bean.ps_pulse_single_title);
			// ps_margin_cost must hold a number, because Float.valueOf throws
			// NumberFormatException otherwise; the text ends with a literal "+".
			viewHader.txt_ensure.setText(TApplication.context.getString(R.string.single_cash_deposit)+StringUtil.retain2Decimal(Float.valueOf(bean.ps_margin_cost))+"+");
			// A null or empty ps_tender_sum is replaced by "0" before parsing, so a missing amount
			// shows as zero instead of throwing.
			viewHader.txt_price.setText(TApplication.context.getString(R.string.single_cash_deposit_char)+StringUtil.retain2Decimal(Float.valueOf(TextUtils.isEmpty(bean.ps_tender_sum)?"0":bean.ps_tender_sum)));
			viewHader.txt_number.setText(TApplication.context.getString(R.string.single_number_char1)+bean.ps_pulse_single_total+" "+bean.ps_unit_name);
			// Only the count is tinted grey, and the label after it keeps the default colour. For
			// ps_num "12" the span covers characters 0 and 1. SPAN_EXCLUSIVE_INCLUSIVE means text
			// inserted at the span's end would take the grey as well.
			if (!TextUtils.isEmpty(bean.ps_num)) {
				String addinfo_title = bean.ps_num
						+ TApplication.context
								.getString(R.string.already_bidding);
				SpannableStringBuilder style=new SpannableStringBuilder(addinfo_title);
				style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_grey_bg2)), 0, bean.ps_num.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHader.txt_existing.setText(style);
			} else {
				// With no count, the row reads 0 followed by the same label, untinted.
				viewHader.txt_existing.setText(0
						+ TApplication.context
								.getString(R.string.already_bidding));
			}
			//ps_updateDate :时间
			viewHader.txt_addtime.setText(bean.ps_region_name+" | "+bean.ps_update_date);
			// The pulse count and its label end in a middle dot, so the praise total in txt_praise
			// reads as a continuation of this text.
			viewHader.txt_num.setText(bean.ps_count+" "+TApplication.context.getString(R.string.single_pulse)+" \u00B7 ");
			viewHader.txt_praise.setText(bean.ps_good_total);
			// Only the exact string "Y" reveals the name and portrait, so ps_my_pulser must be
			// non-null. Any other value shows the anonymous label and the default icon, which also
			// replaces a portrait left over from a recycled row.
			if(bean.ps_my_pulser.equals("Y")){
				viewHader.txt_name.setText(bean.ps_member_name);
				AsyncImageSetter.setImgLoaderPortrait(bean.ps_member_portrait, viewHader.img_portrait);
			}else{
				viewHader.txt_name.setText(TApplication.context.getString(R.string.txt_mystery_men));
				viewHader.img_portrait.setImageResource(R.drawable.img_icon);
			}
			// The badge is visible only when ps_member_tag is "1" and ps_user_expire is not "1".
			// For example, tag "1" with expire "0" shows it, while tag "1" with expire "1" hides
			// it. ps_user_expire is read only when the tag is "1", and it must then be non-null.
			if(!TextUtils.isEmpty(bean.ps_member_tag)&&bean.ps_member_tag.equals("1")){
				if(bean.ps_user_expire.equals("1")){
					viewHader.img_ismember.setVisibility(View.GONE);
				}else{
					viewHader.img_ismember.setVisibility(View.VISIBLE);
				}
			}else{
				viewHader.img_ismember.setVisibility(View.GONE);
			}

			viewHader.remaining_time.setText(bean.ps_tender_date);
			
			
		}
		return convertView;
	}
	public class ViewHader{
		public TextView txt_describe,txt_ensure,txt_price,txt_number,txt_existing,txt_name,txt_num,txt_praise,txt_addtime,remaining_time;
		public ImageView img_portrait;
		private ImageView img_ismember;
	}

}
