/*
 * Builds and immediately shows Android dialogs: one-button prompts, a network check that offers
 * the system settings screen, two-button confirmations, a text-input dialog and a non-cancelable
 * waiting box. Titles and labels come from string resources. Some are read through the passed
 * context and others through the static TApplication.context, so that application context must be
 * set before any helper runs. Listeners go straight to AlertDialog.Builder. The input dialog
 * instead reports through DialogCallBack and leaves closing to the caller.
 */
package com.Cloud.Mall.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;

/**
 * Each helper builds and shows its dialog at once. The input dialog passes itself back through
 * its callback and the waiting dialog is returned, so that both can be dismissed; the others
 * return no handle to the dialog.
 */
public class DialogUtil {

	/** 说明:显示一个按钮的对话框 */
	public static void showOneBtnDialogPrompt(Context context, String title,
			String msg) {
		// The positive button gets a null listener, so pressing it only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setPositiveButton(
				context.getResources().getString(R.string.dialog_btn_ok), null);
		dialog.show();
	}
	/** 说明:显示默认标题一个按钮的对话框 */
	public static void showOneBtnDialogPrompt(Context context,String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// The default title is read from TApplication.context, while the button label is read from
		// the passed context.
		dialog.setTitle(TApplication.context.getString(R.string.dialog_title_reminber));
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setPositiveButton(
				context.getResources().getString(R.string.dialog_btn_ok), null);
		dialog.show();
	}

	/** 说明:检查网络，若没网络则打开网络设置 */
	public static boolean showNetDialog(final Context context) {
		// Availability is checked with the application context. The method returns false as soon
		// as the dialog is shown, without waiting for the user's choice. When the network is up it
		// returns true and shows nothing.
		if (!Net.isNetworkAvailable(TApplication.context)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(TApplication.context
					.getString(R.string.dialog_title));
			dialog.setMessage(TApplication.context
					.getString(R.string.exception_net_work_io_message));
			dialog.setCancelable(true);
			dialog.setPositiveButton(
					TApplication.context
							.getString(R.string.dialog_btn_setting),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the general system settings screen. It is started without
							// FLAG_ACTIVITY_NEW_TASK, so the passed context should be an Activity.
							Intent intent = new Intent(
									Settings.ACTION_SETTINGS);
							context.startActivity(intent);
						}
					});
			dialog.setNegativeButton(
					TApplication.context
							.getString(R.string.dialog_btn_cancel), null);
			dialog.show();
			return false;
		} else {
			return true;
		}
	}

	/** 说明:两个按钮的对话框 */
	public static void onDialog(Context context, String msg, String okStr,
			String cacelStr, DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cacellistener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(TApplication.context
				.getString(R.string.dialog_title));
		builder.setMessage(msg);
		builder.setCancelable(true);
		// Either listener may be null, in which case that button just dismisses the dialog.
		builder.setNegativeButton(cacelStr, cacellistener);
		builder.setPositiveButton(okStr, oklistener);
		builder.show();
	}

	/** 说明:带输入框的对话框 */
	@SuppressLint("InflateParams") public static void onDialog(Context context, final DialogCallBack callBack) {
		// A plain Dialog, unlike AlertDialog buttons, is not dismissed by its own buttons. The
		// dialog is handed to the callback so the callback can close it.
		final Dialog dialog = new Dialog(context);
		View editView = View
				.inflate(context, R.layout.dialog_edit_view, null);
		final EditText editText = (EditText) editView
				.findViewById(R.id.edit_pass);
		Button btn_pay = (Button) editView.findViewById(R.id.btn_ok);
		Button btn_cacel = (Button) editView.findViewById(R.id.btn_cacel);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null callBack, both buttons do nothing.
				if (callBack != null) {
					// The text is trimmed, so input made only of spaces arrives as "".
					String editStr = editText.getText().toString().trim();
					callBack.onOk(dialog, editStr);
				}
			}
		});
		btn_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onCacel(dialog);
				}
			}
		});
		dialog.setTitle(TApplication.context.getString(R.string.dialog_title1));
		dialog.setContentView(editView);
		// The back key and outside touches are ignored, so only the callback's dismiss closes this
		// dialog.
		dialog.setCancelable(false);
		dialog.show();

	}

	/** 说明:可设置标题的两个按钮的对话框 */
	public static void showDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getResources().getString(
				R.string.dialog_btn_ok), oklistener);
		dialog.setNegativeButton(context.getResources().getString(
				R.string.dialog_btn_cancel), cancellistener);
		dialog.show();
	}

	/** 说明:一个按钮、可设置是否可取消的对话框 */
	public static void showDialog(Context context, String msg,
			DialogInterface.OnClickListener oklistener, boolean IsCancelable) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(TApplication.context
				.getString(R.string.dialog_title));
		dialog.setMessage(msg);
		// When IsCancelable is false, OK is the only way to close the dialog.
		dialog.setCancelable(IsCancelable);
		dialog.setPositiveButton(context.getResources().getString(
				R.string.dialog_btn_ok), oklistener);
		dialog.show();
	}

	/** 说明:显示不可取消的等待提示框，返回该框，完成后由调用者关闭 */
	@SuppressWarnings("deprecation")
	public static AlertDialog showDialog(Context context) {
		AlertDialog.Builder dialogLoading = new AlertDialog.Builder(context);
		dialogLoading.setMessage(TApplication.context
				.getString(R.string.submitting_marker_should_offer));
		dialogLoading.setCancelable(false);
		// show() creates the dialog and returns it, which gives the caller the live instance to
		// dismiss.
		return dialogLoading.show();
	}

	/**
	 * Callback for the input dialog. Both methods receive the dialog itself and are responsible
	 * for dismissing it.
	 */
	public interface DialogCallBack {
		void onOk(Dialog dialog, String editStr);
		void onCacel(Dialog dialog);
	}
}
