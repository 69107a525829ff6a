/*
 * Shows a letter-sorted list of business contacts loaded from the local database, refreshes it
 * from the server each time the fragment starts, and updates the unread badges on the owning
 * MainActivity. initGetData must run before init and onStart, because they use context,
 * characterParser and pinyinComparator. Each network step runs as a BaseTask queued on
 * RequestExecutor. A server success or no-more-messages result reloads the list from the database
 * and then fetches unread counts. Uploading phone contacts chains updateContcat, gotoAddContacts
 * and getByIdContcatList.
 */
package com.Cloud.Mall.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.InviteContactActivity;
import com.Cloud.Mall.activity.MainActivity;
import com.Cloud.Mall.activity.TakingPulseActivity;
import com.Cloud.Mall.adapter.TakingPulseAdapter;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.GetMessNumberBiz;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.CharacterParser;
import com.Cloud.Mall.utils.ContactUtil;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.PinyinComparator;
import com.Cloud.Mall.utils.ToastUtil;
import com.Cloud.Mall.view.TitleView;
import com.Cloud.Mall.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号脉
 */
@SuppressLint("ValidFragment")
public class TakingPulseFragment extends BaseFragment{

	/**
	 * Set in initGetData; it is still null until then, and init hands it to the adapter.
	 */
	private Context context;
	
	private TitleView titleView;// 标题栏
	private TakingPulseAdapter adapter;// 适配器
	private SideBar sideBar;
	private TextView dialog;
	private ListView listView;
	/**
	 * Shared with the adapter, so it must be changed in place and followed by
	 * notifyDataSetChanged; it holds only beans whose name yields a non-empty pinyin.
	 */
	private ArrayList<BusinessContactsBean> list;// 联系人集合

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Holds the phone of every bean read from the database, including beans left out of list; it
	 * is passed to InviteContactActivity.
	 */
	private LinkedList<String> contactPhones;// 手机联系人集合

	private RelativeLayout pulse_emptyLayout;// 联系人为空
	private FrameLayout listlLayout;// 联系人不为空
	private Button btn_update_contact;// 更新通讯录
	private TextView txt_prompt;
	
	private MainActivity mainActivity;
	
