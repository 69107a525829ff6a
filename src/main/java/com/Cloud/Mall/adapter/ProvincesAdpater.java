/*
 * Lists CityBean names in item_cityview rows, reusing a recycled view and its ViewHadler tag when
 * one is given, and inflating a new row otherwise.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.CityBean;

import java.util.List;

public class ProvincesAdpater extends BaseAdapter
{
	private Context mContext;
	private List<CityBean>list;

	public ProvincesAdpater(Context mContext, List<CityBean> list)
	{
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int postion)
	{
		// Returns the CityBean itself.
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion)
	{
		return postion;
	}

	@Override
	public View getView(int postion, View contView, ViewGroup group)
	{
		ViewHadler hadler=null;
		CityBean cityBean=list.get(postion);
		if(contView==null)
		{
			hadler=new ViewHadler();
			contView =View.inflate(mContext, R.layout.item_cityview, null);
			hadler.txt_name=(TextView) contView.findViewById(R.id.item_txt_city);
		   	contView.setTag(hadler);
		}else
		{
			hadler=(ViewHadler) contView.getTag();
		}
		// A null bean leaves a recycled row showing its previous name.
		if(cityBean!=null)
		{
			hadler.txt_name.setText(cityBean.city_name);
		}
		return contView;
	}
	
	public class ViewHadler
	{
		public ImageView img_che;
		public TextView txt_name;
	}

}
