/*
 * Shows the user's profile from the local database and lets them change the avatar, nickname or
 * company name. The avatar goes through the camera or gallery menu, onActivityResult, a 300x300
 * crop, saveMyBitmap, uploadFile and finally updatePortrait. updatePortrait sends the new address
 * with the stored profile fields and then writes it to the local database. The nickname is edited
 * in ModifyInformationActivity and the company in ModifyDataDialog. Both changes appear through
 * showData, which runs on every onResume and when the dialog is dismissed. capturePath carries the
 * camera file's path from the capture request to its result.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.UploadFileBiz;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.MenuDialog;
import com.Cloud.Mall.dialog.ModifyDataDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.Net;
import com.Cloud.Mall.utils.OperationImage;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.io.File;
import java.io.FileOutputStream;

/***********************************************
 * @description 个人资料界面：头像、昵称、公司名称、手机号码
 ***********************************************/
public class MyPersonalDataActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TitleView titleView;
	/** 头像、昵称、公司名称布局 */
	private RelativeLayout head_layout, name_layout, company_layout;
	/** 头像 */
	private ImageView img_head;
	/** 昵称、公司名称、手机号码 */
	private TextView txt_name, txt_company, txt_phone;
	/**
	 * Created on the first avatar tap and reused after that.
	 */
	private MenuDialog menuDialog = null;
	/** 拍照保存的文件 */
	public String capturePath = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_personal_data;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.my_data_titleview);
		head_layout = (RelativeLayout) findViewById(R.id.my_head_layouts);
		img_head = (ImageView) findViewById(R.id.my_head_img);
		name_layout = (RelativeLayout) findViewById(R.id.my_name_layouts);
		txt_name = (TextView) findViewById(R.id.my_nickname);
		company_layout = (RelativeLayout) findViewById(R.id.my_company_layouts);
		txt_company = (TextView) findViewById(R.id.my_company_name);
		txt_phone = (TextView) findViewById(R.id.my_phone_number);
	}

	@Override
	protected void initGetData() {
		context = this;
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.my_data_title));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// The avatar is loaded only here, while the text fields refresh in onResume. If the local
		// row is missing, nothing is shown.
		UserBean bean = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
		if (bean != null) {
			AsyncImageSetter.setPortrait(img_head, 0, bean.getUser_Portrait());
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
		head_layout.setOnClickListener(this);
		name_layout.setOnClickListener(this);
		company_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here picks up a nickname saved in ModifyInformationActivity when the user
		// comes back.
		showData();
	}

	/** 显示本地数据库中的资料 */
	private void showData() {
		// Looks up the row by the id in TApplication.userBean. A null row leaves the previous text
		// in place.
		UserBean bean = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
		if (bean != null) {
			txt_name.setText(bean.getUser_Name());
			txt_company.setText(bean.getUser_Company());
			txt_phone.setText(bean.getUser_Phone());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_head_layouts:// 头像
			if (menuDialog == null) {
				menuDialog = new MenuDialog(context);
				menuDialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack());
			}
			menuDialog.show();
			break;
		case R.id.my_name_layouts:// 昵称
			Bundle bundle = new Bundle();
			// The first key names the field being changed, and the hint carries the current
			// nickname.
			bundle.putString(getString(R.string.key_intent_change_data), getString(R.string.my_nick_name));
			bundle.putString(getString(R.string.key_intent_hint_data), txt_name.getText().toString());
			IntentUtil.gotoActivity(context, ModifyInformationActivity.class, bundle);
			break;
		case R.id.my_company_layouts:// 公司名称
			ModifyDataDialog dialog = new ModifyDataDialog(context);
			// changeString is set directly on the dialog. A new dialog is built on every tap,
			// unlike menuDialog.
			dialog.changeString = getString(R.string.my_company_name);
			dialog.setHint(getString(R.string.my_company_name_hint));
			// Dismissing the dialog re-reads the database, so a saved company name appears without
			// leaving the screen.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showData();
				}
			});
			dialog.show();
			break;
		}
	}

	/*****************************************************
	 * @description 选择照片或者拍照的处理
	 ****************************************************/
	public class MenuOnClickListenerCallBack implements MenuDialog.OnClickListenerCallBack {
		@Override
		public void onCacel() {
			menuDialog.dismiss();
		}

		@Override
		public void onCamera() {
			menuDialog.dismiss();
			// The capture writes to external storage, so it starts only when storage is mounted.
			// Otherwise a prompt is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// The file is named by the current time in milliseconds. The path is kept in
				// capturePath because onActivityResult reads the photo from this file.
				capturePath = FileConfig.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				startActivityForResult(getImageByCamera, RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA);
			} else {
				DialogUtil.showOneBtnDialogPrompt(context, context.getString(R.string.dialog_title_reminber), context.getString(R.string.dialog_messge_sd_no));
			}
		}

		@Override
		public void onPhoto() {
			menuDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch runs when the result code is non-zero or data is present. A camera result
		// with null data therefore still passes when resultCode is RESULT_OK (-1), while a cancel
		// (0) with no data is skipped.
		if (resultCode != 0 || data != null) {
			if (RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA == requestCode) {// 照相
				// The crop is fed the file the camera wrote.
				if (!TextUtils.isEmpty(capturePath)) {
					startPhotoZoom(Uri.fromFile(new File(capturePath)));
				}
			} else if (RequestCodeConfig.REQUEST_CODE_PICK_IMAGE == requestCode) {// 相册
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
			} else if (RequestCodeConfig.PHOTO_REQUEST_CUT == requestCode && data != null && data.getExtras() != null) {// 裁剪结果
				// Because return-data is set, the cropped image arrives as a Bitmap in the "data"
				// extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap == null) return;
				// The bitmap is saved under a millisecond-based name so the upload has a file
				// path.
				String path = saveMyBitmap(bitmap, System.currentTimeMillis() + "");
				if (Net.isNetworkAvailable(context)) {
					uploadFile(path);
				} else {
					DialogUtil.showOneBtnDialogPrompt(context, getString(R.string.dialog_title_reminber), context.getString(R.string.exception_net_work_io_message));
				}
				// The round preview is shown whether or not the upload was started.
				img_head.setImageBitmap(OperationImage.toRoundBitmap(bitmap));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 请求裁剪 */
	public void startPhotoZoom(Uri uri) {
		// aspectX/aspectY of 1:1 with outputX/outputY of 300 ask for a square 300x300 crop.
		// return-data asks for the bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RequestCodeConfig.PHOTO_REQUEST_CUT);
	}

	/** 保存bitmap */
	public String saveMyBitmap(Bitmap mBitmap, String bitName) {
		// Written to PATH_CAMERA as the given name plus ".jpg", as JPEG at quality 100.
		File f = new File(FileConfig.PATH_CAMERA + bitName + ".jpg");
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	/** 上传头像，成功后保存到会员资料 */
	public void uploadFile(final String path) {
		// sendRequest performs the upload. The response object is treated as the uploaded image's
		// address.
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.heand_upload), true) {
			@Override
			public ResponseBean sendRequest() {
				return new UploadFileBiz().getUpLoad(path);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Only a non-empty object string moves on to updatePortrait.
				if (result != null && !TextUtils.isEmpty(result.getObject().toString())) {
					updatePortrait(result.getObject().toString());
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				DialogUtil.showOneBtnDialogPrompt(context, getString(R.string.dialog_title_reminber), result.getInfo());
			}
		});
	}

	/** 修改头像 */
	private void updatePortrait(final String portrait) {
		// The stored profile row is read once, so the request resends its name, company, id and
		// sex unchanged alongside the new portrait.
		final UserBean bean = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.info_upload), true) {
			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().perfectData(bean.getUser_Name(), bean.getUser_Company(), portrait, bean.getUser_Id(), bean.getUser_Sex());
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The local user_portrait column changes only after the server accepts the update,
				// so both hold the same value.
				DataBaseUtil.UpdateUserInfo("user_portrait", portrait, bean.getUser_Id());
				ToastUtil.showToast(context, getString(R.string.info_upload_sucess));
			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo());
				}
			}
		});
	}
}
