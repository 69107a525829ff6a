/*
 * Shows ProductBean items as plain list rows with an image, name, delivery address, optional
 * member tag, optional source label and an HTML-coloured price. getView reuses a recycled
 * convertView together with its ViewHader tag when one is given. Otherwise it inflates
 * item_supplyproduct and caches the child views. It then fills the row from the bean at that
 * position.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.StringUtil;

import java.util.List;

public class ProductListAdapter extends BaseAdapter
 {
	private Context mContext;
	private List<ProductBean> listBeans;

	public ProductListAdapter(Context mContext, List<ProductBean> listBeans) {
		this.mContext = mContext;
		this.listBeans = listBeans;
	}

	@Override
	public int getCount() {
		return listBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the bean itself.
		return listBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHader hader = null;
		ProductBean bean = listBeans.get(position);
		// Only a freshly inflated view gets a new holder; a recycled view already carries one in
		// its tag.
		if (convertView == null) {
			hader = new ViewHader();
			// Inflates with a null root, so the row is not attached here and the list attaches it.
			convertView = View.inflate(mContext, R.layout.item_supplyproduct,
					null);
			hader.img_product = (ImageView) convertView
					.findViewById(R.id.supply_item_img_icon);
			hader.txt_product_price = (TextView) convertView
					.findViewById(R.id.supply_item_txt_price);
			hader.txt_product_name = (TextView) convertView
					.findViewById(R.id.supply_item_txt_title);
			hader.txt_product_cooper_zone = (TextView) convertView
					.findViewById(R.id.supply_item_txt_batch);
			hader.txt_product_tag = (TextView) convertView
					.findViewById(R.id.supply_item_txt_tag);
			hader.txt_product_messFrom = (TextView) convertView
					.findViewById(R.id.supply_item_txt_from);
			convertView.setTag(hader);
		} else {
			hader = (ViewHader) convertView.getTag();
		}
		// A null bean leaves a recycled row showing its previous product.
		if (bean != null) {
			// Only the value "1" shows the member tag; empty or any other value hides it, so
			// recycled rows do not keep it.
			if (!TextUtils.isEmpty(bean.getProduct_tag())&&bean.getProduct_tag().equals("1")) {
				hader.txt_product_tag.setVisibility(View.VISIBLE);
				hader.txt_product_tag.setText(mContext.getString(R.string.product_member_tag));
			} else {
				hader.txt_product_tag.setVisibility(View.GONE);
			}
			// Source "1" and "2" each select their own label string; empty or any other value
			// hides the label.
			if (!TextUtils.isEmpty(bean.getProduct_messFrom())) {
				if (bean.getProduct_messFrom().equals("1")) {
					hader.txt_product_messFrom.setVisibility(View.VISIBLE);
					hader.txt_product_messFrom.setText(mContext.getString(R.string.product_mess_from1));
				} else if(bean.getProduct_messFrom().equals("2")){
					hader.txt_product_messFrom.setVisibility(View.VISIBLE);
					hader.txt_product_messFrom.setText(mContext.getString(R.string.product_mess_from2));
				} else{
					hader.txt_product_messFrom.setVisibility(View.GONE);
				}
			} else {
				hader.txt_product_messFrom.setVisibility(View.GONE);
			}
			hader.txt_product_name.setText(bean.getProduct_name());
			hader.txt_product_cooper_zone.setText(bean.getProduct_delivery_address());
			StringBuffer stringBuffer = new StringBuffer();
			// An empty price clears the text. Non-numeric prices make Double.parseDouble
			// throw NumberFormatException.
			if (!TextUtils.isEmpty(bean.getProduct_price())) {
				// With both prices set, the text reads "￥<other price>-<price> / <unit>", with the
				// other price first. Each number passes through StringUtil.retain2Decimal, and
				// only the prices sit inside the coloured font tag.
				if (!TextUtils.isEmpty(bean.getProduct_ohter_price())) {
					stringBuffer.append("<font color=\""+ mContext.getResources().getColor(R.color.product_price_orange)
							+ "\">"+ "￥" + StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_ohter_price())) + "-" 
							+ StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_price())) + "</font>");
					stringBuffer.append(" / " + bean.getProduct_unit());
					hader.txt_product_price.setText(Html.fromHtml(stringBuffer.toString()));
				} else {
					stringBuffer.append("<font color=\""+ mContext.getResources().getColor(R.color.product_price_orange)
									+ "\">"+ "￥" + StringUtil.retain2Decimal(Double.parseDouble(bean.getProduct_price())) 
									+ "</font>");
					stringBuffer.append(" / "+bean.getProduct_unit());
					hader.txt_product_price.setText(Html.fromHtml(stringBuffer.toString()));
				}
			} else {
				hader.txt_product_price.setText("");
			}
			// The image loader also receives the row position, and the image is centre-cropped.
			AsyncImageSetter.setImage(hader.img_product, position, bean.getProduct_imgUrl(), ImageView.ScaleType.CENTER_CROP);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	public class ViewHader {
		private ImageView img_product;
		public TextView txt_product_price;
		public TextView txt_product_name;
		public TextView txt_product_cooper_zone;
		private TextView txt_product_tag;
		private TextView txt_product_messFrom;
	}
}
