/*
 * Shows the wallet balance and starts a withdrawal. Each time the screen starts, it requests the
 * balance from the server, keeps the raw string in balance, shows it with two decimals and writes
 * it to the local user record. The user picks one of two checkboxes that exclude each other, then
 * enters an amount. The next button checks that amount against balance and opens
 * MyWalletWithdrawCashActivity with the chosen type and the amount. The title's right button opens
 * the recharge screen.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的零钱-提现界面
 */
public class MyWalletCashActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TitleView titleView;
	private RelativeLayout alipaylLayout, wechatLayout;
	private CheckBox cbx_toAlipay, cbx_toBank;
	// 下一步
	private Button btn_next;
	// 余额
	private TextView txt_balance;
	// 提现金额
	private EditText editText_money;
	/**
	 * Holds the raw string of the last successful balance reply. It stays empty until then, which
	 * makes every withdrawal stop at the no-money message.
	 */
	private String balance = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_wallet_cash;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_wallet_cash_titleview);
		btn_next = (Button) findViewById(R.id.btn_next_pay);
		txt_balance = (TextView) findViewById(R.id.my_wallet_balance_number);
		alipaylLayout = (RelativeLayout) findViewById(R.id.alipay_pays);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechat_pays);
		cbx_toAlipay = (CheckBox) findViewById(R.id.alipay_withdraw_money_number);
		cbx_toBank = (CheckBox) findViewById(R.id.bank_withdraw_money_number);
		editText_money = (EditText) findViewById(R.id.my_available_balance);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.my_wallet_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setRightTitle(context
				.getString(R.string.my_wallet_recharge));
		// The checked box is always left disabled by the listeners below, so a tap cannot uncheck
		// it. Alipay starts out in that state.
		cbx_toAlipay.setEnabled(false);

		DecimalFormat   df   =new  DecimalFormat("#.##");
		double d = 3.14159;  
		System.out.println(df.format(d));
	}

	@Override
	protected void onStart() {
		// 获取余额
		getWalletBalance();
		// The balance is fetched in onStart rather than init, so it is requested again whenever
		// the screen becomes visible, for example after returning from recharge.
		super.onStart();
	}

	@Override
	protected void initGetData() {
		this.context = this;

	}

	@Override
	protected void widgetListener() {
		alipaylLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.gotoActivity(context,
						MyWalletRechargeActivity.class);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 关闭键盘
				SystemUtil.closeKeyboard(context);
				String money = editText_money.getText().toString().trim();
				// A value that Double cannot parse, such as "." alone, is treated as empty and
				// gets the enter-amount message.
				try {
					Double.parseDouble(money);
				} catch (NumberFormatException e) {
					money = "";// 不是数字（如只有小数点）时当作未输入
				}
				if (!TextUtils.isEmpty(money)) {
					// The checks run in order: at least 0.1, a positive balance, and no more than
					// the balance. For example, "0.05" gets the at-least message. "50" against a
					// balance of "30.5" gets the can-withdraw message showing 30.5.
					if (Double.parseDouble(money) >= 0.1) {
						if (!TextUtils.isEmpty(balance)
								&& Double.parseDouble(balance) > 0.0) {
							if (Double.parseDouble(money) <= Double
									.parseDouble(balance)) {
								Bundle bundle = new Bundle();
								// If neither box is checked, the bundle gets no withdrawal type,
								// only the amount.
								if (cbx_toAlipay.isChecked()) {
									bundle.putString(
											getString(R.string.key_intent_withdraw_type),
											getString(R.string.my_wallet_withdraw_toAlipay));
								} else if (cbx_toBank.isChecked()) {
									bundle.putString(
											getString(R.string.key_intent_withdraw_type),
											getString(R.string.my_wallet_withdraw_toBank));
								}
								// The amount passed on is rounded to two decimals, like the
								// balance, so it never exceeds the balance just checked. For
								// example, 12.36 is sent as "12.36" and 5.0 as "5".
								DecimalFormat   df   =new  DecimalFormat("#.##");
								bundle.putString(
										getString(R.string.key_intent_withdraw_money),
										df
												.format(Double.parseDouble(money)) + "");
								IntentUtil.gotoActivity(
										MyWalletCashActivity.this,
										MyWalletWithdrawCashActivity.class,
										bundle);
							} else
								ToastUtil.showToast(
										context,
										String.format(
												getString(R.string.my_wallet_withdraw_can_withdraw),
												balance));
						} else
							ToastUtil.showToast(context,
									getString(R.string.my_wallet_nomoney));
					} else
						ToastUtil.showToast(context,
								getString(R.string.my_wallet_cash_atleast));
				} else
					ToastUtil.showToast(context,
							getString(R.string.my_wallet_add_withdraw_money));

			}
		});

		// The two listeners act only on becoming checked. Each one disables its own box and
		// unchecks and re-enables the other, so exactly one box stays selected and locked.
		cbx_toAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				if (check) {
					cbx_toAlipay.setEnabled(false);
					cbx_toBank.setChecked(false);
					cbx_toBank.setEnabled(true);
				}
			}
		});

		cbx_toBank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				if (check) {
					cbx_toBank.setEnabled(false);
					cbx_toAlipay.setChecked(false);
					cbx_toAlipay.setEnabled(true);
				}

			}
		});

	}

	/**
	 * view点击事件处理
	 * 
	 * @param view
	 *            参数
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping either row only checks its box. The checked-change listener then does the
		// switching, and tapping an already checked row does nothing.
		case R.id.alipay_pays:
			if (!cbx_toAlipay.isChecked())
				cbx_toAlipay.setChecked(true);
			break;
		case R.id.wechat_pays:
			if (!cbx_toBank.isChecked())
				cbx_toBank.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取余额
	 */
	private void getWalletBalance() {
		// The request is queued on RequestExecutor, and the UI is updated from onSuccess or
		// onFail.
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new WalletManageBiz().getWalletBalance();
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The reply is used only when its status equals the configured success status. Any
				// other status leaves the balance and its text unchanged.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					// 数据成功获取
					String balanceString;
					try {
						balanceString = new JSONObject(result.getObject()
								.toString()).optString("object");
						// Stored even when empty, so an empty "object" clears a balance from an
						// earlier reply and blocks withdrawal.
						balance = balanceString;
						if (!TextUtils.isEmpty(balanceString)) {

							// Shown with two decimals through StringUtil.retain2Decimal, while
							// balance keeps the unrounded server string used by the amount check.
							txt_balance
									.setText(String
											.format(getString(R.string.my_wallet_canuse_money),
													"￥"
															+ StringUtil
																	.retain2Decimal(Double
																			.parseDouble(balanceString))));
							
							//更新钱包余额
							DataBaseUtil.UpdateUserInfo("user_member_money", balanceString, TApplication.userBean.getUser_Id());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// On failure the balance text shows a dash placeholder, but the balance field
				// keeps its last value, so the amount check still uses it.
				txt_balance.setText(String.format(
						getString(R.string.my_wallet_canuse_money), "￥——"));
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context,
							getString(R.string.my_wallet_getBalance_faield));
				}
			}
		});
	}
}
