/*
 * Uploads the phone's contacts and then looks up which of them are already registered. The user
 * ends up on AddContactActivity with the matches, or on MainActivity otherwise. Tapping continue
 * first checks the network and reads all contacts as one string. updateContcat sends that string
 * with the logged-in user's phone number, and findPulse runs only from the upload's onSuccess, so
 * the lookup always follows a finished upload. A failure in either request re-enables the button
 * and shows the server's info in a dialog.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ContactUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

/**
 * 搜索商脉：完善资料后上传手机通讯录，查找已注册的联系人
 */
public class SearchPulseActivity extends BaseActivity {

	private TitleView titleView;
	private Button btn_continue;
	private TextView txt_loading, txt_policy;
	/**
	 * Holds this activity, set in initGetData; every toast, dialog and navigation call in the
	 * listeners and task callbacks goes through it.
	 */
	private Context context;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search_pulse;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.search_pulse_titleview);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		txt_loading = (TextView) findViewById(R.id.loading_txt);
		txt_policy = (TextView) findViewById(R.id.privacy_policy);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(getString(R.string.search_pulse));
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		// 隐私政策
		txt_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivity(context, PrivacyPolicyActivity.class);
			}
		});

		// 继续：上传通讯录并查找商脉
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DialogUtil.showNetDialog(context)) {
					String phone = ContactUtil.getMobileAllContact();
					// An empty contacts string means nothing could be read, so the user is told
					// and this screen is replaced by MainActivity without sending any request.
					if (!TextUtils.isEmpty(phone)) {
						// Disabling the button before the request stops a second tap from starting
						// another upload while this one runs.
						setSearching(true);
						updateContcat(phone);
					} else {
						ToastUtil.showToast(context, getString(R.string.get_contact_faile));
						IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
					}
				}
			}
		});
	}

	/** 查找中：显示提示，按钮不可点 */
	private void setSearching(boolean searching) {
		// Called with true before the upload and with false on each failure; the success and
		// no-result paths finish the activity instead of resetting it.
		txt_loading.setVisibility(searching ? View.VISIBLE : View.GONE);
		btn_continue.setEnabled(!searching);
	}

	/**
	 * 上传通讯录
	 */
	private void updateContcat(final String phone) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				// Runs on the executor's thread; TApplication.userBean must already be set,
				// because its phone number is sent along with the contacts string.
				return new SPulseBiz().updateTOSPulse(TApplication.userBean.getUser_Phone(), phone);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				findPulse();
			}

			@Override
			public void onFail(ResponseBean result) {
				setSearching(false);
				DialogUtil.showOneBtnDialogPrompt(context, result.getInfo());
			}
		});
	}

	/**
	 * 查找已注册的联系人，有则去添加，没有进入主界面
	 */
	private void findPulse() {
		RequestExecutor.addTask(new BaseTask() {
			// The no-more-data status from the lookup is handled exactly like an empty result.
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				noSearchResult();
			}

			@Override
			public ResponseBean sendRequest() {
				return new SPulseBiz().findSPulse(TApplication.userBean.getUser_Phone());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseBean result) {
				ArrayList<BusinessContactsBean> list = null;
				// 没有数据时object不是ListBean
				if (result.getObject() instanceof ListBean) {
					// getModelList returns the ListBean itself, so list is the parsed result and
					// can go straight into the Bundle as a Serializable ArrayList.
					list = ((ListBean<BusinessContactsBean>) result.getObject()).getModelList();
				}
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					// The list is stored under the key string resource, so the receiving screen
					// has to read it with that same key.
					bundle.putSerializable(getString(R.string.key_intent_contact_list), list);
					IntentUtil.gotoActivityAndFinish(context, AddContactActivity.class, bundle);
				} else {
					noSearchResult();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				setSearching(false);
				DialogUtil.showOneBtnDialogPrompt(context, result.getInfo());
			}
		});
	}

	/** 没有找到商脉，进入主界面 */
	private void noSearchResult() {
		ToastUtil.showToast(context, getString(R.string.no_search_result));
		IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
	}
}
