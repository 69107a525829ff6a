/*
 * Binds industry activity entries to rows showing title, start time, content, a theme image and
 * the number of applicants. Rows are reused through a holder kept in the view's tag, so inflation
 * and view lookups happen only for new rows. Start time and applicant count go through string
 * resources used as format patterns. A theme image is loaded asynchronously when its URL is
 * present; otherwise a bundled placeholder is shown stretched.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.IndustryActivityBean;
import com.Cloud.Mall.utils.AsyncImageSetter;

import java.util.ArrayList;

public class IndustryActivityAdapter extends TAdapter{
	
	private Context context;
	/**
	 * Held by reference; getCount, getItem and getView all read this same list.
	 */
	private ArrayList<IndustryActivityBean> list;
	
	public IndustryActivityAdapter(Context context,ArrayList<IndustryActivityBean> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder viewHolder;
		IndustryActivityBean bean = list.get(position);
		
		if(null == view){
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params from the row layout's root are not
			// applied against the list.
			view =  LayoutInflater.from(context).inflate(R.layout.item_industry_activity_listview, null);
			viewHolder.industry_title = (TextView) view.findViewById(R.id.industry_title);
			viewHolder.industry_time = (TextView) view.findViewById(R.id.industry_times);
			viewHolder.industry_contents = (TextView) view.findViewById(R.id.industry_contents);
			viewHolder.industry_img = (ImageView) view.findViewById(R.id.industry_img);
			viewHolder.industry_total_people = (TextView) view.findViewById(R.id.industry_total_people);
			view.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) view.getTag();
		}
		viewHolder.industry_title.setText(bean.Industry_title);
		// The activity_times resource acts as the format pattern and the start time fills its
		// placeholder.
		viewHolder.industry_time.setText(String.format(context.getString(R.string.activity_times), bean.Industry_start_time));
		viewHolder.industry_contents.setText(bean.Industry_contents);
		
		// A non-empty URL loads with CENTER_CROP, keyed by position; null or empty falls back to
		// pictures_no with FIT_XY. Both branches set the image because a recycled row may still
		// show another entry's picture.
		if(!TextUtils.isEmpty(bean.Industry_theme_url))
			AsyncImageSetter.setImage(viewHolder.industry_img,position,bean.Industry_theme_url,ScaleType.CENTER_CROP);
		else{
			viewHolder.industry_img.setScaleType(ScaleType.FIT_XY);
			viewHolder.industry_img.setImageResource(R.drawable.pictures_no);
		}
		
		// Same pattern as the start time: industry_detalis_applicants is formatted with the total
		// number.
		viewHolder.industry_total_people.setText(String.format(context.getString(R.string.industry_detalis_applicants), bean.Industry_total_number));
		
		return view;
	}
	
	/**
	 * Fields are private, yet getView can assign them because Java lets an outer class reach its
	 * nested class's private members.
	 */
	public class ViewHolder{
		private TextView industry_title;
		private TextView industry_time;
		private TextView industry_contents;
		private ImageView industry_img;
		private TextView industry_total_people;
		
	}

}
