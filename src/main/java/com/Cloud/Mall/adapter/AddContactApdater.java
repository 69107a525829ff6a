/*
 * Shows business contacts as list rows with name, company and portrait. Each row is inflated once,
 * its child views are cached in a holder kept in the view's tag, and a recycled row only gets new
 * data. The divider is hidden on the last row.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.utils.AsyncImageSetter;

import java.util.ArrayList;

public class AddContactApdater extends BaseAdapter{
	
	private Context context;
	/**
	 * Held by reference, not copied, so the adapter reads whatever the caller's list holds at each
	 * call.
	 */
	private ArrayList<BusinessContactsBean> list_Bean;
	
	public AddContactApdater(Context context,ArrayList<BusinessContactsBean> list_Bean){
		this.context = context;
		this.list_Bean = list_Bean;
	}

	@Override
	public int getCount() {
		return list_Bean.size();
	}

	@Override
	public Object getItem(int position) {
		return list_Bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHader viewHader;
		final BusinessContactsBean bean = list_Bean.get(position);
		
		// A null view means there is no recycled row, so one is inflated and its children are
		// looked up once; otherwise the tag's holder saves repeated findViewById calls.
		if(null == view){
			viewHader = new ViewHader();
			view = View.inflate(context, R.layout.item_addcontact, null);
			viewHader.img_portrait =(ImageView) view.findViewById(R.id.contact_img_portrait);
			viewHader.txt_name = (TextView) view.findViewById(R.id.contact_txt_name);
			viewHader.txt_company = (TextView) view.findViewById(R.id.contact_txt_company);
			view.setTag(viewHader);
		}else{
			viewHader = (ViewHader) view.getTag();
		}
		if(null != bean){
			viewHader.txt_name.setText(bean.sp_name);
			viewHader.txt_company.setText(bean.sp_company);
			// The portrait loads asynchronously; an empty sp_portrait shows the default portrait.
			if(! TextUtils.isEmpty(bean.sp_portrait))
				AsyncImageSetter.setImgLoaderPortrait(bean.sp_portrait, viewHader.img_portrait);
			else
				AsyncImageSetter.setImgLoaderPortrait(null, viewHader.img_portrait);
		}
		// Visibility is set in both branches because a recycled row that was last may now sit
		// mid-list; with 5 contacts only position 4 hides the divider.
		if(position == list_Bean.size()-1)
			view.findViewById(R.id.hr).setVisibility(View.GONE);
		else
			view.findViewById(R.id.hr).setVisibility(View.VISIBLE);
		
		return view;
	}

	public class ViewHader{
		ImageView img_portrait;
		TextView txt_name;
		TextView txt_company;
	}

}
