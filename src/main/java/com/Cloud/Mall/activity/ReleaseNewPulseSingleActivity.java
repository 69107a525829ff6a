/*
 * Builds a demand form ("pulse single") and submits it to the server, which either creates it or
 * updates an existing one. initGetData reads the update mode from the intent. init puts the
 * add-image button into the grid and, in update mode, fills the form from a server detail request
 * or from a bean passed in the intent. The picker listeners write their results straight into the
 * shared releaseBean, while the text fields are copied into it only when release runs. release
 * validates the fields, then a BaseTask uploads every image path and sends the upload result as
 * the url together with all the fields.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ReleasePulsedSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.UploadFileBiz;
import com.Cloud.Mall.configs.FileConfig;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.dialog.CityDialog;
import com.Cloud.Mall.dialog.MenuDialog;
import com.Cloud.Mall.dialog.PriceDialog;
import com.Cloud.Mall.dialog.TypeDialog;
import com.Cloud.Mall.dialog.UnitDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.SystemUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布脉单；intent带key_intent_single_is_update为1时，修改key_intent_single_details_info中的脉单，
 * 只带key_intent_single_id时（他的脉单里的编辑），取该脉单的详情来修改。
 * 标题、数量、单位、预算、类型、期限、地区、描述、图片和保证金都必填，依次检查，只提示第一个没填的
 */
public class ReleaseNewPulseSingleActivity extends BaseActivity {

