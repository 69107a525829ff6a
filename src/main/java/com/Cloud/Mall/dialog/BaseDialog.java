/*
 * Abstract full-screen dialog that fixes the setup order for its subclasses. The constructor loads
 * the layout, configures the window, then calls findViews, initView and widgetListener; init waits
 * until onCreate, which runs on first show. While the dialog is started it holds a broadcast
 * receiver that forwards to onReceive.
 */
package com.Cloud.Mall.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.Cloud.Mall.R;

public abstract class BaseDialog extends Dialog {

	/**
	 * 对话框的Window对象，可用于改变对话框布局
	 */
	private Window window = null;

	public BaseDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		// These abstract calls run inside super(), before the subclass's own field initializers
		// and constructor body. A field set here must therefore have no initializer, and values
		// passed to the subclass constructor are not yet stored.
		setContentView(getContentViewId());
		dialogInti();
		findViews();
		initView();
		widgetListener();
	}

	public BaseDialog(Context context,int showtype,String typeid,String bigName) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(getContentViewId());
		dialogInti();
		findViews();
		initView();
		widgetListener();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void dialogInti() {
		setCanceledOnTouchOutside(false);
		window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.color.transparent50);
			// A subclass that returns 0 gets the default dialogWindowAnim style.
			if (getWindowAnimations() == 0) {
				window.setWindowAnimations(R.style.dialogWindowAnim);
			} else {
				window.setWindowAnimations(getWindowAnimations());
			}
		}
	}

	public abstract void initView();

	protected abstract int getContentViewId();

	protected abstract void init();

	protected abstract void findViews();

	protected abstract void widgetListener();

	protected abstract int getWindowAnimations();

	public IntentFilter filter;
	public BroadcastReceiver receiver;

	/**
	 * Override this to add actions; the default filter has none.
	 */
	protected void setFilterActions() {
		filter = new IntentFilter();
	}

	protected void registerReceiver() {
		setFilterActions();
		// A new receiver is created on each onStart and removed in onStop, so each start and stop
		// pair registers and unregisters one receiver.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BaseDialog.this.onReceive(context, intent);
			}
		};

		getContext().registerReceiver(receiver, filter);
	}

	protected void onReceive(Context context, Intent intent) {
		// do nothing
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getContext().unregisterReceiver(receiver);
	}

}
