/*
 * Collects a one- or two-tier price: price1 always, and optionally a quantity number2 from which
 * the lower price2 applies. The save button checks the fields in order and on success puts them
 * into checkMap, passes it to ItemOnSelectBack and dismisses; the first failing rule shows a toast
 * and leaves the dialog open. The add/cancel link shows or hides the second tier, and its own text
 * is the state it toggles on.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 价格区间选择 dialog
 */
public class PriceSectionDialog extends BaseDialog {
	private TitleView mTitleView;
	private Context mContext;
	private ItemOnSelectBack checkBack;
	private TextView txt_add_price;
	/**
	 * Hold the trimmed field text from the last save tap, or the empty strings set when the second
	 * tier is hidden.
	 */
	private String price1, number2, price2;
	private EditText edit_price1, edit_number2, edit_price2;
	private LinearLayout newLayout;
	/**
	 * Created once in init; each save overwrites the keys it writes rather than starting a new
	 * map.
	 */
	public Map<String, String> checkMap;

	public PriceSectionDialog(Context context) {
		super(context);
		mContext = context;

	}

	/**
	 * Requires findViews to have run. price1 is always set; the second tier is filled and shown
	 * only when number2 is a count above 1, matching the save rule.
	 */
	public void setPrice(String price1, String number2, String price2) {
		edit_price1.setText(price1);
		if (!TextUtils.isEmpty(number2)) {
			if (Integer.parseInt(number2) > 1) {
				edit_number2.setText(number2);
				edit_price2.setText(price2);
				newLayout.setVisibility(View.VISIBLE);
				txt_add_price.setText(mContext
						.getString(R.string.cancel_price_selecttion));
			}
		}
	}

	@Override
	protected int getWindowAnimations() {
		return 0;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_selection_price;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.set_price_titleview);
		txt_add_price = (TextView) findViewById(R.id.add_new_price);
		newLayout = (LinearLayout) findViewById(R.id.new_price_layout);
		edit_price1 = (EditText) findViewById(R.id.edit_price1);
		edit_number2 = (EditText) findViewById(R.id.edit_number2);
		edit_price2 = (EditText) findViewById(R.id.edit_price2);

	}

	@Override
	protected void init() {
		mTitleView.setCenterTitle(mContext.getString(R.string.set_price_title));
		mTitleView.setRightTitle(mContext.getString(R.string.my_wallet_conserve));
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		checkMap = new HashMap<String, String>();

	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {//取消
				SystemUtil.closeKeyboard(mContext);
				dismiss();

			}
		});

		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SystemUtil.closeKeyboard(mContext);
				// Without a registered callback the save tap only closes the keyboard.
				if (checkBack != null) {
					price1 = edit_price1.getText().toString().trim();
					number2 = edit_number2.getText().toString().trim();
					price2 = edit_price2.getText().toString().trim();
					if (!TextUtils.isEmpty(price1)) {
						// price1 must be in 1..10000000; it is stored in the map before the second
						// tier is checked.
						if (Integer.parseInt(price1) > 0
								&& Integer.parseInt(price1) <= 10000000) {
							checkMap.put("price1", price1);
							if (!TextUtils.isEmpty(number2)) {
								// A second tier needs number2 in 2..100000 and price2 in
								// 1..10000000 strictly below price1; e.g. price1 100, number2 10,
								// price2 80 is saved, while price2 120 shows the
								// price_higher_toold toast.
								if (Integer.parseInt(number2) > 1
										&& Integer.parseInt(number2) <= 100000) {
									if (!TextUtils.isEmpty(price2)) {
										if (Integer.parseInt(price2) > 0
												&& Integer.parseInt(price2) <= 10000000) {
											if (Integer.parseInt(price2) < Integer
													.parseInt(price1)) {
												checkMap.put("number2", number2);
												checkMap.put("price2", price2);
												if (checkBack != null) {
													checkBack.onItem(checkMap);
												}
												dismiss();
											} else {
												ToastUtil
														.showToast(
																mContext,
																mContext.getString(R.string.price_higher_toold));
											}
										} else {
											ToastUtil
													.showToast(
															mContext,
															mContext.getString(R.string.price_must_higher));
										}
									} else {
										ToastUtil
												.showToast(
														mContext,
														mContext.getString(R.string.set_price_second));
									}
								} else {
									ToastUtil
											.showToast(
													mContext,
													mContext.getString(R.string.price_second_higher));
								}
							} else {
								// With number2 empty the save goes through on price1 alone; a
								// filled price2 only adds a toast.
								if (!TextUtils.isEmpty(price2)) {
									ToastUtil
											.showToast(
													mContext,
													mContext.getString(R.string.set_number_second));
								}
								if (checkBack != null) {
									checkBack.onItem(checkMap);
								}
								dismiss();
							}
						} else {
							ToastUtil
									.showToast(
											mContext,
											mContext.getString(R.string.price_must_higher1));
						}
					} else {
						// With price1 empty, the toast shown depends on whether anything was typed
						// in the second tier.
						if (TextUtils.isEmpty(number2) && TextUtils.isEmpty(price2)) {
							ToastUtil
									.showToast(
											mContext,
											mContext.getString(R.string.set_price_atleast));
						} else {
							ToastUtil
									.showToast(
											mContext,
											mContext.getString(R.string.set_price_first));
						}

					}
				}
			}
		});

		txt_add_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Compares the link text with the two resource strings to decide whether to open
				// or close the second tier.
				if (txt_add_price.getText().toString()
						.equals(mContext.getString(R.string.add_price_selecttion))) {
					newLayout.setVisibility(View.VISIBLE);
					txt_add_price.setText(mContext
							.getString(R.string.cancel_price_selecttion));
				}else if (txt_add_price.getText().toString()
						.equals(mContext.getString(R.string.cancel_price_selecttion))) {
					newLayout.setVisibility(View.GONE);
					// Closing clears both second-tier fields, so a later save takes the
					// price1-only path.
					number2="";
					price2="";
					edit_number2.setText(number2);
					edit_price2.setText(price2);
					
					
					txt_add_price.setText(mContext
							.getString(R.string.add_price_selecttion));
				}
			}
		});

	}

	@Override
	public void initView() {

	}

	public void setSelectOnClikeBack(ItemOnSelectBack check) {
		this.checkBack = check;
	}

	public interface ItemOnSelectBack {

		public void onItem(Map<String, String> checkMap);
	}

}
