/*
 * Lists contacts with name, phone and an invite control, and sends a fixed SMS from the default
 * SmsManager when the control is tapped. Each bind attaches a fresh listener holding that row's
 * number, phone TextView and bean. The phone TextView then serves as a status line driven by
 * runnables posted on a Handler: sending text in blue at 0 ms, success text in grey at 500 ms,
 * then at 1000 ms the number comes back, the bean is removed and the list refreshes.
 * updateListView swaps in a new list and redraws.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Lists contacts to invite by SMS. Tapping a row's invite view runs a timed sequence that ends,
 * once the SMS is sent, with the contact removed from the list.
 */
public class InviteCantactAdapter extends TAdapter{

	private Context context;
	private ArrayList<BusinessContactsBean> list;
	public InviteCantactAdapter(Context context,ArrayList<BusinessContactsBean> list){
		this.list  = list;
		this.context = context;
	}
	
	/**
	 * Replaces the reference and notifies, so the list view calls getCount and getView again on
	 * the new data.
	 */
	public void updateListView(ArrayList<BusinessContactsBean> list){
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int poistion, View convertView,ViewGroup parent) {
		ViewHolder viewHolder;
		BusinessContactsBean bean = list.get(poistion);
		if(null == convertView){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_contact_listview, null);
			viewHolder.txt_contact_name = (TextView) convertView.findViewById(R.id.contact_name);
			viewHolder.txt_contact_phone = (TextView) convertView.findViewById(R.id.contact_phone);
			viewHolder.txt_invitation = (TextView) convertView.findViewById(R.id.contact_adds);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because convertView may be recycled from another position; a fresh
		// listener ties the click to this row's bean and number.
		viewHolder.txt_invitation.setOnClickListener(new sendInvitation(bean.sp_phone,viewHolder.txt_contact_phone,bean));
		viewHolder.txt_contact_name.setText(bean.sp_name);
		viewHolder.txt_contact_phone.setText(bean.sp_phone);
		return convertView;
	}
	private class ViewHolder{
		private TextView txt_contact_name;
		private TextView txt_contact_phone;
		private TextView  txt_invitation;
	}
	
	public class sendInvitation implements OnClickListener {
		private String sendPhone = "";
		private TextView txt_phone;
		private BusinessContactsBean bean;
		/**
		 * Created while getView runs on the UI thread, so posted runnables run on that thread's
		 * looper and may touch views.
		 */
		private Handler handler = new Handler();
		
		public sendInvitation(String sendPhone,TextView txt_phone,BusinessContactsBean bean) {
			this.sendPhone = sendPhone;
			this.txt_phone = txt_phone;
			this.bean = bean;
		}

		@Override
		public void onClick(View arg0) {
			// Only SIM_STATE_ABSENT stops the click with a toast; any other SIM state goes on to
			// the send.
			TelephonyManager mTelephonyManager = (TelephonyManager) TApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mTelephonyManager.getSimState();
			
			if(simState == TelephonyManager.SIM_STATE_ABSENT){
				ToastUtil.showToast(context, TApplication.context.getString(R.string.send_sms_sim));
				return;
			}
			
			// A null or empty number does nothing at all, with no message.
			if(null != sendPhone && !TextUtils.isEmpty(sendPhone)){
				// Only numbers of exactly 11 characters are sent. Other lengths show the failure
				// text, then the number again after 1000 ms, and the contact stays in the list.
				if(sendPhone.length() == 11){
					txt_phone.setText(TApplication.context.getString(R.string.send_sms_loadin));
					txt_phone.setTextColor(TApplication.context.getResources().getColor(R.color.blue));
					SmsManager sms = SmsManager.getDefault();
					// No sent or delivery intents are passed, so the success text shown 500 ms
					// later follows the timer, not any confirmation from the system.
					sms.sendTextMessage(sendPhone, null, TApplication.context.getString(R.string.send_sms_msg), null, null);
					handler.postDelayed(showSent, 500);
				}else{
					txt_phone.setText(TApplication.context.getString(R.string.send_sms_failure));
					handler.postDelayed(restorePhone, 1000);
				}
			}
		}
		
		/**
		 * Runs 500 ms after sending, then posts the removal step for another 500 ms later.
		 */
		Runnable showSent = new Runnable() {
			
			@Override
			public void run() {
				txt_phone.setText(TApplication.context.getString(R.string.send_sms_successful));
				txt_phone.setTextColor(TApplication.context.getResources().getColor(R.color.light_gray2));
				handler.postDelayed(restoreAndRemove, 500);
			}
		};
		
		/**
		 * Runs last in the send sequence, 1000 ms after the click.
		 */
		Runnable restoreAndRemove = new Runnable() {
			
			@Override
			public void run() {
				txt_phone.setText(sendPhone);
				// ArrayList.remove(Object) drops the first element equal to bean; notifying
				// rebuilds the rows, so later contacts shift up one position.
				list.remove(bean);
				notifyDataSetChanged();
			}
		};
		
		/**
		 * Only reached after a number whose length is not 11; the contact stays listed.
		 */
		Runnable restorePhone = new Runnable() {
			
			@Override
			public void run() {
				txt_phone.setText(sendPhone);
			}
		};
	};
}
