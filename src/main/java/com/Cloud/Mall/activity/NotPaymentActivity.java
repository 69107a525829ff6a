/*
 * Shows the bank-transfer details for an unpaid order and lets the user confirm that payment was
 * made. init stores the activity in TApplication.notPaymentActivity, which onDestroy clears, then
 * loads the payee account using the order id and amount from the intent. The response fills the
 * distinguish code, the amount message and the payee text, and replaces ensureGold with the
 * server's money value, so later screens receive the server amount. The paid button updates the
 * order status and then opens PulseVerificationActivity, while the re-enter text opens
 * PayEnsureMoneyActivity. Both paths first add this activity to ActivityManageUtil, and an
 * ACTION_FINISH broadcast closes it.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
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
import com.Cloud.Mall.configs.BroadcastFilters;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未付款提交页面
 */
public class NotPaymentActivity extends BaseActivity {

	private Context mContext;
	private String singleID, ensureGold, distinguish, prodcutName, prodcutDescribe;
	
	private TitleView mTitleView;
	private TextView txt_msg, txt_rest, txt_distinguish, txt_bank, txt_payee, txt_account;
	private Button btn_payment;
	
	@Override
	protected int getContentViewId() {
		// mContext is set here, and the click handlers and request tasks use it.
		mContext = this;
		return R.layout.activity_notpayment;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.np_title);
		txt_msg = (TextView) findViewById(R.id.np_txt_msg); //温馨提示
		txt_rest = (TextView) findViewById(R.id.np_txt_4); //重新填写付款信息按钮
		txt_distinguish = (TextView) findViewById(R.id.np_txt_3); //区分码
		txt_bank = (TextView) findViewById(R.id.np_txt_2); //其他信息
		btn_payment = (Button) findViewById(R.id.np_btn_payment); //已完成付款按钮
	}

	@Override
	protected void init() {
		// This static reference lets code elsewhere reach the open screen; it is reset to null in
		// onDestroy.
		TApplication.notPaymentActivity = this;
		// removeAllFinish runs before this screen adds itself to ActivityManageUtil, which happens
		// only on the two navigation paths below.
		ActivityManageUtil.getInstance().removeAllFinish();
		
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setCenterTitle(getString(R.string.np_txt_payment_title));
		
		getPayBank();
	}

	@Override
	protected void onDestroy() {
		TApplication.notPaymentActivity = null;
		super.onDestroy();
	}
	
	@Override
	protected void initGetData() {
		if (getIntent().getExtras() != null) {
			singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
			ensureGold = getIntent().getExtras().getString(getString(R.string.key_intent_single_ensure_gold));
			prodcutName = getIntent().getExtras().getString(getString(R.string.key_intent_single_title));
			prodcutDescribe = getIntent().getExtras().getString(getString(R.string.key_intent_single_describe));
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
				updateBankPayStatus();
			}
		});
		
		txt_rest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds itself to ActivityManageUtil before leaving, then passes the order data
				// with action state 1 to PayEnsureMoneyActivity.
				ActivityManageUtil.getInstance().addActivity(NotPaymentActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_single_id), singleID);
				bundle.putString(getString(R.string.key_intent_single_ensure_gold), ensureGold);
				bundle.putString(getString(R.string.key_intent_single_title), prodcutName);
				bundle.putString(getString(R.string.key_intent_single_describe), prodcutDescribe);
				bundle.putInt(getString(R.string.key_intent_action_state), 1);
				IntentUtil.gotoActivity(mContext, PayEnsureMoneyActivity.class, bundle);
			}
		});
	}
	
	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// ACTION_FINISH is the only action handled beyond what the base class does.
		if (intent.getAction().equals(BroadcastFilters.ACTION_FINISH)) {
			finish();
		}
	}
	
	//得到单据付款账号
	public void getPayBank() {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return new PayBiz().getPayBank(singleID, ensureGold);
			}
			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null && !result.getObject().toString().equals("{}")) {
					try {
						JSONObject jsonObject = new JSONObject(result.getObject().toString());
						// Each field is read with getString, so a missing key throws JSONException
						// and stops filling. For example, if bcode is present but the account
						// number is missing, the distinguish code is shown but the message and
						// payee text are not.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("object"));
						distinguish = jsonObject2.getString("bcode");
						txt_distinguish.setText(distinguish);
						String Num ="";
						String bankNum = jsonObject2.getString("c_money_transfer_account_number");
						//账号每4位一组，以空格分隔
						for(int i = 0; i * 4 < bankNum.length(); i++) {
							int k = i*4 + 4;
							if (k > bankNum.length()) {
								k = bankNum.length();
							}
							Num = Num + bankNum.substring(i*4, k) + " ";
						}
						// The server amount replaces the intent amount and is what both navigation
						// paths pass on.
						ensureGold = jsonObject2.getString("money");
						// An empty amount is shown as 0. The resource color is inserted into the
						// font tag as its integer value.
						String source = getString(R.string.np_txt_mag_1) + "<font color="+getResources().getColor(R.color.orange_money)+">" + "\uffe5" + StringUtil.retain2Decimal(Float.parseFloat(!TextUtils.isEmpty(ensureGold) ? ensureGold : "0")) + "</font>";
						txt_msg.setText(Html.fromHtml(source));
						String info = getString(R.string.np_txt_mag_4) + jsonObject2.getString("c_money_transfer_account") + "\n" 
												+ getString(R.string.np_txt_mag_5) + jsonObject2.getString("c_money_transfer_beneficiary") + "\n"
												+ getString(R.string.np_txt_mag_6) + Num;
						txt_bank.setText(info);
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
	
	//直接修改单据状态从未付款到银行付款
	public void updateBankPayStatus() {
		RequestExecutor.addTask(new BaseTask(mContext, getString(R.string.uapdate_ing), false) {
			@Override
			public ResponseBean sendRequest() {
				return new PayBiz().updatebankpaystatus(singleID);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				// Runs only after the status update succeeds. It forwards the distinguish code
				// from getPayBank, which is still null if that load never filled it.
				ActivityManageUtil.getInstance().addActivity(NotPaymentActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_single_ensure_gold), ensureGold);
				bundle.putString(getString(R.string.key_intent_single_id), singleID);
				bundle.putString(getString(R.string.key_intent_single_title), prodcutName);
				bundle.putString(getString(R.string.key_intent_single_describe), prodcutDescribe);
				bundle.putString(getString(R.string.key_intent_single_distinguish), distinguish);
				IntentUtil.gotoActivity(mContext, PulseVerificationActivity.class, bundle);
			}
			
			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
	
}
