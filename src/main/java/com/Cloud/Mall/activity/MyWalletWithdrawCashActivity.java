/*
 * Shows a confirmation screen for withdrawing wallet balance to either an Alipay account or a bank
 * card, chosen by the withdraw type passed in the launching intent. On init and again on every
 * restart it asks the server for the user's saved account of that type, fills the account rows and
 * stores the returned n_id in nID. Tapping the account row opens an editor that creates or updates
 * the account, depending on whether the row shows the "add" placeholder text. Because those
 * editors are separate activities, onRestart fetches the account again when the user comes back.
 * Submitting checks the displayed account and the password length, sends the amount, nID and
 * password, and closes the screen on a success status.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包提现页面
 */
public class MyWalletWithdrawCashActivity extends BaseActivity{
     
     private TitleView titleView;
     private TextView txt_withdraw_moneys,txt_withdraw_types,txt_withdraw_acount_types, txt_accountTextView;
     private EditText editText_password;
     private RelativeLayout layout_accountLayout;
     private Button btn_commit;
     private Context context;
     /**
      * nID stays empty until an account response supplies n_id, and it is passed unchanged to the
      * withdrawal request.
      */
     private String withdrawType,withdraw_moneys, nID = "";
     private LinearLayout aLayout;
     
     @Override
     protected int getContentViewId() {
          return R.layout.activity_my_wallet_withdraw_cash;
     }
     
     @Override
     protected void findViews() {
    	 
    	 aLayout = (LinearLayout)findViewById(R.id.layout_liner);
    	 
    	 
          titleView = (TitleView)findViewById(R.id.my_wallet_withdraw_titleview);
          txt_withdraw_moneys = (TextView)findViewById(R.id.withdraw_moneys_number);
          txt_withdraw_types = (TextView)findViewById(R.id.withdraw_to_type);
          txt_withdraw_acount_types = (TextView)findViewById(R.id.acount_to_type);
          layout_accountLayout = (RelativeLayout)findViewById(R.id.withdraw_account_layout);
          txt_accountTextView = (TextView)findViewById(R.id.acount_number);
          editText_password = (EditText)findViewById(R.id.login_password);
          btn_commit = (Button)findViewById(R.id.btn_commit_pay);
     }
     
