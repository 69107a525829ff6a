/*
 * Lets the user pick a goods category inside one dialog body, in up to three steps: a top-level
 * list, a second-level list for one chosen parent, and a free-text entry. A dialog built with
 * showType 0 loads top-level categories. Tapping one opens a second TypeDialog with showType 1 and
 * the tapped item's id and name, and hands it the same ItemOnClikeBack. Each step inflates its own
 * layout and swaps it into type_content. All list steps share one adapter over typeList, which is
 * refilled from cache or network results. A pick reaches the caller through
 * ItemOnClikeBack.onItem, with 0 for a listed category and 1 for typed text.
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
import com.Cloud.Mall.manage.TextChangedListener;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.AutoSizeListView;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TypeDialog extends BaseDialog
{
	private TitleView mTitleView;
	private Context mContext;

	private View bigTypeView;			//展示大类的工作容器
	private View smallTypeView;			//展示下级类目的工作容器
	private View customView;			//用户自定义的工作容器

	private ListView typeListView;		//大类列表
	private AutoSizeListView smallListView;		//下级类别列表
	private TextView txt_other;			//其他按钮
	private EditText edit_type;			//自定义的输入框

	/**
	 * Host for the current step's view; swithView keeps exactly one child in it.
	 */
	private RelativeLayout type_content;

	/**
	 * Backing list of the shared adapter. It is always refilled as a copy of bigtypeList or
	 * smalltypeList, because the click handlers index those lists by the tapped position.
	 */
	private List<TypeBean> typeList;
	private TypeAdpater typeAdpater;

	private List<TypeBean> bigtypeList;		//大类
	private List<TypeBean> smalltypeList;		//小类

	/**
	 * Current step: 0 for top-level, 1 for second level, 2 for custom text. The title's back arrow
	 * reads it to choose between dismissing and stepping back.
	 */
	private int index = 0;
	private String typeid1 = "";		//下级别的上级ID

	public TypeDialog typeDialog;		//选中大类，弹出下级列表

	public int showType = 0;					//告诉Dialog选择类型，如果为0，展示大类，1为小类
	public String bigName = "";

	private ItemOnClikeBack clikeBack;
	/**
	 * Time of the last top-level tap, used by the 2000 ms guard against opening duplicate child
	 * dialogs.
	 */
	private long lastClickTime = 0;
	public TypeDialog(Context context)
	{
		super(context);
		this.mContext = context;
	}

	/**
	 * Constructor for the second-level dialog. type selects the step that init shows, typeid is
	 * the parent id passed to getSmallType and onItem, and name becomes the title.
	 */
	public TypeDialog(Context context, int type, String typeid,String name)
	{
		super(context);
		this.mContext = context;
		showType = type;
		typeid1 = typeid;
		bigName = name;
	}

	@Override
	protected int getWindowAnimations()
	{
		return 0;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.dialog_typt;
	}

	@Override
	protected void findViews()
	{
		mTitleView = (TitleView) findViewById(R.id.typetitle);
		type_content=(RelativeLayout) findViewById(R.id.type_content);
	}

	/**
	 * Needs findViews to have run first, since it uses mTitleView; the lists and adapter must
	 * exist before either step method runs, because both clear and fill them.
	 */
	@Override
	protected void init()
	{
		mTitleView.setLeftIcon(R.drawable.my_left_arrow);
		
		//显示首页 大类 第一层
		typeList=new ArrayList<TypeBean>();
		smalltypeList=new ArrayList<TypeBean>();
		bigtypeList=new ArrayList<TypeBean>();
		typeAdpater=new TypeAdpater(mContext, typeList);
		if(showType==0)
		{
			bigTypeClass();
		}
		else
			smallTypeClass();
	}

	@Override
	protected void widgetListener()
	{
		mTitleView.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// From the custom step, back returns to the second-level list, which is inflated
				// and requested again; from either list step the dialog closes.
				if(index==0)		//大类视图
					dismiss();
				else if(index==1)		//下级类视图
					dismiss();
				else if(index==2)		//自定义视图
					smallTypeClass();
			}
		});
	}

	@Override
	public void initView()
	{
		
	}
	/**
	 * 展示大类视图
	 */
	public void bigTypeClass()
	{
		index=0;
		mTitleView.setCenterTitle(this.mContext.getString(R.string.type_big_title));
		mTitleView.txt_right.setVisibility(View.GONE);
		
		// Clearing first drops rows left from an earlier step; top-level items already loaded are
		// shown again below and then replaced when getBigType answers.
		typeList.clear();
		typeAdpater.notifyDataSetChanged();
		bigTypeView=View.inflate(this.mContext, R.layout.view_type1, null);
		typeListView=(ListView) bigTypeView.findViewById(R.id.type_list);
		typeListView.setAdapter(typeAdpater);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int postion, long arg3)
			{
				//选中大类，弹出下级视图
				long now=System.currentTimeMillis();
				// Taps within 2000 ms of the previous tap are ignored. lastClickTime is updated even on
				// ignored taps, so taps at 10000, 11500 and 13000 open only one dialog.
				if(now-lastClickTime>2000){
					// The position indexes bigtypeList, which works because typeList, the
					// adapter's data, is a copy of it in this step.
					typeDialog=new TypeDialog(mContext, 1, bigtypeList.get(postion).type_id,bigtypeList.get(postion).type_name);
					// The child gets the callback held at this moment; a callback set on this
					// dialog later does not reach it.
					typeDialog.setItemOnClikeBack(clikeBack);
					typeDialog.show();
				}
				lastClickTime=now;
			}
		});
		// bigtypeList is non-null once init has run, so in practice this only checks for items
		// kept from an earlier load.
		if(bigtypeList!=null&&bigtypeList.size()>0)
		{
			typeList.addAll(bigtypeList);
			typeAdpater.notifyDataSetChanged();
		}
		getBigType();
		swithView(bigTypeView);
	}
	/**
	 * 展示下级类目视图
	 */
	public void smallTypeClass()
	{
		index=1;
		mTitleView.txt_right.setVisibility(View.GONE);
		mTitleView.setCenterTitle(bigName);
		typeList.clear();
		// Both lists are emptied, so the view shows nothing until the cache or network result of
		// getSmallType fills them.
		smalltypeList.clear();
		typeAdpater.notifyDataSetChanged();
		smallTypeView=View.inflate(mContext, R.layout.view_type2, null);
		smallListView=(AutoSizeListView) smallTypeView.findViewById(R.id.small_type_list);
		smallListView.setAdapter(typeAdpater);
		smallListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
								int postion, long arg3)
			{
				if(clikeBack!=null){
					// Reports typeid1 as the parent and the tapped second-level item, with 0
					// marking a listed category; the dialog itself is passed along.
					clikeBack.onItem(typeid1, smalltypeList.get(postion).type_id, 
								smalltypeList.get(postion).type_name,TypeDialog.this,0);
				}
			}
		});
		txt_other=(TextView) smallTypeView.findViewById(R.id.type_rest);
		txt_other.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				customTypeView();
			}
		});
		getSmallType(typeid1);
		swithView(smallTypeView);
		
	}
	/**
	 * 展示用户自定义视图
	 */
	public void customTypeView()
	{
		// Setting index 2 makes the back arrow return to the second-level list instead of closing.
		index=2;
		mTitleView.setCenterTitle(this.mContext.getString(R.string.type_custom_title));
		// The right title is shown only in this step; both list steps hide txt_right.
		mTitleView.setRightTitle(mContext.getString(R.string.txt_finsh));
		customView=View.inflate(mContext, R.layout.view_type3, null);
		edit_type=(EditText) customView.findViewById(R.id.custom_edit_type);
		edit_type.addTextChangedListener(new TextChangedListener()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Warns on every change while the trimmed text is 6 or more characters long; the
				// text itself is neither cut nor blocked.
				if(s.toString().trim().length()>=6)
					ToastUtil.showToast(mContext, TApplication.context.getString(R.string.type_custom_title1));
				super.onTextChanged(s, start, before, count);
			}
		});
		mTitleView.setRightOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String type=edit_type.getText().toString();
				// Only empty text is refused; whitespace-only text passes, since it is not trimmed
				// here.
				if(type==null||TextUtils.isEmpty(type))
				{
					ToastUtil.showToast(mContext, mContext.getString(R.string.type_custom_null));
					return;
				}
				if(clikeBack!=null)
				{
					// The typed text serves as both id and name, with 1 marking custom input.
					clikeBack.onItem(typeid1, type,type,TypeDialog.this,1);
				}
			}
		});
		swithView(customView);
	}

	public void swithView(View view)
	{
		// Removing all children first keeps only the new step in the container.
		type_content.removeAllViews();
		type_content.addView(view);
	}

	public void setItemOnClikeBack(ItemOnClikeBack clikeBack)
	{
		this.clikeBack = clikeBack;
	}

	public interface ItemOnClikeBack
	{
		public void onItem(String parentTypeId, String typeId,String typeName, TypeDialog dialog,int type);
	}
	
	
	/**
	 * 请求大类
	 */
	public void getBigType()
	{
		// Queued on RequestExecutor. Cache and network results both overwrite bigtypeList and
		// typeList in the same way, so whichever arrives last is what the list shows.
		RequestExecutor.addTask(new RequestTask()
		{
			@Override
			protected void onNoMoreMsg(ResponseBean result)
			{
				// Overwrites the stored top-level cache entry with an empty string before the base
				// handling; the list on screen is left as it is.
				SpUtil spUtil=SpUtil.getSpUtil(TApplication.context.getString(R.string.sp_key_save_file),Context.MODE_PRIVATE);
				spUtil.putSPValue(ServerConfig.METHOD_BIGTYPE, "");
				super.onNoMoreMsg(result);
			}
			@Override
			public ResponseBean sendRequest()
			{
				TypeBiz biz=new TypeBiz();
				return biz.getBigType();
			}

			@Override
			public void onSuccess(ResponseBean result)
			{
				// A null result or a non-success status leaves the current list untouched, and
				// onFail does nothing either.
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					// The casts rely on the response object being a ListBean whose model list
					// holds TypeBean items.
					ListBean b=(ListBean) result.getObject();
					ArrayList<TypeBean> list_Bean=(ArrayList<TypeBean>) b.getModelList();
					bigtypeList.clear();
					typeList.clear();
					bigtypeList.addAll(list_Bean);
					typeList.addAll(bigtypeList);
					typeAdpater.notifyDataSetChanged();
					
				}
			}

			@Override
			public void onFail(ResponseBean result)
			{
			}

			@Override
			public void onRequestCache(ResponseBean result)
			{
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					ListBean b=(ListBean) result.getObject();
					ArrayList<TypeBean> list_Bean=(ArrayList<TypeBean>) b.getModelList();
					bigtypeList.clear();
					typeList.clear();
					bigtypeList.addAll(list_Bean);
					typeList.addAll(bigtypeList);
					typeAdpater.notifyDataSetChanged();
				}
			}
			@Override
			public ResponseBean getRequestCache()
			{
				// Same storage key that onNoMoreMsg overwrites.
				return loadListCache(TApplication.context.getString(R.string.sp_key_save_file), ServerConfig.METHOD_BIGTYPE,TypeBean.class);
			}
		});
	}
	
	/**
	 * 请求下一层
	 * @param typeid
	 */
	public void getSmallType(final String typeid)
	{
		// The cache key is METHOD_SMALLTYPE followed by the parent id, so each parent has its own
		// entry; for example, parent "12" uses METHOD_SMALLTYPE+"12".
		RequestExecutor.addTask(new RequestTask()
		{
			@Override
			protected void onNoMoreMsg(ResponseBean result)
			{
				// Unlike getBigType, this runs the base handling first and also empties the list
				// on screen.
				super.onNoMoreMsg(result);
				SpUtil spUtil=SpUtil.getSpUtil(TApplication.context.getString(R.string.sp_key_save_file),Context.MODE_PRIVATE);
				spUtil.putSPValue(ServerConfig.METHOD_SMALLTYPE+typeid, "");
				smalltypeList.clear();
				typeList.clear();
				typeAdpater.notifyDataSetChanged();
			}
			
			@Override
			public ResponseBean sendRequest()
			{
				TypeBiz biz=new TypeBiz();
				return biz.getSmallType(typeid);
			}
		
			@Override
			public void onSuccess(ResponseBean result)
			{
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					ListBean b=(ListBean) result.getObject();
					ArrayList<TypeBean> list_Bean=(ArrayList<TypeBean>) b.getModelList();
					smalltypeList.clear();
					typeList.clear();
					smalltypeList.addAll(list_Bean);
					typeList.addAll(smalltypeList);
					typeAdpater.notifyDataSetChanged();
				}
			}
		
			@Override
			public void onFail(ResponseBean result)
			{
			}
	
			@Override
			public void onRequestCache(ResponseBean result)
			{
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					ListBean b=(ListBean) result.getObject();
					ArrayList<TypeBean> list_Bean=(ArrayList<TypeBean>) b.getModelList();
					smalltypeList.clear();
					typeList.clear();
					smalltypeList.addAll(list_Bean);
					typeList.addAll(smalltypeList);
					typeAdpater.notifyDataSetChanged();
				}
			}
			
			@Override
			public ResponseBean getRequestCache()
			{
				return loadListCache(TApplication.context.getString(R.string.sp_key_save_file)
						, ServerConfig.METHOD_SMALLTYPE+typeid,TypeBean.class);
			}
		});
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean isConsumed = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			// Only the first DOWN of a press dismisses. The UP event and held-key repeats are
			// still consumed, so back never reaches the base dialog.
			if (event.getAction() == KeyEvent.ACTION_DOWN	&& event.getRepeatCount() == 0)
			{
				dismiss();
			}
			isConsumed = true;
		} 
		else 
		{
			isConsumed = super.dispatchKeyEvent(event);
		}
		return isConsumed;
	}
	
}
