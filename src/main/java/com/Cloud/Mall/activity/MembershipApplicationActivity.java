/*
 * Collects a reservation date, an address and a contact phone for a membership code application,
 * then submits them. The phone field is prefilled from SystemUtil. The date is picked in a dialog
 * whose DatePicker writes into newYear, newMonth and newDay. The submit button validates the three
 * fields in turn and hands them, with the logged-in user's id, to getMemberAuth, which runs the
 * request through RequestExecutor. Success closes the page and failure shows the server's message
 * in a dialog, while the title bar's right icon opens the privileges page.
 */
package com.Cloud.Mall.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.MemberBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DateUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.Calendar;

/**
 * 会员码申请页面
 *
 */
public class MembershipApplicationActivity extends BaseActivity {

	private TitleView titleView;
	private TextView edit_times;
	private EditText edit_place, edit_phone;
	private Button btn_commitButton;
	private Context context;
	/**
	 * Date last chosen in the picker dialog. newMonth is zero-based, as Calendar and DatePicker
	 * report it, so 0 means January.
	 */
	private int newYear = 0;
	private int newMonth = 0;
	private int newDay = 0;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_application;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.member_application_titleview);
		edit_times = (TextView) findViewById(R.id.member_reservation_time);//选择日期
		edit_place = (EditText) findViewById(R.id.input_place_again);//输入地址
		edit_phone = (EditText) findViewById(R.id.members_phone_number);//联系人手机号
		btn_commitButton = (Button) findViewById(R.id.member_application_commit);//申请提交按钮
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.member_applicate_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setRightIcon(R.drawable.icon_protocol);
		edit_phone.setText(SystemUtil.getPhoneNum());
	}

	@Override
	protected void initGetData() {
		// Kept so the anonymous listeners, showToast and getMemberAuth can reach the activity as a
		// Context.
		context = this;
		// Pans the window instead of resizing it when the keyboard opens, so the focused field
		// stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
				IntentUtil.gotoActivity(context, MembershipPrivilegesActivity.class);
			}
		});

		btn_commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String times = edit_times.getText().toString().trim();
				String place = edit_place.getText().toString().trim();
				String phone = edit_phone.getText().toString().trim();
				// The checks run in a fixed order and stop at the first failure, reporting through
				// showToast codes 0 to 3: empty date, empty address, empty phone, then a phone
				// that StringUtil.validationPhone rejects. The request is sent only when all pass
				// and DialogUtil.showNetDialog returns true.
				if (!TextUtils.isEmpty(times)) {
					if (!TextUtils.isEmpty(place)) {
						if (!TextUtils.isEmpty(phone)) {
							if(StringUtil.validationPhone(phone)){
								if (DialogUtil.showNetDialog(context)) {
									getMemberAuth(TApplication.userBean.getUser_Id(), times, place,phone);
								}
							}else{
								showToast(3);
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

		edit_times.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				// The fields are reset to today on every opening, so pressing OK without touching
				// the picker yields today's date rather than a choice left from an earlier,
				// cancelled dialog.
				newYear = year;
				newMonth = monthOfYear;
				newDay = dayOfMonth;
				final Dialog dialog = new Dialog(context);
				dialog.setTitle(getString(R.string.choose_reservation_time));
				View view = View.inflate(context, R.layout.view_date, null);
				TextView txt_cacel = (TextView) view.findViewById(R.id.dia_cacel);
				TextView txt_ok = (TextView) view.findViewById(R.id.dia_ok);
				DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_date);
				datePicker.setVisibility(View.VISIBLE);
				// Keeps the three fields in step with every change made in the picker, since the
				// OK handler reads only the fields.
				datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						newYear = year;
						newMonth = monthOfYear;
						newDay = dayOfMonth;
					}
				});
				txt_cacel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				txt_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The month is shifted to one-based and nothing is zero-padded: year Y
						// with month index 2 and day 5 gives "Y-3-5". The field shows this only if
						// DateUtil.isGreaterToday accepts it; otherwise it keeps its earlier text
						// and a toast says the date must be later.
						String date = newYear + "-" + (newMonth + 1) + "-" + newDay;
						if (DateUtil.isGreaterToday(date)) {
							edit_times.setText(newYear + "-" + (newMonth + 1) + "-" + newDay);
						} else {
							ToastUtil.showToast(context, getString(R.string.member_applicate_time_mustbig));
						}
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}

	/**
	 * Maps validation codes to toasts: 0 for an empty date, 1 for an empty address, 2 for an empty
	 * phone and 3 for a rejected phone format. Any other code shows nothing.
	 */
	private void showToast(int type){
		switch (type){
			case 0:
				ToastUtil.showToast(context, context.getString(R.string.member_applicate_time_empty));
				break;
			case 1:
				ToastUtil.showToast(context, context.getString(R.string.member_applicate_place_empty));
				break;
			case 2:
				ToastUtil.showToast(context, context.getString(R.string.member_applicate_phone_empty));
				break;
			case 3:
				ToastUtil.showToast(context, context.getString(R.string.validation_phone_no_error));
				break;
		}

	}

	/**
	 * 会员码申请接口
	 */
	private void getMemberAuth(final String mId, final String date, final String address, final String contact) {
		// Queues the application. sendRequest passes the user id, date string, address and phone
		// to MemberBiz.memberAuth, and the callbacks handle the reply.
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.member_applicate_ing),true) {

			@Override
			public ResponseBean sendRequest() {
				return new MemberBiz().memberAuth(mId, date, address, contact);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// A toast is shown before finish closes the page, so the success message outlives
				// the activity.
				ToastUtil.showToast(context, getString(R.string.member_applicate_success));
				finish();
			}

			@Override
			public void onFail(ResponseBean result) {
				// A failed reply raises a dialog only when it carries info; a null result or null
				// info fails silently.
				if(result!=null&&result.getInfo()!=null){
					DialogUtil.showOneBtnDialogPrompt(context, context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
				}
			}
	    });
    }
}
