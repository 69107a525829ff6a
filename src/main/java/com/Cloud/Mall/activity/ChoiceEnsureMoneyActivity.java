/*
 * Shows a fixed list of deposit amounts. Tapping one passes its label to QuotationActivity in a
 * Bundle and closes this screen.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 
 *@Description: 选择保证金页面
 */
public class ChoiceEnsureMoneyActivity extends BaseActivity {
	
	private TitleView titleView;
	private Context context;
	private ListView listView;
	/**
	 * Holds nine fixed amount labels filled in init. The click handler indexes it by list
	 * position, so its order must match the adapter's.
	 */
	String[] array;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_choice_ensure_money;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.choice_promise_money_titleview);
		listView = (ListView) findViewById(R.id.ensure_data_list);
	}

	@Override
	protected void init() {
		// context is assigned in initGetData, so that must run before init or this call fails.
		titleView.setCenterTitle(context.getString(R.string.choice_ensure_money));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		//设置展示的数据源
		this.array = new String[]{"\u00a53000","\u00a53500","\u00a54000","\u00a55000", "\u00a56000", "\u00a57000","\u00a58000", "\u00a59000", "\u00a510000"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,array);
		 //绑定此adapter到ListView
		listView.setAdapter(adapter);
	}

	@Override
	protected void initGetData() {
		this.context = this;		
	}

	@Override
	protected void widgetListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes array directly because the adapter was built from this same
				// array.
				String price = array[position];
				Bundle bundle = new Bundle();
				bundle.putString(context.getString(R.string.key_intent_ensure_money), price);
				// The amount is stored under the key_intent_ensure_money string, which the
				// receiving screen must use to read it; this screen then finishes.
				IntentUtil.gotoActivityAndFinish(context, QuotationActivity.class, bundle);
			}
		});	
		
		titleView.setLeftOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ChoiceEnsureMoneyActivity.this.finish();
			}
			
		});
	}
}
