/*
 * Collects feedback text and a contact (a phone number or an email) and sends them to the server.
 * A text watcher keeps a counter of the characters left out of 200. The title bar's right button
 * validates the two fields and either shows an error toast through showToast or calls
 * sendFeedback, which queues a request and closes the page on success.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.FeedbackBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

//反馈页面
public class FeedBackActivity extends BaseActivity {

	
	private TitleView titleView;// 标题
	private EditText edit_contact, edit_content;// 联系方式 反馈内容
	/**
	 * Set in initGetData, then used by the toasts and the request task.
	 */
	private Context context;
	private TextView txt_number;

	// initLayout
	@Override
	protected int getContentViewId() {
		return R.layout.activity_app_evaluate;
	}

	// initViews
	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.app_evaluate_titleview);
		edit_content = (EditText) findViewById(R.id.feedback_contents);
		edit_contact = (EditText) findViewById(R.id.feedback_email);
		txt_number = (TextView) findViewById(R.id.feedback_content_number);
	}

	// 初始化数据
	@Override
	protected void init() {
		// Title strings come from the application context, not this activity.
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.app_feedback_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setRightTitle(TApplication.context
				.getString(R.string.send));

	}

	
	// 初始化
	@Override
	protected void initGetData() {
		context = this;

	}

	
	// 事件监听器
	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FeedBackActivity.this.finish();
			}
		});

		edit_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows 200 minus the current length, so 150 characters give "50". If
				// the text runs past 200, the counter goes negative. The toast repeats on every
				// change while the length is 200 or more.
				int max_length = 200;
				if (s.toString().length() >= max_length) {
					ToastUtil.showToast(context,
							String.format(getString(R.string.max_string_number),
									max_length));
				}
				txt_number.setText(max_length - s.toString().length() + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		titleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both values are trimmed, so text made only of whitespace counts as empty.
				String content = edit_content.getText().toString().trim();
				String contact = edit_contact.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if (!TextUtils.isEmpty(contact)) {

						// A contact that passes either the phone check or the email check takes
						// the same path. The send still waits until DialogUtil.showNetDialog
						// returns true.
						if (StringUtil.validationPhone(contact)) {
							if (DialogUtil.showNetDialog(context)) {
								sendFeedback(content, contact);
							}
						} else if (StringUtil.validationEmail(contact)) {
							if (DialogUtil.showNetDialog(context)) {
								sendFeedback(content, contact);
							}
						} else {
							showToast(2);
						}
					} else {
						showToast(1);
					}
				} else {
					showToast(0);
				}
			}
		});
	}

	/**
	 * Codes: 0 means empty content, 1 means empty contact and 2 means an invalid contact. Any
	 * other value shows nothing.
	 */
	private void showToast(int status) {
		switch (status) {

		case 0:
			ToastUtil.showToast(context, context
					.getString(R.string.feedback_content_empty));
			break;
		case 1:
			ToastUtil.showToast(context, context
					.getString(R.string.feedback_contact_empty));
			break;
		case 2:
			ToastUtil.showToast(context, context
					.getString(R.string.feedback_contact_error));

			break;
		default:
			break;
		}
	}

	private void sendFeedback(final String content, final String contact) {
		// Shows a progress dialog with the sending text while FeedbackBiz.sendFeedback runs.
		BaseTask task = new BaseTask(context,
				context.getString(R.string.feedback_sending), true) {

			@Override
			public ResponseBean sendRequest() {
				return new FeedbackBiz().sendFeedback(content, contact);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result != null) {
					// Only a status equal to ServerConfig.RESPONSE_STATUS_SUCCESS closes the
					// keyboard and finishes the page. Any other status leaves the form open
					// without a message.
					if (result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
						ToastUtil.showToast(context, context
								.getString(R.string.procurement_txt_release_finish));
						SystemUtil.closeKeyboard(context);
						FeedBackActivity.this.finish();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// A failure shows the server's info text, if there is one.
				if (result != null) {
					if (result.getInfo() != null) {
						ToastUtil.showToast(context, result.getInfo()
								.toString());
					}
				}
			}

		};
		RequestExecutor.addTask(task);
	}
}
