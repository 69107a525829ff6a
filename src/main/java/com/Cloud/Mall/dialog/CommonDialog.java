/*
 * Slide-up dialog that shows one text, with a cancel control and the text itself tappable; each
 * tap goes to an optional OnMyClickListenerCallBack.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;

public class CommonDialog extends BaseDialog {

	private TextView txt_cacel;
	private TextView txt_content;

	private String content;

	private OnMyClickListenerCallBack callBack;

	public CommonDialog(Context context, String contents) {
		super(context);
		// Assigned after BaseDialog's constructor has already run findViews, so the text is
		// applied later in init, which runs in onCreate.
		content = contents;
	}

	@Override
	protected int getWindowAnimations() {
		// Non-zero, so BaseDialog uses this animation instead of its default.
		return R.style.dialogWindowDownUpAnim;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.view_common;
	}

	@Override
	protected void findViews() {
		txt_cacel = (TextView) findViewById(R.id.dia_txt_cacel);

		txt_content = (TextView) findViewById(R.id.dia_txt_content);
	}

	@Override
	protected void init() {

		txt_content.setText(content);
	}

	@Override
	protected void widgetListener() {

		txt_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Neither tap dismisses the dialog; the callback must do that if it is wanted.
				if (callBack != null) {
					callBack.onCacel();
				}
			}
		});
		
		txt_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack!=null) {
					callBack.onContent();
				}
			}
		});
	}

	public void setOnClickListenerCallBack(OnMyClickListenerCallBack callBack) {
		this.callBack = callBack;
	}

	public interface OnMyClickListenerCallBack {
		void onCacel();

		void onContent();
	}

	@Override
	public void initView() {

	}
}
