/*
 * Loads one industry activity by the id passed in the intent extras and lets the user sign up or
 * cancel. The reply fills the poster, the text fields, the applicant count and an embedded web
 * page. getActivityDetails queues the detail request, and its success handler parses the
 * "datalist" object into dataBean and calls initView. The registration button's own text decides
 * whether a click sends "T" or "F" to activityRegistration; on success, that method flips the text
 * and fetches the details again. Back presses step through the WebView's history before closing
 * the screen.
 */
package com.Cloud.Mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.IndustryActivityBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.GetActivityListBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业活动详情
 */
public class IndustryDetailsActivity extends BaseActivity {
	private TitleView titleView;
	private ImageView industry_img;
	private TextView industry_title;
	private TextView industry_contents;
	private TextView industry_times;
	private TextView industry_number;
	private Button btn_registration;
	private TextView industry_end_times;
	private Context context;
	/**
	 * Activity id read from the intent in initGetData. When it is absent, no detail request is
	 * made.
	 */
	private String activity_idString;
	private WebView webView_Industry_details;
	/**
	 * Created once in init and refilled by dataBean.init on every detail reload.
	 */
	private IndustryActivityBean dataBean;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_industry_details;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.industry_details_titleview);
		industry_img = (ImageView) findViewById(R.id.industry_details_posters);
		industry_title = (TextView) findViewById(R.id.industry_details_title);
		industry_contents = (TextView) findViewById(R.id.industry_details_contents);
		industry_times = (TextView) findViewById(R.id.industry_details_times);
		industry_number = (TextView) findViewById(R.id.industry_details_total_people);
		btn_registration = (Button) findViewById(R.id.industry_details_registration);
		webView_Industry_details = (WebView) findViewById(R.id.industry_details_webview);
		industry_end_times = (TextView) findViewById(R.id.industry_details_end_times);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.industry_detalis_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		dataBean = new IndustryActivityBean();
		// JavaScript is enabled for the page loaded from Industry_details_url.
		webView_Industry_details.getSettings().setJavaScriptEnabled(true);
		webView_Industry_details.setWebChromeClient(new WebChromeClient());
		webView_Industry_details.setWebViewClient(new WebViewClient(){
			
			// Every link is loaded into this same WebView. Returning true tells the WebView that
			// the app has handled the navigation itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				view.loadUrl(url);
				return true;
			}  
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
		});
		// This needs activity_idString and context, which are both set in initGetData, so
		// initGetData must run before init.
		if (activity_idString != null) {
			if(DialogUtil.showNetDialog(context)){
				getActivityDetails();
			}
		}
	}

	@Override
	protected void initGetData() {
		context = this;
		if (getIntent().getExtras()!=null) {
			activity_idString = getIntent().getExtras()
			.getString(context.getString(R.string.key_intent_activity_id));
		}
		
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_registration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(DialogUtil.showNetDialog(context)){
					// The button label, set by initView or by a successful registration, holds the
					// sign-up state. The sign-up label sends "T", the signed-up label sends "F" to
					// cancel, and any other text sends nothing.
					if (btn_registration.getText().toString().equals(getString(R.string.activity_registration))) {
						activityRegistration("T");
					}else if (btn_registration.getText().toString().equals(getString(R.string.activity_registration_ok))) {
						activityRegistration("F");
					}
				}
			}
		});
	}
	
	/**
	 * 获取活动详情
	 */
	private void getActivityDetails() {
		RequestExecutor.addTask(new BaseTask() {
			
			@Override
			public ResponseBean sendRequest() {
				// Both requests identify the user by the phone number held in
				// TApplication.userBean.
				return new GetActivityListBiz().getActivityDetails(TApplication.userBean.getUser_Phone(), activity_idString);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				if (result!=null && !(result.getObject().equals("{}"))) {
					JSONObject jsonObject;
					try {
						// The detail fields sit in the reply's "datalist" object, whose JSON text
						// is handed to dataBean.init. A parse failure is only printed, and the
						// views stay unchanged.
						jsonObject = new JSONObject(result.getObject().toString()).optJSONObject("datalist");
						if(!TextUtils.isEmpty(jsonObject.toString())){
							dataBean.init(jsonObject.toString());
							initView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail(ResponseBean result) {
				if (result!=null && result.getInfo()!=null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}
	

	private void initView(){
		if (dataBean!=null) {
			industry_times.setText(String.format(context.getString(R.string.activity_start_times),dataBean.Industry_start_time));
			industry_end_times.setText(String.format(context.getString(R.string.activity_end_times),dataBean.Industry_end_time));
			industry_title.setText(dataBean.Industry_title);
			industry_contents.setText(dataBean.Industry_contents);
			if(!TextUtils.isEmpty(dataBean.Industry_theme_url))
			AsyncImageSetter.setImage(industry_img, 0, dataBean.Industry_theme_url, ImageView.ScaleType.CENTER_CROP);
			String text = String.format(context.getString(R.string.industry_detalis_applicants), dataBean.Industry_total_number);
			SpannableStringBuilder style=new SpannableStringBuilder(text);
			// Colors the count starting at character 2 and spanning the count's length, so it
			// assumes the number begins at index 2 of the formatted string. For example, a count
			// of "15" colors characters 2 and 3.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.head_blue)),2,2 + dataBean.Industry_total_number.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			industry_number.setText(style);
			// "0" means the user is not signed up and gets the sign-up label. Any other value
			// shows the signed-up label, which a click turns into a cancel.
			if (dataBean.Industry_is_sign_up.equals("0")) {
				btn_registration.setText(getString(R.string.activity_registration));
			}else{
				btn_registration.setText(getString(R.string.activity_registration_ok));
			}
			Log.e("MY", "dataBean.Industry_details_url    "+dataBean.Industry_details_url);
			// Flag "N" keeps the button visible but disabled, with a different background, so
			// neither a sign-up nor a cancel request can be sent.
			if(dataBean.Industry_flag.equals("N")){
				btn_registration.setVisibility(View.VISIBLE);
				btn_registration.setEnabled(false);
				btn_registration.setBackgroundResource(R.drawable.btn_blue_color3);
			}
			// 地址没有协议头时补上 http://
			if (URLUtil.isHttpsUrl(dataBean.Industry_details_url) || URLUtil.isHttpUrl(dataBean.Industry_details_url)) {
				webView_Industry_details.loadUrl(dataBean.Industry_details_url);
			}else{
				webView_Industry_details.loadUrl("http://"+dataBean.Industry_details_url);
			}
		}
	}
	
	
	/**
	 * 报名，取消报名
	 */
	private void activityRegistration(final String flag){
		RequestExecutor.addTask(new BaseTask() {
			
			@Override
			public ResponseBean sendRequest() {
				return new GetActivityListBiz().registration(TApplication.userBean.getUser_Phone(), activity_idString, flag);
			}
			
			@Override
			public void onSuccess(ResponseBean result) {
				// Only a status equal to ServerConfig.RESPONSE_STATUS_SUCCESS counts. Any other
				// status leaves the button unchanged and shows no message.
				if (result!=null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					if(flag.equals("T")){
						btn_registration.setText(getString(R.string.activity_registration_ok));
						ToastUtil.showToast(context, getString(R.string.activity_registration_success));
					}else{
						btn_registration.setText(getString(R.string.activity_registration));
						ToastUtil.showToast(context, getString(R.string.activity_registration_cancel));
					}
					// Reloads the details so the applicant count and sign-up state come from the
					// server after the change.
					getActivityDetails();
				}
			}
			
			@Override
			public void onFail(ResponseBean result) {
				if (result!=null && result.getInfo()!=null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}
	
	
	/**
	 * 返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView's history. Only when there is none left does
		// it close the screen.
		if ((webView_Industry_details.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView_Industry_details.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// false is returned even after finish(), and also for every key other than a handled back
		// press.
		return false;
	}

}
