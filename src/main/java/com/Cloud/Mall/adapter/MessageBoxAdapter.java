/*
 * Binds a list of message beans to rows of a message box list, recycling row views through a
 * ViewHolder stored as the view's tag. Each row gets an icon and footer label chosen by its title,
 * a read badge, a footer that opens pulse or product details for types "0" and "1", and body text
 * in which a phone number can become a tappable link. Taps that mark a message read send the
 * request through updateMessState on a background task, which then asks the owning fragment to
 * refresh its message count. The link's dialog and its call callback share the adapter's dialog
 * field.
 */
package com.Cloud.Mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.ProductDetailsActivity;
import com.Cloud.Mall.activity.PulseDetailsActivity;
import com.Cloud.Mall.bean.MessageBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.MessageBiz;
import com.Cloud.Mall.dialog.CommonDialog;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.fragment.BusinessMessFragment;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.Net;
import com.Cloud.Mall.utils.ToastUtil;

import java.util.ArrayList;

/**
 * All state the callbacks use is held here, so every listener created in getView reads the current
 * list, context and fragment rather than copies.
 */
public class MessageBoxAdapter extends TAdapter {
	/**
	 * The most recently shown call dialog; MenuOnClickListenerCallBack dismisses whatever this
	 * field holds when a button is pressed.
	 */
	private CommonDialog dialog;
	private String linkText;
	private ArrayList<MessageBean> list;
	private Context context;
	/**
	 * Owning fragment, used to clear its isNeedFlush flag before opening a details screen and to
	 * refresh the message count after a read update succeeds.
	 */
	BusinessMessFragment bsFragment;

