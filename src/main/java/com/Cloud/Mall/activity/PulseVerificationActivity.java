/*
 * Shows the amount and distinguishing code for a payment that is waiting for confirmation. Intent
 * extras fill the fields, showPayInfo displays them at once, and getPayInfo then fetches the
 * current code and amount for the single and displays them again. The change-payment button sends
 * the same single data to PayEnsureMoneyActivity with action state 1.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款确认页面：线下付款已提交，等待确认到账
 */
public class PulseVerificationActivity extends BaseActivity {

	private Context mContext;
	private String singleID, ensureGold, distinguish, prodcutName, prodcutDescribe;

	private TitleView mTitleView;
	private TextView txt_msg, txt_distinguish;
	private Button btn_payment;

	@Override
	protected int getContentViewId() {
		// The context is captured in getContentViewId, the first hook BaseActivity calls.
		mContext = this;
		return R.layout.activity_verification;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.v_title);
		txt_msg = (TextView) findViewById(R.id.v_txt_msg); //付款金额
		txt_distinguish = (TextView) findViewById(R.id.v_txt_msg21); //区分码
		btn_payment = (Button) findViewById(R.id.v_btn_payment); //更换支付方式按钮
	}

	@Override
	protected void init() {
		// 关闭之前的付款界面
		ActivityManageUtil.getInstance().removeAllFinish();

		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setCenterTitle(getString(R.string.np_txt_verification_title));

		// Intent values are shown straight away; getPayInfo overwrites them with server values
		// when it succeeds.
		showPayInfo();
		getPayInfo();
	}

	@Override
	protected void initGetData() {
		// Without extras every field stays null, and showPayInfo then shows 0 and an empty code.
		if (getIntent().getExtras() != null) {
			singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
			ensureGold = getIntent().getExtras().getString(getString(R.string.key_intent_single_ensure_gold));
			prodcutName = getIntent().getExtras().getString(getString(R.string.key_intent_single_title));
			prodcutDescribe = getIntent().getExtras().getString(getString(R.string.key_intent_single_describe));
			distinguish = getIntent().getExtras().getString(getString(R.string.key_intent_single_distinguish));
		}
	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_payment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更换支付方式，不能再选线下支付
				ActivityManageUtil.getInstance().addActivity(PulseVerificationActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_single_id), singleID);
				bundle.putString(getString(R.string.key_intent_single_ensure_gold), ensureGold);
				bundle.putString(getString(R.string.key_intent_single_title), prodcutName);
				bundle.putString(getString(R.string.key_intent_single_describe), prodcutDescribe);
				// Sent with action state 1, which QuotationActivity's bundle does not include.
				bundle.putInt(getString(R.string.key_intent_action_state), 1);
				IntentUtil.gotoActivity(mContext, PayEnsureMoneyActivity.class, bundle);
			}
		});
	}

	/** 显示付款金额和区分码 */
	private void showPayInfo() {
		// A null or empty ensureGold is treated as "0". The amount is formatted by
		// StringUtil.retain2Decimal and placed after the currency sign inside a font tag colored
		// orange_money.
		String source = getString(R.string.np_txt_mag_7) + "<font color=" + getResources().getColor(R.color.orange_money) + ">" + "\uffe5" + StringUtil.retain2Decimal(Float.parseFloat(!TextUtils.isEmpty(ensureGold) ? ensureGold : "0")) + "</font>";
		txt_msg.setText(Html.fromHtml(source));
		txt_distinguish.setText(getString(R.string.np_txt_mag_15) + (distinguish != null ? distinguish : ""));
	}

	//得到单据的付款信息
	public void getPayInfo() {
		// onFail does nothing, so a failed request leaves the intent values on screen.
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return new PayBiz().getPayInfo(singleID);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A response whose object is "{}" is ignored.
				if (result != null && !result.getObject().toString().equals("{}")) {
					try {
						JSONObject jsonObject = new JSONObject(result.getObject().toString());
						// The response object wraps an inner "object" string that holds bcode and
						// money.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("object"));
						distinguish = jsonObject2.getString("bcode");
						ensureGold = jsonObject2.getString("money");
						showPayInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
}