     @Override
     protected void init() {
     	 // Relies on withdrawType and withdraw_moneys having been filled from the intent in
     	 // initGetData.
     	 titleView.setCenterTitle(TApplication.context.getString(R.string.my_wallet_withdraw_ensure));
          titleView.setLeftIcon(R.drawable.my_left_arrow);
          if (!TextUtils.isEmpty(withdraw_moneys)) {
               // The intent amount string is parsed to a double, formatted by
               // StringUtil.retain2Decimal and prefixed with the fullwidth yen sign; an empty or
               // absent amount leaves the layout's default text.
               txt_withdraw_moneys.setText("\uFFE5"+StringUtil.retain2Decimal(Double.parseDouble(withdraw_moneys)));
          }
          // The lookup runs only when DialogUtil.showNetDialog returns true. The type is matched
          // against string resources, so the intent must carry exactly that text; any other value
          // fetches nothing. Pay type "0" is the Alipay lookup and "2" is the bank lookup,
          // matching the branches in the response handler.
          if (DialogUtil.showNetDialog(context)) {
               if (withdrawType.equals(getString(R.string.my_wallet_withdraw_toAlipay))) {
                    txt_withdraw_types.setText(getString(R.string.my_wallet_withdraw_balance_toAlipay));
                    getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "", "0", "", "");
               }else if(withdrawType.equals(getString(R.string.my_wallet_withdraw_toBank))){
                    txt_withdraw_types.setText(getString(R.string.my_wallet_withdraw_balance_toBank));
                    getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "", "2", "", "");
               }
          }
     }
     
     @Override
     protected void initGetData() {
     	 // Listeners and task callbacks all use this context.
     	 context = this;
          if (getIntent().getExtras() != null) {
               withdrawType = getIntent().getExtras().getString(getString(R.string.key_intent_withdraw_type));
               withdraw_moneys = getIntent().getExtras().getString(getString(R.string.key_intent_withdraw_money));
          }
        //软键盘弹出时平移窗口
  		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
     }
     
     @Override
     protected void widgetListener() {
          titleView.setLeftOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                    finish();
               }
          });
          //设置点击空白处软键盘隐藏
          aLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		//实现点击空白处，软键盘隐藏
		         InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		         // The keyboard is hidden only when the input method reports itself active, using
		         // the tapped view's application window token.
		         if (imm.isActive()) {  
		             imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
		         } 
			}
		});
          //添加提现账号
          layout_accountLayout.setOnClickListener(new OnClickListener() {
			
			// The row text decides the action. The "add" placeholder opens the editor in mode C. A
			// real account opens it in mode U. An empty row or the lookup-failure text does
			// nothing, so a failed lookup cannot be edited until a later fetch succeeds.
			@Override
			public void onClick(View view) {
			//支付宝提现，进入支付宝编辑框
			if (withdrawType.equals(getString(R.string.my_wallet_withdraw_toAlipay))) {
					Bundle bundle = new Bundle();
					// Alipay editing goes through the generic ModifyInformationActivity, which is
					// told by key_intent_change_data which field it edits; the current account, or
					// an empty string, is passed as its hint.
					bundle.putString(getString(R.string.key_intent_change_data), getString(R.string.my_wallet_alipay_account));
					String accountString = txt_accountTextView.getText().toString().trim();
					if (!TextUtils.isEmpty(accountString) && accountString.equals(getString(R.string.my_wallet_adds))) {
						bundle.putString(getString(R.string.key_intent_hint_data), "");
						bundle.putString(getString(R.string.key_intent_wallet_account_manage), "C");
						IntentUtil.gotoActivity(context, ModifyInformationActivity.class, bundle);
					}else if (!TextUtils.isEmpty(accountString) && !accountString.equals(getString(R.string.my_wallet_adds)) && !accountString.equals(getString(R.string.my_wallet_get_faile))) {
						bundle.putString(getString(R.string.key_intent_hint_data), accountString);
						bundle.putString(getString(R.string.key_intent_wallet_account_manage), "U");
						IntentUtil.gotoActivity(context, ModifyInformationActivity.class, bundle);
					}
					
			}else if (withdrawType.equals(getString(R.string.my_wallet_withdraw_toBank))) {//提现到银行
				// The bank branch opens MyWalletAddBankCardActivity and passes only the C or U
				// mode, not the current account number.
				Bundle bundle = new Bundle();
				String accountString = txt_accountTextView.getText().toString().trim();
				if (!TextUtils.isEmpty(accountString) && accountString.equals(getString(R.string.my_wallet_adds))) {
					bundle.putString(getString(R.string.key_intent_wallet_account_manage), "C");
					IntentUtil.gotoActivity(context, MyWalletAddBankCardActivity.class, bundle);
				}else if (!TextUtils.isEmpty(accountString) && !accountString.equals(getString(R.string.my_wallet_adds)) && !accountString.equals(getString(R.string.my_wallet_get_faile))) {
					bundle.putString(getString(R.string.key_intent_wallet_account_manage), "U");
					IntentUtil.gotoActivity(context, MyWalletAddBankCardActivity.class, bundle);
				}
			}
			}
		});
          btn_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The checks run in order: the account must be non-empty and not the add
				// placeholder, then not the failure text, then the password must be non-empty with
				// a length inside the inclusive LOGIN_PASSWORD_LENGTH_MIN to MAX range. Each
				// failed check shows its own toast and nothing is sent.
				String accountString = txt_accountTextView.getText().toString().trim();//提现账号
				String password = editText_password.getText().toString().trim();//登录密码
				if (!TextUtils.isEmpty(accountString) && !accountString.equals(getString(R.string.my_wallet_adds))) {
					if (!accountString.equals(getString(R.string.my_wallet_get_faile))) {
						if (!TextUtils.isEmpty(password)) {
							if (password.length() > RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX || password.length() < RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN) {
								ToastUtil.showToast(context, getString(R.string.login_pass_no_null1));
							}else {
								//进行提现申请
	         					 if (DialogUtil.showNetDialog(context)) {
     									// Sends the raw amount string from the intent, not the
     									// formatted text on screen.
     									getWithdrawApply(withdraw_moneys, nID, password); 
	         					 }
							}
						}else {
							ToastUtil.showToast(context, getString(R.string.my_wallet_login_passhint));
						}
					}else {
						ToastUtil.showToast(context, getString(R.string.my_wallet_get_faile));
					}
				}else {
					ToastUtil.showToast(context, getString(R.string.my_wallet_add_account));
				}
			}
		});
     }
     @Override
     protected void onRestart() {
          // Coming back from the account editors restarts this activity, so the account is
          // reloaded and shows any newly added or changed account. Unlike init, it does not reset
          // the withdraw type header.
          super.onRestart();
          if (DialogUtil.showNetDialog(context)) {
               if (withdrawType.equals(getString(R.string.my_wallet_withdraw_toAlipay))) {
                    getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "", "0", "", "");
               }else if(withdrawType.equals(getString(R.string.my_wallet_withdraw_toBank))){
                    getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "", "2", "", "");
               }
          }
     }
     //从接口获取用户银行卡或者支付宝账号
     private void getWithdrawAccount(final String flag, final String mPhone, final String userName, final String payAccount, final String payType, final String bankName, final String nId){
          // All seven arguments are forwarded to WalletManageBiz.getAccountManage. Here it is
          // always called with flag R, the user's phone, a pay type and empty strings for the
          // rest. The task's onSuccess or onFail then updates the account rows.
          RequestExecutor.addTask(new BaseTask() {
               @Override
               public ResponseBean sendRequest() {
                    return new WalletManageBiz().getAccountManage(flag, mPhone, userName, payAccount, payType, bankName, nId);
               }
               @Override
               public void onSuccess(ResponseBean result) {
                    // A null result, or an object that prints as "{}", is treated as "no saved
                    // account". The same happens when the nested "object" is absent: the header
                    // shows the type label and the row shows the add placeholder.
                    if (result != null && !result.getObject().toString().equals("{}")) {
                         try {
                              // The payload is parsed again from its string form, and the account
                              // sits under the nested key "object".
                              JSONObject jsonObject = new JSONObject(result.getObject().toString());
                              JSONObject jsonObject2 = jsonObject.optJSONObject("object");
                              if (jsonObject2 != null && !TextUtils.isEmpty(jsonObject2.toString())) {
                                   JSONObject jSon = new JSONObject(jsonObject2.toString());
                                   // Overwritten on each successful fetch, so a withdrawal uses
                                   // the latest account id. optString yields an empty string when
                                   // n_id is missing.
                                   nID = jSon.optString("n_id");
                                   // For Alipay the header is a fixed label, and an empty
                                   // c_pay_account means no account yet, so the add placeholder is
                                   // shown.
                                   if (payType.equals("0")) {//支付宝
                                        txt_withdraw_acount_types.setText(getString(R.string.my_wallet_alipay));
                                        String alipayAccount = jSon.optString("c_pay_account");
                                        if (TextUtils.isEmpty(alipayAccount)) {
                                             txt_accountTextView.setText(getString(R.string.my_wallet_adds));
                                        }else {
                                             txt_accountTextView.setText(alipayAccount);
                                        }
                                     }else if(payType.equals("2")){//银行卡
                                        // For a bank card the header shows c_name when present and
                                        // a generic label otherwise, and an empty c_pay_account
                                        // again shows the add placeholder.
                                        String bankPersonName = jSon.optString("c_name");
                                        String bankaccount = jSon.optString("c_pay_account");
                                        if (TextUtils.isEmpty(bankPersonName)) {
                                             txt_withdraw_acount_types.setText(getString(R.string.my_wallet_cashpay));
                                        }else {
                                        	txt_withdraw_acount_types.setText(bankPersonName);	
                                        }
                                        if (TextUtils.isEmpty(bankaccount)) {
                                        	 txt_accountTextView.setText(getString(R.string.my_wallet_adds));
                                        }else {
                                        	 txt_accountTextView.setText(bankaccount);
                                        }
                                     }
                              }else {
								if (payType.equals("0")) {
									txt_withdraw_acount_types.setText(getString(R.string.my_wallet_alipay));
									txt_accountTextView.setText(getString(R.string.my_wallet_adds));
								}else if (payType.equals("2")) {
									 txt_withdraw_acount_types.setText(getString(R.string.my_wallet_cashpay));
									 txt_accountTextView.setText(getString(R.string.my_wallet_adds));
								}
							}
                         } catch (JSONException e) {
                              // A parse error is only logged, and the rows keep whatever text they
                              // had before.
                              e.printStackTrace();
                         }
                    }else {
					if (payType.equals("0")) {
						txt_withdraw_acount_types.setText(getString(R.string.my_wallet_alipay));
						txt_accountTextView.setText(getString(R.string.my_wallet_adds));
					}else if (payType.equals("2")) {
						 txt_withdraw_acount_types.setText(getString(R.string.my_wallet_cashpay));
						 txt_accountTextView.setText(getString(R.string.my_wallet_adds));
					}
				}
               }
               @Override
               public void onFail(ResponseBean result) {
            	   // The failure text set here is the value the row tap and submit checks test
            	   // for, which blocks editing and submitting until a later fetch succeeds.
            	   txt_accountTextView.setText(getString(R.string.my_wallet_get_faile));
                    if (result != null && result.getInfo() != null) {
                         ToastUtil.showToast(context, result.getInfo().toString());
                    }
               }
          });
     }
     //提现申请接口
     private void getWithdrawApply(final String money, final String nId, final String password){
          RequestExecutor.addTask(new BaseTask() {
               
               @Override
               public ResponseBean sendRequest() {
                    // The raw amount, the nID from the last account fetch and the entered password
                    // go to WalletManageBiz.getWithdrawApply.
                    return new WalletManageBiz().getWithdrawApply(money, nId, password);
               }
               
               @Override
               public void onSuccess(ResponseBean result) {
                    if (result != null) {
                    	String status = result.getStatus();
                         // Only a status equal to ServerConfig.RESPONSE_STATUS_SUCCESS shows the
                         // success toast and closes the screen. Any other status reaching
                         // onSuccess leaves the screen open without a message.
                         if (status.equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
                              ToastUtil.showToast(context, getString(R.string.my_wallet_withdraw_success));
                              finish();
                         }
                    }
               }
               
               @Override
               public void onFail(ResponseBean result) {
            	   // Shows the server's info text as the failure message.
            	   ToastUtil.showToast(context, result.getInfo().toString());
               }
          });
     }
}
