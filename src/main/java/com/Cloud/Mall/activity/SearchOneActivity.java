/*
 * Runs a keyword search for demands or for products and keeps a local history of keywords for each
 * search type. init and every search or clear call showRecords to reload the history shown under
 * the search box. A search stores the keyword if it is new, then asks the server for results. A
 * non-zero count opens the matching results screen with the keyword; a zero count only shows a
 * toast.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.SearchProductBiz;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.AutoSizeListView;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面：按关键字搜索脉单（key_intent_search_type为"search_pulse"）或产品（"search_product"），
 * 下方为该类的搜索记录，点击记录再次搜索，可清除
 */
public class SearchOneActivity extends BaseActivity {
	private Context mContext;
	private TitleView mTitleView;
	// 搜索记录
	private AutoSizeListView mListView;
	private View search_hr;
	private TextView txt_delete;
	private List<String> records;
	private ArrayAdapter<String> recordAdapter;
	// 搜索类别，搜索记录按它保存
	private String searchType = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_searchone;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.search_title);
		mListView = (AutoSizeListView) findViewById(R.id.search_listview);
		search_hr = findViewById(R.id.search_hr);
		txt_delete = (TextView) findViewById(R.id.search_delete);
	}

	@Override
	protected void initGetData() {
		mContext = this;
		if (getIntent().getExtras() != null) {
			// Stays "" when no extras are passed; isPulse is then false, so a product search runs
			// and its records are stored under "".
			searchType = getIntent().getExtras().getString(getString(R.string.key_intent_search_type));
		}
	}

	@Override
	protected void init() {
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		// The search hint depends on the type, and the second argument of setTitleSearch is true.
		mTitleView.setTitleSearch(getString(isPulse() ? R.string.single_search_edit_hint1 : R.string.single_search_edit_hint), true);
		mTitleView.setRightTitle(getString(R.string.seearch));
		records = new ArrayList<String>();
		recordAdapter = new ArrayAdapter<String>(mContext, R.layout.item_search, R.id.search_item_txt, records);
		mListView.setAdapter(recordAdapter);
		showRecords();
	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mTitleView.edit_search.getText().toString().trim());
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped record is put back into the search box and run again.
				mTitleView.edit_search.setText(records.get(position));
				search(records.get(position));
			}
		});
		txt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes only the records of the current type.
				DataBaseUtil.DeleteSearchAll(searchType);
				showRecords();
			}
		});
	}

	private boolean isPulse() {
		// Any other value, including "search_product", counts as a product search.
		return "search_pulse".equals(searchType);
	}

	/** 显示该类的搜索记录，没有记录时不显示清除 */
	private void showRecords() {
		records.clear();
		records.addAll(DataBaseUtil.getRecordList(searchType));
		recordAdapter.notifyDataSetChanged();
		// The divider and the clear button are hidden together when there are no records.
		search_hr.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
		txt_delete.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 关键字为空时提示；否则记下关键字，查询有无结果 */
	private void search(final String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showToast(mContext, getString(R.string.single_search_no_null));
			return;
		}
		// An empty string from getSearchInfo means the keyword is not stored yet for this type, so
		// each keyword is saved once per type.
		if (DataBaseUtil.getSearchInfo(keyword, searchType).equals("")) {
			DataBaseUtil.InsertSearchInfo(keyword, searchType);
		}
		// Refreshed before the request so the new keyword appears at once.
		showRecords();
		RequestExecutor.addTask(new BaseTask(mContext, getString(R.string.dialog_search_pulse), true) {
			@Override
			public ResponseBean sendRequest() {
				// 脉单：各类别的脉单数；产品：第一步，各类别的产品数
				if (isPulse()) {
					return new PulsedSingleBiz().getSearchList(keyword, "", true);
				}
				return new SearchProductBiz().getSearchOne(keyword);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				int count = 0;
				// The count is the model list size for a ListBean, otherwise the length of the
				// "datalist" array in the JSON. A parse error leaves it at 0, which shows the
				// no-result toast.
				if (result.getObject() instanceof ListBean) {
					count = ((ListBean<?>) result.getObject()).getModelList().size();
				} else {
					try {
						count = new JSONObject(result.getObject().toString()).getJSONArray("datalist").length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (count == 0) {
					ToastUtil.showToast(mContext, getString(R.string.no_search_result));
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_search_title), keyword);
				if (isPulse()) {
					// Both branches send the same product_type string, but under a different key
					// for each results screen.
					bundle.putString(getString(R.string.key_intent_search_type2), getString(R.string.product_type));
					IntentUtil.gotoActivity(mContext, PulseSearchResultsActivity.class, bundle);
				} else {
					bundle.putString(getString(R.string.key_intent_search_typeName), getString(R.string.product_type));
					IntentUtil.gotoActivity(mContext, ProductSearchActivity.class, bundle);
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				ToastUtil.showToast(mContext, result.getInfo());
			}
		});
	}
}
