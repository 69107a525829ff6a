/*
 * Drives password recovery by phone number and SMS code, in two server round trips through
 * RequestExecutor tasks. Get code: the number is validated, then checked against registration, and
 * only then is a code requested. The request saves the returned codId and starts the 60-second
 * TimeCounts countdown on the get-code text. Submit: the number and the code are sent together
 * with codId. Server state 0 opens SettingPassWordActivity. loginPhone, codId and time are shared
 * between the click handler and the task callbacks, so a code must be fetched before submitting.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.manage.TextChangedListener;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick serves both the get-code text and the submit
 * button, which are told apart by view id.
 */
public class BackPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleView mTitleView;
	private View mBackPassWordView;
	private Button mImmediatelyBack;
	private EditText registered_edit_num;
	private EditText registered_edit_code;
	private TextView txt_getCode;
	private LinearLayout back_login;
	private Context context;
	// 计时器
	private TimeCounts time;
	/**
	 * Overwritten with the trimmed input on each click. The registration-check callback reads this
	 * field, not its own parameter.
	 */
	private String loginPhone = "";
	/**
	 * Stays null until a captcha request succeeds. checkCaptcha sends whatever it holds at that
	 * moment.
	 */
	private String codId;
	private RadioButton btn_policy;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_backpassword;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.back_titleview);
		mBackPassWordView = findViewById(R.id.back_password);
		mImmediatelyBack = (Button) mBackPassWordView
				.findViewById(R.id.registered_btn_next);
		registered_edit_num = (EditText) mBackPassWordView
				.findViewById(R.id.registered_edit_phone_num);
		registered_edit_code = (EditText) mBackPassWordView
				.findViewById(R.id.registered_edit_verification_code);
		txt_getCode = (TextView) mBackPassWordView
				.findViewById(R.id.registered_btn_get_verification_code);
		back_login = (LinearLayout) mBackPassWordView
				.findViewById(R.id.linear_back_login);
		btn_policy = (RadioButton) findViewById(R.id.cbox_btn_policy);
	}

	@Override
	protected void init() {
		// The reused registration layout contains a back-to-login link, which this screen hides.
		back_login.setVisibility(View.GONE);
		ActivityManageUtil.getInstance().addActivity(this);
		mTitleView.txt_center.setTextColor(getResources().getColor(
				R.color.black));
		mTitleView.view_Parent
				.setBackgroundResource(R.drawable.login_view_bg);
		mTitleView.setCenterTitle(getString(R.string.back_password_title));
		mTitleView.setLeftIcon(R.drawable.icon_back);
		mImmediatelyBack.setText(getString(R.string.back_immediately_password));
		// Pre-fills the phone field from SystemUtil.getPhoneNum(), so the user may only need to
		// type the code.
		registered_edit_num.setText(SystemUtil.getPhoneNum());
		// Counts down 60000 ms in 1000 ms ticks. It is created here but only started after a
		// captcha request succeeds.
		time = new TimeCounts(60000, 1000);
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		// 立即找回密码
		mImmediatelyBack.setOnClickListener(this);
		// 获取验证码
		txt_getCode.setOnClickListener(this);
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackPassWordActivity.this.finish();
			}
		});
		// 服务协议
		btn_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle _bundle = new Bundle();
				// The policy screen gets a title and a local asset page as its URL.
				_bundle.putString(
						getString(R.string.key_intent_policy_title),
						getString(R.string.policy_title));
				_bundle.putString(getString(R.string.key_intent_policy_url),
						"file:///android_asset/html/html_1.html");
				IntentUtil.gotoActivity(context, PolicyActivity.class, _bundle);
			}
		});
		// 手机号码
		registered_edit_num.addTextChangedListener(new TextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String register_codes = registered_edit_code.getText()
						.toString().trim();
				String phones = s.toString().trim();
				// The submit button is enabled only when both trimmed fields have text. Any edit
				// to the phone field re-checks this, including an edit that clears the field.
				if (TextUtils.isEmpty(phones) || TextUtils.isEmpty(register_codes)) {
					setBtnLogin(false);
				} else if (!TextUtils.isEmpty(s.toString().trim())
						&& !TextUtils.isEmpty(register_codes)) {
					setBtnLogin(true);
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		// 验证码
		registered_edit_code.addTextChangedListener(new TextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String numbers = registered_edit_num.getText().toString().trim();
				String register_codes = s.toString().trim();
				// Mirrors the phone watcher, so typing in either field can enable or disable
				// submit.
				if (TextUtils.isEmpty(register_codes) || TextUtils.isEmpty(numbers)) {
					setBtnLogin(false);
				} else if (!TextUtils.isEmpty(s.toString().trim())
						&& !TextUtils.isEmpty(numbers)) {
					setBtnLogin(true);
				}
				super.onTextChanged(s, start, before, count);
			}
		});

		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Keeps the enabled state and the background drawable in step, so a disabled button also looks
	 * disabled.
	 */
	public void setBtnLogin(boolean enable) {
		mImmediatelyBack.setEnabled(enable);
		if (enable) {
			mImmediatelyBack
					.setBackgroundResource(R.drawable.btn_checke_selection);
		} else {
			mImmediatelyBack.setBackgroundResource(R.drawable.login_button_disabled);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The network check comes first. An empty number shows one toast, and a badly formed
		// number (checked by StringUtil.validationPhone) shows another.
		case R.id.registered_btn_get_verification_code:
			if (DialogUtil.showNetDialog(context) == true) {
				// 获取用户输入的手机号码
				loginPhone = registered_edit_num.getText().toString().trim();
				if (!TextUtils.isEmpty(loginPhone)) {
					if (StringUtil.validationPhone(loginPhone)) {
						// 校验手机号是否已注册
						checkPhoneIsRegister(loginPhone);
					} else {
						ToastUtil.showToast(context,
								getString(R.string.validation_phone_no_error));
					}
				} else {
					ToastUtil.showToast(context,
							getString(R.string.validation_phone_no_null));
				}
			}
			break;
		// The checks here run in a different order: number present, number format, code present,
		// and the network check last, just before verification.
		case R.id.registered_btn_next:
			// 获取用户输入的手机号码
			loginPhone = registered_edit_num.getText().toString().trim();
			if (!TextUtils.isEmpty(loginPhone)) {
				if (StringUtil.validationPhone(loginPhone)) {
					// 验证码
					String RegisterCode = registered_edit_code.getText()
							.toString().trim();
					if (!TextUtils.isEmpty(RegisterCode)) {
						if (DialogUtil.showNetDialog(context)) {
							// 校验验证码
							userCheckCpatcha(loginPhone, RegisterCode);
						}
					} else {
						ToastUtil.showToast(this,
								getString(R.string.validation_no_null));
					}
				} else {
					ToastUtil.showToast(this,
							getString(R.string.validation_phone_no_error));
				}
			} else {
				ToastUtil.showToast(this,
						getString(R.string.validation_phone_no_null));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The request goes out as a RequestExecutor task, sending the number with "1" as the second
	 * argument. On success it moves on to the captcha request. On failure a dialog appears only if
	 * the server gave non-empty info.
	 */
	public void checkPhoneIsRegister(final String phoneNumber) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				LoginBiz bizz = new LoginBiz();
				return bizz.checkPhoneIsRegister(phoneNumber, "1");
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// 向服务器请求验证码
				userGetCpatcha(loginPhone);
			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null && !TextUtils.isEmpty(result.getInfo())) {
					DialogUtil.showOneBtnDialogPrompt(
							context,
							getString(R.string.dialog_title),
							result.getInfo());
				}
			}

		});
	}

	// 向服务器请求验证码
	private void userGetCpatcha(final String phoneNumber) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				LoginBiz bizz = new LoginBiz();
				return bizz.getCaptcha(phoneNumber);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The response object's string form is parsed as JSON, and its "object" entry
				// becomes codId. The timer starts only after codId is stored, so a JSONException
				// leaves the button clickable with no countdown.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.getObject().toString());
						codId = jsonObject.getString("object");
						time.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// An SMS count restriction status is shown under dialog_title. Any other failure
				// is shown under dialog_title_reminber. Both show the server's info text.
				if (result != null && result.getStatus().equals(ServerConfig.EXCEPTION_SMS_COUNT_RESTRICT)) {
					DialogUtil.showOneBtnDialogPrompt(context,
							getString(R.string.dialog_title), result.getInfo());
				} else {
					DialogUtil.showOneBtnDialogPrompt(context,
							getString(R.string.dialog_title_reminber), result.getInfo());
				}
			}

		});
	}

	// 校验验证码
	private void userCheckCpatcha(final String phoneNumber, final String cpatcha) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				LoginBiz bizz = new LoginBiz();
				// codId comes from the last successful captcha request for any number, not
				// necessarily this one.
				return bizz.checkCaptcha(phoneNumber, cpatcha, codId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Skips an object that serializes to "{}". Otherwise it reads "object" as an int.
				// State 0 continues, states 1 and 2 show their messages, and any other value shows
				// nothing.
				if (result != null
						&& !result.getObject().toString().equals("{}")) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.getObject().toString());
						int state = jsonObject.getInt("object");
						if (state == 0) {
							// 请求成功
							time.cancel();
							txt_getCode.setText(getString(R.string.login_reGet));
							txt_getCode.setClickable(true);
							txt_getCode.setBackgroundColor(Color
									.parseColor("#FF3300"));
							Bundle _Bundle = new Bundle();
							// Passes flag 1 and the phone number to SettingPassWordActivity. This
							// activity stays open underneath.
							_Bundle.putInt(
									getString(R.string.key_intent_setting_pass),
									1);
							_Bundle.putString(
									getString(R.string.key_intent_registere_phone),
									phoneNumber);
							IntentUtil.gotoActivity(
									BackPassWordActivity.this,
									SettingPassWordActivity.class,
									_Bundle);
						} else if (state == 1) {
							DialogUtil.showOneBtnDialogPrompt(
									BackPassWordActivity.this,
									getString(R.string.verification_code_1));
						} else if (state == 2) {
							DialogUtil.showOneBtnDialogPrompt(
									BackPassWordActivity.this,
									getString(R.string.verification_code_2));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				DialogUtil.showOneBtnDialogPrompt(context,
						getString(R.string.dialog_title_reminber),
						result.getInfo());
			}

		});
	}

	// 计时器
	class TimeCounts extends CountDownTimer {
		public TimeCounts(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,间隔时长
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick blocks repeat requests and shows whole seconds left, using integer
			// division. For example, 45500 ms shows 45 followed by login_reSend.
			txt_getCode.setBackgroundResource(R.drawable.get_code_btn_border2);
			txt_getCode.setClickable(false);
			txt_getCode.setText(millisUntilFinished / 1000
					+ getString(R.string.login_reSend));
		}

		@Override
		public void onFinish() {// 计时结束
			// When the countdown ends, the text, clickability and normal border drawable are
			// restored so a new code can be requested.
			txt_getCode.setText(getString(R.string.login_reGet));
			txt_getCode.setClickable(true);
			txt_getCode.setBackgroundResource(R.drawable.get_code_btn_border);
		}
	}

	// 点击屏幕，键盘消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches that no child view consumed, so tapping empty screen space hides the
		// keyboard.
		SystemUtil.hintBorad(context);
		return super.onTouchEvent(event);
	}

	// 键盘ENTER键，键盘消失
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Both the down and up events of Enter are consumed here to hide the
		// keyboard, so Enter never reaches the focused view.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			SystemUtil.hintBorad(context);
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
