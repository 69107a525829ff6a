/*
 * Lets the publisher pick one winning bid from the offers passed in the intent. Selection state
 * lives both in each ShouldBean's isSelected flag and in currentIndex, which the item click
 * handler keeps consistent. The confirm action sends the chosen bean's sh_id with status "1" and
 * the singleId from the extras through PulsedSingleBiz. The screen finishes only when the server
 * reports success.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.QuotationAdapter;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ShouldBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

// 选择中标人
public class BidderActivity extends BaseActivity {

	private TitleView mTitleView;
	private QuotationAdapter mQuotationAdapter;
	private ListView mlistView;
	private TextView bidder_number;
	private Context mContext;
	/**
	 * Null until initGetData reads the extras. init substitutes an empty list when no extras
	 * arrived.
	 */
	private ArrayList<ShouldBean> list = null;
	/**
	 * -1 means nothing has been tapped yet. After a tap it keeps the last tapped position, even if
	 * that row was toggled off.
	 */
	private int currentIndex = -1;
	private String singleId;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_bidder;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.bidder_title);
		mlistView = (ListView) findViewById(R.id.bidder_pulse_details_list);
		bidder_number = (TextView) findViewById(R.id.bidder_subject_number);// 应投标数
	}

	@Override
	protected void init() {
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setCenterTitle(getString(R.string.choose_win_the_bidding));
		mTitleView.setRightTitle(getString(R.string.txt_ok));
		if (list == null) {
			list = new ArrayList<ShouldBean>();
		}
		// mContext is only assigned in initGetData, so this relies on that hook having already
		// run.
		mQuotationAdapter = new QuotationAdapter(mContext, list);
		mQuotationAdapter.is_publisher = true;
		mQuotationAdapter.is_selected = true;
		mlistView.setAdapter(mQuotationAdapter);
		// The count is appended in parentheses, so four offers show should_offer followed by
		// "(4)".
		bidder_number.setText(getString(R.string.should_offer) + "(" + list.size() + ")");
	}

	@Override
	protected void initGetData() {
		mContext = this;
		if (getIntent().getExtras() != null) {
			list = (ArrayList<ShouldBean>) getIntent().getExtras()
					.getSerializable(getString(R.string.key_intent_bidder_list));
			singleId = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
		}
	}

	@Override
	protected void widgetListener() {
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the same row toggles it. Tapping another row clears the previous one
				// first, so at most one row is selected. Example: tap 2 selects 2, tap 2 again
				// clears it, tap 5 selects 5.
				if (currentIndex == position) {
					list.get(position).isSelected = list.get(position).isSelected ? false
							: true;
				} else {
					if (currentIndex >= 0) {
						list.get(currentIndex).isSelected = false;
					}
					list.get(position).isSelected = true;
				}
				mQuotationAdapter.notifyDataSetChanged();
				currentIndex = position;
			}
		});

		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming needs a tapped row that is still selected. Otherwise a centered toast
				// asks for a choice.
				if (currentIndex >= 0 && list.get(currentIndex).isSelected) {
					updateWinningState(list.get(currentIndex).sh_id,"1");
				}else {
					ToastUtil.showPositionToast(mContext, getString(R.string.choose_win_the_bidding_msg), Gravity.CENTER, 0, 0);
				}
			}
		});

		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 选择中标人
	public void updateWinningState(final String nId, final String bidStatus) {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				PulsedSingleBiz bizz = new PulsedSingleBiz();
				// singleId is null when the intent had no extras.
				return bizz.updateWinningState(nId,bidStatus,singleId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Failures are ignored here and by the empty onFail, so on an error the screen
				// stays open with no message.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					finish();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
}
