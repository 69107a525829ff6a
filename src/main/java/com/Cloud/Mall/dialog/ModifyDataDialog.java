/*
 * Edits one text value in a full-screen form and saves it either as the user's withdrawal account
 * or as a profile field, with changeString choosing which. changeString and flagsString must be
 * set before init runs. init puts changeString in the title and, when flagsString is non-empty,
 * loads the current account with flag "R" into the field and nID. The finish button then either
 * submits the account through getWithdrawAccount, or copies the text into the locally stored
 * UserBean and sends it through updateInforMation.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.WalletManageBiz;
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
 * @description 修改数据
 * 
 */
public class ModifyDataDialog extends BaseDialog {
	private TitleView titleView;
	private EditText editText;
	/**
	 * Server id of the loaded account, filled by the "R" load and sent back on the account save;
	 * stays empty if nothing was loaded.
	 */
	public String nID = "";
	private Context context;
	/**
	 * @Field flagsString 用于判断跳转到修改页面来源
	 */
	public String flagsString = "";
	/**
	 * @Field changeString 修改文本标题
	 */
	public String changeString;

	public ModifyDataDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getWindowAnimations() {
		return 0;
	}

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
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		titleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only input never reaches a request; the trimmed text is what
				// gets saved.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					if (changeString.equals(context
							.getString(R.string.my_wallet_alipay_account))) {
						// Account save: pay type "0" and the Alipay label as bank name are fixed,
						// and phone and name come from the logged-in TApplication.userBean.
						getWithdrawAccount(flagsString,
								TApplication.userBean.getUser_Phone(),
								TApplication.userBean.getUser_Name(), editText
										.getText().toString().trim(), "0",
								context.getString(R.string.my_wallet_alipay),
								nID);
					} else {
						// Starts from the locally stored profile, so the server gets every current
						// field with only the edited one changed.
						UserBean bean = DataBaseUtil
								.getUserBeanInfo(TApplication.userBean
										.getUser_Id());
						if (DialogUtil.showNetDialog(context)) {
							if (changeString.equals(context
									.getString(R.string.my_nick_name))) {
								bean.setUser_Name(editText.getText().toString()
										.trim());
							} else if (changeString.equals(context
									.getString(R.string.my_company_name))) {
								bean.setUser_Company(editText.getText()
										.toString().trim());
							}
							// An empty sex is set to the sex_man string in both the bean and local
							// storage before submitting, so getSexnum sends "1" for it instead of
							// "0".
							if (TextUtils.isEmpty(bean.getUser_Sex())) {
								bean.setUser_Sex(context
										.getString(R.string.sex_man));
								DataBaseUtil.UpdateUserInfo("user_sex",
										context.getString(R.string.sex_man),
										TApplication.userBean.getUser_Id());
							}
							updateInforMation(bean);
						} else {
							ToastUtil
									.showToast(
											context,
											context.getString(R.string.exception_net_work_io_message));
						}
					}
				} else {
					ToastUtil.showToast(context,
							context.getString(R.string.please_input_contents));
				}
			}
		});

	}

	@Override
	protected void init() {
		titleView.setCenterTitle(changeString);
		titleView.setRightTitle(TApplication.context
				.getString(R.string.txt_finsh));
		titleView.setLeftIcon(R.drawable.my_left_arrow);

		if (!TextUtils.isEmpty(flagsString)) {
			if (DialogUtil.showNetDialog(context)) {
				// Load request: flag "R" with only the phone and payType "0" filled; its success
				// branch fills the field instead of dismissing.
				getWithdrawAccount("R", TApplication.userBean.getUser_Phone(),
						"", "", "0", "", "");
			}
		}
	}

	/**
	 * @description 个人信息修改提交
	 * 
	 * @param bean
	 * 
	 *            void
	 */
	public void updateInforMation(final UserBean bean) {

		RequestExecutor.addTask(new BaseTask(context, context
				.getString(R.string.info_upload), true) {

			@Override
			public ResponseBean sendRequest() {
				LoginBiz biz = new LoginBiz();
				// The whole profile is resent, with sex converted to its numeric code by
				// getSexnum.
				return biz.perfectData(bean.getUser_Name(),
						bean.getUser_Company(), bean.getUser_Portrait(),
						bean.getUser_Id(), getSexnum(bean.getUser_Sex()));
			}

			@Override
			public void onSuccess(ResponseBean result) {
				ToastUtil.showToast(context, TApplication.context
						.getString(R.string.info_upload_sucess));
				// Only the edited column is written locally, and only after the server accepts;
				// the value is read again from the field at this moment.
				if (changeString.equals(context
						.getString(R.string.my_nick_name))) {
					DataBaseUtil.UpdateUserInfo("user_name", editText.getText()
							.toString().trim(), TApplication.userBean
							.getUser_Id());
				} else if (changeString.equals(context
						.getString(R.string.my_company_name))) {
					DataBaseUtil.UpdateUserInfo("user_company", editText
							.getText().toString().trim(),
							TApplication.userBean.getUser_Id());
				}
				dismiss();
			}

			@Override
			public void onFail(ResponseBean result) {
				ToastUtil.showToast(context, result.getInfo());
			}
		});
	}

	@Override
	public void initView() {

	}

	/**
	 * @param sex
	 * @return "1" 表示男, 其他为 "0"
	 */
	private String getSexnum(String sex) {
		String sexString = "";
		// Compares against the sex_man resource string, so an empty string or any other text
		// yields "0".
		if (sex.equals(context.getString(R.string.sex_man))) {
			sexString = "1";
		} else {
			sexString = "0";
		}
		return sexString;
	}

	/**
	 * 请求服务器提现账户异步
	 * 
	 * @param flag
	 * @param mPhone
	 * @param userName
	 * @param payAccount
	 * @param payType
	 * @param bankName
	 * @param nId
	 */
	private void getWithdrawAccount(final String flag, final String mPhone,
			final String userName, final String payAccount,
			final String payType, final String bankName, final String nId) {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				WalletManageBiz biz = new WalletManageBiz();
				return biz.getAccountManage(flag, mPhone, userName, payAccount,
						payType, bankName, nId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A response whose object prints as "{}" counts as no data: nothing is filled,
				// shown or dismissed.
				if (result != null
						&& !result.getObject().toString().equals("{}")) {
					if (flag.equals("R")) {
						try {
							// The account sits under the "object" key of the response object;
							// c_pay_account goes into the field and n_id into nID for the next
							// save.
							JSONObject jsonObject2 = new JSONObject(result
									.getObject().toString())
									.optJSONObject("object");
							if (jsonObject2 != null
									&& !TextUtils.isEmpty(jsonObject2.toString())) {
								JSONObject jSon = new JSONObject(jsonObject2
										.toString());
								editText.setText(jSon.optString("c_pay_account"));
								nID = jSon.optString("n_id");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Any flag other than "R" is a save, so success closes the keyboard and
						// the dialog.
						ToastUtil
								.showToast(
										context,
										context.getString(R.string.my_wallet_conserve_success));
						SystemUtil.closeKeyboard(context);
						dismiss();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// Failures of both load and save are shown in a one-button prompt rather than a
				// toast.
				DialogUtil.showOneBtnDialogPrompt(
						context,
						context.getString(R.string.dialog_title_reminber),
						result.getInfo().toString());
			}
		});
	}

	/**
	 * setHint and setText write to the field bound by findViews, so they must not be called before
	 * that has run.
	 */
	public void setHint(String hintsString) {
		editText.setHint(hintsString);
	}
	public void setText(String textString) {
		editText.setText(textString);
	}
}
