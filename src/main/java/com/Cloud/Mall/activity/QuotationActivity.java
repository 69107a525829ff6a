/*
 * Lets the user quote on a single by entering or choosing a margin and then paying it in
 * PayEnsureMoneyActivity. The single arrives as a serialized PulseSingleBean. A margin chosen in
 * ChoiceEnsureMoneyActivity comes back through onNewIntent and fills the edit box. The right title
 * button checks the amount against ps_margin_cost, then packs the single's id, title, description
 * and two-decimal amount into the payment bundle.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 报价：报价即支付保证金，保证金可填写或在选择保证金页面选择，不低于脉单的最低保证金
 */
public class QuotationActivity extends BaseActivity {

	private Context mContext;
	private TitleView titleView;
	private TextView product_name;// 脉单标题
	private TextView product_number;// 数量
	private EditText set_promise_money;// 保证金
	private TextView choice_promise_money;// 选择保证金
	private TextView quotation_description;// 最低保证金
	private PulseSingleBean bean;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_quotation;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.quotation_titleview);
		product_name = (TextView) findViewById(R.id.product_name);
		product_number = (TextView) findViewById(R.id.product_number);
		set_promise_money = (EditText) findViewById(R.id.set_promise_money);
		choice_promise_money = (TextView) findViewById(R.id.choice_promise_money);
		quotation_description = (TextView) findViewById(R.id.quotation_description);
	}

	@Override
	protected void initGetData() {
		mContext = this;
		if (getIntent().getExtras() != null) {
			// A missing extra leaves bean null. init then shows no product, and the pay button
			// does nothing.
			bean = (PulseSingleBean) getIntent().getExtras().getSerializable(getString(R.string.key_intent_single_obj));
		}
	}

	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setCenterTitle(getString(R.string.quotation));
		titleView.setRightTitle(getString(R.string.pay_ensure_money));
		if (bean != null) {
			product_name.setText(bean.ps_pulse_single_title);
			product_number.setText(bean.ps_pulse_single_total + " " + bean.ps_unit_name);
			// Shows the minimum margin with two decimals and a trailing "+", the lowest amount the
			// pay button accepts.
			quotation_description.setText(getString(R.string.single_cash_deposit2) + " ￥"
					+ StringUtil.retain2Decimal(Float.valueOf(bean.ps_margin_cost)) + "+");
		}
	}

	/**
	 * 选择保证金页面选好后回到本界面（singleTask），带回所选保证金，如"￥3500"
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			String money = intent.getExtras().getString(getString(R.string.key_intent_ensure_money));
			if (money != null) {
				// The currency sign is stripped so the box holds a plain number; for example, the
				// sign followed by 3500 becomes "3500".
				set_promise_money.setText(money.replace("\u00a5", ""));
			}
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		choice_promise_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen margin comes back through onNewIntent, not onActivityResult.
				IntentUtil.gotoActivity(mContext, ChoiceEnsureMoneyActivity.class);
			}
		});
		// 去支付保证金
		titleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null)
					return;
				String money = set_promise_money.getText().toString().trim();
				float value;
				try {
					// An empty or non-numeric entry fails to parse and shows select_str.
					value = Float.parseFloat(money);
				} catch (NumberFormatException e) {
					ToastUtil.showToast(mContext, getString(R.string.select_str));
					return;
				}
				// Rejects zero, negatives and anything below the single's minimum. With
				// ps_margin_cost "500", 499.9 is rejected and 500 passes.
				if (value <= 0 || value < Float.parseFloat(bean.ps_margin_cost)) {
					ToastUtil.showToast(mContext, getString(R.string.higher_ensure_money));
					return;
				}
				// 支付成功后与支付页面一起关闭
				ActivityManageUtil.getInstance().addActivity(QuotationActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_single_id), bean.ps_id);
				// The parsed value is formatted again with retain2Decimal, so the bundle carries
				// that value rather than the raw text.
				bundle.putString(getString(R.string.key_intent_single_ensure_gold), StringUtil.retain2Decimal(value));
				bundle.putString(getString(R.string.key_intent_single_title), bean.ps_pulse_single_title);
				bundle.putString(getString(R.string.key_intent_single_describe), bean.ps_single_describe);
				IntentUtil.gotoActivity(mContext, PayEnsureMoneyActivity.class, bundle);
			}
		});
	}
}
