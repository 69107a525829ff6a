/*
 * Shows the app's about screen: a title bar whose left arrow closes the activity, and the
 * installed version name from SystemUtil.
 */
package com.Cloud.Mall.activity;

import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.view.TitleView;

// 关于我们
public class AboutUsActivity extends BaseActivity {

	private TitleView titleView;
	private TextView txt_version;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.about_us_titleview);
		txt_version = (TextView) findViewById(R.id.viersion_number);
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.about_us_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// The version name gets a "V" prefix, so a version name of 2.1 shows as "V2.1".
		txt_version.setText("V" + SystemUtil.getCurrentVersionName());
	}

	@Override
	protected void initGetData() {
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
