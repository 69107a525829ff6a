/*
 * Form for publishing a cooperative product, or for editing one when a product id arrives in the
 * intent; in edit mode getProductDetails fills the fields from the server. Each picker (type,
 * unit, price tiers, shipping city, cooperation zones) sets both a label and the id field that
 * release sends. Images are kept in mImagesBeans after a fixed add-button entry at index 0. Camera
 * and PhotoActivity results append to this list, and preview deletions remove from it. release
 * checks the fields in order, then uploads the image paths and creates or updates the product in
 * one background request.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.DesImageApdater;
import com.Cloud.Mall.bean.DesImagesBean;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.biz.UploadFileBiz;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.dialog.CityDialog;
import com.Cloud.Mall.dialog.MenuDialog;
import com.Cloud.Mall.dialog.PriceSectionDialog;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.dialog.ZoneDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布合作产品；intent带key_intent_product_id时为编辑该产品。
 * 名称、类型、单位、价格、库存、发货地、合作区域、描述和图片都必填，依次检查，只提示第一个没填的
 */
public class ReleaseCooperativeProductActivity extends BaseActivity {

	private Context context;
	private TitleView titleView;
	private EditText edit_name;
	private TextView txt_type;
	private TextView txt_unit;
	private TextView txt_price;
	private EditText edit_inventory;
	private TextView txt_sendplace;
	private TextView txt_zone;
	private EditText edit_describe;
	private GridView gridView;
	private DesImageApdater imageApdater;
	/** 第一项为添加图片的按钮（img_id为"des"），其后为图片 */
	private ArrayList<DesImagesBean> mImagesBeans;
	/**
	 * The index-0 add-button entry, also handed to PreviewActivity.
	 */
	private DesImagesBean addBean;
	private MenuDialog menuDialog;
	/** 编辑的产品ID，发布新产品时为空 */
	private String product_id;
	/**
	 * Parent type id, set by TypeDialog or by the loaded product.
	 */
	private String type1Id = "";
	private String type2Id = "";
	/** 1为自定义类型（type2Id为类型名称） */
	private int isDe = 0;
	/**
	 * Set from the ShowUnitActivity result or the loaded product.
	 */
	private String unitId = "";
	/** 价格：第一档价格；有第二档时起批量为第二档起批数量，otherPrice为第二档价格，没有时起批量为1 */
	private String price = "";
	/**
	 * "1" when there is no second tier; see setPrice.
	 */
	private String batchNumber = "";
	private String otherPrice = "";
	/** 发货地（城市ID） */
	private String originId = "";
	/** 合作区域ID，以","分隔；全国为1000 */
	private String cooperateId = "";
	/** 拍照图片的路径 */
	private String cameraPath;
	/**
	 * Counts added images to give each a new img_id. It never goes down on deletion, so ids are
	 * not reused.
	 */
	private int imageCount = 0;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_releaseprocurement;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.product_edit);
		edit_name = (EditText) findViewById(R.id.product_name);
		txt_type = (TextView) findViewById(R.id.txt_product_type);
		txt_unit = (TextView) findViewById(R.id.units_btn);
		txt_price = (TextView) findViewById(R.id.product_price);
		edit_inventory = (EditText) findViewById(R.id.product_inventory);
		txt_sendplace = (TextView) findViewById(R.id.txt_product_sendplace);
		txt_zone = (TextView) findViewById(R.id.product_cooperation_zone);
		edit_describe = (EditText) findViewById(R.id.product_describe);
		gridView = (GridView) findViewById(R.id.product_img_gridView);
	}

	@Override
	protected void initGetData() {
		context = this;
		if (getIntent().getExtras() != null) {
			product_id = getIntent().getExtras().getString(getString(R.string.key_intent_product_id));
		}
	}

	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setCenterTitle(getString(R.string.supply_txt_supply_release));
		titleView.setRightTitle(getString(R.string.txt_release));
		mImagesBeans = new ArrayList<DesImagesBean>();
		addBean = new DesImagesBean();
		addBean.img_id = "des";
		// The add button must stay at index 0, because clicks, deletions and the upload list all
		// offset by one.
		mImagesBeans.add(addBean);
		imageApdater = new DesImageApdater(context, mImagesBeans);
		gridView.setAdapter(imageApdater);
		// Details are fetched only in edit mode, and only when DialogUtil.showNetDialog returns
		// true; otherwise the form opens empty.
		if (!TextUtils.isEmpty(product_id) && DialogUtil.showNetDialog(context)) {
			getProductDetails(product_id);
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before leaving, as it is before release.
				SystemUtil.closeKeyboard(context);
				finish();
			}
		});
		titleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtil.closeKeyboard(context);
				release();
			}
		});
		// 选类型：大类、小类两层，选好后关掉两个对话框
		txt_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final TypeDialog typeDialog = new TypeDialog(context);
				typeDialog.setItemOnClikeBack(new TypeDialog.ItemOnClikeBack() {
					@Override
					public void onItem(String parentTypeId, String typeId, String typeName, TypeDialog dialog, int type) {
						type1Id = parentTypeId;
						// A custom type (type 1) has no sub-type id, so its name is stored in
						// type2Id, and isDe records which case applies.
						type2Id = type == 1 ? typeName : typeId;
						isDe = type;
						txt_type.setText(typeName);
						// Both the inner dialog passed back and the outer TypeDialog are
						// dismissed.
						dialog.dismiss();
						typeDialog.dismiss();
					}
				});
				typeDialog.show();
			}
		});
		txt_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1001 must match the result code checked in onActivityResult.
				startActivityForResult(new Intent(context, ShowUnitActivity.class), 1001);
			}
		});
		// 价格：第一档价格，可加第二档（起批数量和更低的价格）
		findViewById(R.id.product_price_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PriceSectionDialog priceDialog = new PriceSectionDialog(context);
				// The dialog starts from the current tiers, so reopening it keeps earlier values.
				priceDialog.setPrice(price, batchNumber, otherPrice);
				priceDialog.setSelectOnClikeBack(new PriceSectionDialog.ItemOnSelectBack() {
					@Override
					public void onItem(Map<String, String> checkMap) {
						// The dialog's map supplies the values under keys price1, number2 and
						// price2.
						setPrice(checkMap.get("price1"), checkMap.get("number2"), checkMap.get("price2"));
					}
				});
				priceDialog.show();
			}
		});
		// 发货地：一个省份或城市
		findViewById(R.id.product_sendplace_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CityDialog cityDialog = new CityDialog(context);
				cityDialog.setItemCallBack(new CityDialog.ItemCallBack() {
					@Override
					public void onItem(String provincesID, String cityID, String cityName) {
						// Only the city id is kept; the province id is ignored.
						originId = cityID;
						txt_sendplace.setText(cityName);
						cityDialog.dismiss();
					}
				});
				cityDialog.show();
				// The title is set after show().
				cityDialog.setTitle(getString(R.string.chose_release_place));
			}
		});
		// 合作区域：全国或若干省份
		findViewById(R.id.product_cooperation_zone_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZoneDialog zoneDialog = new ZoneDialog(context);
				// Ids are stored with "," but the dialog takes "-" separators, so "11,12" is
				// passed as "11-12".
				zoneDialog.setSelectID(cooperateId.replace(",", "-"));
				zoneDialog.setItemOnClikeBack(new ZoneDialog.ItemOnCheckBack() {
					@Override
					public void onItem(Map<String, String> map) {
						// Keys are zone ids and values are zone names, each joined in the map's
						// iteration order.
						cooperateId = TextUtils.join(",", map.keySet());
						txt_zone.setText(TextUtils.join("、", map.values()));
					}
				});
				zoneDialog.show();
			}
		});
		// 第一格添加图片（拍照或相册），其它格预览，预览中可删除
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the add button. Any other position previews the images, starting
				// at index position - 1.
				if (position == 0) {
					if (menuDialog == null) {
						menuDialog = new MenuDialog(context);
						menuDialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack());
					}
					menuDialog.show();
				} else {
					Intent intent = new Intent(context, PreviewActivity.class);
					// Sends a copy of the whole list, add button included, with the tapped image's
					// index counted from the first real image.
					intent.putExtra(getString(R.string.key_intent_des_list), new ArrayList<DesImagesBean>(mImagesBeans));
					intent.putExtra(getString(R.string.key_intent_des_list_index), position - 1);
					intent.putExtra(getString(R.string.key_intent_des_img_preview), "0");
					intent.putExtra(getString(R.string.key_intent_des_bean), (Serializable) addBean);
					startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_IMAGEDELETE);
				}
			}
		});
	}

	/** 添加图片的菜单：拍照或从相册选 */
	public class MenuOnClickListenerCallBack implements MenuDialog.OnClickListenerCallBack {
		@Override
		public void onCacel() {
			menuDialog.dismiss();
		}

		@Override
		public void onCamera() {
			menuDialog.dismiss();
			// The camera folder is created first so the camera app can write into it.
			new File(FileConfig.PATH_CAMERA).mkdirs();
			// The path is kept in the field so the result handler can check the file.
			cameraPath = FileConfig.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA);
		}

		@Override
		public void onPhoto() {
			menuDialog.dismiss();
			// PhotoActivity returns the selected paths under key_intent_photo_lis.
			startActivityForResult(new Intent(context, PhotoActivity.class), RequestCodeConfig.REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires RESULT_OK and an existing file, so a cancelled or failed capture adds nothing.
		if (requestCode == RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK && new File(cameraPath).exists()) {
			addImage(cameraPath);
		} else if (requestCode == RequestCodeConfig.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// Each returned path becomes its own grid item.
			for (String path : data.getStringArrayListExtra(getString(R.string.key_intent_photo_lis))) {
				addImage(path);
			}
		} else if (requestCode == 1001 && resultCode == 1001 && data != null) {
			txt_unit.setText(data.getStringExtra("key"));
			unitId = data.getStringExtra("id");
		} else if (requestCode == RequestCodeConfig.REQUEST_CODE_IMAGEDELETE && data != null) {
			// 预览中依次删除的页码，每个都是删除前一个之后的页码
			@SuppressWarnings("unchecked")
			ArrayList<Integer> deleted = (ArrayList<Integer>) data.getSerializableExtra(getString(R.string.key_intent_des_list_del));
			if (deleted != null) {
				// Each index is relative to the list after the previous deletion, so removing in
				// order matches, and the +1 skips the add button. For example, [0, 0] removes the
				// first two images.
				for (int index : deleted) {
					mImagesBeans.remove(index + 1);
				}
			}
			// The grid is refreshed even when nothing was deleted.
			imageApdater.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 记下价格并显示，有第二档时如"25，起批量10：18" */
	private void setPrice(String price1, String number2, String price2) {
		price = price1;
		// An empty second price means there is no second tier. ("25", "10", "") leaves otherPrice
		// "" and batchNumber "1" and shows "25". ("25", "10", "18") keeps a batch of 10 and shows
		// the tiered text.
		otherPrice = TextUtils.isEmpty(price2) ? "" : price2;
		batchNumber = TextUtils.isEmpty(otherPrice) ? "1" : number2;
		txt_price.setText(TextUtils.isEmpty(otherPrice) ? price
				: price + "，" + getString(R.string.big) + batchNumber + "：" + otherPrice);
	}

	private void addImage(String path) {
		DesImagesBean bean = new DesImagesBean();
		// The pre-increment gives ids "1", "2", "3" and so on, distinct from the add button's
		// "des".
		bean.img_id = "" + (++imageCount);
		bean.img_path = path;
		mImagesBeans.add(bean);
		imageApdater.notifyDataSetChanged();
	}

	/** 检查必填项，上传图片后发布或修改 */
	private void release() {
		final String name = edit_name.getText().toString().trim();
		final String inventory = edit_inventory.getText().toString().trim();
		final String describe = edit_describe.getText().toString().trim();
		// 0 means no error. Each check runs only if every earlier one passed, so only the first
		// missing field is reported.
		int message = 0;
		if (TextUtils.isEmpty(name)) {
			message = R.string.input_edit_name_empty;
		} else if (TextUtils.isEmpty(type2Id)) {
			message = R.string.input_edit_type_empty;
		} else if (TextUtils.isEmpty(unitId)) {
			message = R.string.input_edit_unit_empty;
		} else if (TextUtils.isEmpty(price)) {
			message = R.string.input_edit_price_empty;
		} else if (TextUtils.isEmpty(inventory)) {
			message = R.string.product_inven_number;
		} else if (TextUtils.isEmpty(originId)) {
			message = R.string.input_edit_sendplace_empty;
		} else if (TextUtils.isEmpty(cooperateId)) {
			message = R.string.input_edit_cooperzone_empty;
		} else if (TextUtils.isEmpty(describe)) {
			message = R.string.input_edit_describe_empty;
		} else if (mImagesBeans.size() < 2) {
			message = R.string.product_img_empty;
		}
		if (message != 0) {
			ToastUtil.showToast(context, getString(message));
			return;
		}
		// Stops here when DialogUtil.showNetDialog returns false.
		if (!DialogUtil.showNetDialog(context)) {
			return;
		}
		final List<String> paths = new ArrayList<String>();
		// Starts at 1 to skip the add button. In edit mode these paths include the addresses added
		// by getProductDetails.
		for (int i = 1; i < mImagesBeans.size(); i++) {
			paths.add(mImagesBeans.get(i).img_path);
		}
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.release_pro_ing), true) {
			@Override
			public ResponseBean sendRequest() {
				// Images are uploaded first, inside the same background request, and the response
				// object string is sent as imageUrl with the product.
				String imageUrl = new UploadFileBiz().getCooperUpLoad(paths).getObject().toString();
				// An empty product_id creates a new product; otherwise the same fields update the
				// existing one.
				if (TextUtils.isEmpty(product_id)) {
					return new ProductBiz().ReleaseProduct(name, imageUrl, inventory, describe, unitId, type1Id, type2Id,
							batchNumber, price, otherPrice, originId, cooperateId, isDe);
				}
				return new ProductBiz().updateProduct(product_id, name, imageUrl, inventory, describe, unitId, type1Id,
						type2Id, batchNumber, price, otherPrice, originId, cooperateId, isDe);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				ToastUtil.showToast(context, getString(R.string.product_release_sucess));
				// Sets RESULT_OK for the starting activity before closing.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}

	/** 编辑时取产品原来的内容 */
	private void getProductDetails(final String pid) {
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.single_getdata), true) {
			@Override
			public ResponseBean sendRequest() {
				return new ProductBiz().getProductDetails(pid);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				try {
					// The details sit under an inner "object" key, and ProductBean.init parses
					// that JSON text.
					JSONObject object = new JSONObject(result.getObject().toString()).optJSONObject("object");
					ProductBean bean = new ProductBean();
					bean.init(object.toString());
					edit_name.setText(bean.getProduct_name());
					type1Id = bean.getProduct_type_bigId();
					type2Id = bean.getProduct_type_smallId();
					// 自定义类型没有小类ID，只有名称
					if (TextUtils.isEmpty(type2Id) && !TextUtils.isEmpty(bean.getProduct_type_name())) {
						type2Id = bean.getProduct_type_name();
						isDe = 1;
					}
					txt_type.setText(bean.getProduct_type_name());
					unitId = bean.getProduct_unitId();
					txt_unit.setText(bean.getProduct_unit());
					// Goes through setPrice, so the stored tiers and the label follow the same
					// rules as the price dialog.
					setPrice(bean.getProduct_price(), bean.getProduct_batch_number(), bean.getProduct_ohter_price());
					edit_inventory.setText(bean.getProduct_inventory_total());
					originId = bean.getProduct_delivery_addressId();
					txt_sendplace.setText(bean.getProduct_delivery_address());
					edit_describe.setText(bean.getProduct_describe());
					// The image field is a JSON array of strings. Each string is added like a new
					// image, so it is passed to the upload on release along with any new ones.
					JSONArray images = new JSONArray(bean.getProduct_imgUrl());
					for (int i = 0; i < images.length(); i++) {
						addImage(images.getString(i));
					}
					// 合作区域为含regionId、regionName的JSON数组
					JSONArray zone = new JSONArray(bean.getProduct_cooper_zone());
					List<String> zoneIds = new ArrayList<String>();
					List<String> zoneNames = new ArrayList<String>();
					for (int i = 0; i < zone.length(); i++) {
						zoneIds.add(zone.getJSONObject(i).optString("regionId"));
						zoneNames.add(zone.getJSONObject(i).optString("regionName"));
					}
					// Rebuilt in the same "," form the zone dialog produces, so reopening the
					// dialog can preselect these zones.
					cooperateId = TextUtils.join(",", zoneIds);
					txt_zone.setText(TextUtils.join("、", zoneNames));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				if (result != null && result.getInfo() != null) {
					ToastUtil.showToast(context, result.getInfo().toString());
				}
			}
		});
	}
}
