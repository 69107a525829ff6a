/*
 * Wallet top-up screen: the user types an amount, picks Alipay or WeChat Pay, and taps pay once
 * the field holds text. The pay handler checks the amount and starts the chosen payment. The
 * payment result comes back either through the Alipay callback or, for WeChat, through a broadcast
 * handled in onReceive. On success the amount kept in rMoney is sent to the server as a background
 * task, and a success dialog that closes the screen is shown.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.dialog.SuccessDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.pay.AlipayPay;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.wechatpay.WechatPay;

/**
 * 钱包充值界面
 * 
 */
public class MyWalletRechargeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TitleView titleView;// 标题栏
	private EditText edit_recharge;// 录入充值金额
	private RelativeLayout alipaylLayout;// 支付宝选择布局
	private CheckBox cbx_alipay;
	private RelativeLayout wechatLayout;// 微信选择布局
	private CheckBox cbx_wehcatpay;
	private Button btn_pay;// 立即支付

	/**
	 * Set in initGetData and used by init, the listeners and the background task, so initGetData
	 * must have run before any of them.
	 */
	private Context context;

	/**
	 * Normalised amount kept between starting a WeChat payment and receiving its result broadcast
	 * in onReceive.
	 */
	private String rMoney; // 充值金额

	// 充值成功提示框
	private SuccessDialog sDialog;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_wallet_recharge;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_wallet_recharge_titleview);
		edit_recharge = (EditText) findViewById(R.id.edit_input_money);
		alipaylLayout = (RelativeLayout) findViewById(R.id.alipay_pays);
		cbx_alipay = (CheckBox) findViewById(R.id.alipay_pay_money_number);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechat_pays);
		cbx_wehcatpay = (CheckBox) findViewById(R.id.wechat_pay_money_number);
		btn_pay = (Button) findViewById(R.id.btn_pay);

	}

	@Override
	protected void init() {
		// Relies on context already being assigned by initGetData; if it is still null this call
		// throws.
		titleView.setCenterTitle(context
				.getString(R.string.my_wallet_recharge_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// Pay starts disabled with the inactive background until the text watcher sees input.
		btn_pay.setEnabled(false);
		btn_pay.setBackgroundResource((R.drawable.btn_orange_color4));
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		cbx_alipay.setOnCheckedChangeListener(this);
		cbx_wehcatpay.setOnCheckedChangeListener(this);
		alipaylLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		edit_recharge.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-blank text enables pay, including a lone "." or "0"; the real checks
				// happen in the click handler.
				if (s.toString().trim().length() > 0) {
					btn_pay.setEnabled(true);
					btn_pay.setBackgroundResource(R.drawable.btn_orange_selector);
				} else {
					btn_pay.setEnabled(false);
					btn_pay.setBackgroundResource(R.drawable.btn_orange_color4);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtil.closeKeyboard(context);
				// Disabled to block repeat taps while a payment is in progress; the Alipay
				// callbacks and onReceive enable it again.
				btn_pay.setEnabled(false);
				String money = edit_recharge.getText().toString().trim();
				// This parse only checks that the text is numeric. For example, "." throws, so
				// money becomes "" and the input-money toast is shown.
				try {
					Double.parseDouble(money);
				} catch (NumberFormatException e) {
					money = "";// 不是数字（如只有小数点）时当作未输入
				}
				if (!TextUtils.isEmpty(money)
						&& (Double.parseDouble(money) > 0)) {
					// Allowed range is 0.01 to 5000 inclusive. For example, "0.001" passes the > 0
					// check but fails here, and so does "6000"; both show the limit toast.
					if ((Double.parseDouble(money) >= 0.01)
							&& (Double.parseDouble(money) <= 5000)) {
						// Going through Double normalises the text, so "12" is stored as "12.0".
						rMoney = String.valueOf(Double.parseDouble(money));
						// WeChat is checked first; if neither box is checked, nothing is started.
						if (cbx_wehcatpay.isChecked()) {
							WechatPay wechat = new WechatPay(context);
							wechat.pay(
									getString(R.string.app_name)
											+ getString(R.string.my_wallet_recharge_title),
									rMoney);
						} else if (cbx_alipay.isChecked()) {
							AlipayPay pay = new AlipayPay(context,
									new AlipayPay.PayCallBack() {

										@Override
										public void onSucceed() {
											// Submits the recharge to the server only when
											// DialogUtil.showNetDialog returns true.
											btn_pay.setEnabled(true);
											// 充值金额提交服务器
											if (DialogUtil.showNetDialog(context))
												rechargeWallet(rMoney);
										}

										@Override
										public void onFailure() {
											btn_pay.setEnabled(true);
											ToastUtil.showToast(context,
													context.getString(
															R.string.pay_failed));
										}

										@Override
										public void onCacel() {
											btn_pay.setEnabled(true);
											ToastUtil.showToast(context,
													context.getString(
															R.string.pay_cancel));
										}

									});
							pay.pay(getString(R.string.app_name)
									+ getString(R.string.my_wallet_recharge_title),
									getString(R.string.my_wallet_recharge_title), rMoney);
						}

					} else {
						ToastUtil.showToast(context,
						context.getString(R.string.recharge_dimit));
					}
				} else {
					ToastUtil.showToast(context, context
							.getString(R.string.my_wallet_recharge_input_money));
				}
			}
		});
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		// Any broadcast this screen receives turns pay back on, before the action is checked.
		btn_pay.setEnabled(true);
		// WeChat results arrive as these three broadcast actions, and the recharge reuses the
		// amount saved earlier in rMoney.
		if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_SUCCEED")) {
			if (DialogUtil.showNetDialog(context))
				rechargeWallet(rMoney);
		} else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_FAILURE")) {
			ToastUtil.showToast(context, context.getString(R.string.pay_failed));
		} else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_CACEL")) {
			ToastUtil.showToast(context, context.getString(R.string.pay_cancel));
		}
		// The broadcast is still passed on to the base class after handling.
		super.onReceive(context, intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the two boxes mutually exclusive. Checking one disables it, so it cannot be tapped
		// off, and unchecks and re-enables the other. Once a choice is made, exactly one box stays
		// checked; before that, neither is.
		switch (buttonView.getId()) {
		case R.id.alipay_pay_money_number:
			if (isChecked) {
				cbx_alipay.setEnabled(false);
				cbx_wehcatpay.setChecked(false);
				cbx_wehcatpay.setEnabled(true);
			}
			break;
		case R.id.wechat_pay_money_number:
			if (isChecked) {
				cbx_wehcatpay.setEnabled(false);
				cbx_alipay.setChecked(false);
				cbx_alipay.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_pays:// 支付宝
			// Tapping the row checks its box, which goes through onCheckedChanged to clear the
			// other one.
			if (!cbx_alipay.isChecked()) {
				cbx_alipay.setChecked(true);
			}
			break;
		case R.id.wechat_pays://微信
			if (!cbx_wehcatpay.isChecked()) {
				cbx_wehcatpay.setChecked(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 充值
	 */
	private void rechargeWallet(final String money) {
		// sendRequest calls the wallet service; onSuccess and onFail then handle its ResponseBean.
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new WalletManageBiz().RechargeWallet(money);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The amount fills the placeholder in the success text; for example, money "12.0"
				// is inserted as 12.0.
				String contentString = String.format(
						context.getString(R.string.my_wallet_recharge_success_details),
						money);
				sDialog = new SuccessDialog(context, context
						.getString(R.string.my_wallet_recharge_success),
						contentString);
				// Leaving the success dialog also closes this screen.
				sDialog.setonClickCallBack(new SuccessDialog.onClickCallBack() {

					@Override
					public void back() {

						finish();
					}
				});
				sDialog.show();
			}

			@Override
			public void onFail(ResponseBean result) {
				// A failure shows a toast only when the response and its info are both non-null;
				// otherwise it stays silent.
				if (result != null && result.getInfo() != null)
					ToastUtil.showToast(context, result.getInfo().toString());
			}

		});

	}
}
