/*
 * Shows one business contact's details, fetched by the id passed in the starting intent, and lets
 * the user call the contact, open related lists or delete the contact. The uID read from the
 * extras drives both the details request and the delete request. The fetched bean is kept in a
 * field, and every action that needs contact data checks it first, so taps before the fetch
 * completes do nothing. Details are reloaded in onStart. Deletion runs from the menu dialog to a
 * confirmation, then a network check, the server call and finally local database cleanup.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessDetailsBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.DeleteMenuDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 会话数据
 */
public class TakingPulseActivity extends BaseActivity implements
		OnClickListener {
	// 标题视图
	private TitleView titleView;
	// 共同好友的layout layout
	private RelativeLayout common_friendLayout, common_hispulseLayout,
			common_cooperDataLayout;
	// 联系人电话 id 联系人头像 企业 企业发布 采购 咨询
	private TextView contact_name, contact_phone, company_name,
			product_instrocation, common_friend_number,
			purchase_standard_number, information_number;
	private ImageView contact_head, img_call_phone;
	// 上下文
	private Context context;
	/**
	 * Menu dialog created on the first right-icon tap and reused afterwards; DeleteListener
	 * dismisses it through this field.
	 */
	private DeleteMenuDialog dialog = null;
	/**
	 * Business id from the intent extras; it stays null when the activity starts without extras,
	 * and is then passed as it is to both requests.
	 */
	private String uID;
	/**
	 * Last successfully fetched details; null until the first request succeeds, which is why the
	 * click handlers return early on null.
	 */
	private BusinessDetailsBean bean;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_takingpulse_data;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.takingPulse_data_titleview);
		common_friendLayout = (RelativeLayout) findViewById(R.id.common_friend_layout);
		common_hispulseLayout = (RelativeLayout) findViewById(R.id.his_pulse_layout);
		common_cooperDataLayout = (RelativeLayout) findViewById(R.id.his_cooperdata_layout);
		contact_name = (TextView) findViewById(R.id.contact_name);
		contact_phone = (TextView) findViewById(R.id.contact_phone);
		contact_head = (ImageView) findViewById(R.id.contact_head);
		company_name = (TextView) findViewById(R.id.company_name);
		product_instrocation = (TextView) findViewById(R.id.product_instrocation);
		common_friend_number = (TextView) findViewById(R.id.common_friend_number);
		purchase_standard_number = (TextView) findViewById(R.id.his_purchase_standard_number);
		information_number = (TextView) findViewById(R.id.his_cooperative_information_number);
		img_call_phone = (ImageView) findViewById(R.id.contact_img_dial);

	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.main_shang_pulse_data));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setRightIcon(R.drawable.slice);
	}

	@Override
	protected void initGetData() {
		// context is assigned here and used later by the dialogs, navigation and the menu; it
		// stays null until this hook has run.
		context = this;
		if (getIntent().getExtras() != null) {
			uID = getIntent().getExtras().getString(
					getString(R.string.key_intent_business_id));
		}
	}

	@Override
	protected void widgetListener() {
		common_friendLayout.setOnClickListener(this);
		common_hispulseLayout.setOnClickListener(this);
		common_cooperDataLayout.setOnClickListener(this);
		titleView.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null) {
					dialog = new DeleteMenuDialog(context);
					dialog.setOnClickListenerCallBack(new DeleteListener());
				}
				dialog.show();
			}
		});
		img_call_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				Intent intent = new Intent();
				// ACTION_CALL places the call straight away instead of showing the dialer, using
				// the phone number from the loaded details.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + bean.bu_member_phone));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		// Runs on every start, so returning from one of the screens opened in onClick fetches the
		// details again and refreshes the fields.
		getBusinessDetails();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// A new bundle is built for each tap; each case fills it with the key its target screen
		// reads and navigates only once details are loaded.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.common_friend_layout:
			if (bean != null) {
				bundle.putString(getString(R.string.key_intent_friend_id),
						bean.bu_id);
				// Passes a fixed flag string alongside the friend id to CommonFriendActivity.
				bundle.putString(getString(R.string.key_intent_friend_bool),
						"100");
				IntentUtil.gotoActivity(context, CommonFriendActivity.class,
						bundle);
			}
			break;
		case R.id.his_pulse_layout:
			if (bean != null) {
				bundle.putString(getString(R.string.key_intent_his_pulse),
						bean.bu_member_phone);
				IntentUtil.gotoActivity(context, HisPulseActivity.class,
						bundle);
			}
			break;

		case R.id.his_cooperdata_layout:
			if (bean != null) {
				bundle.putString(getString(R.string.key_intent_his_product),
						bean.bu_id);
				IntentUtil.gotoActivity(context,
						HisCooperationActivity.class, bundle);
			}
			break;

		}

	}

	public void getBusinessDetails() {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new SPulseBiz().getByIdBusinessDetails(uID);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Fields are only updated on a success status; any other status, or a failure,
				// leaves the screen showing whatever it last showed.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					// getByIdBusinessDetails已把object解析为BusinessDetailsBean
					bean = (BusinessDetailsBean) result.getObject();
					setBusinessInfo();
				}
			}

			@Override
			public void onFail(ResponseBean result) {

			}
		});
	}

	public void setBusinessInfo() {
		if (bean == null) {
			return;
		} else {
			contact_name.setText(bean.bu_member_name);
			contact_phone.setText(bean.bu_member_phone);
			company_name.setText(bean.bu_company_name);
			product_instrocation.setText(bean.bu_business_range);
			common_friend_number.setText(bean.bu_sameFriendCount);
			purchase_standard_number.setText(bean.bu_pulseCount);
			information_number.setText(bean.bu_productCount);
			// The portrait is loaded asynchronously only when a value is present, so an empty
			// value leaves the head image unchanged.
			if (!TextUtils.isEmpty(bean.bu_member_portrait)) {
				AsyncImageSetter.setImgLoaderPortrait(
						bean.bu_member_portrait, contact_head);
			}
		}
	}

	public void deleteTaking() {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return new SPulseBiz().deleteFriendById(uID);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// finish only schedules the close, so the local record for uID is still removed
				// from the database on the next line.
				finish();
				DataBaseUtil.DeletePulseInfo(uID);
			}

			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}

	public class DeleteListener implements
			DeleteMenuDialog.OnClickListenerCallBack {

		@Override
		public void onCacel() {
			dialog.dismiss();
		}

		@Override
		public void onDelete() {
			// The menu is dismissed before the confirmation dialog opens; the negative button gets
			// a null listener, so cancelling just closes it.
			dialog.dismiss();
			// 确定删除
			DialogUtil.onDialog(context,
					getString(R.string.spluse_single_dialog_msg),
					getString(R.string.txt_ok),
					getString(R.string.txt_cacel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// deleteTaking runs only when the user confirms and the network check
							// passes.
							if (DialogUtil.showNetDialog(context)) {
								deleteTaking();
							}
						}
					}, null);

		}
	}
}
