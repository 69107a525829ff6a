/*
 * Fragment base whose onCreateView only runs five subclass hooks in a fixed order and returns the
 * view the first hook built.
 */
package com.Cloud.Mall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：创建视图时依次调用getViews、findViews、initGetData、init、widgetListener
 */
public abstract class BaseFragment extends Fragment {

	/** 布局的根视图，由getViews赋值，findViews从中查找控件 */
	protected View view_Parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view_Parent must be set before findViews, which searches inside it.
		view_Parent = getViews();
		findViews();
		// initGetData runs before init, so fields it sets, such as a context, are ready when init
		// builds adapters.
		initGetData();
		init();
		widgetListener();
		return view_Parent;
	}

	/** 加载布局 */
	protected abstract View getViews();

	/** 查找控件 */
	protected abstract void findViews();

	/** 获取数据 */
	public abstract void initGetData();

	/** 初始化界面 */
	protected abstract void init();

	/** 控件监听 */
	protected abstract void widgetListener();
}
