/*
 * Sets the password at the end of either phone-number registration or password recovery, chosen by
 * an integer extra that initGetData reads along with the phone number. The complete button is
 * enabled only while the trimmed password is non-empty; this is checked once in init and again on
 * every text change. A click checks the network and the length bounds, then queues a LoginBiz
 * register or findPassword task. On success both paths return the password in a result Intent and
 * finish every activity registered with ActivityManageUtil, which includes this one. Registration
 * then opens PerfectDataActivity.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.manage.TextChangedListener;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 注册输入密码页面
 * */
public class SettingPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleView mTitleView;
	private ImageView mBtn_password_show;
	/**
	 * Tracks whether the password is currently shown in plain text; each tap on the eye icon flips
	 * it.
	 */
	private boolean isPassWordShow = false;
	private Button btn_complete;
	/**
	 * 0 means registration and 1 means recovery; getInt yields 0 when the key is missing, so a
	 * missing value falls back to registration.
	 */
	private int settingState = 0;
	/**
	 * Despite its name, this phone number is also the account that findPassword acts on in
	 * recovery mode.
	 */
	private String register_phone;
	// 输入密码
	private EditText setting_password;
	private EditText edit_password;
	private Context context;

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.setting_titleview);
		mBtn_password_show = (ImageView) findViewById(R.id.txt_password_show);
		// setting_password and edit_password are looked up by the same id, so both fields refer to
		// one EditText.
		setting_password = (EditText) findViewById(R.id.setting_edit_password);
		btn_complete = (Button) findViewById(R.id.registered_btn_complete);
		edit_password = (EditText) findViewById(R.id.setting_edit_password);

	}

	@Override
	protected void init() {
		// Registering here lets the success handlers finish this screen together with the earlier
		// steps of the flow.
		ActivityManageUtil.getInstance().addActivity(this);
		mTitleView.txt_center.setTextColor(getResources().getColor(R.color.black));
		mTitleView.view_Parent.setBackgroundResource(R.drawable.login_view_bg);
		// A settingState other than 0 or 1 leaves the title and button text as the layout defines
		// them.
		if (settingState == 0) {
			mTitleView.setCenterTitle(getString(R.string.registered_title));
		} else if (settingState == 1) {
			mTitleView.setCenterTitle(getString(R.string.back_setting_password_new));
			btn_complete.setText(getString(R.string.back_immediately_password_btn));
		}

		// Sets the button's initial state from the current field content, because the text watcher
		// only reacts to later edits.
		String pass = edit_password.getText().toString().trim();
		if (TextUtils.isEmpty(pass)) {
			btn_complete.setEnabled(false);
			btn_complete.setBackgroundResource(R.drawable.login_button_disabled);
		} else {
			btn_complete.setEnabled(true);
			btn_complete.setBackgroundResource(R.drawable.btn_checke_selection);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_settingpassword;
	}

	@Override
	protected void initGetData() {
		if (getIntent().getExtras() != null) {
			settingState = getIntent().getExtras().getInt(
					getString(R.string.key_intent_setting_pass));
			register_phone = getIntent().getExtras().getString(
					getString(R.string.key_intent_registere_phone));
		}
		context = this;
	}

	@Override
	protected void widgetListener() {
		mBtn_password_show.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		edit_password.addTextChangedListener(
				new TextChangedListener() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Same rule as in init: an empty trimmed value disables the button and
						// switches to the disabled background.
						String pass = s.toString().trim();
						if (TextUtils.isEmpty(pass)) {
							btn_complete.setEnabled(false);
							btn_complete
									.setBackgroundResource(R.drawable.login_button_disabled);
						} else {
							btn_complete.setEnabled(true);
							btn_complete
									.setBackgroundResource(R.drawable.btn_checke_selection);
						}
						super.onTextChanged(s, start, before, count);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_password_show:// 密码设置隐藏与显示
			// Showing swaps to HideReturnsTransformationMethod and the open-eye icon, while hiding
			// restores PasswordTransformationMethod and the closed-eye icon.
			if (!isPassWordShow) {
				setting_password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 显示内容
				isPassWordShow = isPassWordShow ? false : true;
				mBtn_password_show
						.setImageResource(R.drawable.login_password_open);
			} else {
				setting_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 隐藏内容
				isPassWordShow = isPassWordShow ? false : true;
				mBtn_password_show
						.setImageResource(R.drawable.login_password_close);
			}
			setting_password.postInvalidate();
			// Moves the cursor to the end after the switch, e.g. a 6-character password leaves the
			// cursor at offset 6.
			CharSequence charSequence = setting_password.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.registered_btn_complete:// 注册或找回密码
			// Nothing else runs when showNetDialog returns false, not even the empty-field toast.
			if (DialogUtil.showNetDialog(context)) {
				String pass = edit_password.getText().toString().trim();
				if (!TextUtils.isEmpty(pass)) {
					// Both bounds are inclusive, so a password exactly LOGIN_PASSWORD_LENGTH_MIN
					// or LOGIN_PASSWORD_LENGTH_MAX characters long passes.
					if (pass.length() >= RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN && pass.length() <= RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX) {
						// Any other settingState passes validation but sends nothing.
						if (settingState == 0) {
							userRegister(register_phone, pass);
						} else if (settingState == 1) {
							findPassword(register_phone, pass);
						}
					} else {
						ToastUtil.showToast(this,
								getString(R.string.login_pass_no_null1));
					}
				} else {
					ToastUtil.showToast(this,
							getString(R.string.validation_pass_no_null));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用户注册
	 * */
	private void userRegister(final String phoneNumber, final String password) {
		RequestExecutor.addTask(new BaseTask(this,
				getString(R.string.registered_account_msg), true) {

			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().register(phoneNumber,
						password);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Success needs a non-null response with the success status; other responses end
				// here silently.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					ToastUtil.showToast(SettingPassWordActivity.this,
							TApplication.context
									.getString(R.string.registered_success));
					Intent data = new Intent();
					data.putExtra(getString(R.string.key_intent_loginpass),
							password);
					// Hands the new password back to the caller under key_intent_loginpass with
					// result code SETTINGPASS.
					setResult(RequestCodeConfig.SETTINGPASS, data);
					if (ActivityManageUtil.getInstance().getActivities() != null
							&& ActivityManageUtil.getInstance().getActivities()
									.size() > 0) {
						// Finishes each tracked activity, then removeAll empties the list so a
						// later pass will not finish them again.
						for (int i = 0; i < ActivityManageUtil.getInstance()
								.getActivities().size(); i++) {
							ActivityManageUtil.getInstance().getActivities()
									.get(i).finish();
						}
						ActivityManageUtil.getInstance().removeAll();
					} else {
						// If nothing is tracked, only this screen is closed.
						finish();
					}
					// Runs after the flow's screens have been finished, so the next step opens as
					// a fresh screen.
					IntentUtil.gotoActivityAndFinish(
							SettingPassWordActivity.this,
							PerfectDataActivity.class);
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				DialogUtil.showOneBtnDialogPrompt(SettingPassWordActivity.this,
						getString(R.string.dialog_title_reminber),
						result.getInfo());
			}
		});

	}

	/**
	 * 找回密码
	 * */
	private void findPassword(final String mPhone, final String newPass) {
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.send_immediately_password), true) {

			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().findPassword(mPhone,
						newPass);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Recovery shows the success toast and returns the password for every result that
				// reaches onSuccess, without the status check that registration applies.
				ToastUtil.showToast(context,
						context.getString(R.string.find_password));
				Intent data = new Intent();
				data.putExtra(getString(R.string.key_intent_loginpass), newPass);
				setResult(RequestCodeConfig.SETTINGPASS, data);
				if (ActivityManageUtil.getInstance().getActivities() != null
						&& ActivityManageUtil.getInstance().getActivities()
								.size() > 0) {
					for (int i = 0; i < ActivityManageUtil.getInstance()
							.getActivities().size(); i++) {
						ActivityManageUtil.getInstance().getActivities().get(i)
								.finish();
					}
					ActivityManageUtil.getInstance().removeAll();
				} else {
					finish();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// The dialog text is the server's info message from the failed response.
				DialogUtil.showOneBtnDialogPrompt(context,
						getString(R.string.dialog_title_reminber),
						result.getInfo());
			}
		});
	}

}