	public MessageBoxAdapter(Context c, ArrayList<MessageBean> list,
			BusinessMessFragment bsfragment) {
		this.context = c;
		this.list = list;
		this.bsFragment = bsfragment;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class ViewHolder {
		private TextView mess_typeName;
		private ImageView mess_type_img;
		private ImageView mess_new_img;
		private TextView mess_title;
		private TextView mess_time;
		private TextView mess_contents;
		private RelativeLayout footLayout;
		private TextView mess_foot_title;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return index;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final MessageBean bean = list.get(position);
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached as the tag; otherwise the holder is read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mess_box_listview, null);
			viewHolder.mess_type_img = (ImageView) convertView
					.findViewById(R.id.mess_type_img);
			viewHolder.mess_title = (TextView) convertView
					.findViewById(R.id.mess_title);
			viewHolder.mess_new_img = (ImageView) convertView
					.findViewById(R.id.mess_new_img);
			viewHolder.mess_time = (TextView) convertView
					.findViewById(R.id.mess_times);
			viewHolder.mess_contents = (TextView) convertView
					.findViewById(R.id.mess_contents);
			viewHolder.footLayout = (RelativeLayout) convertView
					.findViewById(R.id.mess_foot_layout);
			viewHolder.mess_foot_title = (TextView) convertView
					.findViewById(R.id.mess_details_name);
			viewHolder.mess_typeName = (TextView) convertView
					.findViewById(R.id.mess_details);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every listener below is reassigned on each bind, since a recycled row would otherwise
		// keep the listeners of the item it showed before.
		if (bean != null) {
			viewHolder.mess_title.setText(bean.mess_title);
			setMessImgInType(viewHolder.mess_type_img,
					viewHolder.mess_typeName, bean.mess_title);
			viewHolder.mess_time.setText(bean.mess_time);
			this.initContent(viewHolder.mess_contents, position,
					bean.mess_contents);

			// The footer text is cut to its first 10 characters plus an ellipsis; a 14-character
			// detail shows as 10 characters and "…", while one of 10 or fewer is shown whole.
			String footString = bean.mess_t_details;
			if (footString.length() > 10) {
				viewHolder.mess_foot_title.setText(footString.substring(0, 10)
						+ "…");
			} else {
				viewHolder.mess_foot_title.setText(bean.mess_t_details);
			}

			// Only "1" hides the new-message badge; any other value, not just "0", shows it.
			if (bean.mess_read.equals("1")) {
				viewHolder.mess_new_img.setVisibility(View.GONE);
			} else {
				viewHolder.mess_new_img.setVisibility(View.VISIBLE);
			}
			// Only types "0" and "1" get a visible, clickable footer; every other type has the
			// footer hidden.
			if (bean.mess_type.equals("0") || bean.mess_type.equals("1")) {
				viewHolder.footLayout.setVisibility(View.VISIBLE);
				viewHolder.footLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString(
								context.getString(R.string.key_intent_message_id),
								bean.mess_id);
						// An empty detail text is treated as expired, so a toast is shown and no
						// screen is opened, yet the read update below still runs.
						if (bean.mess_type.equals("0")) {
							if (TextUtils.isEmpty(bean.mess_t_details)) {
								ToastUtil.showToast(context,
										context.getString(R.string.pulse_mess_expired));
							} else {
								bundle.putString(
										context.getString(R.string.key_intent_single_id),
										bean.mess_p_c_id);
								bundle.putString(
										context.getString(R.string.key_intent_mess_read),
										bean.mess_read);
								IntentUtil
										.gotoActivity(context,
												PulseDetailsActivity.class,
												bundle);
								// Cleared before the details screen opens, after gotoActivity is
								// called.
								bsFragment.isNeedFlush = false;
							}
						} else if (bean.mess_type.equals("1")) {
							if (TextUtils.isEmpty(bean.mess_t_details)) {
								ToastUtil.showToast(context,
										context.getString(R.string.product_mess_expired));
							} else {
								bundle.putString(
										context.getString(R.string.key_intent_product_id),
										bean.mess_p_c_id);
								bundle.putString(
										context.getString(R.string.key_intent_mess_read),
										bean.mess_read);
								IntentUtil.gotoActivity(context,
										ProductDetailsActivity.class, bundle);
								bsFragment.isNeedFlush = false;
							}
						} else if (bean.mess_type.equals("2")) {
						}
						// The footer path sends the read update but does not change bean.mess_read
						// or the badge locally, unlike the row and badge handlers below.
						if (!bean.mess_read.equals("1")) {
							if (Net.isNetworkAvailable(context)) {
								updateMessState(bean.mess_id);
							}
						}
					}
				});
			} else {
				viewHolder.footLayout.setVisibility(View.GONE);
			}
			// A row tap only marks the message read when it is unread ("0") and its title equals
			// the cash withdraw string; the badge is hidden, the bean updated and the list redrawn
			// so the change survives recycling.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (bean.mess_read.equals("0")
							&& bean.mess_title
									.equals(context
											.getString(R.string.mess_type_cash_withdraw))) {
						if (Net.isNetworkAvailable(context)) {
							updateMessState(bean.mess_id);
							viewHolder.mess_new_img.setVisibility(View.GONE);
							bean.setMess_read("1");
							notifyDataSetChanged();
						}
					}
				}
			});
			// For types without a footer, tapping the badge marks an unread message read in the
			// same way as the row tap.
			if (!bean.mess_type.equals("0") && !bean.mess_type.equals("1")) {
				viewHolder.mess_new_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (bean.mess_read.equals("0")) {
							if (Net.isNetworkAvailable(context)) {
								updateMessState(bean.mess_id);
								viewHolder.mess_new_img
										.setVisibility(View.GONE);
								bean.setMess_read("1");
								notifyDataSetChanged();
							}
						}
					}
				});
			} else {
				// Cleared so a recycled row that last showed another type does not keep an old
				// badge listener.
				viewHolder.mess_new_img.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * Matches the message title against string resources to choose the icon and, for most types,
	 * the footer label; members and cash withdraw titles set only the icon, and an unmatched title
	 * falls back to the launcher icon with no label change.
	 */
	private void setMessImgInType(final ImageView img, TextView detailstitle,
			String type) {
		if (type.equals(context.getString(R.string.mess_type_cash_back))) {
			img.setBackgroundResource(R.drawable.mess_pulse_back);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_cooperation))) {
			img.setBackgroundResource(R.drawable.mess_cooper);
			detailstitle
					.setText(context.getString(R.string.mess_product_details));
		} else if (type.equals(context.getString(R.string.mess_type_members))) {
			img.setBackgroundResource(R.drawable.mess_member);
		} else if (type.equals(context
				.getString(R.string.mess_type_new_subject))) {
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
			img.setBackgroundResource(R.drawable.mess_new_subject);
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_open))) {
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
			img.setBackgroundResource(R.drawable.mess_pulse_open);
		} else if (type.equals(context
				.getString(R.string.mess_type_cash_send))) {
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
			img.setBackgroundResource(R.drawable.mess_cash_send);
		} else if (type.equals(context
				.getString(R.string.mess_type_cash_withdraw))) {
			img.setBackgroundResource(R.drawable.mess_withdraw);
		} else if (type.equals(context
				.getString(R.string.mess_type_bid_pulse))) {
			img.setBackgroundResource(R.drawable.mess_bid);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_open_success))) {
			img.setBackgroundResource(R.drawable.mess_open_success);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_expired))) {
			img.setBackgroundResource(R.drawable.mess_expired);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_close))) {
			img.setBackgroundResource(R.drawable.icon_close);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_pay))) {
			img.setBackgroundResource(R.drawable.icon_warn);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else if (type.equals(context
				.getString(R.string.mess_type_pulse_authsuccess))) {
			img.setBackgroundResource(R.drawable.icon_finish);
			detailstitle.setText(context.getString(R.string.mess_pulse_details));
		} else {
			img.setBackgroundResource(R.drawable.ic_launcher);
		}
	}

	/**
	 * Runs the mark-read request on the executor; on success the fragment recomputes its message
	 * count, and a failure is ignored.
	 */
	private void updateMessState(final String messid) {
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				MessageBiz bz = new MessageBiz();
				return bz.updateMessageTag(messid);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				bsFragment.setMessNumber();
			}

			@Override
			public void onFail(ResponseBean result) {

			}
		});
	}

	/**
	 * Splits the plain text of the HTML content around a phone key or a call-custom key and makes
	 * the following text a tappable span that opens a call dialog; content with neither key is
	 * shown as rendered HTML.
	 */
	private void initContent(TextView txtView, final int position,
			String contentString) {
		String textBefore = "", textAfter = "";
		// Markup is stripped so the index arithmetic below works on visible characters only.
		String htmlsString = Html.fromHtml(contentString).toString();
		String phoneKey = context.getString(R.string.phonenumber);
		String callCustomKey = context.getString(R.string.call_custom);
		if (htmlsString.contains(phoneKey)) {
			// The link is the 11 characters starting 4 past the key; with the key at index 10,
			// textBefore is [0,14), linkText is [14,25) and textAfter starts at 25.
			textBefore = htmlsString.substring(0, htmlsString.indexOf(phoneKey) + 4);
			linkText = htmlsString.substring(htmlsString.indexOf(phoneKey) + 4,htmlsString.indexOf(phoneKey) + 15);
			textAfter = htmlsString.substring(htmlsString.indexOf(phoneKey) + 15,htmlsString.length());
			// If the taken text starts with a colon, the window moves 2 characters right: with the
			// key at index 10, textBefore becomes [0,16), linkText [16,27) and textAfter starts at
			// 27.
			if (linkText.charAt(0) == ':') {
				textBefore = htmlsString.substring(0, htmlsString.indexOf(phoneKey) + 6);
				linkText = htmlsString.substring(htmlsString.indexOf(phoneKey) + 6,htmlsString.indexOf(phoneKey) + 17);
				textAfter = htmlsString.substring(htmlsString.indexOf(phoneKey) + 17,htmlsString.length());
			}
			// setText replaces the old content of a recycled view, and the span and trailing text
			// are then appended after it.
			txtView.setText(textBefore);
			SpannableString spStr = new SpannableString(linkText);

	        // The span draws in the header blue colour without underline.
	        spStr.setSpan(new ClickableSpan() {
	            @Override
	            public void updateDrawState(TextPaint ds) {
	                super.updateDrawState(ds);
	                ds.setColor(context.getResources().getColor(R.color.head_blue));
	                ds.setUnderlineText(false);

	            }

	            @Override
	            public void onClick(View widget) {
	            	// The number is re-read from the item at position, not taken from linkText.
	            	// That field is shared and is overwritten each time another row is bound.
	            	dialog = new CommonDialog(context, context.getString(R.string.call_number) + getPhone(list.get(position).mess_contents));
	            	dialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack(getPhone(list.get(position).mess_contents)));
	            	dialog.show();
	            }
	        }, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // A transparent highlight stops the link from flashing a background colour when
	        // pressed.
	        txtView.setHighlightColor(Color.TRANSPARENT);
	        txtView.append(spStr);
	        txtView.append(textAfter);
	        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
	        txtView.setMovementMethod(LinkMovementMethod.getInstance());
		} else if (htmlsString.contains(callCustomKey)) {
			// Here everything from 4 characters past the call-custom key to the end becomes the
			// link, and there is no trailing text.
			textBefore = htmlsString.substring(0, htmlsString.indexOf(callCustomKey) + 4);
			linkText = htmlsString.substring(htmlsString.indexOf(callCustomKey) + 4,htmlsString.length());
			txtView.setText(textBefore);
			SpannableString spStr = new SpannableString(linkText);

	        spStr.setSpan(new ClickableSpan() {
	            @Override
	            public void updateDrawState(TextPaint ds) {
	                super.updateDrawState(ds);
	                ds.setColor(context.getResources().getColor(R.color.head_blue));
	                ds.setUnderlineText(false);

	            }

	            @Override
	            public void onClick(View widget) {
	            	dialog = new CommonDialog(context, context.getString(R.string.call_number) + getPhone(list.get(position).mess_contents));
	            	dialog.setOnClickListenerCallBack(new MenuOnClickListenerCallBack(getPhone(list.get(position).mess_contents)));
	            	dialog.show();
	            }
	        }, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        txtView.setHighlightColor(Color.TRANSPARENT);
	        txtView.append(spStr);
	        txtView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Falls back to the formatted HTML rather than the stripped text, so markup styling is
			// kept.
			txtView.setText(Html.fromHtml(contentString));
		}
	}

	/**
	 * Repeats the offsets of initContent so it returns the same text as that row's link; it
	 * returns an empty string when neither key is present.
	 */
	private String getPhone(String htmlsString) {
		String phone = "";
		String phoneKey = context.getString(R.string.phonenumber);
		String callCustomKey = context.getString(R.string.call_custom);
		String s = Html.fromHtml(htmlsString).toString();
		if (s.contains(phoneKey)) {
			phone = s.substring(s.indexOf(phoneKey) + 4, s.indexOf(phoneKey) + 15);
			if (phone.charAt(0) == ':') {
				phone = s.substring(s.indexOf(phoneKey) + 6,s.indexOf(phoneKey) + 17);
			}
		} else if (s.contains(callCustomKey)) {
			phone = s.substring(s.indexOf(callCustomKey) + 4, s.length());
		}
		return phone;
	}

	/**
	 * Button callback for the call dialog, holding the number to dial.
	 */
	public class MenuOnClickListenerCallBack implements CommonDialog.OnMyClickListenerCallBack {
		private String phone;

		public MenuOnClickListenerCallBack(String phoneNumber) {
			this.phone = phoneNumber;
		}

		@Override
		public void onCacel() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onContent() {
			dialog.dismiss();
			// ACTION_CALL dials directly rather than opening the dialer, which on Android requires
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
			context.startActivity(intent);
		}
	}

}
