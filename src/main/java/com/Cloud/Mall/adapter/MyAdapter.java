/*
 * Shows the images of one folder in a grid and lets the user toggle a selection of them. Selecting
 * an image copies it, or compresses it when larger than 512000 bytes, into FileConfig.PATH_IMAGES
 * and records that destination path in mSelectedImage; deselecting removes the path and deletes
 * the copy. The photo activity's top bar is shown when the selection is non-empty and hidden when
 * it becomes empty, and each bind restores the selected look by testing the same destination path.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.PhotoActivity;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.utils.CommonAdapter;
import com.Cloud.Mall.utils.ImageUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.utils.ViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public List<String> mSelectedImage = new LinkedList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	private PhotoActivity photoActivity;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, PhotoActivity photoActivity) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.photoActivity = photoActivity;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Recycled cells may still carry the selected filter, so it is reset here and reapplied
		// below only if this item is selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			public void onClick(View v) {
				// A name with no detected format is given ".jpg", so "IMG_1" maps to "IMG_1.jpg"
				// while a name with a format is kept as is; the same rule builds the lookup path
				// when rebinding.
				String fromat = StringUtil.getPathFileFormat(item);
				String fileName;
				if (TextUtils.isEmpty(fromat)) {
					fileName = item + ".jpg";
				} else {
					fileName = item;
				}
				// Selection is keyed by the destination path in PATH_IMAGES, not by the source
				// path.
				if (mSelectedImage.contains(FileConfig.PATH_IMAGES + fileName)) {
					mSelectedImage.remove(FileConfig.PATH_IMAGES + fileName);
					new File(FileConfig.PATH_IMAGES + fileName).delete();
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);

					if (mSelectedImage.size() < 1) {
						photoActivity.hintTopBar();
					}
				} else {
					// New selections are refused with a toast once the list reaches
					// RequestCodeConfig.MAX_PHOTO entries.
					if (mSelectedImage.size() < RequestCodeConfig.MAX_PHOTO) {
						File srcFile = new File(mDirPath + "/" + fileName);
						// Files above 512000 bytes are recompressed into the destination; smaller
						// ones are copied byte for byte.
						if (srcFile.length() > 512000L) {
							new ImageUtil().compressImageSave(mDirPath + "/"
									+ fileName, FileConfig.PATH_IMAGES
									+ fileName);
						} else {
							// The source is read under the original item name, while the copy is
							// written under fileName.
							File inFile = new File(mDirPath + "/" + item);
							File outFile = new File(FileConfig.PATH_IMAGES
									+ fileName);
							try {
								FileInputStream inputStream = new FileInputStream(
										inFile);
								OutputStream outputStream = new FileOutputStream(
										outFile);
								int len;
								byte[] buffer = new byte[201400];
								while ((len = inputStream.read(buffer)) != -1) {
									outputStream.write(buffer, 0, len);
								}
								outputStream.close();
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The path is recorded even if the copy above threw and was only logged.
						mSelectedImage.add(FileConfig.PATH_IMAGES + fileName);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color
								.parseColor("#77000000"));

						if (mSelectedImage.size() > 0) {
							photoActivity.showTopBar();
						}
					} else {
						ToastUtil.showToast(mContext, "最多只能选择8张!");
					}
				}
			}
		});
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(FileConfig.PATH_IMAGES + item
				+ (TextUtils.isEmpty(StringUtil.getPathFileFormat(item)) ? ".jpg" : ""))) {
			// An already selected image gets the selected icon and the same darkening filter used
			// when it was tapped.
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
}
