/*
 * Settings screen that opens a sub-screen for most rows, offers a dial dialog for the customer
 * line, and asks before logging out. Every row click goes through onClick, which switches on the
 * view id. Logout sends a request through RequestExecutor. On a success status it blanks the
 * stored user id, marks the login state offline in the login preferences, finishes every activity
 * tracked by ActivityManageUtil and opens the login screen. The customer dialog is built on first
 * use and kept in a field that its inner callback also reads to dismiss it.
 */
package com.Cloud.Mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.CommonDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.LinkedList;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titleView;
	/** 修改密码 */
	private TextView change_password_tView;
	/** 消息提醒设置 */
	private TextView mess_alert_tView;
	/** 关于我们 */
	private TextView about_us_tView;
	/** 应用评价 */
	private TextView app_evaluate_tView;
	/** 更新通讯录 */
	private TextView update_contact_tView;
	/** 联系客服 */
	private RelativeLayout contact_customer_layout;
	/** 联系客服_电话号码 */
	private TextView customer_phoneNumber;
	/** 退出登录 */
	private Button exit_login;
	/**
	 * Set to this in initGetData; onClick, the logout task and the dialogs all use it, so it must
	 * be set before any click arrives.
	 */
	private Context context;
	/**
	 * Null until the customer row is first tapped; after that the same dialog and callback are
	 * reused on every tap.
	 */
	private CommonDialog dialog;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_setting;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_setting_titleview);
		change_password_tView = (TextView) findViewById(R.id.setting_change_password);
		mess_alert_tView = (TextView) findViewById(R.id.setting_Notifications);
		about_us_tView = (TextView) findViewById(R.id.setting_about_us);
		app_evaluate_tView = (TextView) findViewById(R.id.setting_evaluate);
		update_contact_tView = (TextView) findViewById(R.id.setting_upadate_Contacts);
		contact_customer_layout = (RelativeLayout) findViewById(R.id.setting_contact_customer_layout);
		customer_phoneNumber = (TextView) findViewById(R.id.setting_customer_number);
		exit_login = (Button) findViewById(R.id.exit_login);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.my_setting_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		change_password_tView.setOnClickListener(this);
		mess_alert_tView.setOnClickListener(this);
		about_us_tView.setOnClickListener(this);
		app_evaluate_tView.setOnClickListener(this);
		update_contact_tView.setOnClickListener(this);
		contact_customer_layout.setOnClickListener(this);
		exit_login.setOnClickListener(this);
		// The title's back arrow only closes this screen and does not go through onClick.
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Each row registered in widgetListener lands here, and the branch is chosen by its view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/** 消息提醒设置 */
		case R.id.setting_Notifications:
			IntentUtil.gotoActivity(this, MessageAlertSettingsActivity.class);
			break;
		/** 更新通讯录 */
		case R.id.setting_upadate_Contacts:
			IntentUtil.gotoActivity(this, UpdataContactActivity.class);
			break;
		/** 修改密码 */
		case R.id.setting_change_password:
			IntentUtil.gotoActivity(this, ChangePassWordActivity.class);
			break;
		/** 联系客服 */
		case R.id.setting_contact_customer_layout:
			// The lazy check builds the dialog and its callback once per activity instance, so
			// later taps only call show again.
			if (dialog == null) {
				dialog = new CommonDialog(context, this.getString(R.string.call_number) + "400-555-0100");
				dialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack());
			}
			dialog.show();
			break;
		/** 应用评价 */
		case R.id.setting_evaluate:
			IntentUtil.gotoActivity(this, FeedBackActivity.class);
			break;
		/** 关于我们 */
		case R.id.setting_about_us:
			IntentUtil.gotoActivity(this, AboutUsActivity.class);
			break;
		/** 退出登录 */
		case R.id.exit_login:
			// Logout starts only from the positive button; no listener is passed for the other
			// button.
			DialogUtil.showDialog(context, getString(R.string.dialog_title_reminber), 
					getString(R.string.is_exit_login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The phone number is read from TApplication.userBean at the moment
							// the user confirms, not when the screen opened.
							exitLogin(TApplication.userBean.getUser_Phone());
						}
					}, null);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * The request runs through RequestExecutor with a progress message. The server must report
	 * success before any local login data is cleared.
	 */
	private void exitLogin(final String phoneNumber) {
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.app_exitlogin_ing), true) {
			@Override
			public ResponseBean sendRequest() {
				LoginBiz loginBiz = new LoginBiz();
				return loginBiz.exitLongin(phoneNumber);
			}
			@Override
			public void onSuccess(ResponseBean result) {
				// Any status other than success leaves the stored login as it is and shows no
				// message.
				if(result!=null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					 SpUtil sp = SpUtil
				               .getSpUtil(context.getString(R.string.login_user_info),
				                          MODE_PRIVATE);
				       // A blank user id together with the offline state is what the stored
				       // preferences hold after logout.
				       sp.putSPValue(context.getString(R.string.sp_login_user_id), "");
				       sp.putSPValue(context.getString(R.string.sp_login_state), RequestCodeConfig.LOGING_STATE_OFFLINE);
				       
				    //退出所有Activity
				       LinkedList<Activity> activities = ActivityManageUtil.getInstance().getActivities();
				        // This finishes every tracked activity, including this one, before the
				        // login screen is opened from the same context.
				        for (Activity activity : activities) {
				            activity.finish();
				        }
				       IntentUtil.gotoActivityAndFinish(context,
				             loginActivity.class);
				}
			}
			@Override
			public void onFail(ResponseBean result) {
				// A toast is shown only when both the result and its info are present.
				if (result != null && result.getInfo()!= null) {
					ToastUtil
							.showToast(context, result.getInfo().toString());
				}
			}
		});
	}

	/** 
	 * 联系客服 
	 * 拨打电话监听 
	 */  
	public class MenuOnClickListenerCallBack implements CommonDialog.OnMyClickListenerCallBack {  

		@Override  
		public void onCacel() {  
			// The null check covers a cancel that arrives when the dialog field is unset.
			if(dialog != null) {  
				dialog.dismiss();  
			}  
		}  

		@Override  
		public void onContent() {  
			// This dismisses the dialog and starts ACTION_CALL to the same number shown in its
			// message. On Android, ACTION_CALL dials directly and needs the CALL_PHONE permission.
			dialog.dismiss();  
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-555-0100"));  
			startActivity(intent);  
		}  
	}  
}
