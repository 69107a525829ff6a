/*
 * Shows the images passed in by intent as a full-screen gallery that can be swiped and zoomed,
 * lets the user delete images, and returns the deleted positions to the caller. initGetData reads
 * the bean list, the start index and the preview flag. init fills the shared static
 * TApplication.list_Images from those beans, unless it already holds paths, and builds the pager
 * from a copy of it. The pager's touch listener sends raw events to the current ZoomImageView for
 * dragging and pinch zoom, and to a GestureDetector. A double tap toggles zoom and a confirmed
 * single tap closes the screen; every exit goes through setBackResult, and onDestroy empties the
 * shared list.
 */
package com.Cloud.Mall.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ImageViewPagerAdapter;
import com.Cloud.Mall.bean.DesImagesBean;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.DeleteMenuDialog;
import com.Cloud.Mall.view.ImageBrowseViewpager;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.view.ZoomImageView;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	/**
	 * Index of the page on screen. It comes from the intent, onPageSelected keeps it current, and
	 * delete removes this position. It stays -1 when the intent has no extras.
	 */
	private int item = -1;
	protected ArrayList<String> list_Images;
	protected ImageBrowseViewpager mViewPager;
	protected ImageViewPagerAdapter adapter;
	protected GestureDetector mGestureDetector;
	protected final int MODE_NONE = 0;
	protected final int MODE_DRAG = 1;
	protected final int MODE_ZOOM = 2;
	/**
	 * Set to MODE_DRAG on the first finger down over a bitmap, MODE_ZOOM when another pointer goes
	 * down, and MODE_NONE when a pointer lifts.
	 */
	protected int current_Mode = MODE_NONE;
	/**
	 * Raw x of the first touch; subtracting the current raw x gives the direction of a drag.
	 */
	protected float mStartX = 0;
	private ArrayList<DesImagesBean> imageListBeans;
	private TitleView mTitleView;
	public static final int SAVE_IMG_SUCCESS = 10;
	public static final int SAVE_IMG_FAIL = 11;
	/**
	 * Paired with upint: the x of the down and up events, compared to decide whether the gesture
	 * was a tap.
	 */
	private int downint;
	
	
	private int upint;
	protected int screen_Width;
	protected int screen_Height;
	protected Point startPoint = new Point();
	private ArrayList<DesImagesBean> mImagesBeans;
	private DesImagesBean addBean;
	protected ZoomImageView myImageView;
	protected boolean hasMeasured = false;
	protected boolean isDoubleTap = false;
	protected boolean isDrag = false;
	/**
	 * True after a drag or double tap leaves the image zoomed; it decides whether the next double
	 * tap zooms in or back out.
	 */
	protected boolean isZOOM = false;
	/**
	 * Removed positions in the order removed; each indexes the list as it stood at that delete,
	 * not the original list.
	 */
	private ArrayList<Integer> deleteList;
	/**
	 * "0" means edit mode, where the delete action is shown and the matching add bean is stripped;
	 * any other value is view-only.
	 */
	private String isPreview = "0";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_preview;
	}

	@Override
	protected void findViews() {
		mViewPager = (ImageBrowseViewpager) findViewById(R.id.activity_viewpager_type);
		mTitleView = (TitleView) findViewById(R.id.preview_img_title);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initGetData() {
		if(getIntent().getExtras()!=null){
			mImagesBeans = (ArrayList<DesImagesBean>) getIntent().getExtras().getSerializable(getString(R.string.key_intent_des_list));
			addBean  = (DesImagesBean) getIntent().getExtras().getSerializable(getString(R.string.key_intent_des_bean));
			isPreview = getIntent().getExtras().getString(getString(R.string.key_intent_des_img_preview));
			if(isPreview.equals("0")){
				// In edit mode, the first bean is dropped when its img_id matches the add bean's,
				// e.g. beans [add, a, b] become [a, b].
				if(mImagesBeans.get(0).img_id.equals(addBean.img_id)){
					mImagesBeans.remove(0);
				}
			}
			item = getIntent().getExtras().getInt(getString(R.string.key_intent_des_list_index));
		}
	}

	@Override
	protected void init() {
		deleteList = new ArrayList<Integer>();
		mViewPager.setVisibility(View.GONE);
		imageListBeans = new ArrayList<DesImagesBean>();
		// The activity gets the basic gesture callbacks, which do nothing; double taps and
		// confirmed single taps go to OnDoubleTapListener.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener());
		if (TApplication.list_Images == null) {
			TApplication.list_Images = new ArrayList<String>();
		}
		if (TApplication.list_Images != null && TApplication.list_Images.size() > 0) {
			initViewPager();
		} else {
			getViewPagerList();
		}

		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		if(isPreview.equals("0")){
			mTitleView.setRightTitle(getString(R.string.txt_delete));
		}
		// The position is shown 1-based, e.g. item 0 of 3 images gives "1 / 3".
		mTitleView.setCenterTitle((item  + 1) + " / " + TApplication.list_Images.size());
	}


	/**
	 * Appends each bean's path to the shared list and the bean to imageListBeans. The pager is
	 * built only if a path exists, so with no beans it stays hidden.
	 */
	private void getViewPagerList() {
		if(mImagesBeans!=null && mImagesBeans.size()>0){
			DesImagesBean b = null;
			for(int i=0;i<mImagesBeans.size() ;i++){
				b = mImagesBeans.get(i);
				TApplication.list_Images.add(b.img_path);
				imageListBeans.add(b);
			}
		}
		if (TApplication.list_Images != null && TApplication.list_Images.size() > 0) {
			initViewPager();
		}
	}

	@Override
	protected void widgetListener() {
		mViewPager.setOnTouchListener(new ViewPageOnTouchListener());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				item = position;
				mTitleView.setCenterTitle((position + 1) + " / " + list_Images.size());

				if (TApplication.list_Images.size() > 0  && mViewPager.getCurrentItem() ==  TApplication.list_Images.size() - 1) {

				} else if (TApplication.list_Images.size() > 0) {
					mViewPager.getCurrentItem();
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBackResult();
			}
		});
		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final DeleteMenuDialog dialog = new DeleteMenuDialog(PreviewActivity.this);
				dialog.txt_delete.setText(getString(R.string.txt_delete));
				dialog.setOnClickListenerCallBack(new DeleteMenuDialog.OnClickListenerCallBack() {
					
					@Override
					public void onDelete() {
						dialog.dismiss();
						// The position is recorded before the removal shifts the later images
						// down.
						deleteList.add(item);
						if(TApplication.list_Images.size() == 1){
							item = 0;
						}
						TApplication.list_Images.remove(item);
						// Deleting the last image finishes with the result. Otherwise the pager is
						// rebuilt at the same index, e.g. deleting index 1 of 3 shows the former
						// index 2 as "2 / 2".
						if(TApplication.list_Images.size() < 1){
							setBackResult();
						}else{
							if(TApplication.list_Images.size() == 1){
								item = 0;
							}
							initViewPager();
							mTitleView.setCenterTitle((item + 1) + " / " + TApplication.list_Images.size());
						}
					}
					
					@Override
					public void onCacel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Sends the deleted positions back under REQUEST_CODE_IMAGEDELETE and closes. It is reached
	 * from the back key, the left icon, a confirmed single tap and deleting the last image.
	 */
	private void setBackResult(){
		Intent intent = new Intent();
		intent.putExtra(getString(R.string.key_intent_des_list_del), deleteList);
		setResult(RequestCodeConfig.REQUEST_CODE_IMAGEDELETE, intent);
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The method returns true for every key event, so none reaches default handling; back ends
		// only through setBackResult.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				setBackResult();
				return true;
			}
		}
		return true;
	}

	/**
	 * 初始化ViewPager
	 */
	protected void initViewPager() {
		// The adapter gets its own copy, so removals from TApplication.list_Images change the
		// pages only once this method runs again.
		list_Images = new ArrayList<String>();
		for (int i = 0; i < TApplication.list_Images.size(); i++) {
			list_Images.add(i, TApplication.list_Images.get(i));
		}

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		screen_Width = frame.width();
		screen_Height = frame.height();

		adapter = new ImageViewPagerAdapter(this, list_Images, mViewPager, screen_Width, screen_Height);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(item);
		mViewPager.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {
		TApplication.list_Images.clear();
		super.onDestroy();
	}

	/**
	 * 计算两个值之间的差
	 */
	protected float calculate(float x1, float x2) {
		return x1 - x2;
	}

	protected class ViewPageOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean flag = true;
			// Pages are found by an id equal to their index. If no view matches, the event is left
			// unhandled.
			myImageView = (ZoomImageView) mViewPager.findViewById(mViewPager.getCurrentItem());

			if (myImageView == null) {
				flag = false;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downint = (int)event.getX();
					startPoint.x =(int) event.getX();
					startPoint.y =(int) event.getY();
					
					if (myImageView.getmBitmap() != null) {

						mStartX = event.getRawX();
						myImageView.init(event);
						current_Mode = MODE_DRAG;
						isDoubleTap = false;
						isDrag = false;
					}
					break;

				case MotionEvent.ACTION_MOVE:

					if(isDoubleTap){
						return mGestureDetector.onTouchEvent(event);

					}else{
						if (myImageView.getmBitmap() != null) {
							if (current_Mode == MODE_DRAG) {
								// A positive NX means the finger moved left. If getNext (or
								// getBack for a rightward move) reports true, returning false lets
								// the ViewPager turn the page instead of dragging the image.
								float NX = calculate(mStartX, event.getRawX());
								if (myImageView.getNext() && NX > 0) {
									return false;
								} else if (myImageView.getBack() && NX < 0) {
									return false;
								} else {
									// The event counts as consumed only when actionDrag returns
									// true, and that value is also kept in isZOOM.
									isZOOM = myImageView.actionDrag(event);
									myImageView.updateView();
									return isZOOM;
								}

							} else if (current_Mode == MODE_ZOOM) {
								myImageView.actionZoom(event);
								myImageView.updateView();
								return true;
							}
						}

					}

					break;

				case MotionEvent.ACTION_POINTER_1_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_3_DOWN:
					if (myImageView.getmBitmap() != null) {

						// An extra finger switches to pinch zoom after the starting pointer
						// distance is measured.
						myImageView.getOldDist(event);
						current_Mode = MODE_ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
					upint = (int)event.getX();
					// Less than 10 px of horizontal travel counts as a tap. A single tap closes the
					// screen once the gesture detector confirms it (onSingleTapConfirmed), so a
					// second tap can still make it a double tap that zooms.
					if(Math.abs(upint - downint)<10){
						return mGestureDetector.onTouchEvent(event);
					}else{
						if(isDoubleTap){
							return mGestureDetector.onTouchEvent(event);
						}
						// Past the tap threshold, a move of more than 10 px on either axis marks
						// the gesture as a drag.
						if(Math.abs(startPoint.x - event.getX()) > 10 || Math.abs(startPoint.y - event.getY()) > 10){
							isDrag = true;
						}
						if (myImageView.getmBitmap() != null && current_Mode == MODE_DRAG) {
							myImageView.actionUp(current_Mode);
							myImageView.updateView();
						}						
					}
					break;
				case MotionEvent.ACTION_POINTER_1_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
				case MotionEvent.ACTION_POINTER_3_UP:
					if (myImageView.getmBitmap() != null) {

						myImageView.actionUp(current_Mode);
						myImageView.updateView();
					}
					// Lifting any extra pointer ends the zoom, so the remaining finger does not
					// drag until the next ACTION_DOWN.
					current_Mode = MODE_NONE;
					break;
				}
				// Events not returned early also reach the detector, which is how taps and double
				// taps are recognised.
				flag = mGestureDetector.onTouchEvent(event);
			}
			return flag;
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	protected class OnDoubleTapListener implements android.view.GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// This fires only when no second tap follows in time, so one tap closes the viewer
			// while two taps zoom.
			setBackResult();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Later moves and the up of this gesture go straight to the detector, skipping drag
			// handling until the next ACTION_DOWN resets the flag.
			isDoubleTap = true;

			
			// Toggles between the initial and maximum zoom and recentres the image either way.
			if(myImageView.getmBitmap() !=null){
				if(isZOOM){
					myImageView.zoomToInit();
					myImageView.center();
					isZOOM = false;
				}else{
					myImageView.zoomToMax();
					myImageView.center();
					isZOOM = true;
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

	}

}
