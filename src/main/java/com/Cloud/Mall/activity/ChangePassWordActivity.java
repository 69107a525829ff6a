/*
 * Lets the logged-in user change their password. widgetListener checks the three inputs and, when
 * they pass, changePassword queues a request through RequestExecutor using the user's phone from
 * TApplication. The order of the checks decides which single toast showToast shows, and only the
 * first failing check is reported. On success the screen closes with a toast; on failure the
 * server's info text is shown in a dialog.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * @Description 修改密码页面
 */
public class ChangePassWordActivity extends BaseActivity {
	private Button btn_commit;
	private TitleView titleView;
	private EditText edit_old_pass,edit_new_pass,edit_confirm_pass;
	/**
	 * Set in initGetData; the listeners, toasts and request task here all read it.
	 */
	private Context context;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_change_password;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.change_password_titleview);
		edit_old_pass = (EditText) findViewById(R.id.input_old_password);
		edit_new_pass = (EditText) findViewById(R.id.input_password);
		edit_confirm_pass = (EditText) findViewById(R.id.input_password_again);
		btn_commit = (Button) findViewById(R.id.input_password_commit);

	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.change_password_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);	
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			SystemUtil.closeKeyboard(context);
			ChangePassWordActivity.this.finish();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Values are trimmed, so surrounding spaces count toward neither emptiness nor the
				// length limits.
				String oldpass = edit_old_pass.getText().toString().trim();
				String newpass = edit_new_pass.getText().toString().trim();
				String confirmpas = edit_confirm_pass.getText().toString().trim();
				// Checks run in field order: old, then new, then confirm. Each field is first
				// tested for emptiness and then against the inclusive
				// LOGIN_PASSWORD_LENGTH_MIN..MAX range. For example, an empty old password gives
				// type 0 even if the others are also wrong, and a too-short new password gives
				// type 4.
				if(!TextUtils.isEmpty(oldpass)){
					if(oldpass.length() < RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN|| oldpass.length() > RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX){
						showToast(4);	
					}else{
						if(!TextUtils.isEmpty(newpass)){
							if(newpass.length() < RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN|| newpass.length() > RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX){
								showToast(4);	
							}else{
								if(!TextUtils.isEmpty(confirmpas)){
									if(confirmpas.length() < RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MIN|| confirmpas.length() > RequestCodeConfig.LOGIN_PASSWORD_LENGTH_MAX){
										showToast(4);	
									}else{
										// Reached only when all three fields are non-empty and in
										// range. A mismatch gives type 3, and the request is sent
										// only when showNetDialog returns true.
										if(newpass.equals(confirmpas)){
											if(DialogUtil.showNetDialog(context)){
												changePassword(oldpass,newpass,confirmpas);									
											}	
										}else{
											showToast(3);	
										}				
									}		
								}else{
									showToast(2);
								}
							}		
						}else{
							showToast(1);	
						}					
					}		
				}else{
					showToast(0);
				}
			}
		});	
	}
	
	/**
	 * 显示提示信息
	 * @param type
	 */
	private void showToast(int type) {
		// Maps the codes used above to messages: 0 old empty, 1 new empty, 2 confirm empty, 3 new
		// and confirm differ, 4 any length out of range; any other value shows nothing.
		switch (type) {
		case 0:
			ToastUtil.showToast(context, context.getString(R.string.input_old_password_empty));
			break;
		case 1:
			ToastUtil.showToast(context, context.getString(R.string.input_new_password_empty));
			break;	
		case 2:
			ToastUtil.showToast(context, context.getString(R.string.input_password_sure_empty));
			break;	
		case 3:
			ToastUtil.showToast(context, context.getString(R.string.input_password_sure_diffrent));
			break;
			case 4:
				ToastUtil.showToast(context, context.getString(R.string.login_pass_no_null1));
				break;
		}
	}
	
	/**
	 * 修改密码
	 * @param password
	 * @param newPass
	 * @param confirmPass
	 */
	private void changePassword(final String password,final String newPass,final String confirmPass){
		// The task is built with a progress message string and a true flag. sendRequest runs the
		// LoginBiz call, and its result is routed to onSuccess or onFail.
		RequestExecutor.addTask(new BaseTask(context,context.getString(R.string.send_update),true) {

			@Override
			public ResponseBean sendRequest() {
				    // The account is identified by the phone stored in TApplication.userBean, so a
				    // logged-in user bean is required here.
				    return new LoginBiz().changePassword(TApplication.userBean.getUser_Phone(), password, newPass,confirmPass);
				}

			@Override
			public void onSuccess(ResponseBean result) {				   
					ToastUtil.showToast(context, context.getString(R.string.password_update_sucess));	
					ChangePassWordActivity.this.finish();
			}

			@Override
			public void onFail(ResponseBean result) {
				// With no result or no info text, a failure shows nothing.
				if (result!=null && result.getInfo()!=null) {	
					DialogUtil.showOneBtnDialogPrompt(context,getString(R.string.dialog_title_reminber),result.getInfo());
				}
			}
		});
		
	}
}
