/*
 * Lets the user enter or edit the bank card that wallet withdrawals go to. At start it sends a
 * read request with flag "R" for the user's phone. A non-empty reply fills the name, card number
 * and bank name fields and stores the account's n_id. The save button checks the fields, then
 * sends them with flagsString and the stored n_id through the same request method. A successful
 * save reply shows a toast and closes the screen. A TextWatcher regroups the card number into
 * blocks of four as the user types, which is why the length check counts spaces.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的零钱-添加银行卡界面
 */
public class MyWalletAddBankCardActivity extends BaseActivity {
    private Context context;
    private TitleView titleView;
    // 持卡人姓名
    private EditText bankCard_personName;
    // 银行名称
    private EditText bankCard_bankName;
    // 银行卡号
    private EditText bankCard_number;
    // 保存时使用的操作标志，默认为C（新增），可由Intent传入
    private String flagsString = "C";
    /**
     * Stays empty until a read reply supplies the stored account's n_id. Every save sends it back,
     * so a save made before that reply arrives sends an empty id.
     */
    private String nID = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_bankcard;
    }

    @Override
    protected void findViews() {
        titleView = (TitleView) findViewById(R.id.add_bankcard_titleview);
        bankCard_personName = (EditText) findViewById(R.id.cardholder_name);
        bankCard_bankName = (EditText) findViewById(R.id.cardbank);
        bankCard_number = (EditText) findViewById(R.id.cardnumber);
    }

    @Override
    protected void init() {
        titleView.setCenterTitle(TApplication.context
                .getString(R.string.my_wallet_add_bankcard));
        titleView.setLeftIcon(R.drawable.my_left_arrow);
        titleView.setRightTitle(getString(R.string.my_wallet_conserve));

        // 获取银行账号信息
        getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "",
                "2", "", "");
    }

    @Override
    protected void initGetData() {
        this.context = this;
        // Only when the Intent carries extras is the default "C" replaced by the value under the
        // wallet-account-manage key.
        if (getIntent().getExtras() != null) {
            flagsString = getIntent().getExtras().getString(
                    getString(R.string.key_intent_wallet_account_manage));
        }
    }

    @Override
    protected void widgetListener() {
        // 增加银行卡空格
        bankCardNumAddSpace(bankCard_number);
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭键盘
                SystemUtil.closeKeyboard(context);
                finish();
            }
        });
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭键盘
                SystemUtil.closeKeyboard(context);
                // The checks run in order: name, card number, number length, bank name. Only the
                // first failure is reported, using showToast types 0, 1, 3 and 2.
                String personName = bankCard_personName.getText().toString()
                        .trim();
                String cardNumber = bankCard_number.getText().toString().trim();
                String bankName = bankCard_bankName.getText().toString().trim();
                if (!TextUtils.isEmpty(personName)) {
                    if (!TextUtils.isEmpty(cardNumber)) {
                        // The text still holds the spaces added by the watcher. Sixteen digits
                        // show as "1234 5678 9012 3456", which is 19 characters and passes.
                        // Fifteen digits give 18 characters and fail. The number is also sent with
                        // its spaces.
                        if (cardNumber.length() < 19)
                            showToast(3);
                        else if (!TextUtils.isEmpty(bankName)) {
                            // The save request is queued only when showNetDialog returns true.
                            if (DialogUtil.showNetDialog(context)) {
                                // 保存银行账号
                                getWithdrawAccount(flagsString, TApplication.userBean.getUser_Phone(), personName,
                                        cardNumber, "2", bankName,nID);
                            }
                        } else
                            showToast(2);
                    } else
                        showToast(1);
                } else
                    showToast(0);
            }
        });
    }

    // 自定义Toast
    private void showToast(int type) {
        // Types 0 to 3 map to the empty-name, empty-number, empty-bank and bad-number messages.
        // Any other value shows nothing.
        switch (type) {
            case 0:
                ToastUtil.showToast(context,
                        context.getString(R.string.my_wallet_bankCard_personName_empty));
                break;
            case 1:
                ToastUtil.showToast(context,
                        context.getString(R.string.my_wallet_bankCard_number_empty));
                break;
            case 2:
                ToastUtil.showToast(context,
                        context.getString(R.string.my_wallet_bankCard_bankName_empty));
                break;
            case 3:
                ToastUtil.showToast(context,
                        context.getString(R.string.my_wallet_bankCard_number_erro));
                break;
            default:
                break;
        }

    }

    /**
     * 增加银行卡空格
     *
     * @param mEditText
     */
    protected void bankCardNumAddSpace(EditText mEditText) {
        // The three callbacks share state for each edit. beforeTextChanged records the old length
        // and space count. onTextChanged copies the new text into buffer and decides whether to
        // reformat. afterTextChanged rebuilds the grouped text and puts the cursor back.
        mEditText.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit, compared later with the spaces after regrouping
            // to decide how far to move the cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformatting is skipped in three cases: the length is unchanged, the text has at
                // most 3 characters so no space is due before index 4, or isChanged is already
                // true. The last case is the nested call caused by the watcher's own setText,
                // which resets the flag here.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                // The buffer is emptied before every edit so that onTextChanged leaves it holding
                // just the new text.
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Taken before setText, which would move the selection.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Removes every space so grouping starts from digits only. The index advances
                    // only when nothing was deleted, so runs of spaces are fully removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // The checks run on the buffer as it grows. With "1234567890", a space
                        // goes in at 4, the next digits move to 5 through 8, and a space goes in
                        // at 9, giving "1234 5678 90".
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right only by the spaces gained. Typing a fifth digit after
                    // "1234" gives one space now against none before, so the cursor lands after
                    // "1234 5". Deletions never move it left.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into 0 through the new length, so setSelection gets a
                    // valid index.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText fires this watcher again. That nested pass resets isChanged in
                    // onTextChanged and does nothing after, which stops the recursion.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    // Clears the flag so the next typed change is handled again.
                    isChanged = false;
                }
            }
        });
    }

    /**
     * 获取提现账号信息
     *
     * @param mPhone
     * @param userName
     * @param payAccount
     * @param payType
     * @param bankName
     */
    private void getWithdrawAccount(final String flag, final String mPhone,
                                    final String userName, final String payAccount, final String payType,
                                    final String bankName,final String nId) {
        // Both reading and saving go through this method, and only flag decides how the reply is
        // used. A read fills the fields and nID. A save that succeeds shows a toast and calls
        // finish. A failure of either kind shows the server's info text if there is any.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return new WalletManageBiz().getAccountManage(flag, mPhone,
                        userName, payAccount, payType, bankName,nId);
            }

            @Override
            public void onSuccess(final ResponseBean result) {
                // 任务执行成功时被调用；保存的回复也带数据，所以只有查询（R）读取回复
                if (flag.equals("R") && result != null
                        && !result.getObject().toString().equals("{}")) {
                    // A read reply holds its account fields under a nested "object" key. Missing
                    // keys become empty strings through optString.
                    String json = null;
                    if (flag.equals("R")) {
                        try {

                            JSONObject jsonObject2 = new JSONObject(result
                                    .getObject().toString())
                                    .optJSONObject("object");
                            if (jsonObject2 != null && !TextUtils.isEmpty(jsonObject2.toString())) {
                                json = jsonObject2.toString();
                                JSONObject jSon = new JSONObject(json);
                                String bankPersonName = jSon.optString("c_name");
                                String bankaccount = jSon.optString("c_pay_account");
                                String bankName = jSon.optString("c_bank_name");
                                // These setText calls also run the card-number watcher, so the
                                // stored number is regrouped when it has more than 3 characters.
                                bankCard_personName.setText(bankPersonName);
                                bankCard_number.setText(bankaccount);
                                bankCard_bankName.setText(bankName);
                                //添加nID
                                nID = jSon.optString("n_id");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A read reply that is null or "{}" reaches this branch but is ignored, and
                    // the fields stay as typed.
                    if (!flag.equals("R")) {
                        ToastUtil
                                .showToast(
                                        context,
                                        getString(R.string.my_wallet_conserve_success));
                        finish();
                    }

                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // 任务执行失败时被调用
                if (result != null && result.getInfo() != null) {
                    // Nothing is shown when the result or its info is null.
                    ToastUtil.showToast(context, result.getInfo().toString());
                }
            }
        });
    }

}
