/*
 * Reads the phone's contacts through ContactUtil and uploads them together with the signed-in
 * user's phone, then reports the count the server returns. The update button's label acts as the
 * state: a tap starts work only while it reads the update-now text. Each outcome then rewrites the
 * label to in-progress, finished or failed. The progress bar is shown when work starts and hidden
 * again on every outcome path.
 */
package com.Cloud.Mall.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ContactUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步手机通讯录 显示通讯录同步界面
 */
public class UpdataContactActivity extends BaseActivity {
	private TitleView titleView;
	private Button upadteButton;
	private ProgressBar progressBar;
	// 上下文
	private Context context;
	/**
	 * Result dialog built in showdialog; the OK button dismisses it through this field before
	 * closing the screen.
	 */
	private Dialog dialog;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_update_contact;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.update_contact_titleview);
		upadteButton = (Button) findViewById(R.id.btn_update_now);
		progressBar = (ProgressBar) findViewById(R.id.loading_process_dialog2);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.uapdate_contact));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
	}

	@Override
	protected void initGetData() {
		context = this;

	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		upadteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while the label shows in-progress, finished or failed are ignored, which
				// also blocks a second upload while one is running.
				if (upadteButton.getText().toString()
						.equals(getString(R.string.uapdate_now))) {
					upadteButton.setText(TApplication.context
							.getString(R.string.uapdate_ing));
					progressBar.setVisibility(View.VISIBLE);
					String phonesString = ContactUtil.getMobileAllContact();
					// An empty contact string means nothing could be read, so no request is sent
					// and the button is left on the failed label.
					if (!TextUtils.isEmpty(phonesString)) {
						if (DialogUtil.showNetDialog(context)) {
							updateContactToPulse(
									TApplication.userBean.getUser_Phone(),
									phonesString);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
							// 没有网络时未上传，恢复按钮以便重试
							upadteButton.setText(TApplication.context
									.getString(R.string.uapdate_now));
						}
					} else {
						progressBar.setVisibility(View.INVISIBLE);
						ToastUtil.showToast(context,
								context.getString(R.string.get_contact_faile));
						upadteButton.setText(TApplication.context
								.getString(R.string.uapdate_failed));
					}

				}

			}
		});
	}

	// 显示Dialog
	public void showdialog(String contents) {
		progressBar.setVisibility(View.GONE);
		upadteButton.setText(TApplication.context
				.getString(R.string.uapdate_end));
		View dView = getLayoutInflater().inflate(R.layout.update_dialog, null);
		// Builder.show creates and displays the dialog, and its content is then replaced by the
		// custom layout. The window is narrowed to 70 percent of the screen width, e.g. 756 pixels
		// on a display 1080 pixels wide.
		dialog = new AlertDialog.Builder(context).show();
		dialog.setContentView(dView);
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = (int) (display.getWidth() * 0.7);
		dialogWindow.setAttributes(layoutParams);
		Button btn_okButton = (Button) dView.findViewById(R.id.button_ok);
		TextView txt_contents = (TextView) dView
				.findViewById(R.id.txt_dialog_contents);
		// contents is the server's count: an empty value or a number of 0 or less shows the
		// no-update message, while for example "5" is formatted into the update_contacts text.
		if (TextUtils.isEmpty(contents)) {
			txt_contents.setText(context.getString(R.string.no_update_contacts));
		} else {
			if (Integer.parseInt(contents) > 0) {
				txt_contents.setText(String.format(
						context.getString(R.string.update_contacts), contents));
			} else {
				txt_contents
						.setText(context.getString(R.string.no_update_contacts));
			}
		}

		btn_okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the result dialog also closes the screen, since the upload has already
				// ended.
				finish();
			}
		});
	}

	/**
	 * 上传通讯录中的数据到拓脉系统
	 */
	private void updateContactToPulse(final String mPhoneString,
			final String phone) {
		// mPhoneString receives the user's own phone and phone receives the contact string; both
		// go to updateTOSPulse in that order.
		RequestExecutor.addTask(new BaseTask() {

			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				progressBar.setVisibility(View.INVISIBLE);
				super.onNoMoreMsg(result);
			}

			@Override
			public ResponseBean sendRequest() {
				return new SPulseBiz().updateTOSPulse(mPhoneString, phone);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.getObject().toString());
						// optString returns an empty string when datalist is missing, which
						// showdialog treats as no updates.
						showdialog(jsonObject.optString("datalist"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The finished label is set even if parsing threw, in which case no dialog
					// appears.
					upadteButton.setText(TApplication.context
							.getString(R.string.uapdate_end));
				}
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFail(ResponseBean result) {
				progressBar.setVisibility(View.INVISIBLE);
				upadteButton.setText(TApplication.context
						.getString(R.string.uapdate_failed));
				// The server's message is shown in a one-button prompt only when the failed
				// response carries one.
				if (result != null && result.getInfo() != null) {
					DialogUtil.showOneBtnDialogPrompt(context,
							getString(R.string.dialog_title_reminber),
							result.getInfo());
				}
			}
		});
	}
}
