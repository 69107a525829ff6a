/*
 * Shows ProductBean items in swipeable rows for HisCooperationActivity, with edit and delete
 * actions behind the swipe unless type is 1. generateView inflates item_product, caches the child
 * views in a ViewHader tag and, when actions are enabled, wires their clicks to the activity's
 * deleteProduct and editProduct. The click handlers are created once per inflated row, but
 * fillValues writes the current position into the holder on every fill, and the handlers read it
 * at click time. Because of this, a row filled for a new position reports the new index. Prices
 * are shown as the raw bean strings, without numeric parsing.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.HisCooperationActivity;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.view.swipe.BaseSwipeAdapter;
import com.Cloud.Mall.view.swipe.SwipeLayout;

import java.util.List;

public class ProductListAdapter2 extends BaseSwipeAdapter
 {
	private Context mContext;
	private List<ProductBean> listBeans;
	private HisCooperationActivity activity;
	/**
	 * Scratch reference overwritten by both generateView and fillValues; the click handlers never
	 * use it and read the tag instead.
	 */
	private ViewHader viewHader;
	/**
	 * A value of 1 hides the edit and delete actions; any other value shows them.
	 */
	private int type=0;
	
	public ProductListAdapter2(Context mContext, List<ProductBean> listBeans,HisCooperationActivity activity,int type)
	{
		this.mContext = mContext;
		this.listBeans = listBeans;
		this.activity=activity;
		this.type=type;
	}

	@Override
	public int getCount() {
		return listBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	
	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Declared final so the click handlers can read this row's tag, and with it the position
		// most recently written by fillValues.
		final View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
    	final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
    	viewHader = new ViewHader();
		viewHader.img_product = (ImageView) convertView.findViewById(R.id.product_item_img_icon);
		viewHader.txt_product_price = (TextView) convertView.findViewById(R.id.product_item_txt_price);
		viewHader.txt_product_name = (TextView) convertView.findViewById(R.id.product_item_txt_title);
		viewHader.txt_product_cooper_zone = (TextView) convertView.findViewById(R.id.product_item_txt_batch);
		viewHader.txt_product_tag = (TextView) convertView.findViewById(R.id.product_item_txt_tag);
		viewHader.txt_product_messFrom = (TextView) convertView.findViewById(R.id.product_item_txt_from);
		convertView.setTag(viewHader);
		
		TextView txt_edit = (TextView) convertView.findViewById(R.id.edit);
		TextView txt_delete = (TextView) convertView.findViewById(R.id.delete);
		// When type is 1, both actions are hidden and get no listeners.
		if(type==1)
		{
			txt_delete.setVisibility(View.GONE);
			txt_edit.setVisibility(View.GONE);
		}else
		{
			txt_delete.setVisibility(View.VISIBLE);
			txt_edit.setVisibility(View.VISIBLE);
			txt_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Reads the position at click time rather than capturing it here, because this
					// row may since have been filled for another index. The row's swipe layout is
					// closed after the activity call.
					activity.deleteProduct(((ViewHader) convertView.getTag()).position);
					swipeLayout.close();
				}
			});
			txt_edit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					activity.editProduct(((ViewHader) convertView.getTag()).position);
					swipeLayout.close();
				}
			});
		}
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ProductBean bean = listBeans.get(position);
		viewHader = (ViewHader) convertView.getTag();
		// Must be written before any click on this row, because both action handlers take their
		// position from this field.
		viewHader.position = position;
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getProduct_tag())&&bean.getProduct_tag().equals("1")) {
				viewHader.txt_product_tag.setVisibility(View.VISIBLE);
				  viewHader.txt_product_tag.setText(mContext.getString(R.string.product_member_tag));
			} else {
				 viewHader.txt_product_tag.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(bean.getProduct_messFrom())) {
				if (bean.getProduct_messFrom().equals("1")) {
					viewHader.txt_product_messFrom.setVisibility(View.VISIBLE);
					viewHader.txt_product_messFrom.setText(mContext.getString(R.string.product_mess_from1));
				} else if(bean.getProduct_messFrom().equals("2")){
					viewHader.txt_product_messFrom.setVisibility(View.VISIBLE);
					viewHader.txt_product_messFrom.setText(mContext.getString(R.string.product_mess_from2));
				}
				else
				{
					viewHader.txt_product_messFrom.setVisibility(View.GONE);
				}
			} else {
				viewHader.txt_product_messFrom.setVisibility(View.GONE);
			}
			  viewHader.txt_product_name.setText(bean.getProduct_name());
			  viewHader.txt_product_cooper_zone.setText(bean.getProduct_delivery_address());
			  StringBuffer stringBuffer = new StringBuffer();
			// Prices are concatenated as raw strings, so non-numeric text cannot throw here. The
			// text reads "￥<other price>-<price>/<unit>" with no spaces around the slash; an empty
			// price clears it.
			if (!TextUtils.isEmpty(bean.getProduct_price())) {
				if (!TextUtils.isEmpty(bean.getProduct_ohter_price())) {
					stringBuffer.append("<font color=\""+ mContext.getResources().getColor(
									R.color.light_oriange)
							+ "\"" + ">"
							+ "￥"+bean.getProduct_ohter_price()
							+ "-"
							+bean.getProduct_price()
							+ "</font>");
					stringBuffer.append("/" + bean.getProduct_unit());
					viewHader.txt_product_price.setText(Html.fromHtml(stringBuffer.toString()));
				} else {
					stringBuffer.append("<font color=\"" +mContext.getResources().getColor(
									R.color.light_oriange)
							+ "\"" + ">" + "￥" 
							+ bean.getProduct_price() + "</font>");
					stringBuffer.append("/" + bean.getProduct_unit());
					viewHader.txt_product_price.setText(Html.fromHtml(stringBuffer.toString()));
				}
			} else {
				viewHader.txt_product_price.setText("");
			}
			// The image loader also receives the row position, and the image is centre-cropped.
			AsyncImageSetter.setImage(viewHader.img_product, position, bean.getProduct_imgUrl(), ImageView.ScaleType.CENTER_CROP);
		}
	}


	public class ViewHader {
		private ImageView img_product;
		public TextView txt_product_price;
		public TextView txt_product_name;
		public TextView txt_product_cooper_zone;
		private TextView txt_product_tag;
		private TextView txt_product_messFrom;
		/** 条目当前显示的位置，复用时在 fillValues 中更新 */
		private int position;
	}
}
