/*
 * Takes payment of a bid deposit through one of four methods (Alipay, WeChat, account balance or
 * offline remittance), then submits the bid offer once an online payment completes. initGetData
 * reads the amount, bid ID, title, description and a type flag from the intent extras, init shows
 * the amount, and widgetListener wires the radios and the pay button. Pressing pay runs a chain of
 * queued tasks: detectionPulsrState checks the bid state, then either opens the offline screen or
 * calls checkPayInfo, which leads to pay(). An Alipay success, or a WeChat success broadcast
 * confirmed by getWechatResult, then runs deletePayInfo and finally ShouldOffer. The pay button's
 * enabled state is shared by all these steps: it is disabled on submit and re-enabled by onStart
 * and the cancel, failure and dialog-negative paths.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.PulsePayBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.WechatPayBiz;
import com.Cloud.Mall.configs.CloudMallConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.pay.AlipayPay;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.wechatpay.WechatPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that taps on the four payment rows are routed to
 * onClick(View), which checks the matching radio.
 */
public class PayEnsureMoneyActivity extends BaseActivity implements
        View.OnClickListener {
    // 返回
    private TitleView titleView;
    // 支付-阿里支付
    private RelativeLayout alipaylLayout;
    /**
     * The four payment radios are kept mutually exclusive by the checked-change listeners in
     * widgetListener, each of which unchecks the other three.
     */
    private RadioButton alipay_pay;
    // 支付-微信支付
    private RelativeLayout wechatLayout;
    private RadioButton wechat_pay;
    // 提交
    private Button btn_pay;
    // 需要支付金额
    private TextView need_pay_money;
    // 需要支付金额
    private String ensureGold = "";
    // 标单ID
    private String singleID = "";
    // 余额支付
    private RelativeLayout balanceLayout;
    private RadioButton balance_pay;
    //线下支付
    private RelativeLayout offlineLayout;
    private RadioButton offline_pay;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent; only the value 1 changes
     * behaviour, by disabling offline payment in init.
     */
    private int type;

    // ActivityContext
    private Context context;
    // 标题名称
    private String prodcutName;
    // 描述
    private String prodcutDescribe;

    // 余额不足提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled, showing the insufficient-balance toast; any other
            // code is ignored.
            if (msg.what == 0) {
                ToastUtil.showToast(context,
                        getString(R.string.pay_failed_insufficient3));
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_ensure_money;
    }

    @Override
    protected void findViews() {
        titleView = (TitleView) findViewById(R.id.pay_promise_money_titleview);
        alipaylLayout = (RelativeLayout) findViewById(R.id.alipay_pays);
        alipay_pay = (RadioButton) findViewById(R.id.alipay_pay_money_number);
        wechatLayout = (RelativeLayout) findViewById(R.id.wechat_pays);
        wechat_pay = (RadioButton) findViewById(R.id.wechat_pay_money_number);
        btn_pay = (Button) findViewById(R.id.should_btn_pay);
        need_pay_money = (TextView) findViewById(R.id.need_pay_money_number);
        balanceLayout = (RelativeLayout) findViewById(R.id.balance_pays);
        offlineLayout = (RelativeLayout) findViewById(R.id.offline_pays);
        balance_pay = (RadioButton) findViewById(R.id.balance_pay_money_number);
        offline_pay = (RadioButton) findViewById(R.id.offline_pay_money_number);

    }

    @Override
    protected void init() {
        // 加入管理
        ActivityManageUtil.getInstance().addActivity(PayEnsureMoneyActivity.this);
        // Uses the context field, so initGetData must already have assigned it or this call throws
        // NullPointerException.
        titleView.setCenterTitle(context.getString(R.string.pay_ensure_money));
        titleView.setLeftIcon(R.drawable.my_left_arrow);
        if (!TextUtils.isEmpty(ensureGold)) {
            // Float.parseFloat throws NumberFormatException on a non-numeric string, so the extra
            // must hold a plain number; an empty or missing amount skips the label entirely.
            need_pay_money.setText("￥" + StringUtil.retain2Decimal(Float.parseFloat(ensureGold)));
        }
        // type 为 1 时禁用线下支付
        if (type == 1) {
            // Both the radio and its row are disabled, so neither a direct tap nor the row click
            // handler in onClick can select offline payment.
            offline_pay.setEnabled(false);
            offlineLayout.setEnabled(false);
            offlineLayout.setBackgroundColor(getResources().getColor(R.color.rice_white1));
        }
    }

    @Override
    protected void onDestroy() {
        // Counterpart of the addActivity call in init, applied to the shared activity manager when
        // this screen is destroyed.
        ActivityManageUtil.getInstance().removeAll();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pay button is disabled on submit, so returning to this screen (for example back from
        // the offline or password screens) makes it usable again; the null check covers onStart
        // running before the view is bound.
        if (btn_pay != null) {
            btn_pay.setEnabled(true);
            btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
        }
    }

    @Override
    protected void initGetData() {
        // Assigned here because init, the tasks and the dialogs all use this field as their
        // Context.
        context = PayEnsureMoneyActivity.this;
        // Without extras every field keeps its default: empty amount and ID, null title and
        // description, and type 0.
        if (getIntent().getExtras() != null) {
            ensureGold = getIntent().getExtras().getString(
                    getString(R.string.key_intent_single_ensure_gold));
            singleID = getIntent().getExtras().getString(
                    getString(R.string.key_intent_single_id));
            prodcutName = getIntent().getExtras().getString(
                    getString(R.string.key_intent_single_title));
            prodcutDescribe = getIntent().getExtras().getString(
                    getString(R.string.key_intent_single_describe));
            type = getIntent().getExtras().getInt(
                    getString(R.string.key_intent_action_state));
        }

    }

    @Override
    protected void widgetListener() {
        // Row clicks only set the radio; the radio's own listener then does the exclusivity and
        // button work.
        alipaylLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
        // 返回
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 阿里支付
        alipay_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other radios fires their listeners with isChecked false, which do
                // nothing, so there is no recursive toggling.
                if (isChecked) {
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    wechat_pay.setChecked(false);
                    balance_pay.setChecked(false);
                    offline_pay.setChecked(false);
                }
            }
        });

        // 微信支付
        wechat_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    alipay_pay.setChecked(false);
                    balance_pay.setChecked(false);
                    offline_pay.setChecked(false);
                }
            }
        });
        // 余额支付
        balance_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    alipay_pay.setChecked(false);
                    wechat_pay.setChecked(false);
                    offline_pay.setChecked(false);
                }
            }
        });
        // 线下支付
        offline_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    alipay_pay.setChecked(false);
                    balance_pay.setChecked(false);
                    wechat_pay.setChecked(false);
                }
            }
        });
        // 提交支付
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continues only when showNetDialog returns true; the button is then disabled so
                // repeated taps cannot queue duplicate payment chains.
                if (DialogUtil.showNetDialog(context)) {
                    btn_pay.setEnabled(false);
                    btn_pay.setBackgroundResource(R.drawable.login_button_disabled);
                    detectionPulsrState();
                }
            }
        });
    }


    /**
     * 微信支付结果广播
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        // WeChat payment results arrive here as broadcasts rather than as a callback from
        // WechatPay; a success is not trusted until the server confirms the order stored in
        // CloudMallConfig.WECHAT_ORDER.
        if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_FAILURE")) {
            payFailure(context);
        } else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_SUCCEED")) {
            if (DialogUtil.showNetDialog(context)) {
                getWechatResult(CloudMallConfig.WECHAT_ORDER);
            }
        } else if (intent.getAction().equals("com.tentinet.ACTION_WEIXIN_CACEL")) {
            payCacel(context);
        }
        // The superclass handler runs after this screen's own dispatch for every action.
        super.onReceive(context, intent);
    }

    /**
     * 支付取消
     */
    private void payCacel(Context context) {
        // After the user dismisses the cancel notice, the pay button is re-enabled so another
        // method can be tried.
        DialogUtil.showDialog(PayEnsureMoneyActivity.this,
                context.getString(R.string.pay_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btn_pay.setEnabled(true);
                        btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    }
                }, false);
    }

    /**
     * 支付失败
     */
    private void payFailure(Context context) {
        // Same as payCacel but with the failure message; used by the Alipay failure callback and
        // the WeChat failure broadcast.
        DialogUtil.showDialog(this, context.getString(R.string.pay_failed),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btn_pay.setEnabled(true);
                        btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                    }
                }, false);
    }

    /**
     * Dialog listener used when the bid state check fails; dismissing it calls removeAllFinish on
     * the shared activity manager.
     */
    public class ClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityManageUtil.getInstance().removeAllFinish();

        }


    }

    /**
     * 状态检测
     */
    public void detectionPulsrState() {

        // First step of the submit chain; the BaseTask is given a progress message, the request
        // runs in sendRequest, and onSuccess or onFail decides the next step.
        RequestExecutor.addTask(new BaseTask(context,
                getString(R.string.pay_ensure_money1), false) {

            @Override
            public ResponseBean sendRequest() {
                return new PayBiz().stateDetection(singleID);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // 线下支付跳转线下汇款页面，其他支付方式先检查支付记录
                if (!alipay_pay.isChecked() && !wechat_pay.isChecked() && !balance_pay.isChecked()) {
                    if(offline_pay.isChecked()){
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.key_intent_single_id),
                                singleID);
                        bundle.putString(
                                getString(R.string.key_intent_single_ensure_gold),
                                ensureGold);
                        Log.i("jingewr", "" + ensureGold);
                        bundle.putString(
                                getString(R.string.key_intent_single_title),
                                prodcutName);
                        bundle.putString(
                                getString(R.string.key_intent_single_describe),
                                prodcutDescribe);
                        IntentUtil.gotoActivity(context,
                                NotPaymentActivity.class, bundle);
                    }
                } else {
                    // Every online method first asks the server whether a payment record already
                    // exists for this bid.
                    checkPayInfo(singleID);
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // A failed state check shows the server message, and dismissing it runs
                // ClickListener.
                DialogUtil.showDialog(context, result.getInfo(),
                        new ClickListener(), false);
            }

        });
    }

    /**
     * 应标报价
     */
    public void ShouldOffer() {

        // Last step of a completed payment: submits the bid offer with the bid ID and deposit,
        // passing an empty string as the third argument.
        RequestExecutor.addTask(new BaseTask(context,
                getString(R.string.submitting_marker_should_offer), false) {

            @Override
            public ResponseBean sendRequest() {
                return new PulsedSingleBiz().ShouldOffer(singleID, ensureGold, "");
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // 余额支付 减去余额
                if (balance_pay.isChecked()) {
                    // Deducts the deposit from the cached balance, e.g. balance "2000" and deposit
                    // "500" give 1500.0, stored as "1500.0"; both strings must parse as floats or
                    // this throws.
                    float m = Float.parseFloat(TApplication.userBean
                            .getUser_member_money())
                            - Float.parseFloat(ensureGold.replace("\\,", ""));
                    // The new balance is written both to the in-memory user bean and to the local
                    // database row of the current user, so the two stay in step.
                    TApplication.userBean.setUser_member_money(String.valueOf(m));

                    DataBaseUtil.UpdateUserInfo("user_member_money",
                            String.valueOf(m),
                            TApplication.userBean.getUser_Id());
                }
                // The success screen receives state "1", the title "应标报价", the status text "应标成功"
                // and a message that embeds the deposit amount.
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.key_intent_action_state),
                        "1");
                bundle.putString(getString(R.string.key_intent_action_title),
                        "应标报价");
                bundle.putString(
                        getString(R.string.key_intent_action_state_msg), "应标成功");
                bundle.putString(getString(R.string.key_intent_action_msg),
                        "你已成功支付保证金￥" + ensureGold + "，并发送了报价请耐心等候采购标的开标结果");

                IntentUtil.gotoActivity(context, SuccessfulActivity.class,
                        bundle);

            }

            @Override
            public void onFail(ResponseBean result) {
                // A failed offer submission only shows the server message.
                DialogUtil.showOneBtnDialogPrompt(context, result.getInfo());
            }
        });


    }

    @Override
    public void onClick(View view) {
        // setChecked is called only when the radio is not already checked, so the checked-change
        // listener runs only on an actual change.
        switch (view.getId()) {
            case R.id.alipay_pays:
                if (!alipay_pay.isChecked()) {
                    alipay_pay.setChecked(true);
                }
                break;
            case R.id.wechat_pays:
                if (!wechat_pay.isChecked()) {
                    wechat_pay.setChecked(true);
                }
                break;
            case R.id.balance_pays:
                if (!balance_pay.isChecked()) {
                    balance_pay.setChecked(true);
                }
                break;
            case R.id.offline_pays:
                if (!offline_pay.isChecked()) {
                    offline_pay.setChecked(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 查询微信支付结果
     */
    private void getWechatResult(final String outTradeNo) {
        // Queried after a WeChat success broadcast; only status "10000" counts as paid.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return new WechatPayBiz().getWechatResult(outTradeNo);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result != null) {
                    if (result.getStatus().equals("10000")) {
                        // The stored order number is cleared so a later broadcast cannot confirm
                        // the same order again, then the record deletion leads on to ShouldOffer.
                        CloudMallConfig.WECHAT_ORDER = "";
                        deletePayInfo(singleID);
                    }
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // On failure the server message is shown as a toast, guarded against a null result
                // or message.
                if (result != null) {
                    if (result.getInfo() != null) {
                        ToastUtil.showToast(
                                context,
                                result.getInfo().toString());
                    }
                }
            }
        });

    }

    /**
     * 判断支付记录
     */
    private void checkPayInfo(final String pId) {
        // Decides whether paying now is allowed by reading the field "object" from the response's
        // JSON object.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return new PulsePayBiz().checkPayInfp(pId);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result != null) {
                    if (result.getStatus().equals("10000")) {
                        try {
                            // The response object is re-parsed from its string form; a
                            // JSONException is only printed, which leaves the chain stopped at
                            // this point.
                            JSONObject object = new JSONObject(result
                                    .getObject().toString());
                            String data = object.getString("object");
                            if (!TextUtils.isEmpty(data)) {
                                // "0" means no prior record, so payment starts at once; "1" asks
                                // the user to confirm switching method, warning against paying
                                // twice after a remittance; any other value does nothing.
                                if (data.equals("0")) {
                                    pay();
                                } else if (data.equals("1")) {
                                    DialogUtil
                                            .showDialog(
                                                    context,
                                                    "",
                                                    "确定切换支付方式？\n若您已汇款，请勿再次支付",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            pay();
                                                        }
                                                    },
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // Declining the switch re-enables the pay button so
                                                            // the user can choose again.
                                                            btn_pay.setEnabled(true);
                                                            btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);

                                                        }
                                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                if (result != null) {
                    if (result.getInfo() != null) {
                        DialogUtil.showOneBtnDialogPrompt(context, result.getInfo()
                                .toString());
                    }
                }
            }
        });
    }
    /**
     * 删除支付计录
     */
    private void deletePayInfo(final String pId) {
        // Clears the bid's payment record after a confirmed online payment; any non-null result,
        // whatever its status, proceeds to ShouldOffer.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return new PulsePayBiz().deletePayInfo(pId);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result != null) {
                    ShouldOffer();
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // A failed deletion shows the server message and does not submit the offer.
                if (result != null) {
                    if (result.getInfo() != null) {
                        DialogUtil.showOneBtnDialogPrompt(context, result.getInfo()
                                .toString());
                    }
                }
            }
        });
    }

    /**
     * 根据选中的支付方式跳转
     */
    private void pay() {
        // 阿里支付
        if (alipay_pay.isChecked()) {
            // Alipay reports through this callback: success checks the network, then deletes the
            // payment record, which triggers ShouldOffer; failure and cancel show dialogs that
            // re-enable the button.
            new AlipayPay(context, new AlipayPay.PayCallBack() {

                @Override
                public void onSucceed() {
                    if (DialogUtil.showNetDialog(context)) {
                        deletePayInfo(singleID);
                    }
                }

                @Override
                public void onFailure() {
                    payFailure(context);
                }

                @Override
                public void onCacel() {
                    payCacel(context);
                }
            }).pay(prodcutName, prodcutDescribe, ensureGold);
            // 微信支付
        } else if (wechat_pay.isChecked()) {
            // WechatPay has no callback here; its outcome returns through the broadcasts handled
            // in onReceive.
            new WechatPay(context).pay(
                    prodcutName,
                    ensureGold);

            // 余额支付
        } else if (balance_pay.isChecked()) {
            // The comparison is done in doubles, e.g. balance "300.00" against deposit "500" gives
            // 300 < 500, so the dialog offers a wallet top-up or a cancel that re-enables the
            // button.
            if (Double.parseDouble(TApplication.userBean.getUser_member_money()) < Double
                    .parseDouble(ensureGold.replace("\\,", ""))) {
                DialogUtil.onDialog(
                        context,
                        getString(R.string.pay_failed_insufficient),
                        getString(R.string.txt_money),
                        getString(R.string.txt_cacel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                IntentUtil.gotoActivity(context,
                                        MyWalletCashActivity.class);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                btn_pay.setEnabled(true);
                                btn_pay.setBackgroundResource(R.drawable.btn_checke_selection);
                            }
                        });
            } else {
                // With enough balance, payment continues on the password screen with the same four
                // extras; this method does not deduct anything from the balance.
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.key_intent_single_id),
                        singleID);
                bundle.putString(
                        getString(R.string.key_intent_single_ensure_gold),
                        ensureGold);
                bundle.putString(getString(R.string.key_intent_single_title),
                        prodcutName);
                bundle.putString(
                        getString(R.string.key_intent_single_describe),
                        prodcutDescribe);
                IntentUtil.gotoActivity(context,
                        PasswordValidationActivity.class, bundle);
            }

        }

    }
}
