/*
 * Lets a user rate a deal as good or bad and submit the rating. initGetData reads the member,
 * publisher flag, single and bidding IDs from the intent extras. The two text views toggle
 * commentStr and their top icons. The title's right button sends everything through
 * PulsedSingleBiz.addevaluate on RequestExecutor and closes the screen when the server reports
 * success.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 
 * @Description 评价页面
 */
public class CommentActivity extends BaseActivity {
	private TitleView mTitleView;
	private Context mContext;
	/**
	 * "G" for good, "D" for bad; it starts as "G" to match the pressed good icon set in init.
	 */
	private String commentStr = "G";
	private TextView txt_good, txt_pad;
	/**
	 * Filled from the intent extras; they stay null when the intent has no extras and are passed
	 * to the request as they are.
	 */
	private String memberID, isPublisher, singleID, biddingId;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_comment;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.commenttitle);
		txt_good = (TextView) findViewById(R.id.comment_txt_good);
		txt_pad = (TextView) findViewById(R.id.comment_txt_pad);

	}

	@Override
	protected void init() {
		mTitleView.setCenterTitle(getString(R.string.should_comment));
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		mTitleView.setRightTitle(getString(R.string.txt_ok));
		setTextViewImage(txt_good, R.drawable.but_praise_pressed);

	}
	/**
	 * 设置TextView上方显示的图片
	 * @param textView
	 * @param img 需要显示的图片
	 */
	private void setTextViewImage(TextView textView,int img){
		// The bounds come from the drawable's minimum size, and the drawable is placed as the top
		// compound image.
		Drawable drawable= getResources().getDrawable(img);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
		textView.setCompoundDrawables(null, drawable, null, null);//画在上边
	}

	@Override
	protected void widgetListener() {
		// 好评
		txt_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sets the value and swaps both icons, so exactly one of them shows as
				// pressed.
				commentStr = "G";
				setTextViewImage(txt_good, R.drawable.but_praise_pressed);
				setTextViewImage(txt_pad, R.drawable.but_criticism_normal);
			}
		});
		// 差评
		txt_pad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentStr = "D";
				setTextViewImage(txt_good, R.drawable.but_praise_normal);
				setTextViewImage(txt_pad, R.drawable.but_criticism_pressed);
			}
		});
		// 提交
		mTitleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits the current choice; a blank value shows the empty-comment toast instead.
				if (!TextUtils.isEmpty(commentStr)) {
					addevaluate(commentStr);
				} else {
					ToastUtil.showToast(mContext,getString(R.string.should_comment_no_null));
				}
			}
		});
		// 返回
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initGetData() {
		mContext = this;
		if (getIntent().getExtras() != null) {
			memberID = getIntent().getExtras().getString(getString(R.string.key_intent_member_id));
			isPublisher = getIntent().getExtras().getString(getString(R.string.key_intent_is_publisher));
			singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
			biddingId = getIntent().getExtras().getString(getString(R.string.key_intent_bidding_id));
		}
	}

	/**
	 * 提交评价
	 * 
	 * @param eva
	 */
	public void addevaluate(final String eva) {
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				// Sends the stored IDs together with the chosen "G" or "D" value.
				return new PulsedSingleBiz().addevaluate(memberID, isPublisher, eva, singleID, biddingId);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The screen closes only when the status equals
				// ServerConfig.RESPONSE_STATUS_SUCCESS. Other statuses, and onFail, leave it open
				// with no message.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {// 评价成功
					ToastUtil.showToast(mContext,getString(R.string.should_comment_complete));
					finish();
				}
			}

			@Override
			public void onFail(ResponseBean result) {

			}
		});
	}

}