	/**
	 * Keeps the activity whose badge views txt_shang_pulse and txt_business are updated.
	 */
	public TakingPulseFragment(MainActivity mainActivity){
		this.mainActivity=mainActivity;
	}
	
	
	@Override
	protected View getViews() {
		view_Parent = View.inflate(getActivity(), R.layout.fragment_quotientveins, null);
		return view_Parent;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) view_Parent.findViewById(R.id.takingPulse_titleview);
		listView = (ListView) view_Parent.findViewById(R.id.takingPulse_list);
		sideBar = (SideBar) view_Parent.findViewById(R.id.sidrbar);
		dialog = (TextView) view_Parent.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		pulse_emptyLayout = (RelativeLayout) view_Parent.findViewById(R.id.pulse_empty_layout);
		listlLayout = (FrameLayout) view_Parent.findViewById(R.id.pulse_list_layout);
		btn_update_contact = (Button) view_Parent.findViewById(R.id.btn_update_contact);
		txt_prompt = (TextView) view_Parent.findViewById(R.id.pulse_empty_contents);
	}

	@Override
	protected void widgetListener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; -1 means no entry has
				// that letter, so the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Marks the item read in memory and persists it, so the next reload from the
				// database keeps the read state.
				list.get(postion).sp_read = 1;//更新阅读状态
			   	DataBaseUtil.UpdatePulseMoreInfo(list.get(postion));
			   	
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.key_intent_business_id), list.get(postion).sp_id);
				IntentUtil.gotoActivity(context, TakingPulseActivity.class, bundle);
			}
		});

		// 添加联系人
		titleView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Sends the phones from the most recent local load, so it is empty before the
					// first load.
					bundle.putSerializable(getString(R.string.key_intent_contact_list), contactPhones);
					IntentUtil.gotoActivity(context, InviteContactActivity.class, bundle);
			}
		});
		
		// 更新通讯录
		btn_update_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 检查权限
				PackageManager pm = getActivity().getPackageManager();
				// Checks READ_CONTACTS against the literal package name rather than the running
				// context's package.
				boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_CONTACTS", "com.Cloud.Mall"));

				if (permission) {
					// Contacts are read and uploaded only when DialogUtil.showNetDialog returns
					// true.
					if (DialogUtil.showNetDialog(context)) {
						ContactUtil.getContactUtil();
						String phone = ContactUtil.getMobileAllContact();
						
						// If the combined contact string is null or empty, nothing is uploaded.
						if (phone != null && !TextUtils.isEmpty(phone)) {
							updateContcat(phone);
						}
					}
				} else {
					// 打开无线设置
					Intent intent;
					// Without permission it opens wireless settings, using the settings action
					// above SDK 10 and an explicit settings component otherwise.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(comp);
					}
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void init() {
		titleView.setCenterTitle(TApplication.context.getString(R.string.main_foot_shang_pulse));
		titleView.setRightIcon(R.drawable.addition);

		list = new ArrayList<BusinessContactsBean>();
		adapter = new TakingPulseAdapter(context, list);
		listView.setAdapter(adapter);
		contactPhones = new LinkedList<String>();
	}
	
	/**
	 * 从本地数据库中获取号脉列表
	 */
	private void getLocadContactList() {
		// Only contactPhones is cleared here; callers must clear list first, or the beans are
		// appended a second time.
		contactPhones.clear();
		
		List<BusinessContactsBean> pulseBeans = DataBaseUtil.getPulseAll(TApplication.userBean.getUser_Phone());
		
		for (BusinessContactsBean bean : pulseBeans) {
			contactPhones.add(bean.sp_phone);
			
			// A contact without a name falls back to its phone, so it still gets a sort letter.
			if(TextUtils.isEmpty(bean.sp_name)){
				bean.sp_name=bean.sp_phone;
			}
			
			if(!TextUtils.isEmpty(bean.sp_name)){
				// For example, a name whose pinyin is "zhang" sorts under "Z", and one starting
				// with a digit sorts under "#". A bean with empty pinyin is skipped from list.
				String pinyin = characterParser.getSelling(bean.sp_name);
				if(!TextUtils.isEmpty(pinyin)){
					// 汉字转换成拼音
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]"))
						bean.sortLetters = sortString.toUpperCase();
					else
						bean.sortLetters = "#";
					
					list.add(bean);
				}
			}
		}
		
		// Sorting before the notify keeps the adapter's letter sections in line with the side bar
		// lookups.
		Collections.sort(list, pinyinComparator);
		adapter.notifyDataSetChanged();

		if (list.size() < 1) {
			// When skipInviteDialog is 0 the invite dialog is shown; otherwise only a toast. Setting it
			// to 1 afterwards means the dialog appears at most once until it is reset.
			if (skipInviteDialog == 0) {
				// 弹出对话框
				DialogUtil.onDialog(context, context.getString(R.string.pulse_contact_no1), 
						context.getString(R.string.txt_cacel)
						, context.getString(R.string.dialog_btn_ok)
						,null 
						,new DialogInterface.OnClickListener() {
							// 邀请通讯录联系人
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Bundle bundle = new Bundle();
								bundle.putSerializable(getString(R.string.key_intent_contact_list), contactPhones);
								IntentUtil.gotoActivity(context, InviteContactActivity.class, bundle);
							}
						});
			} else {
				ToastUtil.showToast(context, context.getString(R.string.pulse_contact_no));
			}
			skipInviteDialog = 1;
			// An empty result swaps the list area for the empty-state layout.
			listlLayout.setVisibility(View.GONE);
			pulse_emptyLayout.setVisibility(View.VISIBLE);

			// permissionState 0 selects the no-permission prompt and 1 the no-partner prompt; any other
			// value leaves the text as it was.
			if (permissionState == RequestCodeConfig.PERMISSIONS_0) {
				txt_prompt.setText(TApplication.context.getString(R.string.spluse_Looking_prompt2));//无权限访问数据
			}else if(permissionState==RequestCodeConfig.PERMISSIONS_1){
				txt_prompt.setText(TApplication.context.getString(R.string.spluse_Looking_prompt1));//无号脉合作
			}
		} else {
			listlLayout.setVisibility(View.VISIBLE);
			pulse_emptyLayout.setVisibility(View.GONE);
		}
		
		// A positive count is shown as is on the pulse badge, with no "99+" cap here; an empty or
		// zero count clears the badge.
		String number = DataBaseUtil.getReadCountBy();
		
		if(!TextUtils.isEmpty(number) && Integer.parseInt(number) > 0){
			if (mainActivity!=null) {
				mainActivity.txt_shang_pulse.setMessNumber(number);
			}
		}else{
			if (mainActivity!=null) {
				mainActivity.txt_shang_pulse.cancelText();//取消小红点
			}
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cleared before the reload because getLocadContactList only appends.
		list.clear();
		getLocadContactList();
		
		// The local list shows first, and the server refresh runs only when the network check
		// passes.
		if (DialogUtil.showNetDialog(getActivity())) {
			// Set before the request so that reloads after the server reply show the toast instead
			// of the dialog. Only the load just above, with skipInviteDialog still 0, can show the
			// dialog.
			skipInviteDialog = 1;
			// Empty strings are sent for uId, page and pageSize.
			getByIdContcatList("","","");
		}
	}

	@Override
	public void initGetData() {
		context=getActivity();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}
	
	/**
	 * 更新联系人
	 */
	public void updateContcat(final String phone){
		// A failed upload does nothing, so the match step in gotoAddContacts runs only after a
		// successful upload.
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return  new SPulseBiz().updateTOSPulse(TApplication.userBean.getUser_Phone(), phone);
			}
			@Override
			public void onSuccess(ResponseBean result) {
					gotoAddContacts(phone);
			}
			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
	
	/**
	 *更新联系人
	 */
	private void gotoAddContacts(final String phone) {
		// Shows a progress dialog with the matching text; when the server reports no more
		// messages, a no-contact toast follows.
		RequestExecutor.addTask(new BaseTask(context,getString(R.string.matching), true) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);
				ToastUtil.showToast(context, context.getString(R.string.pulse_contact_no));
			}
			@Override
			public ResponseBean sendRequest() {
				return  new SPulseBiz().findSPulse(TApplication.userBean.getUser_Phone());
			}
			@Override
			public void onSuccess(ResponseBean result) {
				// Only a success status triggers the list refresh.
				if(result!=null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
					getByIdContcatList("","","");
					}
			}
			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
	
	
	/**
	 * 从服务器获取联系人
	 */
	public void getByIdContcatList(final String uId, final String page, final String pageSize) {
		// Both onSuccess and onNoMoreMsg rebuild the list from the local database rather than from
		// the result, then refresh the badges; onFail only refreshes the badges.
		RequestExecutor.addTask(new BaseTask(getActivity(),getString(R.string.dialog_waiting), true) {
			@Override
			protected void onNoMoreMsg(ResponseBean result) {
				super.onNoMoreMsg(result);
				list.clear();
				getLocadContactList();
				setMessNumber();
			}
			@Override
			public ResponseBean sendRequest() {
				return  new SPulseBiz().getBusinessPulseList(uId, page, pageSize);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				list.clear();
				getLocadContactList();
				setMessNumber();
			}

			@Override
			public void onFail(ResponseBean result) {
				setMessNumber();
			}
		});
	}
	
	//设置推送的消息
	private void setMessNumber(){
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				// The literal "A" is passed unchanged as the request argument.
				return  new GetMessNumberBiz().getNoreadBumber("A");
			}
			@Override
			public void onSuccess(ResponseBean result) {
				if(result!=null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
					try {
						// The counts are read from the "object" key inside the response object's
						// string form. optString gives "" for a missing key, which clears the
						// badge.
						JSONObject jsonObject = new JSONObject(result.getObject().toString()).getJSONObject("object");
						String mNumber = jsonObject.optString("mNum");
						String xNumber = jsonObject.optString("xNum");
						
						// 商业消息未读条数
						if(!TextUtils.isEmpty(xNumber) && Integer.parseInt(xNumber) > 0){
							if(Integer.parseInt(xNumber)>99){
								mainActivity.txt_business.setMessNumber("99+");
							}else{
								mainActivity.txt_business.setMessNumber(xNumber);
							}
						}else{
							mainActivity.txt_business.cancelText();
						}
						
						// 号脉未读条数
						if(!TextUtils.isEmpty(mNumber) && Integer.parseInt(mNumber) > 0){
							if(Integer.parseInt(mNumber)>99){
								mainActivity.txt_shang_pulse.setMessNumber("99+");
							}else{
								mainActivity.txt_shang_pulse.setMessNumber(mNumber);
							}
						}else{
							mainActivity.txt_shang_pulse.cancelText();
						}
						
					} catch (JSONException e) {
						// A malformed response is only logged, and the badges set before the error
						// keep their values.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFail(ResponseBean result) {
			}
		});
	}
	
	/**
	 * Public and set from outside this class; 0 selects the no-permission prompt and 1 the
	 * no-partner prompt, and the initial -1 leaves the prompt text as it was.
	 */
	public int permissionState = -1;
	/**
	 * Starts at 0 so the first empty load can show the invite dialog; onStart and
	 * getLocadContactList set it to 1.
	 */
	private int skipInviteDialog = 0;
}
