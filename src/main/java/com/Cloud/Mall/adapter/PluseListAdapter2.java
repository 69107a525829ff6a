/*
 * Binds PulseSingleBean records to swipeable rows that show a member's portrait, membership badge,
 * status text, amounts and, on the member's own list, an edit action or a result section with
 * evaluation and deal buttons. generateView inflates a row and stores a ViewHolder of its child
 * views in the row's tag. fillValues reads that tag back, so a view must pass through generateView
 * before it is filled. Inside fillValues, the ps_flag string picks the status text and colour,
 * which controls are visible, and which HisPulseActivity callback (editPulse, ensureDeal or
 * evaluate) a click forwards with the row's list position. The public isHisPulse flag, set from
 * outside, hides the edit and result controls when the list belongs to another member.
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
import com.Cloud.Mall.activity.HisPulseActivity;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.swipe.BaseSwipeAdapter;
import com.Cloud.Mall.view.swipe.SwipeLayout;

import java.util.ArrayList;

/** 
 * @Description: 脉动(我的合作)list适配器（单品脉动）
 */
public class PluseListAdapter2 extends BaseSwipeAdapter{
	
	/**
	 * Reassigned on every generateView call, so it always refers to the swipe layout of the row
	 * inflated most recently; the edit click handler closes its own row's instead.
	 */
	SwipeLayout swipeLayout;
	
	/** Context */
	private Context context;
	
	/** 集合 */
	private ArrayList<PulseSingleBean> list;
	
	/** 是否他人的脉动 */
	public boolean isHisPulse = false;
	
	/**
	 * Scratch reference that both generateView and fillValues overwrite; fillValues reloads it
	 * from the row's tag on every call, so it only describes the row currently being built or
	 * filled.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * Receives every click callback from the rows; the int passed is an index into list.
	 */
	private HisPulseActivity pActivity;
	
	/**
	 * Keeps the list reference without copying it, so getCount and fillValues always read its
	 * current contents.
	 */
	public PluseListAdapter2(Context context, ArrayList<PulseSingleBean> list, HisPulseActivity pActivity) {
		this.context = context;
		this.list = list;
		this.pActivity = pActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the bean; code that needs the record must index list
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every row uses the same id, which names the SwipeLayout inside item_pulse_listview.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_pulse;
	}
	
