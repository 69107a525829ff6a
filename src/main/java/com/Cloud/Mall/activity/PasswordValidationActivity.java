/*
 * An Android screen that checks the user's payment password and then places a bid quote backed by
 * a deposit. A click on the confirm button starts a chain of three queued server requests, each
 * started from the previous one's success callback: password check, then removal of pay info for
 * the bid, then submission of the quote. The fields read from the intent or set along the way
 * (singleID, ensureGold, pass, flag) are shared state that the later steps read. When the last
 * step succeeds, the deposit is subtracted from the cached user balance, which is saved to the
 * local database, and a success screen opens.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.PulsePayBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.TitleView;

public class PasswordValidationActivity extends BaseActivity {

    private TitleView mTitleView;

    private Context mContext;

    private EditText edit_pass;
    private Button btn_ok;

    /**
     * flag starts as "" and becomes "Y" only after the password check succeeds; pass holds the
     * trimmed input from the latest click.
     */
    private String singleID, ensureGold, prodcutName, prodcutDescribe, flag = "", pass = "";

    @Override
    protected int getContentViewId() {
        // mContext is assigned here, so dialogs and tasks that use it depend on this method having
        // run first.
        mContext = this;
        return R.layout.activity_passwordvalidation;
    }

    @Override
    protected void findViews() {
        mTitleView = (TitleView) findViewById(R.id.pv_title);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        btn_ok = (Button) findViewById(R.id.pv_btn_pay);
    }

    @Override
    protected void init() {
        ActivityManageUtil.getInstance().addActivity(this);
        mTitleView.setCenterTitle("验证密码");
        mTitleView.setLeftIcon(R.drawable.my_left_arrow);
    }

    @Override
    protected void initGetData() {
        // Without extras, singleID and ensureGold stay null and are passed to the later requests
        // as null.
        if (getIntent().getExtras() != null) {
            singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
            ensureGold = getIntent().getExtras().getString(getString(R.string.key_intent_single_ensure_gold));

            prodcutName = getIntent().getExtras().getString(getString(R.string.key_intent_single_title));
            prodcutDescribe = getIntent().getExtras().getString(getString(R.string.key_intent_single_describe));
        }
    }

    @Override
    protected void widgetListener() {
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, input made only of spaces counts as empty and shows the prompt
                // instead of sending a request.
                pass = edit_pass.getText().toString().trim();
                if (TextUtils.isEmpty(pass)) {
                    DialogUtil.showOneBtnDialogPrompt(mContext, getString(R.string.pay_failed_insufficient3));
                } else {
                    // The request is queued only when showNetDialog returns true.
                    if (DialogUtil.showNetDialog(mContext)) {
                        checkPassword();
                    }
                }
            }
        });
    }

    /**
     * First step of the chain. On success it sends singleID to deletePayInfo. On failure it shows
     * the server's info, and no later step runs.
     */
    public void checkPassword() {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                PayBiz mPayBiz = new PayBiz();
                return mPayBiz.checkPassword(pass);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // Set before the next request starts, so ShouldOffer later sends "Y" with the
                // quote.
                flag = "Y";
                deletePayInfo(singleID);
            }

            @Override
            public void onFail(ResponseBean result) {
                DialogUtil.showOneBtnDialogPrompt(mContext, result.getInfo());
            }
        });
    }

    /**
     * Second step, keyed by the bid id. A successful non-null result moves on to ShouldOffer.
     */
    private void deletePayInfo(final String pId) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                PulsePayBiz biz = new PulsePayBiz();
                return biz.deletePayInfo(pId);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // If the result is null, the chain stops here with no message.
                if (result != null) {
                    ShouldOffer();
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // The prompt appears only when both the result and its info are present; otherwise
                // the failure passes without a message.
                if (result != null && result.getInfo() != null) {
                    DialogUtil.showOneBtnDialogPrompt(mContext, result.getInfo().toString());
                }
            }
        });
    }

    /**
     * Final step. It sends the bid id, the deposit amount and the flag set by the password check.
     */
    public void ShouldOffer() {
        RequestExecutor.addTask(new BaseTask(mContext, getString(R.string.submitting_marker_should_offer), false) {
            @Override
            public ResponseBean sendRequest() {
                PulsedSingleBiz biz = new PulsedSingleBiz();
                return biz.ShouldOffer(singleID, ensureGold, flag);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // Deducts the deposit locally. Commas are stripped from ensureGold first, e.g.
                // balance "1500" minus "1,200" gives "300.00". Both values must parse as numbers, or
                // this throws.
                double m = Double.parseDouble(TApplication.userBean.getUser_member_money()) - Double.parseDouble(ensureGold.replace(",", ""));
                // The same two-decimal string is stored in memory and in the database, so the two
                // copies agree.
                TApplication.userBean.setUser_member_money(StringUtil.retain2Decimal(m));

                DataBaseUtil.UpdateUserInfo("user_member_money", StringUtil.retain2Decimal(m), TApplication.userBean.getUser_Id());

                Bundle bundle = new Bundle();
                // Extras for SuccessfulActivity. The message text embeds ensureGold as received,
                // commas included, not the parsed number.
                bundle.putString(getString(R.string.key_intent_action_state), "1");
                bundle.putString(getString(R.string.key_intent_action_title), "应标报价");
                bundle.putString(getString(R.string.key_intent_action_state_msg), "应标成功");
                bundle.putString(getString(R.string.key_intent_action_msg), "你已成功支付保证金\uFFE5" + ensureGold + "，并发送了报价请耐心等候采购标的开标结果");
                IntentUtil.gotoActivity(mContext, SuccessfulActivity.class, bundle);
            }

            @Override
            public void onFail(ResponseBean result) {
                // On failure no deduction happens, so both the cached and the stored balance stay
                // unchanged.
                DialogUtil.showOneBtnDialogPrompt(mContext, result.getInfo());
            }
        });
    }
}
