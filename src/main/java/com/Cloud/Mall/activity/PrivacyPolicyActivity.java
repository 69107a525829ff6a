/*
 * Shows the privacy policy page under a title bar whose right-hand "closed" text finishes the
 * activity.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.View;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.view.TitleView;

public class PrivacyPolicyActivity extends BaseActivity {

	private TitleView titleView;
	private Context context;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_privacy_policy;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.privacy_policy_titleview);
	}

	@Override
	protected void init() {
		// Both titles are read through the application's shared context rather than this activity.
		titleView.setCenterTitle(TApplication.context.getString(R.string.privacy_policy));
		titleView.setRightTitle(TApplication.context.getString(R.string.closed));
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void widgetListener() {
		// Closing is the only action wired here; the left side of the title bar gets no listener.
		titleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
