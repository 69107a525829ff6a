/*
 * Shows a list of TypeBean entries in an Android list view, one row per item, each built from
 * R.layout.item_type with a name label and a check image. getView reuses recycled rows: it keeps
 * each row's child views in a ViewHadler stored as the row's tag, so findViewById runs only when a
 * row is first inflated. The adapter holds the caller's list itself, not a copy.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.TypeBean;

import java.util.List;

public class TypeAdpater extends BaseAdapter {

	private Context mContext;
	private List<TypeBean> list;

	public TypeAdpater(Context mContext, List<TypeBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw, while an empty list simply shows
		// no rows.
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Row ids are the positions themselves, so an id moves with its slot if the list is
		// reordered.
		return postion;
	}

	@Override
	public View getView(int postion, View contView, ViewGroup group) {
		TypeBean typeBean = list.get(postion);
		ViewHadler hadler = null;
		if (contView == null) {
			hadler = new ViewHadler();
			contView = View.inflate(mContext, R.layout.item_type, null);
			hadler.txt_name = (TextView) contView
					.findViewById(R.id.item_type_rest);
			hadler.img_che = (ImageView) contView.findViewById(R.id.item_checke);
			// The holder stored as the tag here is what the else branch casts back, so every
			// recycled view must come from this same layout.
			contView.setTag(hadler);
		} else {
			hadler = (ViewHadler) contView.getTag();
		}

		// For a null entry the row is returned without being rebound.
		if (typeBean != null) {

			hadler.txt_name.setText(" · " + typeBean.type_name);
			// GONE rather than INVISIBLE means an unchecked row keeps no empty space for the
			// image.
			if (typeBean.isChecked)
				hadler.img_che.setVisibility(View.VISIBLE);
			else
				hadler.img_che.setVisibility(View.GONE);

		}
		return contView;
	}

	public class ViewHadler {
		public TextView txt_name;
		public ImageView img_che;
	}

}
