/*
 * Presents a three-level category picker inside type_content, one screen at a time: a list of big
 * types, then the small types under the chosen big type, then a free-text entry. One adapter is
 * backed by typeList. Each screen clears typeList and refills it from bigtypeList or
 * smalltypeList, so a row position always matches a position in the list currently shown. Tapping
 * a big type stores its id in typeid1 and requests its small types. Tapping a small type, or
 * confirming custom text, hands typeid1 plus the choice to the registered ItemOnClikeBack. Both
 * the title bar's left icon and the back key step back one level according to index.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.TypeAdpater;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.TypeBean;
import com.Cloud.Mall.biz.TypeBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestTask;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.AutoSizeListView;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeDialog extends BaseDialog {
	private Context mContext;

	private TitleView mTitleView;

	private RelativeLayout type_content;

	/**
	 * The only data source of typeAdpater; every screen reuses the same adapter, so whatever rows
	 * are visible are read from this list.
	 */
	private List<TypeBean> typeList;

	/**
	 * Small types of the big type held in typeid1; replaced on each getSmallType response and used
	 * to refill typeList when returning from the custom screen.
	 */
	private List<TypeBean> smalltypeList;

	private List<TypeBean> bigtypeList;

	private TypeAdpater typeAdpater;

	private View bigTypeView;// 大类菜单布局

	private View smallTypeView;// 小类菜单布局

	private View customView;// 自定义菜单布局

	private ListView typeListView;// 大类菜单列表

	private AutoSizeListView smallListView;// 小类菜单列表

	private TextView txt_other;
	private EditText edit_type;

	private int index = 0; // =0表示大类选项菜单，=1表示小类选项菜单，=2表示自定义菜单

	/**
	 * Id of the last tapped big type, sent as the first argument of every onItem call; it stays
	 * empty until a big type is tapped.
	 */
	private String typeid1 = "";

	private ItemOnClikeBack clikeBack;

	public interface ItemOnClikeBack {
		void onItem(String typeid1, String typeid2, String typename2);
	}

	@Override
	protected int getWindowAnimations() {
		return 0;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_typt;
	}

	@Override
	protected void findViews() {
		mTitleView = (TitleView) findViewById(R.id.typetitle);
		type_content = (RelativeLayout) findViewById(R.id.type_content);

	}

	@Override
	protected void init() {
		// Relies on findViews having already assigned mTitleView; the lists and adapter must exist
		// before bigTypeClass, which clears typeList and binds the adapter.
		mTitleView.setLeftIcon(R.drawable.setting_bg_nocheck);
		typeList = new ArrayList<TypeBean>();
		smalltypeList = new ArrayList<TypeBean>();
		bigtypeList = new ArrayList<TypeBean>();
		typeAdpater = new TypeAdpater(mContext, typeList);

		// bigtypeList is still empty at this point, so the big-type screen starts with no rows
		// until getBigType's response fills typeList.
		bigTypeClass();
	}

	public SearchTypeDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void widgetListener() {
		mTitleView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Steps back one level: the big list closes the dialog, the small list returns to
				// big, and the custom screen returns to small.
				if (index == 0) {
					dismiss();
				} else if (index == 1) {
					bigTypeClass();
				} else if (index == 2) {
					smallTypeClass();
				}
			}
		});

	}

	@Override
	public void initView() {
		getBigType();
	}

	// 切换到大类列表界面
	public void bigTypeClass() {
		index = 0;
		mTitleView.setCenterTitle(mContext.getString(R.string.type_big_title));
		mTitleView.txt_right.setVisibility(View.GONE);
		typeList.clear();
		typeAdpater.notifyDataSetChanged();

		// A fresh layout is inflated on every switch, so the list listener is attached again each
		// time and swithView drops the previous view.
		bigTypeView = View.inflate(mContext, R.layout.view_type1, null);
		typeListView = (ListView) bigTypeView.findViewById(R.id.type_list);
		typeListView.setAdapter(typeAdpater);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// For example, tapping row 2 stores bigtypeList.get(2).type_id in typeid1; the
				// screen changes only when getSmallType's request answers through onSuccess,
				// onRequestCache or onNoMoreMsg.
				typeid1 = bigtypeList.get(postion).type_id;
				getSmallType(bigtypeList.get(postion).type_id);
			}
		});
		if (bigtypeList != null && bigtypeList.size() > 0) {
			typeList.addAll(bigtypeList);
			typeAdpater.notifyDataSetChanged();

		}

		swithView(bigTypeView);
	}

	// 切换到小类列表界面
	public void smallTypeClass() {
		index = 1;
		mTitleView.txt_right.setVisibility(View.GONE);
		mTitleView.setCenterTitle(mContext.getString(R.string.type_small_title));
		typeList.clear();
		// 从自定义返回时用已加载的小类重新填充列表
		typeList.addAll(smalltypeList);
		typeAdpater.notifyDataSetChanged();

		smallTypeView = View.inflate(mContext, R.layout.view_type2, null);
		smallListView = (AutoSizeListView) smallTypeView
				.findViewById(R.id.small_type_list);
		smallListView.setAdapter(typeAdpater);

		smallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The position indexes straight into smalltypeList because typeList was refilled
				// from it in the same order.
				if (clikeBack != null) {
					clikeBack.onItem(typeid1, smalltypeList.get(postion).type_id,
							smalltypeList.get(postion).type_name);
				}
			}
		});
		txt_other = (TextView) smallTypeView.findViewById(R.id.type_rest);
		txt_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customTypeView();
			}
		});
		swithView(smallTypeView);
	}

	// 另外操作项目
	public void customTypeView() {
		// typeList is left untouched here, so it still holds the small types that smallTypeClass
		// restores on back.
		index = 2;
		mTitleView.setCenterTitle(mContext.getString(R.string.type_custom_title));
		// The right title appears only on this screen; bigTypeClass and smallTypeClass hide
		// txt_right again when leaving it.
		mTitleView.setRightTitle(mContext.getString(R.string.txt_finsh));
		customView = View.inflate(mContext, R.layout.view_type3, null);
		edit_type = (EditText) customView.findViewById(R.id.custom_edit_type);
		mTitleView.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String type = edit_type.getText().toString();
				if (type == null || TextUtils.isEmpty(type)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.type_custom_null));
				} else {
					if (clikeBack != null) {
						// The typed text is passed as both the second id and the name.
						clikeBack.onItem(typeid1, type, type);
					}
				}
			}
		});
		swithView(customView);
	}

	public void swithView(View view) {
		// Clearing first keeps exactly one screen inside type_content.
		type_content.removeAllViews();
		type_content.addView(view);
	}

	public void setItemOnClikeBack(ItemOnClikeBack itemclike) {
		clikeBack = itemclike;
	}

	/**
	 * 获取大类列表
	 */
	public void getBigType() {
		RequestExecutor.addTask(new RequestTask() {

			@Override
			public ResponseBean sendRequest() {
				TypeBiz biz = new TypeBiz();
				return biz.getBigType();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseBean result) {
				// A null response or a non-success status leaves the current lists as they are.
				if (result == null || !result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
					return;
				ListBean bean = (ListBean) result.getObject();
				ArrayList<TypeBean> list_Bean = (ArrayList<TypeBean>) bean
						.getModelList();
				// Both lists are replaced rather than appended, so repeated responses do not
				// duplicate rows.
				bigtypeList.clear();
				typeList.clear();
				bigtypeList.addAll(list_Bean);
				typeList.addAll(bigtypeList);
				typeAdpater.notifyDataSetChanged();

			}

			// A failed request leaves the screen unchanged.
			@Override
			public void onFail(ResponseBean result) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestCache(ResponseBean result) {
				if (result == null || !result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
					return;
				ListBean bean = (ListBean) result.getObject();
				ArrayList<TypeBean> list_Bean = (ArrayList<TypeBean>) bean
						.getModelList();
				bigtypeList.clear();
				typeList.clear();
				bigtypeList.addAll(list_Bean);
				typeList.addAll(bigtypeList);
				typeAdpater.notifyDataSetChanged();
			}

			@Override
			public ResponseBean getRequestCache() {
				// Reads the stored big-type list from the store named by sp_key_save_file under
				// the METHOD_BIGTYPE key.
				return loadListCache(
						TApplication.context
								.getString(R.string.sp_key_save_file),
						ServerConfig.METHOD_BIGTYPE, TypeBean.class);
			}
		});
	}

	/**
	 * 根据大类获取小类
	 * 
	 * @param typeid
	 */
	public void getSmallType(final String typeid) {
		RequestExecutor.addTask(new RequestTask() {

			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);
				smalltypeList.clear();
				typeList.clear();
				smallTypeClass();
				typeAdpater.notifyDataSetChanged();
			}

			@Override
			public ResponseBean sendRequest() {
				TypeBiz biz = new TypeBiz();
				return biz.getSmallType(typeid);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseBean result) {
				if (result == null || !result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
					return;
				ListBean bean = (ListBean) result.getObject();
				ArrayList<TypeBean> list_Bean = (ArrayList<TypeBean>) bean
						.getModelList();
				smalltypeList.clear();
				typeList.clear();
				// This must run before the addAll below, because smallTypeClass clears typeList
				// (refilling it from smalltypeList, empty here) and would erase the new items.
				smallTypeClass();
				smalltypeList.addAll(list_Bean);
				typeList.addAll(smalltypeList);
				typeAdpater.notifyDataSetChanged();

			}

			@Override
			public void onFail(ResponseBean result) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestCache(ResponseBean result) {
				if (result == null || !result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
					return;
				ListBean bean = (ListBean) result.getObject();
				ArrayList<TypeBean> list_Bean = (ArrayList<TypeBean>) bean
						.getModelList();
				smalltypeList.clear();
				typeList.clear();
				smallTypeClass();
				smalltypeList.addAll(list_Bean);
				typeList.addAll(smalltypeList);
				typeAdpater.notifyDataSetChanged();
			}

			@Override
			public ResponseBean getRequestCache() {
				return loadListCache(
						TApplication.context
								.getString(R.string.sp_key_save_file),
						ServerConfig.METHOD_SMALLTYPE + typeid,
						TypeBean.class);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acting only on the first ACTION_DOWN keeps a held back key from stepping back
			// several levels; the matching ACTION_UP is still consumed below.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (index == 0) {
					dismiss();
				} else if (index == 1) {
					bigTypeClass();
				} else if (index == 2) {
					smallTypeClass();
				}
			}
			// 返回键事件全部在此消费
			return true;
		}
		// Keys other than back go through the normal dialog handling.
		return super.dispatchKeyEvent(event);
	}

}
