/*
 * Shows the membership privileges layout under a title bar whose left arrow closes the page.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.Cloud.Mall.R;
import com.Cloud.Mall.view.TitleView;

/**
 * 查看会员特权页面
 *
 */
public class MembershipPrivilegesActivity extends BaseActivity {
	
	private TitleView titleView; 
	private Context context;

	@Override
	protected int getContentViewId() {
	    return R.layout.activity_member_privileges;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.membership_privilges_titleview);
	}

	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// Reads context, which only initGetData sets, so this line depends on initGetData having
		// run before init.
		titleView.setCenterTitle(context.getString(R.string.membership_privileges_title));
	}

	@Override
	protected void initGetData() {
		context = this;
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
