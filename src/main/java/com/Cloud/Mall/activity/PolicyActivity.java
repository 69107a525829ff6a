/*
 * Shows a web page in a WebView, using a URL and title read from intent extras under keys held in
 * string resources. init reads urlString and titleString, which only initGetData assigns. A
 * cancelable progress dialog opens in init and is dismissed when a page finishes loading. Links
 * open inside the same WebView, and the left title icon finishes the activity.
 */
package com.Cloud.Mall.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Cloud.Mall.R;
import com.Cloud.Mall.view.TitleView;

public class PolicyActivity extends BaseActivity {
	
	private WebView mWebView;
	private TitleView mTitleView;
	private String urlString;
	private String titleString;
	private ProgressDialog dialog;

	@Override
	protected int getContentViewId() {
		return R.layout.view_policy;
	}

	@Override
	protected void findViews() {
		mWebView=(WebView) findViewById(R.id.webview);
		mTitleView=(TitleView) findViewById(R.id.policy_title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		mTitleView.setCenterTitle(titleString);
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		dialog=ProgressDialog.show(this, "", getResources().getString(R.string.dialog_waiting));
		dialog.setCancelable(true);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the clicked link in this WebView and returns true, so it is not handed to
				// another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load, including pages reached from links.
				dialog.dismiss();
			}
		});
		// With no URL nothing loads, so onPageFinished never fires and the dialog stays until the
		// user cancels it.
		if(!TextUtils.isEmpty(urlString)){
			mWebView.loadUrl(urlString);
		}
		
	}

	@Override
	protected void initGetData() {
		if (getIntent().getExtras() != null){
			urlString = getIntent().getExtras().getString(getString(R.string.key_intent_policy_url));
			titleString = getIntent().getExtras().getString(getString(R.string.key_intent_policy_title));
		}
	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
