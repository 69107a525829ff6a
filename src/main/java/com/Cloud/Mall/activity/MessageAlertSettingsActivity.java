/*
 * Shows the message alert settings layout under a titled bar whose left arrow finishes the
 * activity. There is no data to load, so initGetData is empty.
 */
package com.Cloud.Mall.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.view.TitleView;

/**
 * 消息提醒设置页面
 *
 */
public class MessageAlertSettingsActivity extends BaseActivity {

	private TitleView titleView;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_mess_alert_setting;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.mess_alert_titleview);
	}

	@Override
	protected void init() {
		// The title text is read through the application-wide TApplication.context, not through
		// this activity.
		titleView.setCenterTitle(TApplication.context.getString(R.string.mess_alert_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
	}

	@Override
	protected void initGetData() {
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
