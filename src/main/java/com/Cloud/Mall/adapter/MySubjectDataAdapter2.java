/*
 * Shows a swipeable list of PulseSingleBean rows for MySubjectActivity and sends row actions back
 * to that activity. generateView inflates one row and caches its child views in a ViewHolder
 * stored as the view tag. fillValues reads that tag back, fills text from the bean and uses the
 * string ps_flag to choose which of the delete button, the action button and the real or anonymous
 * member name appear. getFlagView then sets the status line and the flag-specific extras. The
 * shared viewHolder field carries the current row's holder from fillValues into getFlagView, so
 * getFlagView has to run after fillValues has loaded that holder.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.MySubjectActivity;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.swipe.BaseSwipeAdapter;
import com.Cloud.Mall.view.swipe.SwipeLayout;

import java.util.ArrayList;

public class MySubjectDataAdapter2 extends BaseSwipeAdapter{

	/**
	 * Held by reference, not copied, so the positions handed to the activity index straight into
	 * this same list.
	 */
	private ArrayList<PulseSingleBean> list;
	private Context context;
	/**
	 * Receives every row action (delete, confirm deal, evaluate, pay, auth), each with the row
	 * position.
	 */
	private MySubjectActivity mActivity;
	/**
	 * Reassigned by each generateView and fillValues call, so it always holds the holder of the
	 * row most recently built or bound.
	 */
	private ViewHolder viewHolder;
	private SwipeLayout swipeLayout;
	
	public MySubjectDataAdapter2(Context context, ArrayList<PulseSingleBean> list, MySubjectActivity activity) {
		super();
		this.context = context;
		this.list = list;
		mActivity = activity;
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
		// The position is used as the id, so an id follows the slot rather than the bean when the
		// list changes.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, and the delete click handler uses this id to
		// find the row's swipe container again.
		return  R.id.swipe_mysubject;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		viewHolder = new ViewHolder();
		// With a null root, the layout params declared on the item layout's root are not applied.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_mysubject_list, null);
		swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		viewHolder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
		viewHolder.member = (ImageView) convertView.findViewById(R.id.img_member);
		viewHolder.mysubject_people_name = (TextView) convertView.findViewById(R.id.mysubject_people_name);
		viewHolder.mysubject_place = (TextView) convertView.findViewById(R.id.mysubject_palce);
		viewHolder.mysubject_times = (TextView) convertView.findViewById(R.id.mysubject_times);
		viewHolder.mysubject_remaining_days = (TextView) convertView.findViewById(R.id.mysubject_remaining_days);
		viewHolder.mysubject_content = (TextView) convertView.findViewById(R.id.mysubject_product_name);
		viewHolder.mysubject_money = (TextView) convertView.findViewById(R.id.mysubject_money);
		viewHolder.mysubject_numbers = (TextView) convertView.findViewById(R.id.mysubject_numbers);
		viewHolder.btn_evaluate = (TextView) convertView.findViewById(R.id.mysubject_btn_evaluate);
		viewHolder.mysubject_bond = (TextView) convertView.findViewById(R.id.mysubject_bond);
		viewHolder.mysubject_bond_times = (TextView) convertView.findViewById(R.id.mysubject_bond_times);
		viewHolder.evaluate_layout = (RelativeLayout)  convertView.findViewById(R.id.pulse_evaluate_layout);
		viewHolder.mysubject_back_cash = (TextView) convertView.findViewById(R.id.my_cash);
		viewHolder.mysubject_good_evaluate = (ImageView) convertView.findViewById(R.id.good_evaluate);
		viewHolder.mysubject_my_evaluate = (TextView) convertView.findViewById(R.id.eTitle);
		viewHolder.mysubject_bid_time = (TextView) convertView.findViewById(R.id.pulse_bid_time);
		viewHolder.txt_delete = (TextView) convertView.findViewById(R.id.delete_mysubject);
		// The tag lets fillValues get back these views without calling findViewById on every bind.
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final PulseSingleBean bean = list.get(position);
		viewHolder = (ViewHolder) convertView.getTag();
		// Delete appears only for flags 4, 6 and 10; the listener is set again on each bind so it
		// captures this bind's position.
		if(bean.ps_flag.equals("4") || bean.ps_flag.equals("6") || bean.ps_flag.equals("10")){
			viewHolder.txt_delete.setVisibility(View.VISIBLE);
			viewHolder.txt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position))).close();
					mActivity.showDeleteDialog(position);
				}
			});
		}else{
			viewHolder.txt_delete.setVisibility(View.GONE);
		}
		// The trailing " | " separates the region from the update date shown next to it.
		viewHolder.mysubject_place.setText(bean.ps_region_name+" | ");
		viewHolder.mysubject_times.setText(bean.ps_update_date);
		viewHolder.mysubject_content.setText(bean.ps_pulse_single_title);
		// Each amount is parsed only when it is non-empty; a non-numeric value makes
		// Double.parseDouble throw NumberFormatException.
		if(!TextUtils.isEmpty(bean.ps_tender_sum)){
			viewHolder.mysubject_money.setText("￥"+StringUtil.retain2Decimal(Double.parseDouble(bean.ps_tender_sum)));
		}
		if(!TextUtils.isEmpty(bean.ps_pulse_single_total)){
			// The pulse_num format receives two arguments: the total after retain2Decimal, then
			// the unit name.
			viewHolder.mysubject_numbers.setText(String.format(context.getString(R.string.pulse_num), StringUtil.retain2Decimal(Double.parseDouble(bean.ps_pulse_single_total)),bean.ps_unit_name));
		}
		if(!TextUtils.isEmpty(bean.ps_f_offer)){
			viewHolder.mysubject_bond.setText("￥"+StringUtil.retain2Decimal(Double.parseDouble(bean.ps_f_offer)));
			// For flags 11, 12 and 13, getFlagView later replaces this text because it runs after
			// this line.
			viewHolder.mysubject_bond_times.setText(bean.ps_pay_date+"  "+context.getString(R.string.pulse_pay));
		}
		
		//底部按钮
		if(bean.ps_flag.equals("7") || bean.ps_flag.equals("9") || bean.ps_flag.equals("11") || bean.ps_flag.equals("12")){
			viewHolder.btn_evaluate.setVisibility(View.VISIBLE);
			// The button is shown for flags 7, 9, 11 and 12, while getFlagView sets its label and
			// orange background. The listener branches on the bean captured at bind time: 7 calls
			// ensureDeal, 9 evaluate, 11 gotoPay and 12 gotoAuth.
			viewHolder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(bean.ps_flag.equals("7")){
						//待成交
						mActivity.ensureDeal(position);
					}else if(bean.ps_flag.equals("9")){
						//待评价
						mActivity.evaluate(position);
					}else if(bean.ps_flag.equals("11")){
						mActivity.gotoPay(position);
					}else if(bean.ps_flag.equals("12")){
						mActivity.gotoAuth(position);
					}
				}
			});
		}else{
			viewHolder.btn_evaluate.setVisibility(View.GONE);
		}
		
		// For flags 2, 3, 11 and 12 the bidder stays anonymous: a fixed icon and the mystery-man
		// label replace the real name and portrait.
		if(bean.ps_flag.equals("2") || bean.ps_flag.equals("3") || bean.ps_flag.equals("11") || bean.ps_flag.equals("12")){
			viewHolder.head_icon.setImageResource(R.drawable.img_icon);
			viewHolder.mysubject_people_name.setText(context.getString(R.string.txt_mystery_men));
		}else{
			viewHolder.mysubject_people_name.setText(bean.ps_member_name);
			// A portrait is loaded asynchronously only when a URL is present.
			if (!TextUtils.isEmpty(bean.ps_member_portrait)) {
				AsyncImageSetter.setImgLoaderPortrait(bean.ps_member_portrait,
						viewHolder.head_icon);
			}
		}
		
		// The isEmpty check comes first, so equals is never called on a null tag; only the value
		// "1" shows the member badge.
		if(!TextUtils.isEmpty(bean.ps_member_tag) && bean.ps_member_tag.equals("1")){
			viewHolder.member.setVisibility(View.VISIBLE);
		}else{
			viewHolder.member.setVisibility(View.GONE);
		}

		// Relies on viewHolder having been set from convertView's tag at the start of this method.
		getFlagView(bean);
	}
	
	/**
	 * Sets the status line, the cash note, the evaluation area and the button label from the
	 * numeric flag. An empty flag skips every change, including the colour. A non-numeric flag
	 * makes Integer.parseInt throw. Any number without its own case falls to default, which also
	 * hides the action button and clears the status text.
	 */
	private void getFlagView(PulseSingleBean bean) {

		if(!TextUtils.isEmpty(bean.ps_flag)){
			switch (Integer.parseInt(bean.ps_flag)) {
			case 2:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				
				viewHolder.mysubject_remaining_days.setText(bean.ps_tender_date);
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.pulse_wait));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flags 4 and 6 both show the pulse_no_win_cash note in red, while flag 5 shows
			// pulse_no_win_nocash.
			case 4:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				
				viewHolder.mysubject_back_cash.setVisibility(View.VISIBLE);
				viewHolder.mysubject_back_cash.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.mysubject_back_cash.setText(context.getString(R.string.pulse_no_win_cash));
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_lose_efficacy));
				break;
				
			case 5:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				
				viewHolder.mysubject_back_cash.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.mysubject_back_cash.setText(context.getString(R.string.pulse_no_win_nocash));
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_lose_efficacy));
				viewHolder.mysubject_back_cash.setVisibility(View.VISIBLE);
				break;
			case 6:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				
				viewHolder.mysubject_back_cash.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.pulse_no_win));
				viewHolder.mysubject_back_cash.setText(context.getString(R.string.pulse_no_win_cash));
				viewHolder.mysubject_back_cash.setVisibility(View.VISIBLE);
				break;
			// Flag 7 labels the button for confirming the deal, which the click handler sends to
			// ensureDeal.
			case 7:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_complete_notarize));
				viewHolder.btn_evaluate.setBackgroundResource(R.drawable.btn_orange_selector);
				viewHolder.btn_evaluate.setText(context.getString(R.string.pulse_ensure_deal));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			case 8:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_await_notarize));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flag 9 uses the same pulse_evaluate string for the status line and the button label.
			case 9:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.pulse_evaluate));
				viewHolder.btn_evaluate.setText(context.getString(R.string.pulse_evaluate));
				viewHolder.btn_evaluate.setBackgroundResource(R.drawable.btn_orange_selector);
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flag 10 is the only case that shows the evaluation area, and the only one with black
			// status text.
			case 10:
				viewHolder.evaluate_layout.setVisibility(View.VISIBLE);
				// A value of "1" shows the good-evaluation icon and "-1" shows the bad one. Any
				// other value hides both the icon and its title.
				if(bean.ps_my_evaluate.equals("1")){
					viewHolder.mysubject_my_evaluate.setVisibility(View.VISIBLE);
					viewHolder.mysubject_good_evaluate.setVisibility(View.VISIBLE);
					viewHolder.mysubject_good_evaluate.setBackgroundResource(R.drawable.icon_good_evaluate);
				}else if(bean.ps_my_evaluate.equals("-1")){
					viewHolder.mysubject_my_evaluate.setVisibility(View.VISIBLE);
					viewHolder.mysubject_good_evaluate.setVisibility(View.VISIBLE);
					viewHolder.mysubject_good_evaluate.setBackgroundResource(R.drawable.icon_bad_evaluate);
				}else{
					viewHolder.mysubject_my_evaluate.setVisibility(View.GONE);
					viewHolder.mysubject_good_evaluate.setVisibility(View.GONE);
				}
				
				// The bid date is inserted into the pulse_open_date format only when it is
				// present; otherwise the line is hidden.
				if(!TextUtils.isEmpty(bean.ps_bid_date)){
					viewHolder.mysubject_bid_time.setText(String.format(context.getString(R.string.pulse_open_date), bean.ps_bid_date));
					viewHolder.mysubject_bid_time.setVisibility(View.VISIBLE);
				}else{
					viewHolder.mysubject_bid_time.setVisibility(View.GONE);
				}
				
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_complete_deal_finish));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flag 11 replaces the pay-date text set in fillValues with the bank-transfer prompt,
			// and labels the button for payment (gotoPay).
			case 11:
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_complete_no_payment));
				viewHolder.mysubject_bond_times.setText(context.getString(R.string.choice_bank_transfer));
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.btn_evaluate.setBackgroundResource(R.drawable.btn_orange_selector);
				viewHolder.btn_evaluate.setText(context.getString(R.string.should_complete_payment));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flag 12 replaces the pay-date text with the auth prompt and labels the button for
			// confirmation (gotoAuth).
			case 12:
				viewHolder.mysubject_bond_times.setText(context.getString(R.string.pluse_auth));
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.should_complete_no_confirmed));
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.btn_evaluate.setBackgroundResource(R.drawable.btn_orange_selector);
				viewHolder.btn_evaluate.setText(context.getString(R.string.should_complete_confirmed));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			// Flag 13 fills the pluse_close_details format with a fixed string in place of the
			// pay-date text.
			case 13:
				viewHolder.mysubject_bond_times.setText(String.format(context.getString(R.string.pluse_close_details),"4000000000"));
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.mysubject_remaining_days.setText(context.getString(R.string.pluse_close));
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				break;
			default:
				viewHolder.evaluate_layout.setVisibility(View.GONE);
				viewHolder.btn_evaluate.setVisibility(View.GONE);
				viewHolder.mysubject_back_cash.setVisibility(View.GONE);
				viewHolder.mysubject_remaining_days.setText("");
				break;
			}

			// The colour is set on every bind with a non-empty flag: black for flag 10 and grey
			// for all others.
			if(bean.ps_flag.equals("10")){
				viewHolder.mysubject_remaining_days.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				viewHolder.mysubject_remaining_days.setTextColor(context.getResources().getColor(R.color.font_grey_bg));
			}
		}
	}
	
	/**
	 * One instance per inflated row, created in generateView and read back from the view tag in
	 * fillValues.
	 */
	private class ViewHolder {
		private TextView mysubject_people_name;
		private TextView mysubject_place;
		private TextView mysubject_times;
		private TextView mysubject_remaining_days;
		private TextView mysubject_content;
		private TextView mysubject_money;
		private TextView mysubject_numbers;
		private TextView mysubject_bond_times;
		private TextView mysubject_bond;
		/**
		 * Gets either the fixed anonymous icon or the member's portrait loaded asynchronously.
		 */
		private ImageView  head_icon;
		private ImageView member;
		private TextView  mysubject_back_cash;
		/**
		 * Despite its name, this button runs whichever action the flag selects, not only
		 * evaluation.
		 */
		private TextView  btn_evaluate;
		private ImageView  mysubject_good_evaluate;
		private TextView  mysubject_my_evaluate;   
		private RelativeLayout  evaluate_layout;  //业主评价layout
		private TextView mysubject_bid_time;    //竞价日
		private TextView  txt_delete;
	}
	
}
