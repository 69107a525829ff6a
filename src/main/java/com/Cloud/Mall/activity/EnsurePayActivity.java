/*
 * Lets the user pick one payment method for a membership renewal, pay the amount passed in by the
 * launching Intent, and then report the renewal to the server. initGetData reads the amount,
 * description and years from the Intent extras, and init shows the amount. The confirm button then
 * starts a WeChat or Alipay payment, depending on which checkbox is checked. An Alipay success
 * calls commitRenew directly. A WeChat result arrives later as a broadcast in onReceive, which
 * first confirms the order with getWechatResult before calling commitRenew. A successful renewal
 * closes the activity stack and starts a user info refresh.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.MemberBiz;
import com.Cloud.Mall.biz.WechatPayBiz;
import com.Cloud.Mall.configs.CloudMallConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.pay.AlipayPay;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.wechatpay.WechatPay;

//确认续约支付页面Activity
public class EnsurePayActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private TitleView titleView;
	private Context mContext;
	/**
	 * Each row is paired with the checkbox named after the same method; tapping a row checks its
	 * box through onClick.
	 */
	private RelativeLayout alipaylLayout, wechatLayout, balanceLayout;
	private CheckBox cbx_alipay, cbx_wehcatpay, cbx_balancepay;
	private Button btn_ensure_pay;

	private TextView pay_money_number;// 支付金额
	/**
	 * These stay empty when the Intent has no extras, and become null if a key is missing from the
	 * extras.
	 */
	private String payMoney = "", payDescribe = "", payYear = "";

	
    //initLayout
	@Override
	protected int getContentViewId() {
		return R.layout.activity_ensure_pay;
	}

    //initViews
	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.ensure_pay_titleview);
		pay_money_number = (TextView) findViewById(R.id.pay_money_number);
		alipaylLayout = (RelativeLayout) findViewById(R.id.alipay_pays);
		cbx_alipay = (CheckBox) findViewById(R.id.alipay_pay_money_number);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechat_pays);
		cbx_wehcatpay = (CheckBox) findViewById(R.id.wechat_pay_money_number);
		balanceLayout = (RelativeLayout) findViewById(R.id.balance_pays);
		cbx_balancepay = (CheckBox) findViewById(R.id.balance_pay_money_number);
		btn_ensure_pay = (Button) findViewById(R.id.btn_ensure_pay);

	}

	
	// 初始化数据
	@Override
	protected void init() {
		// This reads mContext and payMoney, which initGetData sets, so initGetData must run before
		// init or mContext is null here.
		titleView.setCenterTitle(mContext
				.getString(R.string.my_renew_pay_ensure));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		pay_money_number.setText("￥ " + payMoney);
		// Disabling the Alipay box matches the rule in onCheckedChanged that the selected method's
		// box is disabled, so it cannot be unchecked by tapping it.
		cbx_alipay.setEnabled(false);
	}

	
	// 初始化
	@Override
	protected void initGetData() {
			mContext = this;
		if (getIntent().getExtras() != null) {
			payMoney = getIntent().getExtras().getString(
					getString(R.string.key_intent_paymember_money));
			payDescribe = getIntent().getExtras().getString(
					getString(R.string.key_intent_paymember_name));
			payYear = getIntent().getExtras().getString(
					getString(R.string.key_intent_paymember_years));
		}
	}

	
	// 事件监听器
	@Override
	protected void widgetListener() {
		cbx_alipay.setOnCheckedChangeListener(this);
		cbx_wehcatpay.setOnCheckedChangeListener(this);
		cbx_balancepay.setOnCheckedChangeListener(this);
		alipaylLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);

		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		btn_ensure_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The checked boxes are tested in the order WeChat, Alipay, balance. A WeChat
				// payment returns no callback here; its outcome comes back through onReceive.
				if (cbx_wehcatpay.isChecked()) {
					WechatPay wechatPay = new WechatPay(mContext);
					// WeChat gets the amount with ".0" appended, so "98" becomes "98.0", while
					// Alipay below gets payMoney unchanged.
					wechatPay.pay(getString(R.string.app_name) + payDescribe,
							payMoney + ".0");

				} else if (cbx_alipay.isChecked()) {

					new AlipayPay(mContext, new AlipayPay.PayCallBack() {

						@Override
						public void onSucceed() {
							// An Alipay success commits the renewal at once, without the order
							// lookup that the WeChat path does.
							commitRenew();

						}

						@Override
						public void onFailure() {
							ToastUtil.showToast(mContext, mContext
									.getString(R.string.pay_failed));
						}

						@Override
						public void onCacel() {
							ToastUtil.showToast(mContext, mContext
									.getString(R.string.pay_cancel));
						}
					}).pay(getString(R.string.app_name) + payDescribe,
							getString(R.string.member_renew_describe), payMoney);

				} else if (cbx_balancepay.isChecked()) {

				}
			}
		});

	}

	
	// 处理微信支付回调广播
	@Override
	protected void onReceive(Context context, Intent intent) {
		// On success, the order id stored in CloudMallConfig.WECHAT_ORDER is queried, but only if
		// DialogUtil.showNetDialog returns true. Failure and cancel broadcasts only show a toast.
		if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_SUCCEED")) {
			if (DialogUtil.showNetDialog(mContext)) {
				getWechatResult(CloudMallConfig.WECHAT_ORDER);
			}
		} else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_FAILURE")) {
			ToastUtil.showToast(context, context.getString(R.string.pay_failed));
		} else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_CACEL")) {
			ToastUtil.showToast(context, context.getString(R.string.pay_cancel));
		}
		
	super.onReceive(context, intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When a box becomes checked, it is disabled, the other two are unchecked and re-enabled.
		// The uncheck events this fires arrive with isChecked false and do nothing, so they do not
		// cascade. At most one box stays checked.
		switch (buttonView.getId()) {
		case R.id.alipay_pay_money_number:
			if (isChecked) {
				cbx_alipay.setEnabled(false);
				cbx_wehcatpay.setChecked(false);
				cbx_balancepay.setChecked(false);
				cbx_wehcatpay.setEnabled(true);
				cbx_balancepay.setEnabled(true);
			}
			break;

		case R.id.wechat_pay_money_number:
			if (isChecked) {
				cbx_wehcatpay.setEnabled(false);
				cbx_alipay.setChecked(false);
				cbx_balancepay.setChecked(false);
				cbx_alipay.setEnabled(true);
				cbx_balancepay.setEnabled(true);
			}
			break;

		case R.id.balance_pay_money_number:
			if (isChecked) {
				cbx_balancepay.setEnabled(false);
				cbx_alipay.setChecked(false);
				cbx_wehcatpay.setChecked(false);
				cbx_alipay.setEnabled(true);
				cbx_wehcatpay.setEnabled(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Checking a box here fires onCheckedChanged, which applies the exclusive selection.
		// Tapping the row of a box that is already checked does nothing.
		switch (v.getId()) {
		case R.id.alipay_pays:
			if (!cbx_alipay.isChecked()) {
				cbx_alipay.setChecked(true);
			}
			break;

		case R.id.wechat_pays:
			if (!cbx_wehcatpay.isChecked()) {
				cbx_wehcatpay.setChecked(true);
			}

			break;

		case R.id.balance_pays:
			if (!cbx_balancepay.isChecked()) {
				cbx_balancepay.setChecked(true);
			}

			break;

		default:
			break;
		}

	}

	// 提交成功调用接口
	private void commitRenew() {

		// Sends payYear and payMoney to MemberBiz.memberRenew in a task that shows the given
		// progress text.
		BaseTask task = new BaseTask(mContext,
				getString(R.string.my_renew_commit_order), true) {

			@Override
			public ResponseBean sendRequest() {
				return new MemberBiz().memberRenew(payYear, payMoney);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null) {
					// Only the literal status "10000" is acted on; any other status reaching
					// onSuccess passes silently.
					if (result.getStatus().equals("10000")) {

						ToastUtil.showToast(
								mContext,
								getString(R.string.my_renew_commit_success));
						// The activities tracked by ActivityManageUtil are closed and this one is
						// finished before the user info refresh is queued.
						ActivityManageUtil.getInstance().removeAllFinish();
						EnsurePayActivity.this.finish();
						updateUserInfo();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null) {
					if (result.getInfo() != null) {
						if (result.getInfo().toString() != null) {
							ToastUtil.showToast(mContext,
									result.getInfo().toString());
						}
					}
				}
			}
		};
		RequestExecutor.addTask(task);
	}

	public void updateUserInfo() {

		// Both callbacks are empty, so the result of getUserInfo is ignored here.
		BaseTask task = new BaseTask() {

			@Override
			public ResponseBean sendRequest() {

				return new LoginBiz().getUserInfo();
			}

			@Override
			public void onSuccess(ResponseBean result) {
			}

			@Override
			public void onFail(ResponseBean result) {
			}
		};
		RequestExecutor.addTask(task);
	}

	// 获取微信订单对应信息
	private void getWechatResult(final String outTradeNo) {
		BaseTask task = new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new WechatPayBiz().getWechatResult(outTradeNo);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null) {
					if (result.getStatus().equals("10000")) {
						// The stored order id is cleared before the renewal is committed.
						CloudMallConfig.WECHAT_ORDER = "";
						commitRenew();
					}
				}

			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null) {
					if (result.getInfo() != null) {
						ToastUtil.showToast(mContext, result.getInfo()
								.toString());
					}
				}

			}
		};

		RequestExecutor.addTask(task);
	}
}
