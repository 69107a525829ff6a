/*
 * Slide-up menu with cancel and delete controls, each forwarded to an optional
 * OnClickListenerCallBack; a touch release that no view inside it handles dismisses it.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;

public class DeleteMenuDialog extends BaseDialog{

	/**
	 * Public so callers can change the controls directly; they are set in findViews during
	 * BaseDialog's constructor.
	 */
	public TextView txt_cacel;
	public TextView txt_delete;
	
	private OnClickListenerCallBack callBack;
	
	public DeleteMenuDialog(Context context) {
		super(context);
		
	}

	@Override
	protected int getWindowAnimations() {
		return R.style.dialogWindowDownUpAnim;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.view_delete_menu;
	}

	@Override
	protected void findViews() {
	
		txt_cacel = (TextView) findViewById(R.id.del_txt_cacel);
		txt_delete = (TextView) findViewById(R.id.del_txt_delete);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void widgetListener() {

		txt_cacel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Neither button dismisses the dialog itself; that is left to the callback.
				if (callBack!=null) {
					callBack.onCacel();
				}
			}
		});
		
		txt_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (callBack!=null) {
					callBack.onDelete();
				}
			}
		});
	}
	
	public void setOnClickListenerCallBack(OnClickListenerCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	public interface OnClickListenerCallBack
	{
		void onCacel();
		void onDelete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Dialog.onTouchEvent receives only touches that no view consumed, so lifting a finger
		// away from the buttons closes the menu, even though BaseDialog turns off cancel on touch
		// outside.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				dismiss();
				break;

			default:
				break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void initView() {

	}
	
}
