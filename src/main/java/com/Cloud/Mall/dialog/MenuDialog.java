/*
 * Shows a three-option menu whose cancel, camera and photo entries each forward a tap to the
 * OnClickListenerCallBack set through setOnClickListenerCallBack. findViews must bind the three
 * TextViews before widgetListener attaches their listeners. The entries never dismiss the dialog
 * themselves; a touch released outside them closes it.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;

/***
 * 菜单 
 *
 */
public class MenuDialog extends BaseDialog{
	private OnClickListenerCallBack callBack;
	private TextView txt_cacel;
	private TextView txt_camera;
	private TextView txt_photo;

	public MenuDialog(Context context) {
		super(context);
	}

	@Override
	protected int getWindowAnimations() {
		return R.style.dialogWindowDownUpAnim;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.view_menu;
	}

	@Override
	protected void findViews() {
		txt_cacel = (TextView) findViewById(R.id.dia_txt_cacel);
		txt_camera = (TextView) findViewById(R.id.dia_txt_camera);
		txt_photo = (TextView) findViewById(R.id.dia_txt_photo);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void widgetListener() {
		txt_cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback field is read at tap time, so with none registered the tap is
				// ignored, and the callback may be set before or after the listeners are attached.
				if (callBack != null) {
					callBack.onCacel();
				}
			}
		});
		txt_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onCamera();
				}
			}
		});
		txt_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onPhoto();
				}
			}
		});
	}

	public interface OnClickListenerCallBack {

		public void onCacel();

		public void onCamera();

		public void onPhoto();
	}

	@Override
	public void initView() {
		
	}

	public void setOnClickListenerCallBack(OnClickListenerCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A Dialog receives only touches that no child view handled, so lifting a finger outside
		// the entries dismisses the menu; the event is still passed to super.
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			dismiss();
			break;
		}
		return super.onTouchEvent(event);
	}

}
