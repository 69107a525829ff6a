/*
 * Binds ShouldBean quotes to rows of item_pulse_details_listview and decides, row by row, how much
 * of each quote the viewer may see. Three public flags set by the owner steer getView: isOpening
 * switches between the sealed and the opened phase, is_publisher reveals every quote, and
 * is_selected shows a per-row checkbox driven by each bean's isSelected. Otherwise a row is
 * revealed only when its sh_member_id equals the logged-in user's id from TApplication.userBean,
 * and other bidders appear as numbered anonymous rows. The flags are read on every getView, so a
 * change shows once the rows are rebound.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ShouldBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.StringUtil;

import java.util.ArrayList;

/**
 *报价open界面的Adapter
 */
public class QuotationAdapter extends TAdapter {

	// 跟购销关系
	public boolean is_publisher = false;

	// 是否选择状态
	public boolean is_selected = false;

	private Context context;
	private ArrayList<ShouldBean> list;
	/**
	 * Once true, names and companies are shown on every row and the price cell reports the bid
	 * status instead of a masked value.
	 */
	public boolean isOpening = false;

	/**
	 * The constructor resets all three flags, so callers must set them after construction.
	 */
	public QuotationAdapter(Context context, ArrayList<ShouldBean> list) {
		this.context = context;
		this.list = list;
		is_publisher = false;
		is_selected = false;
		isOpening = false;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShouldBean bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pulse_details_listview, null);
			holder.icon_imageView = (ImageView) convertView
					.findViewById(R.id.img_portraits);
			// 选择状态图标
			holder.icon_selected = (ImageView) convertView
					.findViewById(R.id.selected_icon_state);
			holder.txt_person_name = (TextView) convertView
					.findViewById(R.id.people_name);
			holder.txt_company_name = (TextView) convertView
					.findViewById(R.id.people_company);
			holder.txt_price = (TextView) convertView.findViewById(R.id.price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bean != null) {
			if (!isOpening) {
				if (is_publisher) {
					AsyncImageSetter.setImgLoaderPortrait(
							bean.sh_member_portrait, holder.icon_imageView);
					holder.txt_person_name.setText(bean.sh_member_name);
					holder.txt_company_name.setText(bean.sh_company_name);
					// sh_offer must hold a number, because Float.valueOf throws
					// NumberFormatException otherwise; the parsed value is passed through
					// StringUtil.retain2Decimal before the ¥ prefix is added.
					holder.txt_price.setText("￥"+StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer)));
				} else {
					if (TApplication.userBean.getUser_Id().equals(
							bean.sh_member_id)) {
						AsyncImageSetter.setImgLoaderPortrait(
								bean.sh_member_portrait, holder.icon_imageView);
						holder.txt_person_name.setText(bean.sh_member_name);
						holder.txt_company_name.setText(bean.sh_company_name);
						holder.txt_price.setText("￥"+StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer)));
					} else {
						// 自己的报价排在这一行之前时，其他报价人的编号不算自己那一行
						ownQuoteBefore = false;
						for (int i = 0; i < position; i++)
							ownQuoteBefore |= TApplication.userBean.getUser_Id().equals(list.get(i).sh_member_id);
						// For the list [other A, own, other B], row 0 finds no own quote before it
						// and shows 1, and row 2 finds the own quote at index 1 and shows 2. The
						// anonymous rows are therefore numbered 1, 2 with no gap. The scan covers
						// every earlier row on each bind, so its cost grows with position.
						if (!ownQuoteBefore) {
							pos = position + 1;
						} else {
							pos = position;
						}
						holder.icon_imageView.setImageResource(R.drawable.img_icon);
						holder.txt_person_name.setText(pos + TApplication.context.getString(R.string.should_offer_already1));
						holder.txt_company_name.setText(bean.sh_company_name);
						holder.txt_company_name.setText(TApplication.context.getString(R.string.submitting_marker_should_secret1));
						holder.txt_price.setText("￥" + TApplication.context.getString(R.string.submitting_marker_should_secret));
					}
				}
				// The checkbox is shown and updated only in the sealed phase.
				if (is_selected) {
					holder.icon_selected.setVisibility(View.VISIBLE);
					if (bean.isSelected) {
						
						holder.icon_selected
								.setImageResource(R.drawable.chbx_checked);
					} else {
						holder.icon_selected
								.setImageResource(R.drawable.chbx_nocheck);
					}
				} else {
					holder.icon_selected.setVisibility(View.GONE);
				}
			} else {
				AsyncImageSetter.setImgLoaderPortrait(
						bean.sh_member_portrait, holder.icon_imageView);
				holder.txt_person_name.setText(bean.sh_member_name);
				holder.txt_company_name.setText(bean.sh_company_name);
				// Status "1" colours the price orange and labels it as the winning bid; the amount
				// is added only for the publisher or for the bidder who made it.
				if (bean.sh_bid_status.equals("1")) {
					holder.txt_price.setTextColor(TApplication.context
							.getResources().getColor(R.color.btn_orange2));
					if (is_publisher) {
						holder.txt_price.setText(TApplication.context
								.getString(R.string.win_the_bidding)
								+ "\n"
								+ "￥"
								+ StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer)));
					} else {
						if (TApplication.userBean.getUser_Id().equals(
								bean.sh_member_id)) {
							holder.txt_price.setText(TApplication.context
									.getString(R.string.win_the_bidding)
									+ "\n"
									+ "￥"
									+ StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer)));
						} else {
							holder.txt_price.setText(TApplication.context
									.getString(R.string.win_the_bidding));
						}
					}

				} else if (bean.sh_bid_status.equals("2")) {
					if (is_publisher) {
						holder.txt_price.setText(TApplication.context.getString(R.string.win_the_unbidding)
								+ "\n"
								+ "￥"
								+ StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer)));
					} else {
						if (TApplication.userBean.getUser_Id().equals(bean.sh_member_id)) {
							holder.txt_price.setText(TApplication.context
									.getString(R.string.win_the_unbidding)
									+ "\n" + "￥"+StringUtil.retain2Decimal(Float.valueOf(bean.sh_offer))
									);
						} else {
							holder.txt_price
									.setText(TApplication.context.getString(R.string.win_the_unbidding));
						}
					}
				}

			}

		}

		return convertView;
	}
	/**
	 * These are scratch values that getView writes for the current anonymous row; they hold no
	 * meaning between calls.
	 */
	private boolean ownQuoteBefore = false;
	private int pos=0;
	private class ViewHolder {
		private ImageView icon_imageView;
		// 选择状态图标
		private ImageView icon_selected;
		private TextView txt_person_name;
		private TextView txt_company_name;
		private TextView txt_price;
	}
}
