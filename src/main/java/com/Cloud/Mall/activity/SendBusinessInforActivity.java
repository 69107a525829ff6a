/*
 * Collects a purchase request (description, quantity and unit price) for a product whose id, name
 * and release id arrive in the launching Intent, and submits it to the server. initGetData stores
 * the context and the Intent extras, init labels the title bar using that context, and
 * widgetListener wires the back arrow and the right-hand send action. The send action checks the
 * three fields in order and shows a toast for the first one that fails. Only when all pass does it
 * queue a ProductBiz request through RequestExecutor, and a success status closes the screen.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 采购
 * */
public class SendBusinessInforActivity extends BaseActivity {

	private TitleView titleView;
	private EditText ediT_contents;
	private EditText ediT_purchase_number;
	private EditText ediT_price;
	/**
	 * Read from the Intent extras and passed unchanged to sendMess; they stay null when the Intent
	 * has no extras or lacks a key.
	 */
	private String intent_product_id;
	private String intent_product_releaseID;
	private String intent_product_name;
	/**
	 * Set in initGetData; init and every listener and callback here read it.
	 */
	private Context context;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_release_business;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.release_business_titleview);
		ediT_contents = (EditText) findViewById(R.id.edit_contennts);
		ediT_purchase_number = (EditText) findViewById(R.id.edit_purchase_number);
		ediT_price = (EditText) findViewById(R.id.edit_price);
	}

	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		// context is only assigned in initGetData, so this relies on initGetData having run before
		// init.
		titleView.setCenterTitle(context
				.getString(R.string.release_business_title));
		titleView.setRightTitle(context.getString(R.string.send));
	}

	@Override
	protected void initGetData() {
		context = this;
		if (getIntent().getExtras() != null) {
			// The extra keys are string resources, so sender and receiver must use the same
			// resource keys.
			intent_product_id = getIntent().getExtras().getString(
					getString(R.string.key_intent_product_id));
			intent_product_name = getIntent().getExtras().getString(
					getString(R.string.key_intent_product_name));
			intent_product_releaseID = getIntent().getExtras().getString(
					getString(R.string.key_intent_product_sendid));
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭软键盘
				SystemUtil.closeKeyboard(context);
				finish();
			}
		});

		titleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three inputs are trimmed, so text of only spaces counts as empty.
				String contents = ediT_contents.getText().toString().trim();
				String purchase_number = ediT_purchase_number.getText()
						.toString().trim();
				String price = ediT_price.getText().toString().trim();
				// 关闭软键盘
				SystemUtil.closeKeyboard(context);
				// The nested checks run in the order contents, quantity, quantity range, price,
				// price range; only the toast for the first failure is shown, e.g. empty contents
				// with a bad price gives toast 0 alone.
				if (!TextUtils.isEmpty(contents)) {
					if (!TextUtils.isEmpty(purchase_number)) {
						// Quantity must be a whole number from 1 to 100000 inclusive; "0", "100001",
						// "1.5" and a number too long to parse all get toast 3.
						if (purchase_number.matches("0*[0-9]{1,6}")
								&& Integer.parseInt(purchase_number) > 0
								&& Integer.parseInt(purchase_number) <= 100000) {
							if (!TextUtils.isEmpty(price)) {
								// Price may have a fraction and must be above 0 and at most 10000000;
								// "0" and text that is no number get toast 4.
								if (price.matches("[0-9]+(\\.[0-9]+)?")
										&& Double.parseDouble(price) > 0
										&& Double.parseDouble(price) <= 10000000) {
									// The request is sent only when showNetDialog returns true;
									// otherwise nothing else happens on this tap.
									if (DialogUtil.showNetDialog(context)) {
										// Note the argument order: the release id goes in the mId
										// slot and the product id in the pId slot.
										sendMess(contents,
												intent_product_releaseID,
												intent_product_id,
												intent_product_name,
												purchase_number, price);
									}
								} else {
									showToast(4);
								}

							} else {
								showToast(2);
							}

						} else {
							showToast(3);
						}

					} else {
						showToast(1);
					}

				} else {
					showToast(0);
				}

			}
		});
	}

	/***
	 * Toast提示
	 * 
	 * @param state
	 */
	private void showToast(int state) {
		// Codes 0 to 4 match the validation order in the send listener: contents, quantity, price,
		// quantity limit, price limit; any other value shows nothing.
		switch (state) {
		case 0:
			ToastUtil.showToast(context,
					context.getString(R.string.release_contents));
			break;
		case 1:
			ToastUtil.showToast(context,
					context.getString(R.string.release_purchase_number));
			break;
		case 2:
			ToastUtil.showToast(context,
					context.getString(R.string.release_price));
			break;
		case 3:
			ToastUtil.showToast(context,
					context.getString(R.string.limit_number));
			break;
		case 4:
			ToastUtil
					.showToast(context, context.getString(R.string.limit_money));
			break;
		default:
			break;
		}
	}

	/***
	 * 发布采购信息
	 */
	private void sendMess(final String content, final String mId,
			final String pId, final String c_product_name,
			final String purchaseNumber, final String expectUnitPrice) {
		// sendRequest performs the ProductBiz call, and its outcome comes back through onSuccess
		// or onFail below.
		RequestExecutor.addTask(new BaseTask(context,
				context.getString(R.string.product_release_mess), true) {

			@Override
			public ResponseBean sendRequest() {
				return new ProductBiz().sendBusinessMess(
						content, mId, pId, c_product_name, purchaseNumber,
						expectUnitPrice);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// The screen closes only on a non-null response whose status equals the success
				// constant; any other response leaves the form open with its input intact.
				if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
					ToastUtil.showToast(
							context,
							context.getString(R.string.procurement_txt_release_finish));
					finish();
				}
			}

			// Failures get no handling here, so the form simply stays as it is.
			@Override
			public void onFail(ResponseBean result) {

			}
		});

	}
}
