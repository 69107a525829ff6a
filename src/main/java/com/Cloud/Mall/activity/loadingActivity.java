package com.Cloud.Mall.activity;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.utils.DisplayUtil;
import com.Cloud.Mall.utils.IntentUtil;

public class loadingActivity extends BaseActivity {

	private Handler handler = new Handler();
	private ImageView center_img;
	private TextView txt_copyright;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_loading;
	}

	@Override
	protected void findViews() {
		// When this activity is launched on top of an existing task, it finishes at once instead
		// of restarting the startup flow.
		if (!isTaskRoot()) {
			finish();
		} else {
			center_img = (ImageView) findViewById(R.id.loading_load);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Centres the image horizontally with a top margin of 160 dp, which DisplayUtil
			// converts to pixels.
			layoutParams.setMargins(0, DisplayUtil.dip2px(this, 160.0f), 0, 0);
			center_img.setLayoutParams(layoutParams);
			txt_copyright = (TextView) findViewById(R.id.loading_txt_copyright);
			txt_copyright.setText(getString(R.string.app_copyright).replace(
					"ss", ""));
			handler.postDelayed(runnable, 2000);
		}
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initGetData() {

	}

	@Override
	protected void widgetListener() {

	}

	/**
	 * Created along with the instance, so it already exists when findViews posts it with a 2000 ms
	 * delay.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			IntentUtil.gotoActivityAndFinish(loadingActivity.this,
					loginActivity.class);
		}
	};
}
