/*
 * Loads one product's details from the server and shows them: name, stock, regions, description,
 * image pager, tiered price and publisher info. initGetData must run before init, because init
 * reads the context and product_id that initGetData sets. getProductDetails queues a BaseTask on
 * RequestExecutor whose sendRequest calls ProductBiz. onSuccess parses the reply's "object" into
 * dataBean and hands it to initViews, which fills the views. The contact button and the image taps
 * read the dataBean and mImagesBeans state that this path fills.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.ViewPagerAdapter2;
import com.Cloud.Mall.bean.DesImagesBean;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*货品详情页*/
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener{

	private TitleView mTitleView;
	/**
	 * Set in initGetData; used for inflating pages, building intents, dialogs and the request
	 * task.
	 */
	private Context context;
	/**
	 * Null when the intent has no extras, which stops init from sending any request.
	 */
	private String product_id;

	private ViewPager viewpager_img_product;
	private TextView txt_viewpager_current;
	/**
	 * The pager adapter is built on this same list, so views added here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<View> list_View;
	private ViewPagerAdapter2 viewpager_adapter;
	/**
	 * Holds only non-blank image URLs, and each keeps its JSON array index as img_id; passed whole
	 * to the preview screen.
	 */
	private ArrayList<DesImagesBean> mImagesBeans;
	/**
	 * Stays null until a successful response, so contact clicks before that do nothing.
	 */
	private ProductBean dataBean;
	public TextView txt_product_name;
	public TextView txt_product_price;
	public TextView txt_product_inventory;
	public TextView txt_product_cooper_zone;
	public TextView txt_product_delivery_address;
	public TextView txt_product_describe;
	public TextView txt_product_releaseman_name;
	public TextView txt_product_releaseman_pulseCount;
	public TextView txt_product_release_date;
	public TextView txt_product_releaseman_good_total;
	private Button btn_contact;
	private ImageView img_releaseman_portrait;
	int count = 0;
	private String describeString = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_supplyproductdetails;
	}

	@Override
	protected void findViews() {
		this.mTitleView = (TitleView) findViewById(R.id.product_details_title);
		this.viewpager_img_product = (ViewPager) findViewById(R.id.product_img_viewpager);
		this.txt_viewpager_current = (TextView) findViewById(R.id.viewpager_current_index);
		this.img_releaseman_portrait = (ImageView) findViewById(R.id.img_portrait);
		this.txt_product_name = (TextView) findViewById(R.id.product_txt_title);
		this.txt_product_price = (TextView) findViewById(R.id.txt_price);
		this.txt_product_inventory = (TextView) findViewById(R.id.product_inventory_number);
		this.txt_product_cooper_zone = (TextView) findViewById(R.id.product_cooperation_zone);
		this.txt_product_delivery_address = (TextView) findViewById(R.id.product_send_palace);
		this.txt_product_describe = (TextView) findViewById(R.id.product_explain_details);
		this.txt_product_releaseman_name = (TextView) findViewById(R.id.txt_releaseman_name);
		this.txt_product_releaseman_pulseCount = (TextView) findViewById(R.id.txt_releaseman_pulsecount);
		this.txt_product_release_date = (TextView) findViewById(R.id.txt_release_time);
		this.txt_product_releaseman_good_total = (TextView) findViewById(R.id.txt_releaseman_good);
		this.btn_contact = (Button) findViewById(R.id.product_btn_contact);
	}

	@Override
	protected void init() {
		this.mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		this.mTitleView.setCenterTitle(getString(R.string.mess_product_details));

		mImagesBeans = new ArrayList<>();
		list_View = new ArrayList<View>();
		// The adapter wraps list_View itself rather than a copy of it.
		viewpager_adapter = new ViewPagerAdapter2(list_View);
		viewpager_img_product.setAdapter(viewpager_adapter);
		// The request is sent only when a product id arrived and DialogUtil.showNetDialog returns
		// true; otherwise the page keeps its empty layout.
		if (!TextUtils.isEmpty(product_id) && DialogUtil.showNetDialog(context)) {
			getProductDetails(product_id);
		}


	}

	/**
	 * Does nothing for a null bean; each call appends to list_View and mImagesBeans without
	 * clearing them first.
	 */
	private void initViews(ProductBean bean) {//初始化数据
		if (bean != null) {
			txt_product_name.setText(bean.getProduct_name());
			// Inventory is parsed as a double, passed through StringUtil.retain2Decimal, and then
			// the unit is appended; a blank value leaves the view unchanged.
			if (!TextUtils.isEmpty(bean.getProduct_inventory_total())) {
				txt_product_inventory.setText(StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_inventory_total()))+bean.getProduct_unit());
			}
			txt_product_delivery_address.setText(bean.getProduct_delivery_address());
			describeString =bean.getProduct_describe();
			txt_product_describe.setText(describeString);
			try {
				// The region field is a JSON array of objects, and their regionName values are
				// joined with commas, e.g. [{"regionName":"A"},{"regionName":"B"}] becomes "A,B".
				// A parse error skips only this block.
				JSONArray jsonArray = new JSONArray(bean.getProduct_cooper_zone());
				String nameString = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
					nameString += jsonObject.optString("regionName") + ",";
				}
				// Drops the trailing comma; an empty array gives an empty string.
				if (nameString.length() > 0) {
					nameString = nameString.substring(0, nameString.length() - 1);
				}
				txt_product_cooper_zone.setText(nameString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(bean.getProduct_imgUrl())) {
				try {
					// The first pass collects preview entries and skips blank URLs, so this list
					// can be shorter than the page list.
					JSONArray jsonArray = new JSONArray(bean.getProduct_imgUrl());
					for (int i = 0; i < jsonArray.length(); i++) {
						String urlString = jsonArray.getString(i);
						DesImagesBean desImagesBean = new DesImagesBean();
						if (!TextUtils.isEmpty(urlString)) {
							desImagesBean.img_path = urlString;
							desImagesBean.img_id = ""+i;
							mImagesBeans.add(desImagesBean);
						}
					}

					// The second pass makes one pager page per array entry, blank ones included; a
					// blank entry gets a page with no image loaded.
					for (int i = 0; i < jsonArray.length(); i++) {
						// Copied into a final local so the click listener can send the tapped
						// page's index.
						final int position = i;
						String urlString = jsonArray.getString(i);
						View view = LayoutInflater.from(context).inflate(R.layout.item_product_details_viewpager, null);
						ImageView item_viewpager = (ImageView) view.findViewById(R.id.view_img);
						if (!TextUtils.isEmpty(urlString)) {
							AsyncImageSetter.setImage(item_viewpager, i, urlString, ImageView.ScaleType.CENTER_CROP);
						}
						item_viewpager.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens PreviewActivity with the full image list, the tapped
								// index, the preview flag "1" and the first bean; request code 0.
								if(mImagesBeans.size()>0) {
									Intent intent = new Intent(context, PreviewActivity.class);
									intent.putExtra(getString(R.string.key_intent_des_list),
											mImagesBeans);
									intent.putExtra(getString(R.string.key_intent_des_list_index), position);
									intent.putExtra(getString(R.string.key_intent_des_img_preview), "1");
									intent.putExtra(getString(R.string.key_intent_des_bean), (Serializable) mImagesBeans.get(0));
									startActivityForResult(intent, 0);
								}
							}
						});
						list_View.add(view);
					}
					// The counter starts at the first page, e.g. "1/3" for three pages.
					if (list_View.size() > 0) {
						txt_viewpager_current.setText("1/" + list_View.size());

					}
					viewpager_adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// With a second price, the text has two lines: the base price for 1 up to batch_number
			// units, then the other price for R.string.big plus batch_number units. With only the
			// base price, it shows one line.
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(bean.getProduct_price())) {
				if (!TextUtils.isEmpty(bean.getProduct_ohter_price())) {
					buffer.append("<font color=\"" + context.getResources().getColor(R.color.light_oriange) + "\">\uffe5"
							+ StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_price()))
							+ "</font>");
					buffer.append("/1-"+StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_batch_number())) + bean.getProduct_unit()
							+ "<br />");
					buffer.append("<font color=\"" + context.getResources().getColor(R.color.light_oriange) + "\">\uffe5"
							+ StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_ohter_price()))
							+ "</font>");
					buffer.append("/" + getString(R.string.big) + StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_batch_number()))
							+ bean.getProduct_unit()
					);
					txt_product_price.setText(Html.fromHtml(buffer.toString()));
				} else {
					buffer.append("<font color=\"" + context.getResources().getColor(R.color.light_oriange) + "\">\uffe5"
							+ StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_price()))
							+ "</font>");
					// In the single-price branch the batch number is appended as received, without
					// retain2Decimal formatting.
					buffer.append("/" + getString(R.string.big) + bean.getProduct_batch_number() + bean.getProduct_unit());
					txt_product_price.setText(Html.fromHtml(buffer.toString()));
				}
			}

			txt_product_releaseman_name.setText(bean.getProduct_releaseman_name());
			// The publisher's count is inserted into the R.string.pulse_number format string.
			txt_product_releaseman_pulseCount.setText(String.format(getString(R.string.pulse_number), bean.getProduct_releaseman_pulseCount()));
			txt_product_releaseman_good_total.setText(bean.getProduct_releaseman_good_total());
			txt_product_release_date.setText(String.format(getString(R.string.release_product_times), bean.getProduct_release_date()));
			if (!TextUtils.isEmpty(bean.getProduct_releaseman_portrait())) {
				AsyncImageSetter.setPortrait(img_releaseman_portrait, 0, bean.getProduct_releaseman_portrait());
			}
			// Hides the contact button when the publisher's id matches the logged-in user's id in
			// TApplication.userBean.
			if(bean.getProduct_releaseman_mid().equals(TApplication.userBean.getUser_Id())){
				btn_contact.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initGetData() {
		// Must be set here, since init and every later callback use it.
		context = ProductDetailsActivity.this;
		if (getIntent().getExtras() != null) {
			// The product id is read under the key from R.string.key_intent_product_id.
			product_id = getIntent().getExtras().getString(getString(R.string.key_intent_product_id));
		}
	}

	@Override
	protected void widgetListener() {
		this.btn_contact.setOnClickListener(this);
		this.mTitleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.viewpager_img_product.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (list_View.size() > 0) {
					// The counter takes position modulo the adapter's imageViews size, plus one;
					// e.g. position 4 with 3 images shows "2/3".
					txt_viewpager_current.setText((position % viewpager_adapter.imageViews.size() + 1) + "/" + list_View.size());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_btn_contact: {
				// Sends the product id, the name and the publisher's id to
				// SendBusinessInforActivity; ignored until dataBean is loaded.
				if(dataBean!=null){
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.key_intent_product_id), dataBean.getProduct_id());
					bundle.putString(getString(R.string.key_intent_product_name), dataBean.getProduct_name());
					bundle.putString(getString(R.string.key_intent_product_sendid), dataBean.getProduct_releaseman_mid());
					IntentUtil.gotoActivity(context, SendBusinessInforActivity.class, bundle);
				}
			}
			break;
		}
	}


	private void getProductDetails(final String pid) {
		// The string passed in is R.string.single_getdata; sendRequest builds the request, and
		// onSuccess or onFail receives the reply.
		RequestExecutor.addTask(new BaseTask(context, context.getString(R.string.single_getdata), true) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);

			}

			@Override
			public ResponseBean sendRequest() {
				ProductBiz biz = new ProductBiz();
				return biz.getProductDetails(pid);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				// Makes the button visible on any success; initViews may hide it again if the
				// product is the user's own.
				btn_contact.setVisibility(View.VISIBLE);
				// A reply whose object prints as "{}" is skipped; otherwise its "object" key holds
				// the product JSON given to ProductBean.init.
				if (result != null&&!result.getObject().toString().equals("{}")) {
					try {
						JSONObject jsonObject2 = new JSONObject(result.getObject().toString()).optJSONObject("object");
						dataBean = new ProductBean();
						dataBean.init(jsonObject2.toString());
						if (dataBean != null) {
							btn_contact.setVisibility(View.VISIBLE);
							initViews(dataBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				// Shows the server's info text as a toast when there is one; otherwise the failure
				// gives no visible message.
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}

}
