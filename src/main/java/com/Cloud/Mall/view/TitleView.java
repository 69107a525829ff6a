/*
 * Builds a title bar from a fixed layout with left, center and right text and icon slots,
 * clickable left and right areas, and a search area. Every constructor calls onCreateView, which
 * inflates the layout and binds the public view fields through findView. The setters then show,
 * fill or hide individual parts, and the search setters choose between an editable field and a
 * static text. getSearchKey reads the typed search text and falls back to the hint when nothing
 * was entered.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;

public class TitleView extends RelativeLayout {
	/**
	 * Public so callers can change the views directly; each field stays null until findView runs
	 * and is null for any id missing from the layout.
	 */
	public TextView txt_left, txt_right, txt_center;
	public LinearLayout title_right,title_left;
	public ImageView img_right, img_left;
	public View view_Parent = null;
	public RelativeLayout title_search;
	public ImageView search_icon;
	public EditText edit_search;
	public TextView txt_search;

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreateView(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreateView(context);
	}

	public TitleView(Context context) {
		super(context);
		onCreateView(context);
	}

	/**
	 * findView must run after addView, because findViewById searches only this view's own
	 * children.
	 */
	public void onCreateView(final Context mContext) {
		view_Parent = View.inflate(mContext, R.layout.view_titleview, null);
		addView(view_Parent);
		findView();
	}

	public void findView() {
		txt_left = (TextView) findViewById(R.id.title_txt_left);
		txt_right = (TextView) findViewById(R.id.title_txt_right);
		txt_center = (TextView) findViewById(R.id.title_txt_center);
		img_right = (ImageView) findViewById(R.id.title_img_right);
		img_left = (ImageView) findViewById(R.id.title_img_left);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_left= (LinearLayout) findViewById(R.id.title_left);
		title_search = (RelativeLayout) findViewById(R.id.title_search);
		search_icon = (ImageView) findViewById(R.id.title_img_search);
		edit_search = (EditText) findViewById(R.id.title_edit_search);
		txt_search = (TextView) findViewById(R.id.title_txt_search);
	}

	public void setLeftTitle(String left) {
		txt_left.setVisibility(View.VISIBLE);
		txt_left.setText(left);
	}
	/**
	 * Unlike setLeftTitle(String, int), this hides the left text, so the icon is shown alone.
	 */
	public void setLeftIcon(int leftIcon) {
		txt_left.setVisibility(View.GONE);
		img_left.setVisibility(View.VISIBLE);
		img_left.setImageResource(leftIcon);
	}
	public void setLeftTitle(String left, int leftIcon) {
		txt_left.setVisibility(View.VISIBLE);
		txt_left.setText(left);
		// An icon id of 0 means no icon; in that case the icon's current visibility and image are
		// left unchanged.
		if(leftIcon != 0){
			img_left.setVisibility(View.VISIBLE);
			img_left.setImageResource(leftIcon);
		}
	}
	public void setLeftTitle(String left, int leftIcon, int color) {
		txt_left.setVisibility(View.VISIBLE);
		txt_left.setText(left);
		// color is used directly as a color value, not as a resource id.
		txt_left.setTextColor(color);
		if(leftIcon != 0){
			img_left.setVisibility(View.VISIBLE);
			img_left.setImageResource(leftIcon);
		}
	}
	public void setRightTitle(String right) {
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText(right);
	}

	public void setCenterTitle(String center) {
		txt_center.setVisibility(View.VISIBLE);
		txt_center.setText(center);
	}

	public void setRightIcon(int right) {
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(right);
	}

	/**
	 * A null listener still makes the search area and its text visible, but no click handler is
	 * attached and focusability is left unchanged.
	 */
	public void setTitleSearch(android.view.View.OnClickListener listener) {
		title_search.setVisibility(View.VISIBLE);
		txt_search.setVisibility(View.VISIBLE);
		if (listener != null) {
			title_search.setFocusable(false);
			title_search.setOnClickListener(listener);
		}
	}

	/**
	 * Clicks are bound to the search icon, not to the container; addTextChangedListener adds
	 * another watcher, so calling this again makes both watchers fire.
	 */
	public void setTitleSearch(String hint, OnClickListener listener,
			TextWatcher watcher) {
		title_search.setVisibility(View.VISIBLE);
		edit_search.setHint(hint);
		if (listener != null) {
			search_icon.setOnClickListener(listener);
		}
		if (watcher != null) {
			edit_search.addTextChangedListener(watcher);
		}
	}

	public void setSearchIconListener(OnClickListener listener) {
		if (listener != null) {
			search_icon.setOnClickListener(listener);
		}
	}

	public void setEditWatcher(TextWatcher watcher) {
		if (watcher != null) {
			edit_search.addTextChangedListener(watcher);
		}
	}

	/**
	 * When editable, the hint goes to the EditText as a hint; otherwise it becomes the actual text
	 * of the static TextView, and the hidden edit field also stops taking focus on touch.
	 */
	public void setTitleSearch(String hint, boolean editable) {
		title_search.setVisibility(View.VISIBLE);
		if (editable) {
			edit_search.setHint(hint);
			edit_search.setVisibility(View.VISIBLE);
			txt_search.setVisibility(View.GONE);
		} else {
			txt_search.setText(hint);
			edit_search.setFocusableInTouchMode(false);
			edit_search.setVisibility(View.GONE);
			txt_search.setVisibility(View.VISIBLE);
		}
	}
	public void setLeftOnClickListener(OnClickListener listener){
		if(listener != null){
			title_left.setOnClickListener(listener);
		}
	}
	public void setRightOnClickListener(OnClickListener listener){
		if(listener != null){
			title_right.setOnClickListener(listener);
		}
	}
	/**
	 * The text is cleared and set to GONE; setLeftTitle makes it visible again.
	 */
	public void hintTxtLeft(){
		txt_left.setText("");
		txt_left.setVisibility(View.GONE);
	}
	public void hintTxtRight(){
		txt_right.setText("");
		txt_right.setVisibility(View.GONE);
	}
	public void hintTxtCenter(){
		txt_center.setText("");
		txt_center.setVisibility(View.GONE);
	}
	public void hintImgRight(){
		img_right.setVisibility(View.GONE);
	}
	public void hintImgLeft(){
		img_left.setVisibility(View.GONE);
	}
	/**
	 * Hides the edit field but does not show txt_search, so the search area can be left with only
	 * its icon.
	 */
	public void setNoEdit(){
		edit_search.setVisibility(View.GONE);
		edit_search.setFocusableInTouchMode(false);
	}
	/**
	 * The trimmed input is returned when it is non-empty; otherwise the trimmed hint is returned.
	 * For example, input "  " with hint "shoes" gives "shoes", and with no input and no hint the
	 * result is "".
	 */
	public String getSearchKey(){
		String key = edit_search.getText().toString().trim();
		String hint = "";
		try{
			// With no hint set, getHint returns null and toString throws; the catch then leaves
			// hint as the empty string.
			hint = edit_search.getHint().toString().trim();
		}catch(Exception e){
			// no hint set; keep it empty
		}
		if(TextUtils.isEmpty(key)){
			if(!TextUtils.isEmpty(hint)){
				key = hint;
			}else{
				key = "";
			}
		}
		return key;
	}
}
