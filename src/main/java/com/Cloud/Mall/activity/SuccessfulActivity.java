/*
 * Shows the outcome of an operation: the title, status line, message and success state all come
 * from Intent extras. init first finishes every activity tracked by ActivityManageUtil and then
 * fills the views. The right-hand title action closes the screen.
 */
package com.Cloud.Mall.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.LinkedList;

/**
 * 操作成功
 **/
public class SuccessfulActivity extends BaseActivity {
	private TitleView mTitleView;
	private ImageView show_img;
	private TextView txt_title;
	private TextView txt_msg;
	// 是否操作成功状态
	private String state = "1";
	private String stateStr;
	private String actionStr;
	private String msgTi;

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.successful_title);
		show_img = (ImageView) findViewById(R.id.successful_img);
		txt_title = (TextView) findViewById(R.id.successful_txt_title);
		txt_msg = (TextView) findViewById(R.id.successful_txt_msg);
	}

	@Override
	protected void init() {
		// Every tracked activity is finished here, but the list itself is not cleared.
		LinkedList<Activity> list = ActivityManageUtil.getInstance()
				.getActivities();
		for (int i = 0; list != null && i < list.size(); i++) {
			list.get(i).finish();
		}
		mTitleView.setCenterTitle(actionStr);
		mTitleView.setRightTitle(getString(R.string.txt_finsh));

		// "1" shows the success mark, "0" shows the launcher icon, and any other value leaves the
		// image set by the layout.
		if (state.equals("1")) {
			show_img.setImageResource(R.drawable.single_pulse_detail_icon_mark_success);
		} else if (state.equals("0")) {
			show_img.setImageResource(R.drawable.ic_launcher);
		}
		txt_title.setText(stateStr);
		// Null fields, from missing extras, set empty text on these TextViews.
		txt_msg.setText(msgTi);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_successful;
	}

	@Override
	protected void initGetData() {
		// Without extras, state stays "1" and the three text fields stay null.
		if (getIntent().getExtras() != null) {
			// A missing state keeps its default "1"; other missing keys leave their fields null.
			state = getIntent().getExtras().getString(
					getString(R.string.key_intent_action_state), state);
			stateStr = getIntent().getExtras().getString(
					getString(R.string.key_intent_action_state_msg));
			actionStr = getIntent().getExtras().getString(
					getString(R.string.key_intent_action_title));
			msgTi = getIntent().getExtras().getString(
					getString(R.string.key_intent_action_msg));
		}
	}

	@Override
	protected void widgetListener() {
		// The right title reads "finish" and only closes this screen.
		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
