/*
 * Hosts the five-tab home screen. init builds one fragment per tab and selects the first tab. Each
 * tab click goes through switchTab, which marks only the clicked button as checked and puts that
 * tab's fragment into frame_content. The fragments are created once and reused, so returning to a
 * tab shows the same instance. onKeyDown takes over the back key, so the screen closes only on a
 * second press within two seconds.
 */
package com.Cloud.Mall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.Cloud.Mall.R;
import com.Cloud.Mall.fragment.BusinessMessFragment;
import com.Cloud.Mall.fragment.CooperationFragment;
import com.Cloud.Mall.fragment.MyFragment;
import com.Cloud.Mall.fragment.SupplyFragment;
import com.Cloud.Mall.fragment.TakingPulseFragment;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.FootButtonView;

/**
 * 主界面：底部按钮切换脉单、合作、商脉、商业消息、我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private FootButtonView txt_single, txt_cooperation, txt_my;
	/** 商脉、商业消息按钮，显示未读条数 */
	public FootButtonView txt_shang_pulse, txt_business;
	// 上次按返回键的时间
	private long exitTime = 0;
	/** 各按钮的Fragment，未加入的为null，其按钮显示空白 */
	private Fragment supplyFragment, cooperationFragment, takingPulseFragment, businessMessFragment, myFragment;

	@Override
	protected int getContentViewId() {
		return R.layout.main_layout;
	}

	@Override
	protected void findViews() {
		txt_single = (FootButtonView) findViewById(R.id.main_txt_single);
		txt_cooperation = (FootButtonView) findViewById(R.id.main_txt_cooperation);
		txt_shang_pulse = (FootButtonView) findViewById(R.id.main_txt_shang_pulse);
		txt_business = (FootButtonView) findViewById(R.id.main_txt_business);
		txt_my = (FootButtonView) findViewById(R.id.main_txt_my);
	}

	@Override
	protected void initGetData() {

	}

	@Override
	protected void init() {
		supplyFragment = new SupplyFragment();
		takingPulseFragment = new TakingPulseFragment(this);
		businessMessFragment = new BusinessMessFragment();
		cooperationFragment = new CooperationFragment();
		myFragment = new MyFragment();
		// 默认脉单
		switchTab(txt_single);
	}

	@Override
	protected void widgetListener() {
		txt_single.setOnClickListener(this);
		txt_cooperation.setOnClickListener(this);
		txt_shang_pulse.setOnClickListener(this);
		txt_business.setOnClickListener(this);
		txt_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every registered button is a tab, so any click goes straight to switchTab.
		switchTab(v);
	}

	/**
	 * 切换底部按钮，frame_content显示该按钮的内容
	 */
	private void switchTab(View view) {
		// Each button is checked only when it is the clicked view, so exactly one tab shows as
		// checked.
		txt_single.setChecked(view == txt_single);
		txt_cooperation.setChecked(view == txt_cooperation);
		txt_shang_pulse.setChecked(view == txt_shang_pulse);
		txt_business.setChecked(view == txt_business);
		txt_my.setChecked(view == txt_my);
		// Any view that is none of the first four falls through to myFragment, as txt_my does.
		Fragment fragment = view == txt_single ? supplyFragment : view == txt_cooperation ? cooperationFragment
				: view == txt_shang_pulse ? takingPulseFragment : view == txt_business ? businessMessFragment : myFragment;
		FragmentManager manager = getFragmentManager();
		// The current fragment is needed only in the null case below, where it is removed so the
		// frame is left empty.
		Fragment shown = manager.findFragmentById(R.id.frame_content);
		if (fragment != null) {
			// replace drops whatever fragment frame_content holds; commit applies the change later
			// on the main thread.
			manager.beginTransaction().replace(R.id.frame_content, fragment).commit();
		} else if (shown != null) {
			manager.beginTransaction().remove(shown).commit();
		}
	}

	/**
	 * 两秒内按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first press always shows the toast. With presses at t
			// and t+1500 ms the activity finishes. A press at t+2500 ms shows the toast again and
			// restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.showToast(this, getString(R.string.diver_exit_time));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
