/*
 * Lists the contacts handed over in the launching intent and shows how many there are. initGetData
 * reads the list from the extras under key_intent_contact_list. init wraps that list in an
 * AddContactApdater and puts the count into a formatted string. The button leaves for MainActivity
 * through IntentUtil.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.AddContactApdater;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

// 添加好友
public class AddContactActivity extends BaseActivity {

	private TitleView titleView;
	private ListView friend_listview;
	/**
	 * Starts empty so that the adapter and the count have a list to use when the intent has no
	 * extras.
	 */
	private ArrayList<BusinessContactsBean> list_Bean = new ArrayList<BusinessContactsBean>();
	private AddContactApdater contactApdater;
	private TextView txt_total_people;
	private Button btn_All;
	private Context context;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_contact;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.add_contact_titleview);
		txt_total_people = (TextView) findViewById(R.id.friend_number);
		friend_listview = (ListView) findViewById(R.id.add_friend_listview);
		btn_All = (Button) findViewById(R.id.btn_add_All);
	}

	@Override
	protected void init() {
		// Needs initGetData to have run first; context and the extras' list are only assigned
		// there, and list_Bean stays empty when the intent carries no extras.
		contactApdater = new AddContactApdater(context, list_Bean);
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.add_contacts));
		friend_listview.setAdapter(contactApdater);
		// The add_contacts_have resource is used as a format pattern with the list size as its
		// only argument, so a list of three contacts passes 3.
		txt_total_people.setText(String.format(
				context.getString(R.string.add_contacts_have),
				list_Bean.size()));
		contactApdater.notifyDataSetChanged();
	}

	@Override
	protected void initGetData() {
		context = this;
		if (getIntent().getExtras() != null) {
			// The caller must store an ArrayList of BusinessContactsBean under this key. The cast
			// is unchecked, so a different type only fails when an element is used.
			list_Bean = (ArrayList<BusinessContactsBean>) getIntent()
					.getExtras().getSerializable(
							getString(R.string.key_intent_contact_list));
		}
	}

	@Override
	protected void widgetListener() {
		btn_All.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// context is this activity, assigned in initGetData.
				IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
			}
		});
	}
}
