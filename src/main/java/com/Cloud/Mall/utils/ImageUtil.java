/*
 * Shrinks an image file for saving. A bounds-only decode reads its size, a power-of-two sample
 * factor is chosen, and the downsampled bitmap is written out as JPEG.
 */
package com.Cloud.Mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

	/** 压缩后的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把图片缩到最长边不超过1280像素，以JPEG质量80保存到另一个文件
	 *
	 * @param srcPath
	 *            原图路径
	 * @param savePath
	 *            保存路径
	 */
	public void compressImageSave(String srcPath, String savePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Doubles the factor until the longest side divided by it fits; for a 4000px side,
		// 4000/2=2000 is too big and 4000/4=1000 fits, so the sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// An unreadable or missing source decodes to null, and then nothing is written.
		if (bitmap == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(savePath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}
}
