/*
 * Edits a single profile or wallet field, chosen by the title string passed in the intent: the
 * Alipay withdrawal account, the nickname or the company name. initGetData reads the title, an
 * optional prefill value and a wallet flag. init then sets hints, length caps and the prefill, and
 * when the flag is present it queues an "R" read of the saved account to fill the field and
 * capture nID. The right title button saves: the account goes back through getWithdrawAccount with
 * nID, while nickname and company are merged into the stored UserBean and uploaded by
 * updateInforMation.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息--修改个人信息界面
 * 
 */
public class ModifyInformationActivity extends BaseActivity {

	private TitleView titleView;
	private EditText editText;
	private Context context;
	/**
	 * Title of the field being edited. Every branch compares it with string resources to decide
	 * which field this page handles.
	 */
	private String changeString;
	private String hintString;
	/**
	 * Wallet flag from the intent. When non-empty it triggers the account read in init, and it is
	 * passed as the request flag when the account is saved.
	 */
	private String flagsString="";
	/**
	 * Record id of the saved withdrawal account. It stays empty until the "R" read fills it and is
	 * sent back with the save.
	 */
	private String nID="";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_information;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_information_titleview);
		editText = (EditText) findViewById(R.id.input_information);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(changeString);
		titleView.setRightTitle(TApplication.context.getString(R.string.txt_finsh));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// With no prefill, only the hint and the length cap are set; the Alipay account gets a
		// hint but no cap.
		if (TextUtils.isEmpty(hintString)) {
			if (changeString.equals(getString(R.string.my_wallet_alipay_account))) {
				editText.setHint(getString(R.string.my_wallet_alipay_input_account));
			} else if (changeString.equals(getString(R.string.my_nick_name))) {
				editText.setHint(getString(R.string.my_nick_name_hint));
				// Replacing the filters array caps input at 7 characters; the text watcher below
				// warns once the length reaches that cap.
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});//设置昵称最大输入长度
			}else if(changeString.equals(getString(R.string.my_company_name))){
				editText.setHint(getString(R.string.my_company_name_hint));
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});//设置公司名字最大输入长度
			}
		} else {
			// Setting the selection at the text's length moves the cursor to the end of the
			// prefilled value, so typing appends to it.
			editText.setText(hintString);
			CharSequence charSequence = editText.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			if(changeString.equals(getString(R.string.my_nick_name))){
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});//设置昵称最大输入长度
			}else if(changeString.equals(getString(R.string.my_company_name))){
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});//设置公司名字最大输入长度
			}
		}

		// Only a page opened with the wallet flag reads the account. The read sends "R", the
		// user's phone and a pay type of "0", with blanks for the other fields.
		if (!TextUtils.isEmpty(flagsString)) {
			if (DialogUtil.showNetDialog(context)) {
				getWithdrawAccount("R", TApplication.userBean.getUser_Phone(), "", "", "0", "", "");
			}
		}
	}

	@Override
	protected void initGetData() {
		context = this;
		// Without extras, changeString and hintString stay null and flagsString keeps its empty
		// default.
		if (getIntent().getExtras() != null) {
			changeString = getIntent().getExtras().getString(getString(R.string.key_intent_change_data));
			hintString = getIntent().getExtras().getString(getString(R.string.key_intent_hint_data));
			flagsString = getIntent().getExtras().getString(getString(R.string.key_intent_wallet_account_manage));
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleView.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String contentString = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(contentString)) {
					// The Alipay account is saved with flagsString as the request flag, the Alipay
					// string as the bank name and the nID captured by the earlier read.
					if (changeString.equals(getString(R.string.my_wallet_alipay_account))) {
						getWithdrawAccount(flagsString, TApplication.userBean.getUser_Phone(), TApplication.userBean.getUser_Name(), contentString, "0", getString(R.string.my_wallet_alipay), nID);
					} else {
						// Starts from the stored UserBean, so the upload resends the unchanged
						// name, company, portrait and sex with only the edited field replaced.
						UserBean bean = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
						if (changeString.equals(getString(R.string.my_nick_name))) {
							// A nickname needs at least 2 characters and a company name at least
							// 4; together with the caps this allows 2 to 7 and 4 to 20. A
							// one-letter nickname shows a toast and returns before any request is
							// made.
							if (contentString.length() >= 2) {
								bean.setUser_Name(contentString);
							} else {
								ToastUtil.showToast(context, getString(R.string.account_name_no_short));
								return;
							}
						}else if(changeString.equals(getString(R.string.my_company_name))){
							if (contentString.length() >=4) {
								bean.setUser_Company(contentString);
							}else{
								ToastUtil.showToast(context, getString(R.string.company_name_no_short));
								return;
							}
						}

						if (DialogUtil.showNetDialog(context)) {
							// An empty sex is stored as the man string in both the bean and the
							// local database before upload, so getSexnum sends "1" for it.
							if(TextUtils.isEmpty(bean.getUser_Sex())){
								bean.setUser_Sex(getString(R.string.sex_man));
								DataBaseUtil.UpdateUserInfo("user_sex", getString(R.string.sex_man), TApplication.userBean.getUser_Id());
							}
							updateInforMation(bean);
						}
					}
				} else {
					ToastUtil.showToast(context, getString(R.string.please_input_contents));
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Runs on every change and shows its toast whenever the text is at or beyond the
				// cap: 7 for the nickname, 20 for the company.
				if (changeString.equals(getString(R.string.my_nick_name))) {
					if (s.toString().length() >= 7) {
						ToastUtil.showToast(context, context.getString(R.string.nicname_name_maxlenth));
					}
				}else if(changeString.equals(getString(R.string.my_company_name))){
					if (s.toString().length() >= 20) {
						ToastUtil.showToast(context, context.getString(R.string.company_name_maxlenth));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void updateInforMation(final UserBean bean) {
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.info_upload),true) {
			@Override
			public ResponseBean sendRequest() {
				// Uploads the whole profile: name, company, portrait, user id, and the sex turned
				// into "1" or "0" by getSexnum.
				return new LoginBiz().perfectData(bean.getUser_Name(), bean.getUser_Company(), bean.getUser_Portrait(), bean.getUser_Id(),getSexnum(bean.getUser_Sex()));
			}

			@Override
			public void onSuccess(ResponseBean result) {
				ToastUtil.showToast(context, TApplication.context.getString(R.string.my_wallet_conserve_success));
				// The local database is updated only after the server accepts, using the field's
				// current text. updateUserInfo is queued before finish, so the refresh request is
				// already submitted when the page closes.
				if (changeString.equals(getString(R.string.my_nick_name))) {
					DataBaseUtil.UpdateUserInfo("user_name", editText.getText().toString().trim(), TApplication.userBean.getUser_Id());
				}else if(changeString.equals(getString(R.string.my_company_name))){
					DataBaseUtil.UpdateUserInfo("user_company", editText.getText().toString().trim(), TApplication.userBean.getUser_Id());
				}
				updateUserInfo();
				finish();
			}

			@Override
			public void onFail(ResponseBean result) {
				if(result!=null&&result.getInfo()!=null){
					ToastUtil.showToast(context,result.getInfo());
				}
			}
		});
	}

	/**
	 * Returns "1" when sex equals the man string resource and "0" for any other value, including
	 * an empty one.
	 */
	private String getSexnum(String sex){
		String sexString = "";
		if(sex.equals(context.getString(R.string.sex_man))){
			sexString="1";
		}else{
			sexString = "0";
		}
		return sexString;
	}

	/**
	 * Parameters pass straight through to WalletManageBiz.getAccountManage. Flag "R" reads the
	 * account, and onSuccess treats any other flag value as a save.
	 */
	private void getWithdrawAccount(final String flag, final String mPhone, final String userName, final String payAccount, final String payType, final String bankName, final String nId) {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new WalletManageBiz().getAccountManage(flag, mPhone, userName, payAccount, payType, bankName, nId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// An object of "{}" means there is no data. For "R" the nested "object" gives
				// c_pay_account for the field and n_id for later saves; a save's reply carries data too,
				// so only the read looks at it.
				if(flag.equals("R")&&result!=null&&!result.getObject().toString().equals("{}")){
					if (flag.equals("R")) {
						try {
							JSONObject object = new JSONObject(result.getObject().toString());
							JSONObject jsonObject2 = object.optJSONObject("object");
							// The account and id sit under a nested "object" key. A missing key
							// makes optString return an empty string, which clears the field and
							// nID.
							if(jsonObject2!=null&&!TextUtils.isEmpty(jsonObject2.toString())){
								JSONObject jSon = new JSONObject(jsonObject2.toString());
								String bankaccount = jSon.optString("c_pay_account");
								editText.setText(bankaccount);
								nID = jSon.optString("n_id");
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}else{
					// Handles saves, and "R" reads whose object is "{}". Only a save with a
					// success status shows a toast, closes the keyboard and finishes; an empty
					// read leaves the field as it is.
					if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
						if(!flag.equals("R")){
							ToastUtil.showToast(context, getString(R.string.my_wallet_conserve_success));
							SystemUtil.closeKeyboard(context);
							finish();
						}
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				if(result!=null&&result.getInfo()!=null){
					DialogUtil.showOneBtnDialogPrompt(context, context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
				}
			}
		});
	}

	/**
	 * Queues LoginBiz.getUserInfo. Both callbacks are empty, so nothing in this class uses the
	 * reply.
	 */
	public void updateUserInfo(){
		RequestExecutor.addTask(new BaseTask() {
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
		});
	}
}
