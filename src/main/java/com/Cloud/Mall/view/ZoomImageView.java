/*
 * Draws the bitmap through an image matrix so it can be panned and zoomed. The fit scale initScale
 * is recomputed whenever the bitmap or the view size changes. Each gesture starts from a snapshot
 * in savedMatrix, and each move rebuilds matrix from that snapshot plus the new offset or scale.
 * getNext and getBack report whether the image edge has reached the view edge.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、两指缩放、双击放大的图片：图片由 setImageBitmap 给出，初始缩放到完整显示在视图中；
 * 触摸由浏览页转交（init、actionDrag、getOldDist、actionZoom、actionUp），改完后 updateView 显示
 */
public class ZoomImageView extends ImageView {
	/** 最大放大倍数（相对初始大小） */
	private static final float MAX_SCALE = 3f;
	private Bitmap mBitmap;
	private Matrix matrix = new Matrix();
	/**
	 * Matrix at the start of the current gesture; moves and zooms are applied to it so they do not
	 * build up with each event.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger distance when the second finger went down; it is 0 when only one pointer was present.
	 */
	private float oldDist = 1f;
	/** 完整显示时的缩放 */
	private float initScale = 1f;

	public ZoomImageView(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw using setImageMatrix instead of its own
		// fitting.
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		super.setImageBitmap(bm);
		// zoomToInit returns early while the view has no size yet; onSizeChanged runs it again
		// once the view is laid out.
		zoomToInit();
		updateView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		zoomToInit();
		updateView();
	}

	/**
	 * 手指按下：记下起点和当前位置
	 */
	public void init(MotionEvent event) {
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
	}

	/**
	 * 拖动图片，只在放大后拖；返回图片是否处于放大状态
	 */
	public boolean actionDrag(MotionEvent event) {
		// Only the x scale is compared; at or below the fit scale the image is not moved.
		if (getScale(matrix) <= initScale) {
			return false;
		}
		matrix.set(savedMatrix);
		// The offset is taken from the down point, not from the previous move; a finger at 50,50
		// that moves to 80,70 shifts the image 30,20 from its saved position.
		matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		// center then pulls the image back so no empty edge shows.
		center();
		return true;
	}

	/**
	 * 又一个手指按下：记下两指距离和中点
	 */
	public void getOldDist(MotionEvent event) {
		oldDist = spacing(event);
		// The snapshot and midpoint are taken only with two pointers; with fewer, spacing has
		// already returned 0.
		if (event.getPointerCount() >= 2) {
			savedMatrix.set(matrix);
			mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		}
	}

	/**
	 * 按两指距离的变化绕中点缩放，不超过最大倍数
	 */
	public void actionZoom(MotionEvent event) {
		float newDist = spacing(event);
		// Distances of 10px or less are ignored so that a near-zero divisor cannot cause a jump.
		if (newDist > 10f && oldDist > 10f) {
			matrix.set(savedMatrix);
			// Caps the step so the total scale stays at most initScale*3; with initScale 0.5 and a
			// saved scale of 1.2, the cap is 1.5/1.2=1.25.
			float scale = Math.min(newDist / oldDist, initScale * MAX_SCALE / getScale(savedMatrix));
			matrix.postScale(scale, scale, mid.x, mid.y);
		}
	}

	/**
	 * 手指抬起：缩得比初始小就复原，否则摆正位置
	 */
	public void actionUp(int mode) {
		// A zoom below the fit scale snaps back to fit; otherwise the edges are re-aligned.
		if (getScale(matrix) < initScale) {
			zoomToInit();
		} else {
			center();
		}
	}

	/**
	 * 缩放到完整显示
	 */
	public void zoomToInit() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The fit scale is the smaller of the width and height ratios; a 1000x500 bitmap in a
		// 500x500 view gives min(0.5, 1)=0.5.
		initScale = Math.min((float) getWidth() / mBitmap.getWidth(),
				(float) getHeight() / mBitmap.getHeight());
		// setScale clears any translation before center positions the image.
		matrix.setScale(initScale, initScale);
		center();
	}

	/**
	 * 放大到最大倍数，以图片中心为中心
	 */
	public void zoomToMax() {
		if (mBitmap == null) {
			return;
		}
		float scale = initScale * MAX_SCALE;
		matrix.setScale(scale, scale);
		// Translates so the scaled bitmap's center lands on the view's center; when the image is
		// bigger than the view, the offsets are negative.
		matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
				(getHeight() - mBitmap.getHeight() * scale) / 2);
	}

	/**
	 * 图片比视图小的方向居中，比视图大的方向不留空边
	 */
	public void center() {
		RectF r = getImageRect();
		if (r == null) {
			return;
		}
		matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
	}

	private float offset(float min, float max, int size) {
		// Works on one axis: content no larger than the view is centered, otherwise a gap at the
		// start or end is closed; an image spanning 0..400 in a 500 view gives (500-400)/2-0=50.
		if (max - min <= size) {
			return (size - (max - min)) / 2 - min;
		} else if (min > 0) {
			return -min;
		} else if (max < size) {
			return size - max;
		}
		return 0;
	}

	/**
	 * 图片右边已到视图右边（再往左拖就翻到下一张）
	 */
	public boolean getNext() {
		RectF r = getImageRect();
		// One pixel of tolerance absorbs float rounding, and with no bitmap the method returns
		// true.
		return r == null || r.right <= getWidth() + 1;
	}

	/**
	 * 图片左边已到视图左边（再往右拖就翻到上一张）
	 */
	public boolean getBack() {
		RectF r = getImageRect();
		return r == null || r.left >= -1;
	}

	public void updateView() {
		setImageMatrix(matrix);
	}

	private RectF getImageRect() {
		if (mBitmap == null) {
			return null;
		}
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		matrix.mapRect(r);
		return r;
	}

	private float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Reads MSCALE_X only; this holds because every scale set here is uniform and no rotation
		// is applied.
		return values[Matrix.MSCALE_X];
	}

	private float spacing(MotionEvent event) {
		// Fewer than two pointers gives 0, which actionZoom treats as too small to use.
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
