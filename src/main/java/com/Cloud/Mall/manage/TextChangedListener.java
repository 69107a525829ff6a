/*
 * Gives empty bodies for all three TextWatcher callbacks, so an anonymous subclass overrides just
 * the one it uses.
 */
package com.Cloud.Mall.manage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 功能描述：输入框文字变化监听，按需重写<br>
 */
public class TextChangedListener implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
