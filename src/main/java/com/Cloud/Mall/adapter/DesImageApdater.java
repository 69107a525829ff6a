/*
 * Shows description images as rows, where an item whose img_id is "des" becomes a camera-icon
 * placeholder and every other item loads its picture from img_path. Row views are cached in a
 * holder stored as the view's tag, so recycled views skip inflation and lookups.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.DesImagesBean;
import com.Cloud.Mall.utils.AsyncImageSetter;

import java.util.List;

public class DesImageApdater  extends BaseAdapter{
	
	private Context mContext;
	private List<DesImagesBean> list;
	
	public DesImageApdater(Context mContext,List<DesImagesBean> list){
		this.mContext =mContext;
		this.list =list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View contView, ViewGroup arg2) {
		ViewHodler viewHodler;
		DesImagesBean bean = list.get(postion);
		if(null == contView){
			viewHodler = new ViewHodler();
			contView = View.inflate(mContext, R.layout.item_desimage, null);
			viewHodler.img_des = (ImageView) contView.findViewById(R.id.des_img_photo);
			viewHodler.txt_state =(TextView) contView.findViewById(R.id.txt_state);
			contView.setTag(viewHodler);
		}else{
			viewHodler =(ViewHodler) contView.getTag();
		}
		if(null != bean){
			// The literal "des" marks the placeholder entry; its drawable is centred unscaled with
			// ScaleType.CENTER. Other entries are loaded asynchronously, with the position also
			// handed to the loader.
			if(bean.img_id.equals("des")){
				viewHodler.img_des.setImageResource(R.drawable.single_pulse_detail_icon_camera);
				viewHodler.img_des.setScaleType(ScaleType.CENTER);
			}else{
				// An empty or null img_path leaves the image view as it was.
				if(! TextUtils.isEmpty(bean.img_path))
					AsyncImageSetter.setImage(viewHodler.img_des,postion,bean.img_path,ScaleType.CENTER);
			}
		}
		
		return contView;
	}
	
	public class ViewHodler{
		public ImageView img_des;
		public TextView txt_state;
	}
	

}
