/*
 * Lists the phone contacts who can be invited, sorted by the pinyin of their names, and filters
 * them as the user types. initGetData takes a list of phone numbers from the intent, and init
 * copies it into linkedList. getContact then reads the device contacts, skipping those numbers and
 * the user's own number, and the result is sorted and handed to the adapter. On each text change,
 * filterData rebuilds the visible list from list and swaps the count text for a no-result message
 * when nothing matches.
 */
package com.Cloud.Mall.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.InviteCantactAdapter;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.CharacterParser;
import com.Cloud.Mall.utils.PinyinComparator;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索获取可邀请通讯录好友
 */
public class InviteContactActivity extends BaseActivity {
	private TitleView titleView;
	private ListView listView;
	private EditText editxt_search;//搜索框
	private TextView text_friend_number;//好友数量
	private InviteCantactAdapter adapter;
	private Context context;
	private ArrayList<BusinessContactsBean> list;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Phone numbers passed in the intent. Contacts with these numbers are left out.
	 */
	private List<String> arrayList;
	private LinkedList<String> linkedList;
	private TextView text_no_result;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_invite_contact;
	}

	@Override
	protected void findViews() {
		titleView = (TitleView) findViewById(R.id.invite_contact_titleview);
		listView = (ListView) findViewById(R.id.invite_friend_listview);
		editxt_search = (EditText) findViewById(R.id.invite_search_editText);
		text_friend_number = (TextView) findViewById(R.id.friend_number);
		text_no_result = (TextView) findViewById(R.id.txt_no_result);
	}

	@Override
	protected void init() {
		// context comes from initGetData, which therefore has to run before init.
		titleView.setCenterTitle(context.getString(R.string.invite_contacts));
		titleView.setLeftIcon(R.drawable.my_left_arrow);
		list = new ArrayList<BusinessContactsBean>();
		linkedList = new LinkedList<String>();
		for (int i = 0; arrayList!= null && i < arrayList.size(); i++) {
			linkedList.add(arrayList.get(i));
		}
		getContact(context);
		Collections.sort(list, pinyinComparator);
		adapter = new InviteCantactAdapter(context, list);
		listView.setAdapter(adapter);
		
		// The count is the number of invitable contacts found, before any filtering.
		text_friend_number.setText(String.format(context.getString(R.string.invite_contacts_noin), list.size()));
	}

	@Override
	protected void initGetData() {
		context = this;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		if (getIntent().getExtras()!= null) {
			arrayList = (List<String>) getIntent().getExtras().getSerializable(getString(R.string.key_intent_contact_list));
		}
	}

	@Override
	protected void widgetListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		editxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr){
		ArrayList<BusinessContactsBean> filterDateList = new ArrayList<BusinessContactsBean>();
		if(TextUtils.isEmpty(filterStr)){
			// An empty query shows every contact, and the sort below then reorders list itself.
			filterDateList = list;
		}else{
			filterDateList.clear();
			for(BusinessContactsBean sortModel : list){
				String name = sortModel.sp_name;
				// A contact matches when the query appears anywhere in the name, or when the
				// name's pinyin starts with it. For example, "zh" matches a name whose pinyin
				// begins with "zh", but not one where "zh" appears only later.
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		// When nothing matches, the friend count is hidden and the no-result message is shown
		// instead.
		if (adapter.getCount()<1) {
			text_friend_number.setVisibility(View.GONE);
			text_no_result.setVisibility(View.VISIBLE);
		}else{
			text_friend_number.setVisibility(View.VISIBLE);
			text_no_result.setVisibility(View.GONE);
		}
	}
	
	
	public void getContact(Context context) {
		Cursor cursor = null;
		try {
			ContentResolver resol = context.getContentResolver();
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] { "display_name",
					"sort_key", "contact_id",
					"data1", "photo_id" };
			// Queries the phone-number rows, one per number, ordered by sort_key, so a contact
			// with two numbers can appear twice.
			cursor = resol.query(uri, projection, null, null,
					"sort_key");
			if (cursor.moveToFirst()) {
				do {
					//通讯录成员信息
					BusinessContactsBean contact = new BusinessContactsBean();
					//联系人的手机号
					String contact_phone = cursor.getString(cursor.getColumnIndex("data1"));
					// Strips the +86 prefix so that a number stored with it compares equal to the
					// same number in the exclusion list or the user's phone.
					String phoneString = contact_phone.replace("+86", "");
					//联系人名字
					String namString =  cursor.getString(0);
					contact.sp_name =namString;
					String pinyin = characterParser.getSelling(namString);
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// Contacts whose pinyin does not start with a Latin letter are grouped under
					// "#".
					if(sortString.matches("[A-Z]")){
						contact.sortLetters = sortString.toUpperCase();
					}else{
						contact.sortLetters = "#";
					}
					contact.sp_phone = phoneString;
					if (namString != null) {
						// Numbers from the intent list and the user's own number are skipped.
						if(!linkedList.contains(phoneString) && !phoneString.equals(TApplication.userBean.getUser_Phone()))
						list.add(contact);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure here is only printed. Contacts added before it stay in list, and the
			// cursor is still closed in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