	/**
	 * Passes parent only for layout parameters (attachToRoot is false), then looks up every child
	 * view once and caches it in a ViewHolder tag so fillValues needs no findViewById.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_pulse_listview, parent, false);
    	swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        viewHolder = new ViewHolder();
		viewHolder.head_icon = (ImageView)convertView.findViewById(R.id.head_icon);
		viewHolder.member = (ImageView)convertView.findViewById(R.id.img_member);
		viewHolder.pulse_bond = (TextView)convertView.findViewById(R.id.pulse_bond);
		viewHolder.pulse_marked_number = (TextView)convertView.findViewById(R.id.pulse_marked_number);
		viewHolder.pulse_money = (TextView)convertView.findViewById(R.id.pulse_money);
		viewHolder.pulse_numbers = (TextView)convertView.findViewById(R.id.pulse_numbers);
		viewHolder.pulse_people_name = (TextView)convertView.findViewById(R.id.pulse_people_name);
		viewHolder.pulse_place = (TextView)convertView.findViewById(R.id.pulse_palce);
		viewHolder.pulse_remaining_days = (TextView)convertView.findViewById(R.id.pulse_remaining_days);
		viewHolder.pulse_times = (TextView)convertView.findViewById(R.id.pulse_times);
		viewHolder.pulse_content = (TextView)convertView.findViewById(R.id.pulse_product_name);
		viewHolder.mysubject_layout = (RelativeLayout)convertView.findViewById(R.id.pulse_third_layout);
		viewHolder.mysubject_time = (TextView)convertView.findViewById(R.id.pulse_txt_opening_times);
		viewHolder.mysubject_pName = (TextView)convertView.findViewById(R.id.pulse_txt_winning_bidder);
		viewHolder.mysubject_evaluate_title = (TextView)convertView.findViewById(R.id.pulse_txt_my_evaluate);
		viewHolder.mysubject_evaluate = (ImageView)convertView.findViewById(R.id.pulse_my_evaluate_details);
		viewHolder.mysubject_button = (TextView)convertView.findViewById(R.id.pulse_my_evaluate_button);
		viewHolder.pulse_edit = (TextView)convertView.findViewById(R.id.edit_pulse);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		// Takes the holder from this row's own tag, because the field may still point at whichever
		// row generateView inflated last.
		viewHolder = (ViewHolder)convertView.getTag();
		final PulseSingleBean bean = list.get(position);
		// A null bean leaves the row's views exactly as they were.
		if (bean != null) {
			if(!TextUtils.isEmpty(bean.ps_member_portrait)){
				AsyncImageSetter.setImgLoaderPortrait(bean.ps_member_portrait, viewHolder.head_icon);
			}else{
				viewHolder.head_icon.setImageResource(R.drawable.img_portait);
			}
			// The badge shows only when the tag is "1" and the expiry value is non-empty and not
			// "1". For example, tag "1" with expiry "0" shows it, while tag "1" with an empty
			// expiry hides it.
			if (!TextUtils.isEmpty(bean.ps_member_tag) && bean.ps_member_tag.equals("1")) {
				if(!TextUtils.isEmpty(bean.ps_user_expire) && !bean.ps_user_expire.equals("1"))
				{
					viewHolder.member.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.member.setVisibility(View.GONE);
				}
			} else {
				viewHolder.member.setVisibility(View.GONE);
			}
			viewHolder.pulse_people_name.setText(bean.ps_member_name);
			viewHolder.pulse_place.setText(bean.ps_region_parent_name + " | ");
			viewHolder.pulse_times.setText(bean.ps_update_date);
			// Resets the colour to grey before the flag branches. Only flags 3 (red) and 8 (black)
			// change it, so other flags never keep a colour left from an earlier fill.
			viewHolder.pulse_remaining_days.setTextColor(context.getResources().getColor(R.color.font_grey_bg));
			if (bean.ps_flag.equals("1") || bean.ps_flag.equals("2")) {// 脉动中
				viewHolder.pulse_remaining_days.setText(bean.ps_tender_date);
			} else if (bean.ps_flag.equals("3")) { // 等待招标
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.pulse_wait));
				viewHolder.pulse_remaining_days.setTextColor(context
						.getResources().getColor(R.color.red));
			} else if (bean.ps_flag.equals("4") || bean.ps_flag.equals("9")) { // 失效的脉动
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.should_lose_efficacy));
			} else if (bean.ps_flag.equals("5")) { // 等待公证
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.should_await_notarize));
			} else if (bean.ps_flag.equals("6")) { // 完成公证
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.should_complete_notarize));
			} else if(bean.ps_flag.equals("7")) { // 已交易
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.pulse_evaluate));
			} else if(bean.ps_flag.equals("8")) { // 完成交易
				viewHolder.pulse_remaining_days
						.setText(context.getString(R.string.should_complete_deal_finish));
				viewHolder.pulse_remaining_days.setTextColor(context
						.getResources().getColor(R.color.black));
			} else {
				// Unrecognised flags clear the status text instead of leaving earlier text in
				// place.
				viewHolder.pulse_remaining_days.setText("");
			}
			viewHolder.pulse_content.setText(bean.ps_pulse_single_title);
			// Double.parseDouble throws NumberFormatException on non-numeric text. An empty value
			// leaves the view's previous text unchanged; the total and margin below behave the
			// same way.
			if (!TextUtils.isEmpty(bean.ps_tender_sum)) {// 意向金
				viewHolder.pulse_money.setText("￥"
						+ StringUtil.retain2Decimal(Double.parseDouble(bean.ps_tender_sum)));
			}
			if (!TextUtils.isEmpty(bean.ps_pulse_single_total)) {
				viewHolder.pulse_numbers.setText(String.format(context.getString(R.string.pulse_num),
						StringUtil.retain2Decimal(Double.parseDouble(bean.ps_pulse_single_total)), bean.ps_unit_name));
			}

			if (!TextUtils.isEmpty(bean.ps_margin_cost)) {
				viewHolder.pulse_bond.setText(String.format(context.getString(R.string.single_cash),
						StringUtil.retain2Decimal(Double.parseDouble(bean.ps_margin_cost))));
			}
			// ps_num is formatted without checks; String.format writes a null value as "null".
			viewHolder.pulse_marked_number.setText(String.format(context.getString(R.string.subject_person_num),
					bean.ps_num));
			
			// Values longer than 10 characters are cut to their first 10; for example, a
			// 19-character timestamp keeps only its first 10. Shorter, empty or null values are
			// passed to the format unchanged.
			if (!TextUtils.isEmpty(bean.ps_pay_date) && bean.ps_pay_date.length() > 10) {
				String timeString = bean.ps_pay_date.substring(0, 10);
				viewHolder.mysubject_time
						.setText(String.format(context.getString(R.string.pulse_open_date), timeString));
			} else {
				viewHolder.mysubject_time.setText(String.format(context.getString(R.string.pulse_open_date),
						bean.ps_pay_date));
			}
			viewHolder.mysubject_pName.setText(String.format(
					context.getString(R.string.win_bidding_person), bean.ps_n_member_name));
			
			// On the member's own pulse, flags 1 and 9 show the edit action and hide the result
			// section. Flags 5–8 show the result section. Any other flag hides both.
			if(!isHisPulse){
				if (bean.ps_flag.equals("1") || bean.ps_flag.equals("9")) {
					viewHolder.pulse_edit.setVisibility(View.VISIBLE);
					viewHolder.pulse_edit.setText(context.getString(R.string.deleted_data_edit));
					viewHolder.mysubject_layout.setVisibility(View.GONE);
					// The listener is created on every fill, so it captures this fill's position.
					// It closes the SwipeLayout found inside this row's own view, not the shared
					// swipeLayout field, and then calls editPulse.
					viewHolder.pulse_edit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position))).close();
							pActivity.editPulse(position);
						}
					});
				} else {
					viewHolder.pulse_edit.setVisibility(View.GONE);
					if(bean.ps_flag.equals("5") || bean.ps_flag.equals("6")||bean.ps_flag.equals("7")||bean.ps_flag.equals("8")){
						viewHolder.mysubject_layout.setVisibility(View.VISIBLE);
					} else {
						viewHolder.mysubject_layout.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.pulse_edit.setVisibility(View.GONE);
				viewHolder.mysubject_layout.setVisibility(View.GONE);
			}
			// 评价
			if (bean.ps_my_evaluate.equals("1")) { // 好评
				viewHolder.mysubject_evaluate_title.setVisibility(View.VISIBLE);
				viewHolder.mysubject_evaluate.setVisibility(View.VISIBLE);
				viewHolder.mysubject_evaluate.setBackgroundResource(R.drawable.icon_good_evaluate);
			} else if (bean.ps_my_evaluate.equals("-1")) { // 差评
				viewHolder.mysubject_evaluate_title.setVisibility(View.VISIBLE);
				viewHolder.mysubject_evaluate.setVisibility(View.VISIBLE);
				viewHolder.mysubject_evaluate.setBackgroundResource(R.drawable.icon_bad_evaluate);
			} else {
				viewHolder.mysubject_evaluate_title.setVisibility(View.GONE);
				viewHolder.mysubject_evaluate.setVisibility(View.GONE);
			}
			// 按钮
			if (bean.ps_flag.equals("6")) { // 确认交易
				viewHolder.mysubject_button.setVisibility(View.VISIBLE);
				viewHolder.mysubject_button.setBackgroundResource(R.drawable.btn_blue_selection);
				viewHolder.mysubject_button.setText(context.getString(R.string.pulse_ensure_deal));
			}
			else if(bean.ps_flag.equals("7")) { // 评价交易
				viewHolder.mysubject_button.setVisibility(View.VISIBLE);
				viewHolder.mysubject_button.setBackgroundResource(R.drawable.btn_orange_selector);
				viewHolder.mysubject_button.setText(context.getString(R.string.pulse_evaluate));
			} 
			else {
				viewHolder.mysubject_button.setVisibility(View.GONE);
			}
			
			// The listener is attached on every row and checks the bean's flag again at click
			// time. Flags other than 6 and 7 do nothing, which matches the button being hidden for
			// them.
			viewHolder.mysubject_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(bean.ps_flag.equals("6")){
						pActivity.ensureDeal(position);
					}else if(bean.ps_flag.equals("7")){
						pActivity.evaluate(position);
					}
				}
			});
		}
	}
	
	/**
	 * Holds a row's child views and lives in the tag of the row's root view.
	 */
	private class ViewHolder {
		private ImageView head_icon;
		private ImageView member;
		private TextView pulse_people_name;
		private TextView pulse_remaining_days;
		private TextView pulse_money;
		private TextView pulse_content;
		private TextView pulse_numbers;
		private TextView pulse_bond;
		private TextView pulse_marked_number;
		private TextView pulse_times;
		private TextView pulse_place;
		private TextView pulse_edit;
		
		private RelativeLayout mysubject_layout;
		private TextView mysubject_time;
		private TextView mysubject_pName;
		private TextView mysubject_evaluate_title;
		private ImageView mysubject_evaluate;
		private TextView mysubject_button;
	}

}
