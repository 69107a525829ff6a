/*
 * Lets the user pick images from the external-storage folder that holds the most jpg, jpeg or png
 * files. initGetData creates PATH_IMAGES and runs scanDir, which keeps the best folder in mImgDir
 * and its file names in mImgs. init sorts the names and hands them to MyAdapter. The adapter's
 * mSelectedImage list holds the paths returned on confirm and deleted on cancel.
 */
package com.Cloud.Mall.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.MyAdapter;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 相册：显示手机存储中图片最多的文件夹里的图片，最多选8张（选中的图片复制到FileConfig.PATH_IMAGES），
 * 确定后以key_intent_photo_lis返回复制后的路径
 */
public class PhotoActivity extends BaseActivity {

	private GridView mGirdView;
	private MyAdapter mAdapter;
	/** 选中图片后显示的顶部栏 */
	private RelativeLayout rela_top_bar;
	private TextView txt_cacel;
	private TextView txt_ok;
	private TextView mChooseDir;
	private TextView mImageCount;
	/** 图片最多的文件夹 */
	private File mImgDir;
	/** 该文件夹里的图片名 */
	private List<String> mImgs = new ArrayList<String>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_photo;
	}

	@Override
	protected void findViews() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		rela_top_bar = (RelativeLayout) findViewById(R.id.photo_rela_top_bar);
		txt_cacel = (TextView) findViewById(R.id.photo_txt_cacel);
		txt_ok = (TextView) findViewById(R.id.photo_txt_ok);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
	}

	@Override
	protected void initGetData() {
		// Created before the scan. scanDir excludes this directory by comparing against it.
		new File(FileConfig.PATH_IMAGES).mkdirs();
		scanDir(Environment.getExternalStorageDirectory(), 0);
	}

	/** 找出图片最多的文件夹（不含本应用复制图片的文件夹），最多找5层 */
	private void scanDir(File dir, int depth) {
		// listFiles gives null for unreadable entries. Directories more than five levels below the
		// storage root are not scanned.
		File[] files = dir.listFiles();
		if (files == null || depth > 5) {
			return;
		}
		List<String> imgs = new ArrayList<String>();
		for (File file : files) {
			if (file.isDirectory()) {
				scanDir(file, depth + 1);
			} else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
				imgs.add(file.getName());
			}
		}
		// Child folders are scanned before this check, so a folder wins only with strictly more
		// images than the best found so far. On a tie, the folder that reached the count first is
		// kept.
		if (imgs.size() > mImgs.size() && !new File(FileConfig.PATH_IMAGES).equals(dir)) {
			mImgDir = dir;
			mImgs = imgs;
		}
	}

	@Override
	protected void init() {
		// The bar starts hidden because nothing is selected yet.
		hintTopBar();
		// When no image is found, the grid stays empty and mAdapter stays null.
		if (mImgDir == null) {
			ToastUtil.showToast(this, getString(R.string.dialog_ppt_noexits));
			return;
		}
		// Names are sorted alphabetically. Arrays.asList returns a fixed-size list backed by the
		// sorted array.
		String[] names = mImgs.toArray(new String[0]);
		Arrays.sort(names);
		mImgs = Arrays.asList(names);
		mChooseDir.setText(mImgDir.getName());
		mImageCount.setText(mImgs.size() + "张");
		mAdapter = new MyAdapter(this, mImgs, R.layout.grid_item, mImgDir.getAbsolutePath(), this);
		mGirdView.setAdapter(mAdapter);
	}

	@Override
	protected void widgetListener() {
		txt_cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 放弃选择，删除复制的图片
				for (String path : mAdapter.mSelectedImage) {
					new File(path).delete();
				}
				finish();
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(getString(R.string.key_intent_photo_lis),
						new ArrayList<String>(mAdapter.mSelectedImage));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/** 有选中的图片时显示顶部栏（确定、取消） */
	public void showTopBar() {
		rela_top_bar.setVisibility(View.VISIBLE);
	}

	/** 没有选中的图片时隐藏顶部栏 */
	public void hintTopBar() {
		rela_top_bar.setVisibility(View.GONE);
	}
}
