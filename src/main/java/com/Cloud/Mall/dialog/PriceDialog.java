/*
 * Lets the user pick a positive whole number of up to five digits on five wheels, one per decimal
 * place, and hands it to a PriceBtnCallBack. init builds the shared digits array and configures
 * each wheel. OK joins the five selected digits left to right and reports only values above zero,
 * while cancel just forwards to the callback without dismissing.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.widget.wheel.AbstractWheelTextAdapter;
import com.Cloud.Mall.widget.wheel.WheelView;

public class PriceDialog extends BaseDialog {
	private WheelView page1;
	private WheelView page2;
	private WheelView page3;
	private WheelView page4;
	private WheelView page5;
	private TextView txt_cacel;
	private TextView txt_ok;

	private PriceBtnCallBack btnCallBack;
	private Context context;
	private String[] digits;

	public PriceDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void initView() {

	}

	@Override
	protected int getWindowAnimations() {
		return R.style.dialogWindowDownUpAnim;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_price;
	}

	@Override
	protected void findViews() {
		page1 = (WheelView) findViewById(R.id.page1);
		page2 = (WheelView) findViewById(R.id.page2);
		page3 = (WheelView) findViewById(R.id.page3);
		page4 = (WheelView) findViewById(R.id.page4);
		page5 = (WheelView) findViewById(R.id.page5);
		txt_cacel = (TextView) findViewById(R.id.price_txt_cacel);
		txt_ok = (TextView) findViewById(R.id.price_txt_ok);
	}

	@Override
	protected void init() {
		// Each index holds its own digit as text, so a wheel's current item index equals the digit
		// it shows, from 0 to 9.
		digits = new String[10];
		for (int i = 0; i < 10; i++) {
			digits[i] = i + "";
		}
		initWheelView(page1);
		initWheelView(page2);
		initWheelView(page3);
		initWheelView(page4);
		initWheelView(page5);
	}

	@Override
	protected void widgetListener() {
		txt_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnCallBack != null) {
					btnCallBack.onCacel();
				}
			}
		});

		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: wheels at 0,0,1,2,5 give "00125", which parses to 125 and is passed on
				// as "00125" with its leading zeros; the largest value, 99999, fits an int.
				String value = digits[page1.getCurrentItem()]
						+ digits[page2.getCurrentItem()]
						+ digits[page3.getCurrentItem()]
						+ digits[page4.getCurrentItem()]
						+ digits[page5.getCurrentItem()];
				// All wheels at zero parse to 0 and show a toast instead of calling back.
				if (Integer.valueOf(value) > 0) {
					if (btnCallBack != null) {
						btnCallBack.onOk(value);
					}
				} else {
					ToastUtil
							.showToast(
									context,
									TApplication.context
											.getString(R.string.single_pulse_commission_no_1));
				}
			}
		});
	}

	public void initWheelView(WheelView pages) {
		// Every wheel gets the same look and its own DigitAdapter and starts at 0, so the initial
		// value is "00000".
		pages.setVisibleItems(5);
		pages.setWheelBackground(R.drawable.wheel_bg_holo);
		pages.setWheelForeground(R.drawable.wheel_val_holo);
		pages.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		pages.setViewAdapter(new DigitAdapter(context));
		pages.setCurrentItem(0);
	}

	public interface PriceBtnCallBack {

		public void onCacel();

		public void onOk(String val);
	}

	/**
	 * Read at click time, so the callback may be set any time before a button is pressed.
	 */
	public void setBtnCallBack(PriceBtnCallBack btnCallBack) {
		this.btnCallBack = btnCallBack;
	}

	/**
	 * Reads the outer digits array, so init must fill it before any wheel asks for items; every
	 * wheel therefore has 10 items.
	 */
	private class DigitAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 */
		protected DigitAdapter(Context context) {
			super(context, R.layout.wheel_item, R.id.wheel_txt_item);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return digits.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return digits[index];
		}
	}
}
