/*
 * Runs the sign-in and sign-up screen, swapping two layouts it inflates itself (login and
 * registration) in and out of one container. init reads saved preferences to decide whether to
 * stay on the login form or forward straight to MainActivity. Login goes through onLogin's checks,
 * then a LoginBiz request whose success stores the user in memory, the database and preferences.
 * Registration chains checkPhoneIsRegister, then userGetCpatcha (which starts a countdown and
 * keeps codId), then userCheckCpatcha, which opens SettingPassWordActivity; onActivityResult
 * brings the new password back to the login form.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.manage.TextChangedListener;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 * @ClassName: loginActivity
 */
public class loginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Hidden while the login layout is shown and made visible with the registration title by
	 * initRegisteredView.
	 */
	private TitleView mTitleView;

	/**
	 * Container that switchView empties and refills, so it holds one inflated layout at a time;
	 * onKeyDown inspects its first child to tell which layout is showing.
	 */
	private RelativeLayout mRelativeLayout;

	// 登陆界面
	private View mLoginView;
	/**
	 * Login widgets are reassigned each time initLoginView inflates a new layout, so they always
	 * point at the most recently inflated login view.
	 */
	private TextView forget_password;
	private EditText login_edit_num;
	private EditText login_password;
	private Button btn_login;
	private TextView txt_to_register;
	private ImageView img_pass_visible;
	// 注册界面
	private View mRegisteredView;
	/**
	 * Registration widgets stay null until initRegisteredView first runs, and are replaced on each
	 * later call.
	 */
	private Button btn_next;
	private EditText registered_edit_num;
	private EditText registered_edit_code;
	private TextView registered_txt_getcode;
	private TextView txt_to_login;
	private RadioButton rbtn_btn_policy;

	private Context context;
	/**
	 * Shared across flows: set by the login, get-code and Next clicks, then read by
	 * checkPhoneIsRegister's success callback and by onActivityResult to refill the phone field.
	 */
	private String loginPhone = "";
	private String loginPass = "";
	/**
	 * Captcha ID parsed from the getCaptcha response and sent back with the typed code; it is null
	 * if no code was fetched in this activity.
	 */
	private String codId;
	/**
	 * Toggled by setPassHint; while false, the next tap on the eye icon reveals the password.
	 */
	private boolean isHidden = false;
	/**
	 * Resend countdown, started in userGetCpatcha after a code is sent and cancelled in
	 * userCheckCpatcha when the code is accepted.
	 */
	private TimeCount time;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		// Only the title bar and container come from the activity layout; the form widgets live in
		// layouts inflated later.
		mTitleView = (TitleView) findViewById(R.id.login_titleview);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.child_view);
	}

	@Override
	protected void init() {
		// 设置默认视图
		initLoginView();
		// 自动登陆
		SpUtil sp = SpUtil.getSpUtil(
				getString(R.string.login_user_info),
				loginActivity.MODE_PRIVATE);
		// Saved login state, defaulting to offline when nothing has been stored yet.
		int state = sp.getSPValue(
				context.getString(R.string.sp_login_state), RequestCodeConfig.LOGING_STATE_OFFLINE);
		// A user already held in memory with data state "0" stays on the login form with the saved
		// phone filled in, rather than being forwarded.
		if (TApplication.userBean != null&&TApplication.userBean.getUser_dataState().equals("0")) {
			// 重新赋值
			String userPhone = sp.getSPValue(
					getString(R.string.sp_login_phone), "");

			// 入参显示
			login_edit_num.setText(userPhone);
			// 重新聚焦
			login_edit_num.postInvalidate();
			// Places the cursor after the prefilled phone number.
			Editable etable = login_edit_num.getText();
			if (etable instanceof Spannable) {
				Spannable spanText = (Spannable) etable;
				Selection.setSelection(spanText, etable.length());
			}
			return;
		}
		// An offline state (including the default when nothing is saved) also stops here on the
		// login form.
		if (state == RequestCodeConfig.LOGING_STATE_OFFLINE) {
			// 重新赋值
			String userPhone = sp.getSPValue(
					getString(R.string.sp_login_phone), "");

			// 入参显示
			login_edit_num.setText(userPhone);
			// 重新聚焦
			login_edit_num.postInvalidate();
			Editable etable = login_edit_num.getText();
			if (etable instanceof Spannable) {
				Spannable spanText = (Spannable) etable;
				Selection.setSelection(spanText, etable.length());
			}
			return;
		}
		// 是否是第一次登陆
		String userID = sp.getSPValue(
				context.getString(R.string.sp_login_user_id), "");
		// If no record matches, TApplication.userBean keeps whatever it already held.
		UserBean bean = DataBaseUtil.getUserBeanInfo(userID);
		if (bean != null) {// 数据库中是否存在当前用户信息
			// 数据库中存在直接更新配置单例对象有
			TApplication.userBean = bean;
		}

		// 跳到主界面
		IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
	}

	@Override
	protected void initGetData() {
		// init and the click handlers call methods on context, so this assignment has to happen
		// before they run.
		context = this;
	}

	@Override
	protected void widgetListener() {

	}

	// 验证码读秒
	class TimeCount extends CountDownTimer {

		/**
		 * millisInFuture is the total length and countDownInterval the gap between onTick calls,
		 * as CountDownTimer defines them.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 按钮不可点
			registered_txt_getcode.setBackgroundColor(Color
					.parseColor("#B6B6D8"));
			registered_txt_getcode.setClickable(false);
			registered_txt_getcode.setText(millisUntilFinished / 1000
					+ getString(R.string.login_reSend));
		}

		@Override
		public void onFinish() {
			// Restores the label, clickability and background that onTick changed.
			registered_txt_getcode.setText(getString(R.string.login_reGet));
			registered_txt_getcode.setClickable(true);
			registered_txt_getcode.setBackgroundColor(Color
					.parseColor("#FF3300"));
		}
	}

	/**
	 * 注册布局
	 * 
	 * @Title: initRegisteredView
	 * @return void 返回类型
	 */
	public void initRegisteredView() {

		// 60,000 ms total at 1,000 ms steps gives roughly 60 ticks. A new timer is built each time
		// this layout opens.
		time = new TimeCount(60000, 1000);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.view_Parent.setBackgroundResource(R.drawable.login_view_bg);
		mTitleView.setCenterTitle(getString(R.string.registered_title1));
		mTitleView.txt_center.setTextColor(getResources().getColor(
				R.color.black));
		// Inflated fresh on every call, so anything typed in an earlier registration view is
		// discarded.
		mRegisteredView = View.inflate(this, R.layout.view_registered, null);
		btn_next = (Button) mRegisteredView.findViewById(R.id.registered_btn_next);
		registered_edit_num = (EditText) mRegisteredView.findViewById(R.id.registered_edit_phone_num);
		registered_edit_code = (EditText) mRegisteredView.findViewById(R.id.registered_edit_verification_code);
		registered_txt_getcode = (TextView) mRegisteredView.findViewById(R.id.registered_btn_get_verification_code);
		txt_to_login = (TextView) mRegisteredView.findViewById(R.id.registered_txt_to_login);
		rbtn_btn_policy = (RadioButton) mRegisteredView.findViewById(R.id.cbox_btn_policy);

		// 设置手机号
		String PhoneNum = SystemUtil.getPhoneNum();
		// Prefills the number reported by SystemUtil.getPhoneNum.
		registered_edit_num.setText(PhoneNum);

		// 完成按钮设置默认背景disa。
		String phone = registered_edit_num.getText().toString();
		String code = registered_edit_code.getText().toString();
		// The code field was just inflated and is empty, so Next always starts disabled here.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			setBtnRegiste(false);
		}
		// 获取验证码
		registered_txt_getcode.setOnClickListener(this);
		// 下一步
		btn_next.setOnClickListener(this);
		// 去登陆
		txt_to_login.setOnClickListener(this);

		// Next is enabled only when the trimmed phone and the code are both non-empty. Clearing
		// the phone also clears the code, which fires the code watcher and keeps Next disabled.
		registered_edit_num.addTextChangedListener(new TextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 手机号清空后同时清空验证框
				String str = s.toString().trim();
				String code = registered_edit_code.getText().toString();
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(code)) {
					setBtnRegiste(false);
				}
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(code)) {
					setBtnRegiste(true);
				}
				if (TextUtils.isEmpty(str)) {
					registered_edit_code.setText("");
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		// Mirror of the phone watcher, enabling Next only when both fields have text.
		registered_edit_code.addTextChangedListener(new TextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 按钮可点
				String phone = registered_edit_num.getText().toString();
				String str = s.toString().trim();
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(phone)) {
					setBtnRegiste(false);
				}
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(phone)) {
					setBtnRegiste(true);
				}
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(phone)) {
					setBtnRegiste(true);
				}
				super.onTextChanged(s, start, before, count);
			}
		});

		// 协议点击事件
		rbtn_btn_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens PolicyActivity with a title and a bundled local asset page passed through
				// the intent keys.
				Bundle bundle = new Bundle();
				bundle.putString(
						getString(R.string.key_intent_policy_title),
						getString(R.string.policy_title));
				bundle.putString(
						getString(R.string.key_intent_policy_url),
						"file:///android_asset/html/html_1.html");
				IntentUtil.gotoActivity(context, PolicyActivity.class,
						bundle);
			}
		});
		switchView(mRegisteredView);
	}

	/**
	 * 登陆布局
	 * 
	 * @Title: initLoginView
	 * @return void 返回类型
	 */
	public void initLoginView() {
		// The login layout has its own header, so the shared title bar is hidden.
		mTitleView.setVisibility(View.GONE);
		// Inflating anew resets the fields, but isHidden is not reset, so the eye icon's next
		// action follows the previous toggle.
		mLoginView = View.inflate(this, R.layout.view_login, null);
		forget_password = (TextView) mLoginView.findViewById(R.id.forget_txt_password);
		login_edit_num = (EditText) mLoginView.findViewById(R.id.edit_phone_num);
		login_password = (EditText) mLoginView.findViewById(R.id.edit_password);
		btn_login = (Button) mLoginView.findViewById(R.id.btn_txt_login);
		txt_to_register = (TextView) mLoginView.findViewById(R.id.login_txt_to_register);
		img_pass_visible = (ImageView) mLoginView.findViewById(R.id.login_img_pass_visible);

		// 读取登录初始信息
		SpUtil sp = SpUtil.getSpUtil(
				getString(R.string.login_user_info),
				loginActivity.MODE_PRIVATE);
		// userLoagin saves an empty password, so after a successful login this pair leaves the
		// button disabled until the user types.
		String userPhone = sp.getSPValue(
				getString(R.string.sp_login_phone), "");
		String userPassword = sp.getSPValue(getString(R.string.sp_login_pass),
				"");

		// 入参显示
		login_edit_num.setText(userPhone);
		// 完成按钮设置默认背景disa
		if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPassword)) {
			setBtnLogin(false);
		} else {
			setBtnLogin(true);
		}

		forget_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		txt_to_register.setOnClickListener(this);
		img_pass_visible.setOnClickListener(this);

		// 注册密码框
		login_password.addTextChangedListener(new TextChangedListener() {

			// Enables Login only when the trimmed password and trimmed phone are both non-empty.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 按钮是否可点
				String num = login_edit_num.getText().toString().trim();
				String str = s.toString().trim();
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(num)) {
					setBtnLogin(false);
				}
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(num)) {
					setBtnLogin(true);
				}
				if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(num)) {
					setBtnLogin(true);
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		// 注册电话框
		login_edit_num.addTextChangedListener(new TextChangedListener() {

			// Same enabling rule as the password watcher; clearing the phone also clears the
			// password field.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 按钮是否可点
				String pass = login_password.getText().toString().trim();
				String str = s.toString().trim();
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(pass)) {
					setBtnLogin(false);
				}
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(pass)) {
					setBtnLogin(true);
				}
				if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(pass)) {
					setBtnLogin(true);
				}
				if (TextUtils.isEmpty(s.toString().trim())) {
					login_password.setText("");
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		switchView(mLoginView);
	}

	/**
	 * 切换界面
	 * 
	 * @return void 返回类型
	 */
	public void switchView(View view) {
		// Removing first keeps exactly one child, which onKeyDown relies on when it reads child 0.
		mRelativeLayout.removeAllViews();
		mRelativeLayout.addView(view);
	}

	@Override
	public void onClick(View v) {
		// Each network action first requires DialogUtil.showNetDialog to return true; when it
		// returns false, nothing else happens.
		switch (v.getId()) {
		case R.id.login_img_pass_visible:
			setPassHint(login_password);
			break;
		case R.id.btn_txt_login:// 登陆

			// The phone is validated here and again in onLogin, which also checks the password.
			if (DialogUtil.showNetDialog(context)) {
				loginPhone = login_edit_num.getText().toString().trim();
				// 判断手机号是否正确
				if (StringUtil.validationPhone(loginPhone)) {
					onLogin();
				} else {
					ToastUtil.showToast(this,
							getString(R.string.validation_phone_no_error));
				}
			}
			break;
		case R.id.forget_txt_password:// 忘记密码
			// 清空密码
			login_password.setText("");
			IntentUtil.gotoActivityForResult(this,
					BackPassWordActivity.class, RequestCodeConfig.FORGETPASS);
			break;
		case R.id.login_txt_to_register:// 注册
			initRegisteredView();
			break;
		// Empty number and bad format show different toasts; a valid number first goes to
		// checkPhoneIsRegister, whose success requests the code.
		case R.id.registered_btn_get_verification_code:// 获取验证码
			if (DialogUtil.showNetDialog(context)) {
				loginPhone = registered_edit_num.getText().toString().trim();
				if (!TextUtils.isEmpty(loginPhone)) {
					if (StringUtil.validationPhone(loginPhone)) {
						checkPhoneIsRegister(loginPhone);
					} else {
						ToastUtil.showToast(this,
								getString(R.string.validation_phone_no_error));
					}
				} else {
					ToastUtil
							.showToast(this,
									getString(R.string.validation_phone_no_null));

				}
			}
			break;
		// Passes codId from the last code request, which is null if no code was requested in this
		// session.
		case R.id.registered_btn_next:// 下一步
			if (DialogUtil.showNetDialog(context)) {
				loginPhone = registered_edit_num.getText().toString().trim();

				if (!TextUtils.isEmpty(loginPhone)) {
					boolean isOk = StringUtil.validationPhone(loginPhone);
					if (isOk) {

						String code = registered_edit_code.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(code)) {
							userCheckCpatcha(loginPhone, code, codId);

						} else {
							ToastUtil.showToast(this,
									getString(R.string.validation_no_null));
						}
					} else {
						ToastUtil.showToast(this,
								getString(R.string.validation_phone_no_error));
					}
				} else {
					ToastUtil
							.showToast(this,
									getString(R.string.validation_phone_no_null));
				}
			}
			break;
		case R.id.registered_txt_to_login:// 去登陆
			initLoginView();
			break;

		default:
			break;
		}
	}

	/**
	 * HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks it;
	 * the icon flips to match.
	 */
	public void setPassHint(EditText editText) {
		if (!isHidden) {
			img_pass_visible.setImageResource(R.drawable.login_password_open);
			// 显示密码
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			img_pass_visible.setImageResource(R.drawable.login_password_close);
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		isHidden = !isHidden;
		editText.postInvalidate();

		// 光标移动到最后边
		Editable etable = editText.getText();
		if (etable instanceof Spannable) {
			Spannable spanText = (Spannable) etable;
			Selection.setSelection(spanText, etable.length());
		}
	}

	/**
	 * 调用登陆接口
	 * 
	 * @Title: onLogin
	 * @return void 返回类型
	 */
	public void onLogin() {
		// Checks run in order: phone empty, phone format, password empty, then password length
		// within LOGIN_PASSWORD_LENGTH_MIN..MAX inclusive. A password of exactly MAX characters
		// passes; MAX+1 shows login_pass_no_null1.
		loginPhone = login_edit_num.getText().toString().trim();
		loginPass = login_password.getText().toString().trim();
		if (!TextUtils.isEmpty(loginPhone)) {
			// 判断手机号规则
			boolean isOk = StringUtil.validationPhone(loginPhone);
			if (isOk) {
				if (!TextUtils.isEmpty(loginPass)) {
					if (loginPass.length() >= RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN && loginPass.length() <= RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX) {
						userLoagin(loginPhone, loginPass);
					} else {
						ToastUtil.showToast(this,
								getString(R.string.login_pass_no_null1));
					}
				} else {
					ToastUtil.showToast(this,
							getString(R.string.login_pass_no_null));
				}
			} else {
				ToastUtil.showToast(this,
						getString(R.string.validation_phone_no_error));
			}
		} else {
			ToastUtil.showToast(this,
					getString(R.string.login_phone_no_null));
		}
	}

	/**
	 * sendRequest performs the LoginBiz call through RequestExecutor, and its ResponseBean is
	 * passed to onSuccess or onFail. The BaseTask constructor also receives this activity, a login
	 * message string and true.
	 */
	public void userLoagin(final String phoneNumber, final String password) {
		// 接口调用
		RequestExecutor.addTask(new BaseTask(this,
				getString(R.string.login_account_msg), true) {

			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().longin(phoneNumber, password);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Nothing happens unless the status equals RESPONSE_STATUS_SUCCESS; any other
				// status on this path is ignored silently.
				if (result != null) {
					if (result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
						ToastUtil.showToast(loginActivity.this,
								TApplication.context.getString(R.string.login_success));
						UserBean bean = new UserBean();
						try {
							// The inner "object" of the response is passed to UserBean.init. If
							// parsing throws, the bean keeps its defaults and no phone is set, yet
							// it is still stored below.
							JSONObject jsonObject = new JSONObject(result
									.getObject().toString()).optJSONObject("object");
							bean.init(jsonObject.toString());

							// 输入的入参
							bean.setUser_Phone(phoneNumber);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 保存用户信息 优先App全局的配置单例对象有
						TApplication.userBean = bean;
						// 根据id查询当前用户是否存在
						UserBean tempBean = DataBaseUtil
								.getUserBeanInfo(bean.getUser_Id());

						// 数据库中存在直接更新用户信息
						if (tempBean == null) {
							// 数据库写入数据
							DataBaseUtil.InsertUserInfo(bean);
						} else {
							DataBaseUtil.UpdateUserMoreInfo(bean);
						}

						// 存储当前的用户id
						TApplication.saveuserID(TApplication.userBean);

						// 判断是否是第一次登陆
						if (!TextUtils.isEmpty(TApplication.userBean.getUser_dataState())
								&& !TApplication.userBean.getUser_dataState().equals("null")
								&& !TApplication.userBean.getUser_dataState().equals("0")) {

							 // A data state that is non-empty, not the literal "null" and not "0"
							 // goes to MainActivity; every other state goes to PerfectDataActivity
							 // to fill in details.
							 IntentUtil.gotoActivityAndFinish(loginActivity.this,
									MainActivity.class);

						} else {
							// 跳转到完善信息

							IntentUtil.gotoActivityAndFinish(loginActivity.this, PerfectDataActivity.class);
						}
						// 保存登陆信息
						SpUtil sp = SpUtil.getSpUtil(
								context.getString(R.string.login_user_info),
								loginActivity.MODE_PRIVATE);
						// Saving the online state and user ID makes init forward straight to
						// MainActivity on the next launch; the password is stored as an empty
						// string.
						sp.putSPValue(context.getString(R.string.sp_login_phone), phoneNumber);
						sp.putSPValue(context.getString(R.string.sp_login_pass), "");
						sp.putSPValue(context.getString(R.string.sp_login_user_id), bean.getUser_Id());
						sp.putSPValue(context.getString(R.string.sp_login_state), RequestCodeConfig.LOGING_STATE_ONLINE);
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// Shows the server's info text in a one-button dialog.
				DialogUtil.showOneBtnDialogPrompt(loginActivity.this,
						getString(R.string.dialog_title_reminber),
						result.getInfo());
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-zero result code with data is handled, and only SETTINGPASS. initLoginView
		// reinflates the form, so the password and phone must be set after it. The phone comes
		// from loginPhone, captured at the Next click.
		if (resultCode != 0 && data != null) {
			if (resultCode == RequestCodeConfig.SETTINGPASS) {
				registered_edit_num.setText("");
				registered_edit_code.setText("");
				initLoginView();

				if (data.getExtras() != null) {
					loginPass = data.getExtras().getString(
							getString(R.string.key_intent_loginpass));

					login_password.setText(loginPass);
				}
				login_edit_num.setText(loginPhone);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 获取验证码
	 * 
	 * @Title: userGetCpatcha
	 * @return void 返回类型
	 */
	private void userGetCpatcha(final String phoneNumber) {
		// The countdown starts, and codId is parsed, only when the response object is not "{}".
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().getCaptcha(phoneNumber);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null &&!result.getObject().toString().equals("{}")) {
					time.start();// 再次读秒
					// 解析对象
					try {
						JSONObject jsonObject = new JSONObject(result.getObject().toString());
						codId = jsonObject.getString("object");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {

				// An SMS count limit status gets a different dialog title from other failures.
				if (result != null && result.getStatus().equals(ServerConfig.EXCEPTION_SMS_COUNT_RESTRICT)) {
					DialogUtil.showOneBtnDialogPrompt(context,
							getString(R.string.dialog_title),
							result.getInfo());
				}else{
					DialogUtil.showOneBtnDialogPrompt(loginActivity.this,
							getString(R.string.dialog_title_reminber),
							result.getInfo());
				}
			}
		});
	}

	/**
	 * 验证码验证
	 * 
	 * @Title: userCheckCpatcha
	 * @return void 返回类型
	 */
	private void userCheckCpatcha(final String phoneNumber,
			final String cpatcha, final String codeId) {
		// An "object" of 0 means accepted, 1 expired and 2 wrong; any other value does nothing.
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().checkCaptcha(phoneNumber, cpatcha, codeId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null
						&& !result.getObject().toString().equals("{}")) {
					// 解析对象
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result.getObject()
								.toString());
						int state = jsonObject.getInt("object");
						if (state == 0) {// 验证通过
							// Stops the countdown and restores the get-code button at once instead
							// of waiting for onFinish.
							time.cancel();
							// 按钮可点
							registered_txt_getcode
									.setText(getString(R.string.login_reGet));
							registered_txt_getcode.setClickable(true);
							registered_txt_getcode
									.setBackgroundColor(Color
											.parseColor("#FF3300"));

							// 跳转到设置密码界面
							Bundle bundle = new Bundle();
							bundle.putString(
									getString(R.string.key_intent_registere_phone),
									phoneNumber);
							// Registers this activity with ActivityManageUtil, then opens
							// SettingPassWordActivity for a SETTINGPASS result carrying the phone.
							ActivityManageUtil.getInstance()
									.addActivity(loginActivity.this);
							IntentUtil.gotoActivityForResult(
									loginActivity.this,
									SettingPassWordActivity.class, bundle,
									RequestCodeConfig.SETTINGPASS);
						} else if(state == 1){// 验证码失效

							DialogUtil
									.showOneBtnDialogPrompt(
											loginActivity.this,
											getString(R.string.verification_code_1));
						}else if(state == 2){// 验证码输入错误

							DialogUtil
									.showOneBtnDialogPrompt(
											loginActivity.this,
											getString(R.string.verification_code_2));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFail(ResponseBean result) {
				DialogUtil.showOneBtnDialogPrompt(loginActivity.this,
						getString(R.string.dialog_title_reminber),
						result.getInfo());
			}
		});
	}

	/**
	 * 检测手机手否注册账号
	 * 
	 * @return void 返回类型
	 */
	public void checkPhoneIsRegister(final String phoneNumber) {
		// 接口调用
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				// The literal "0" is sent as the second argument to LoginBiz.checkPhoneIsRegister.
				return new LoginBiz().checkPhoneIsRegister(phoneNumber, "0");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Uses the loginPhone field rather than the parameter; from onClick both hold the
				// same trimmed number.
				userGetCpatcha(loginPhone);

			}

			@Override
			public void onFail(ResponseBean result) {
				// A failure is shown only when it carries a non-empty info message.
				if (result != null) {
					if (!TextUtils.isEmpty(result.getInfo())) {
						DialogUtil.showOneBtnDialogPrompt(context,
								getString(R.string.dialog_title),
								result.getInfo());
					}
				}
			}
		});
	}

	/**
	 * Enabled state and background change together, so the look always matches whether the button
	 * is clickable.
	 */
	public void setBtnLogin(boolean b) {

		btn_login.setEnabled(b);
		if (b) {
			btn_login.setBackgroundResource(R.drawable.btn_checke_selection);
		} else {
			btn_login.setBackgroundResource(R.drawable.login_button_disabled);
		}
	}

	public void setBtnRegiste(boolean b) {

		// Same pairing of enabled state and background for the registration Next button.
		btn_next.setEnabled(b);
		if (b) {
			btn_next.setBackgroundResource(R.drawable.btn_checke_selection);
		} else {
			btn_next.setBackgroundResource(R.drawable.login_button_disabled);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the soft keyboard and are still passed on.
		SystemUtil.hintBorad(context);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下回车键时隐藏输入法
		boolean is;
		// Enter is consumed, for both press and release, after the keyboard is hidden, so it never
		// reaches the focused view.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 判断是否点击软键盘上的回车键
			SystemUtil.hintBorad(context);
			is = true;
		} else {
			// 传递事件
			is = super.dispatchKeyEvent(event);
		}
		return is;
	}

	/**
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the registration layout returns to the login form instead of leaving; otherwise
		// it is handled by default.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getKeyCode() == keyCode) {
			// 判断是否第一个界面
			if (mRelativeLayout.getChildAt(0) == mRegisteredView) {
				handled = true;
				initLoginView();
			}else{
				handled = super.onKeyDown(keyCode, event);
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
