/*
 * Describes one business contact, filled by init from a server JSON object whose keys differ from
 * the field names (n_member_name goes into sp_name, for example). Each string field read there
 * falls back to an empty string when its key is absent, and sp_read falls back to 0. headBitmap,
 * phoneNumber and sortLetters are never touched by init and must be set separately by whatever
 * builds the contact list.
 */
package com.Cloud.Mall.bean;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessContactsBean extends BaseBean{
	private static final long serialVersionUID = -5358871578028403227L;
   public String sp_id;
   public String sp_name;
   public String sp_phone;
   /**
    * Starts as an empty string, so it is non-null even before init runs.
    */
   public String sp_portrait="";
   public String sp_company;
   public String sp_pulse_single_title;//脉单标题
   public String sp_pulse_single_create_date;//脉单时间
   public String sp_bad_total;//差评数量
   public String sp_good_total;//好评数量
   public String sp_login_user;//注册账号
   public String sp_product_name;
   public String sp_product_create_date;
   public String sp_pulseCount;//脉单数量
   public String sp_sameFriendCount;//共同好友数量
   public int sp_read;
   //以下元素供联系人list使用
   public Bitmap headBitmap;
   public String phoneNumber;
   public String sortLetters;  //显示数据拼音的首字母
	@Override
	public void init(JSONObject jSon) throws JSONException {
		sp_id=jSon.optString("n_id", "");
		sp_name=jSon.optString("n_member_name", "");
		sp_phone=jSon.optString("c_member_phone", "");
		sp_portrait=jSon.optString("c_member_portrait", "");
		sp_company=jSon.optString("c_company_name", "");
		sp_pulse_single_title=jSon.optString("c_pulse_single_title", "");
		sp_pulse_single_create_date=jSon.optString("pulse_create_date", "");
		sp_bad_total=jSon.optString("n_bad_total", "");
		sp_good_total=jSon.optString("n_good_total", "");
		// optInt also gives 0 when the value is present but cannot be read as a number.
		sp_read=jSon.optInt("n_read",0);
		sp_product_name=jSon.optString("c_product_name", "");
		sp_product_create_date=jSon.optString("product_create_date", "");
		sp_pulseCount=jSon.optString("pulseCount", "");
		sp_sameFriendCount=jSon.optString("sameFriendCount", "");
	}
}