	private Context context;
	private TitleView titleView;
	private EditText edit_title;
	private EditText edit_num;
	private TextView txt_unit;
	private EditText edit_total_price;
	private TextView txt_type;
	private TextView txt_time_limit;
	private TextView txt_addres;
	private EditText edit_describe;
	private GridView gridView;
	private TextView txt_commission;
	/**
	 * Shares the mImagesBeans list, so each change to that list must be followed by
	 * notifyDataSetChanged to show up in the grid.
	 */
	private DesImageApdater imageApdater;
	/** 第一项为添加图片的按钮（img_id为"des"），其后为图片 */
	private ArrayList<DesImagesBean> mImagesBeans;
	/**
	 * The placeholder kept at index 0 of mImagesBeans; it is also handed to the preview screen.
	 */
	private DesImagesBean addBean;
	/**
	 * Created on the first tap of the add button and reused afterwards.
	 */
	private MenuDialog menuDialog;
	/** 所填的脉单 */
	private ReleasePulsedSingleBean releaseBean;
	/** 1为修改脉单 */
	private int isUpdate = 0;
	/** 1为自定义类型（tChildrenId为类型名称） */
	private int isDe = 0;
	/** 拍照图片的路径 */
	private String cameraPath;
	/**
	 * Source of img_id values; pre-incremented, so the first image gets "1", and never decremented
	 * on delete, so ids stay distinct within the screen.
	 */
	private int imageCount = 0;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_newpulsesingle;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.single_title);
		edit_title = (EditText) findViewById(R.id.single_edit_prodcut_anme);
		edit_num = (EditText) findViewById(R.id.single_num);
		txt_unit = (TextView) findViewById(R.id.single_txt_unit);
		edit_total_price = (EditText) findViewById(R.id.single_total_price);
		txt_type = (TextView) findViewById(R.id.single_prodcut_class);
		txt_time_limit = (TextView) findViewById(R.id.single_time_limit);
		txt_addres = (TextView) findViewById(R.id.single_addres);
		edit_describe = (EditText) findViewById(R.id.single_describe);
		gridView = (GridView) findViewById(R.id.single_img_gridView);
		txt_commission = (TextView) findViewById(R.id.single_txt_commission);
	}

	@Override
	protected void initGetData() {
		context = this;
		releaseBean = new ReleasePulsedSingleBean();
		if (getIntent().getExtras() != null) {
			// getInt yields 0 when the key is absent, which means create mode.
			isUpdate = getIntent().getExtras().getInt(getString(R.string.key_intent_single_is_update));
			releaseBean.singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
			// An id alone is enough to force update mode, whatever the update flag says.
			if (!TextUtils.isEmpty(releaseBean.singleID)) {
				isUpdate = 1;
			}
		}
	}

	@Override
	protected void init() {
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		titleView.setCenterTitle(getString(isUpdate == 1 ? R.string.procurement_txt_edit_demand
				: R.string.procurement_txt_release_demand));
		titleView.setRightTitle(getString(R.string.txt_release));
		mImagesBeans = new ArrayList<DesImagesBean>();
		addBean = new DesImagesBean();
		addBean.img_id = "des";
		mImagesBeans.add(addBean);
		imageApdater = new DesImageApdater(context, mImagesBeans);
		gridView.setAdapter(imageApdater);
		// The list and adapter must exist before this point, because setSingleInfo adds images
		// through addImage.
		if (!TextUtils.isEmpty(releaseBean.singleID)) {
			getPulseDetails(releaseBean.singleID);
		} else if (isUpdate == 1) {
			setSingleInfo((PulseSingleBean) getIntent().getExtras()
					.getSerializable(getString(R.string.key_intent_single_details_info)));
		}
	}

	/** 取脉单详情来修改 */
	private void getPulseDetails(final String singleID) {
		// sendRequest issues the detail request; its result goes to onSuccess or onFail.
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.single_getdata), true) {
			@Override
			public ResponseBean sendRequest() {
				return new PulsedSingleBiz().getPulseDetails(singleID);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				try {
					PulseSingleBean bean = new PulseSingleBean();
					// The result object is JSON whose "object" member holds the detail; that
					// member is serialized again for bean.init. A parse error is only printed, and
					// the form stays empty.
					bean.init(new JSONObject(result.getObject().toString()).getJSONObject("object").toString());
					setSingleInfo(bean);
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

	/** 修改时填入脉单原来的内容 */
	private void setSingleInfo(PulseSingleBean bean) {
		// Keeping the original id makes release update this record instead of creating a new one.
		releaseBean.singleID = bean.ps_id;
		releaseBean.unitId = bean.ps_unit_id;
		releaseBean.typeId = bean.ps_type_id;
		releaseBean.tChildrenId = bean.ps_type_children_id;
		// 自定义类型没有小类ID，只有名称
		if (TextUtils.isEmpty(bean.ps_type_children_id) && !TextUtils.isEmpty(bean.ps_type_children_name)) {
			releaseBean.tChildrenId = bean.ps_type_children_name;
			isDe = 1;
		}
		// Here the label shows the stored deadline date, whereas the picker shows a day count.
		releaseBean.tenderDate = bean.ps_tender_date;
		releaseBean.regionId = bean.ps_region_id;
		releaseBean.rParentId = bean.ps_region_parent_id;
		releaseBean.marginCost = bean.ps_margin_cost;
		releaseBean.tradeStatus = bean.ps_trade_status;
		edit_title.setText(bean.ps_pulse_single_title);
		edit_num.setText(bean.ps_pulse_single_total);
		txt_unit.setText(bean.ps_unit_name);
		edit_total_price.setText(bean.ps_tender_sum);
		txt_type.setText(bean.ps_type_children_name);
		txt_time_limit.setText(bean.ps_tender_date);
		// Falls back to the province name when the city name is empty.
		txt_addres.setText(TextUtils.isEmpty(bean.ps_region_name) ? bean.ps_region_parent_name : bean.ps_region_name);
		edit_describe.setText(bean.ps_single_describe);
		txt_commission.setText(bean.ps_margin_cost);
		// 图片为JSON字符串数组，同详情页的取法
		for (String path : bean.ps_img_url.replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").split(",")) {
			if (!TextUtils.isEmpty(path)) {
				// These server paths become grid items like local files, and release sends them to
				// the upload call along with the rest.
				addImage(path);
			}
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// 单位：滚轮选服务器的单位
		txt_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnitDialog unitDialog = new UnitDialog(context);
				// Type 0 is the unit list; the time-limit picker uses the same dialog with type 1.
				unitDialog.setType(0);
				unitDialog.setBtnCallBack(new UnitDialog.BtnCallBack() {
					@Override
					public void onCacel() {
					}

					@Override
					public void onOk(String unitId, String unitName, String time) {
						releaseBean.unitId = unitId;
						txt_unit.setText(unitName);
					}
				});
				unitDialog.show();
			}
		});
		// 类型：大类、小类两层，选好后关掉两个对话框
		txt_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final TypeDialog typeDialog = new TypeDialog(context);
				typeDialog.setItemOnClikeBack(new TypeDialog.ItemOnClikeBack() {
					@Override
					public void onItem(String parentTypeId, String typeId, String typeName, TypeDialog dialog, int type) {
						releaseBean.typeId = parentTypeId;
						// For type 1 (custom) the name goes into tChildrenId; otherwise the child
						// id does. isDe takes the type value, and both the inner and the outer
						// dialog are closed.
						releaseBean.tChildrenId = type == 1 ? typeName : typeId;
						isDe = type;
						txt_type.setText(typeName);
						dialog.dismiss();
						typeDialog.dismiss();
					}
				});
				typeDialog.show();
			}
		});
		// 期限：滚轮选天数，截止日期为今天加上这些天
		txt_time_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnitDialog timeDialog = new UnitDialog(context);
				timeDialog.setType(1);
				timeDialog.setBtnCallBack(new UnitDialog.BtnCallBack() {
					@Override
					public void onCacel() {
					}

					@Override
					public void onOk(String type, String dayText, String time) {
						// Example: "7天" gives 7, and 7 × 86,400,000 ms is added to now. Because
						// days is a long, the product stays in long arithmetic. The stored
						// deadline is a yyyy-MM-dd date, while the label keeps the day text.
						long days = Long.valueOf(dayText.replace("天", ""));
						releaseBean.tenderDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
								.currentTimeMillis() + days * 24 * 60 * 60 * 1000l));
						txt_time_limit.setText(dayText);
					}
				});
				timeDialog.show();
			}
		});
		// 地区：选一个城市（或全国、没有城市的省份），城市ID为regionId，其省份ID为rParentId
		txt_addres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CityDialog cityDialog = new CityDialog(context);
				cityDialog.setItemCallBack(new CityDialog.ItemCallBack() {
					@Override
					public void onItem(String provincesID, String cityID, String cityName) {
						cityDialog.dismiss();
						// release checks rParentId, not regionId, so only the province id has to
						// be set for a pick to pass.
						releaseBean.regionId = cityID;
						releaseBean.rParentId = provincesID;
						txt_addres.setText(cityName);
					}
				});
				cityDialog.show();
			}
		});
		// 保证金：五位数字的滚轮
		txt_commission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PriceDialog priceDialog = new PriceDialog(context);
				priceDialog.setBtnCallBack(new PriceDialog.PriceBtnCallBack() {
					@Override
					public void onCacel() {
						priceDialog.dismiss();
					}

					@Override
					public void onOk(String val) {
						// Parsing drops leading zeros from the wheel value; for example "00500"
						// becomes "500". A non-numeric value would throw NumberFormatException.
						releaseBean.marginCost = String.valueOf(Integer.valueOf(val));
						txt_commission.setText(releaseBean.marginCost);
						priceDialog.dismiss();
					}
				});
				priceDialog.show();
			}
		});
		// 第一格添加图片（拍照或相册），其它格预览，预览中可删除
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is addBean; any other position is an image.
				if (position == 0) {
					if (menuDialog == null) {
						menuDialog = new MenuDialog(context);
						menuDialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack());
					}
					menuDialog.show();
				} else {
					Intent intent = new Intent(context, PreviewActivity.class);
					// Sends the whole list with the add item at 0, while the index is position - 1
					// and so counts images only.
					intent.putExtra(getString(R.string.key_intent_des_list), new ArrayList<DesImagesBean>(mImagesBeans));
					intent.putExtra(getString(R.string.key_intent_des_list_index), position - 1);
					intent.putExtra(getString(R.string.key_intent_des_img_preview), "0");
					intent.putExtra(getString(R.string.key_intent_des_bean), (Serializable) addBean);
					// The deletions come back under REQUEST_CODE_IMAGEDELETE in onActivityResult.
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
			// Ensures the camera folder exists before the capture app writes into it.
			new File(FileConfig.PATH_CAMERA).mkdirs();
			// Kept in a field so onActivityResult can find the photo, since the result intent is
			// not used for it.
			cameraPath = FileConfig.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA);
		}

		@Override
		public void onPhoto() {
			menuDialog.dismiss();
			startActivityForResult(new Intent(context, PhotoActivity.class), RequestCodeConfig.REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo is added only if the file was actually written.
		if (requestCode == RequestCodeConfig.REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK && new File(cameraPath).exists()) {
			addImage(cameraPath);
		} else if (requestCode == RequestCodeConfig.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			for (String path : data.getStringArrayListExtra(getString(R.string.key_intent_photo_lis))) {
				addImage(path);
			}
		} else if (requestCode == RequestCodeConfig.REQUEST_CODE_IMAGEDELETE && data != null) {
			// 预览中依次删除的页码，每个都是删除前一个之后的页码
			@SuppressWarnings("unchecked")
			ArrayList<Integer> deleted = (ArrayList<Integer>) data.getSerializableExtra(getString(R.string.key_intent_des_list_del));
			if (deleted != null) {
				for (int index : deleted) {
					// The indexes count images only, so +1 skips the add item. They are applied in
					// the order given, each against the list left by the previous removal; for
					// example [0,0] removes the first two images.
					mImagesBeans.remove(index + 1);
				}
			}
			// This branch does not check resultCode; the grid is refreshed even when no list came
			// back.
			imageApdater.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addImage(String path) {
		DesImagesBean bean = new DesImagesBean();
		bean.img_id = "" + (++imageCount);
		bean.img_path = path;
		mImagesBeans.add(bean);
		imageApdater.notifyDataSetChanged();
	}

	/** 检查必填项，上传图片后发布或修改 */
	private void release() {
		releaseBean.singleTitle = edit_title.getText().toString().trim();
		releaseBean.singleTotal = edit_num.getText().toString().trim();
		releaseBean.tenderSum = edit_total_price.getText().toString().trim();
		releaseBean.singleDescribe = edit_describe.getText().toString().trim();
		// 0 means no required field is missing; otherwise it holds the message of the first
		// missing field.
		int message = 0;
		if (TextUtils.isEmpty(releaseBean.singleTitle)) {
			message = R.string.single_prodcut_name_no_null;
		} else if (TextUtils.isEmpty(releaseBean.singleTotal)) {
			message = R.string.single_prodcut_num_no_null;
		} else if (TextUtils.isEmpty(releaseBean.unitId)) {
			message = R.string.single_prodcut_unit_no_null;
		} else if (TextUtils.isEmpty(releaseBean.tenderSum)) {
			message = R.string.single_prodcut_total_no_null;
		} else if (TextUtils.isEmpty(releaseBean.tChildrenId)) {
			message = R.string.single_prodcut_type_no_null;
		} else if (TextUtils.isEmpty(releaseBean.tenderDate)) {
			message = R.string.single_prodcut_tiem_no_null;
		} else if (TextUtils.isEmpty(releaseBean.rParentId)) {
			message = R.string.single_prodcut_add_no_null;
		} else if (TextUtils.isEmpty(releaseBean.singleDescribe)) {
			message = R.string.single_prodcut_describe_no_null;
		} else if (mImagesBeans.size() < 2) {
			message = R.string.single_prodcut_describe_photo_null;
		} else if (TextUtils.isEmpty(releaseBean.marginCost)) {
			message = R.string.single_prodcut_margincost_no_null;
		}
		if (message != 0) {
			ToastUtil.showToast(context, getString(message));
			return;
		}
		// Nothing is sent when showNetDialog returns false.
		if (!DialogUtil.showNetDialog(context)) {
			return;
		}
		final List<String> paths = new ArrayList<String>();
		// Starts at 1 to skip the add item; the paths can mix local files with server paths loaded
		// for editing.
		for (int i = 1; i < mImagesBeans.size(); i++) {
			paths.add(mImagesBeans.get(i).img_path);
		}
		RequestExecutor.addTask(new BaseTask(context, getString(R.string.single_release_upload), true) {
			@Override
			public ResponseBean sendRequest() {
				// b is the same object as releaseBean, so the url also stays on the field.
				ReleasePulsedSingleBean b = releaseBean;
				// The upload response object, as a string, becomes the url sent with the release.
				b.url = new UploadFileBiz().getUpLoad(paths).getObject().toString();
				// isUpdate selects create or update, and isDe tells whether tChildrenId is an id
				// or a custom name.
				return new PulsedSingleBiz().ReleasePulseSingle(b.singleTitle, b.singleTotal, b.singleDescribe,
						b.unitId, b.tenderSum, b.marginCost, b.typeId, b.tChildrenId, b.tenderDate, b.regionId,
						b.rParentId, b.tradeStatus, b.url, b.singleID, isUpdate, isDe);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				ToastUtil.showToast(context, getString(R.string.procurement_txt_release_finish));
				// Reports RESULT_OK to the activity that started this one, then closes.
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
}
