/*
 * Shows the member's expiry date and three renewal choices. Tapping a choice packs its amount,
 * label and year count into a bundle and opens EnsurePayActivity. Before that, the activity
 * registers itself with ActivityManageUtil.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 会员续费页面：选择续费年限后到确认支付页面支付
 */
public class MemberRenewActivity extends BaseActivity implements OnClickListener {

	/** 续费年限对应的金额（元），与各年限的文字一致 */
	private static final String[] RENEW_MONEYS = { "600", "1100", "1500" };

	private TitleView titleView;
	// 会员到期时间
	private TextView txt_end_time;
	private RelativeLayout layout_oneyear, layout_twoyear, layout_threeyear;
	/**
	 * Set to this in initGetData and used as the starting context for IntentUtil.
	 */
	private Context context;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_renew;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_renew_titleview);
		txt_end_time = (TextView) findViewById(R.id.member_expiration_time);
		layout_oneyear = (RelativeLayout) findViewById(R.id.member_oneyear_layout);
		layout_twoyear = (RelativeLayout) findViewById(R.id.member_twoyear_layout);
		layout_threeyear = (RelativeLayout) findViewById(R.id.member_threeyear_layout);
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(getString(R.string.my_renew_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// 未开通过会员时没有到期时间
		String endTime = TApplication.userBean.getUser_member_end_time();
		// A null or empty end time hides the label, so no empty date is formatted into
		// my_members_end_time.
		if (TextUtils.isEmpty(endTime)) {
			txt_end_time.setVisibility(View.GONE);
		} else {
			txt_end_time.setText(String.format(getString(R.string.my_members_end_time), endTime));
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		layout_oneyear.setOnClickListener(this);
		layout_twoyear.setOnClickListener(this);
		layout_threeyear.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each layout maps to a year count, which gotoPay also uses to index RENEW_MONEYS.
		switch (view.getId()) {
		case R.id.member_oneyear_layout:
			gotoPay(1, R.string.my_renew_oneyear_member);
			break;
		case R.id.member_twoyear_layout:
			gotoPay(2, R.string.my_renew_twoyear_member);
			break;
		case R.id.member_threeyear_layout:
			gotoPay(3, R.string.my_renew_threeyear_member);
			break;
		default:
			break;
		}
	}

	/**
	 * 到确认支付页面，支付成功后本页面随之关闭
	 * 
	 * @param years
	 *            续费年限
	 * @param nameId
	 *            年限的文字
	 */
	private void gotoPay(int years, int nameId) {
		Bundle bundle = new Bundle();
		// years is 1 to 3 from onClick, so years - 1 indexes RENEW_MONEYS; for example, 2 selects
		// "1100".
		bundle.putString(getString(R.string.key_intent_paymember_money), RENEW_MONEYS[years - 1]);
		bundle.putString(getString(R.string.key_intent_paymember_name), getString(nameId));
		// The year count travels as a string, like the amount.
		bundle.putString(getString(R.string.key_intent_paymember_years), String.valueOf(years));
		// Registered before the next screen starts, so it is already in the manager's list while
		// payment runs.
		ActivityManageUtil.getInstance().addActivity(MemberRenewActivity.this);
		IntentUtil.gotoActivity(context, EnsurePayActivity.class, bundle);
	}
}
