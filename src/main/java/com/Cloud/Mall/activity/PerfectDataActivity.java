/*
 * Collects a name, company, sex and optional portrait to complete the user's profile, sends them
 * to the server, then moves on to SearchPulseActivity. A portrait goes from the camera or gallery
 * (chosen in MenuDialog) through a crop activity into onActivityResult. That method saves the
 * cropped bitmap as a JPEG and uploads it, and the value the server returns is stored on the
 * shared bean. The next button validates the text fields, fills that same bean and calls
 * perfectInfo, so a portrait uploaded earlier is sent with the text. capturePath links onCamera to
 * onActivityResult, which also uses it to delete the raw camera photo.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.UploadFileBiz;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.MenuDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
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
 * @description 完善资料界面
 ***********************************************/
public class PerfectDataActivity extends BaseActivity {
	private Context context;
	private TitleView titleView;
	private RadioButton rbtn_sex_man, rbtn_sex_woman;
	private EditText txt_name;
	private ImageView img_head_icon; //注册头像
	private EditText txt_company;
	private MenuDialog menuDialog = null;
	private ImageView portrait_icon;
	/**
	 * Set by onCamera before the camera starts; an empty value means no camera photo was
	 * requested, so onActivityResult skips cropping and deletion.
	 */
	public String capturePath = ""; // 声明文件，用来保存照相后的照片
	/**
	 * Loaded from the local database when a user is logged in, otherwise created on upload or
	 * submit. The portrait set by uploadFile lands here and is sent by perfectInfo.
	 */
	private UserBean bean = null;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_perfect_data;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.perfect_data_titleview);
		rbtn_sex_man = (RadioButton) findViewById(R.id.rbtn_sex_man);
		rbtn_sex_woman = (RadioButton) findViewById(R.id.rbtn_sex_woman);
		txt_name = (EditText) findViewById(R.id.user_name);
		img_head_icon = (ImageView) findViewById(R.id.my_portrait_img);
		txt_company = (EditText) findViewById(R.id.user_company_name);
		portrait_icon = (ImageView) findViewById(R.id.my_portrait_icon);
	}

	@Override
	protected void init() {
		titleView.view_Parent.setBackgroundResource(R.drawable.login_view_bg);
		titleView.txt_center.setTextColor(getResources().getColor(R.color.black));
		titleView.txt_right.setTextColor(getResources().getColor(R.color.black));
		titleView.setCenterTitle(TApplication.context
				.getString(R.string.perfect_data));
		titleView.setRightTitle(TApplication.context
				.getString(R.string.registered_next));

		// Male is preselected, so the next button always sends one of the two sex strings.
		rbtn_sex_man.setChecked(true);
		// Without a logged-in user, bean stays null until an upload or the next button builds one.
		if (TApplication.userBean!=null){
			// A bean loaded here carries the user id that perfectInfo sends; a bean created later
			// by a click or an upload has no id set in this class.
			bean = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
		}
	}

	@Override
	protected void initGetData() {
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void widgetListener() {
		titleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name_str = txt_name.getText().toString().trim();
				String company_str = txt_company.getText().toString().trim();
				// Checks run in order and the first failure shows its toast and stops: non-empty
				// name, name of at least 2 characters after trim, non-empty company, company of at
				// least 4 characters. For example, name "Li" with company "ABC" fails on the
				// company length check.
				if (!TextUtils.isEmpty(name_str)) {
					if (name_str.length() >= 2) {
						if (!TextUtils.isEmpty(company_str)){
							if (company_str.length() >= 4) {
								if (bean==null) {
									bean = new UserBean();
								}
								bean.setUser_Name(name_str);
								bean.setUser_Company(company_str);
								// Marks the profile data state as "1" on the bean before it is
								// sent and later written to the local database.
								bean.setUser_dataState("1");

								if (rbtn_sex_man.isChecked()) {
									bean.setUser_Sex(context.getString(R.string.sex_man_1));
								} else {
									bean.setUser_Sex(context.getString(R.string.sex_woman_0));
								}
								// The request is sent only when DialogUtil.showNetDialog returns
								// true; otherwise the filled bean stays in memory and nothing is
								// sent.
								if (DialogUtil.showNetDialog(context)){
									perfectInfo();
								}
							} else {
								ToastUtil.showToast(context, getString(R.string.company_name_no_short));
							}
						}else{
							ToastUtil.showToast(context, context.getString(R.string.company_noempty));
						}
					} else {
						ToastUtil.showToast(context,getString(R.string.account_name_no_short));
					}
				} else {
					ToastUtil.showToast(context, context.getString(R.string.name_noempty));
				}
			}
		});
		portrait_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created on the first tap and reused afterwards, with one callback instance.
				if (menuDialog == null) {
					menuDialog = new MenuDialog(context);
					menuDialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack());
				}
				menuDialog.show();
			}
		});
	}

	/***********************************************
	 * 完善个人资料
	 ***********************************************/
	public void perfectInfo(){
		// sendRequest reads the bean's fields when the task runs, so it includes any portrait
		// value set by an earlier uploadFile success.
		RequestExecutor.addTask(new BaseTask(context,getString(R.string.perfect_info_uploand),true) {
			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().perfectData(bean.getUser_Name(),bean.getUser_Company(),bean.getUser_Portrait(),bean.getUser_Id(),bean.getUser_Sex());
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result!=null){
					// Success is any status string other than exactly "{}". A null result or "{}"
					// leaves the user on this screen, and onFail does nothing.
					if (!result.getStatus().equals("{}")){//成功
						DataBaseUtil.UpdateUserMoreInfo(bean);
						IntentUtil.gotoActivityAndFinish(context, SearchPulseActivity.class);
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}


	/*****************************************************
	 * @description 选择照片或者拍照的处理
	 ****************************************************/
	public class MenuOnClickListenerCallBack implements MenuDialog.OnClickListenerCallBack {
		@Override
		public void onCacel() {
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
		}

		@Override
		public void onCamera() {
			menuDialog.dismiss();
			// The camera is offered only when external storage is mounted, because the photo is
			// written to a file under FileConfig.PATH_CAMERA.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 通过外部空间来来判断sd卡是否正常装载
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// The name is the current time in milliseconds, so each capture gets a new file.
				capturePath =
						FileConfig.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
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
			startActivityForResult(
					intent, RequestCodeConfig.REQUEST_CODE_PICK_IMAGE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is handled only when the result code is 0 (RESULT_CANCELED) and there is no
		// data. A cancelled result that still carries data is processed.
		if (resultCode != 0 || data != null) {// 取消且无返回数据时不处理
			if (RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA == requestCode) {// 照相
				// The camera writes to the EXTRA_OUTPUT file and may return no data, so the crop
				// source comes from capturePath rather than from the intent.
				if (!TextUtils.isEmpty(capturePath)) {

					startPhotoZoom(Uri.fromFile(new File(capturePath)));
				}

			} else if (RequestCodeConfig.REQUEST_CODE_PICK_IMAGE == requestCode) {// 相册
				if (data == null) return;

				Uri uri = data.getData();
				if (uri == null) return;
				//裁剪选中的图片
				startPhotoZoom(uri);
			}
			else if (RequestCodeConfig.PHOTO_REQUEST_CUT == requestCode){// 裁剪结果
				if (data == null) return;

				Bundle bundle = data.getExtras();
				if (bundle == null) return;
				// The crop activity returns the image inline under "data" because startPhotoZoom
				// asks for return-data.
				Bitmap bitmap = bundle.get("data") != null ? (Bitmap) bundle.get("data"):null;
				String fileName = System.currentTimeMillis()+"";
				String path = saveMyBitmap(bitmap,fileName);
				if (!TextUtils.isEmpty(path)){
					//如果网络可用则请求上传图片
					if (Net.isNetworkAvailable(context)) {
						uploadFile(path);
					} else {
						DialogUtil.showOneBtnDialogPrompt(context, getString(R.string.dialog_title_reminber), context.getString(R.string.exception_net_work_io_message));
					}

					// After the cropped copy is written, the full-size camera file is deleted.
					// capturePath keeps its value.
					if (!TextUtils.isEmpty(capturePath)){
						//删除原始文件
						File originalFile = new File(capturePath);
						originalFile.delete();
					}
				}
				// The round preview is shown whether or not the upload was started.
				img_head_icon.setImageBitmap(OperationImage.toRoundBitmap(bitmap));

			}
			// The superclass sees the result only when the skip condition above does not apply.
			super.onActivityResult(
					requestCode, resultCode, data);
		}
	}


	/***********************************************
	 * 请求裁剪
	 * */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 300 by 300 pixels and returned as a bitmap in the
		// result extras. The result arrives as PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是裁剪框宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, RequestCodeConfig.PHOTO_REQUEST_CUT);
	}

	/***********************************************
	 * 保存bitmap
	 */
	public String saveMyBitmap(Bitmap mBitmap,String bitName) {
		// The returned path is built from the arguments, not from whether the write succeeded. For
		// example, bitName "1234" gives PATH_CAMERA + "1234.jpg".
		File f = new File(FileConfig.PATH_CAMERA  + bitName + ".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// JPEG at quality 100, the highest setting, so the saved file keeps the most detail of
			// the 300 by 300 crop.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	/***********************************************
	 * 上传文件到服务器
	 ***********************************************/
	public void uploadFile(final String capturePath) {
		RequestExecutor.addTask(new BaseTask(context,getString(R.string.heand_upload),true) {
			@Override
			public ResponseBean sendRequest() {
				return new UploadFileBiz().getUpLoad(capturePath);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (result!=null){
					// A non-empty result object string is stored as the portrait, creating the
					// bean if needed, so the next perfectInfo call sends it.
					if (!TextUtils.isEmpty(result.getObject().toString())){//上传成功
						if (bean==null) {
							bean = new UserBean();
						}
						bean.setUser_Portrait(result.getObject().toString());
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// Shows the server's info message in a one-button dialog.
				DialogUtil.showOneBtnDialogPrompt(context, getString(R.string.dialog_title_reminber), result.getInfo());
			}
		});
	}

}
