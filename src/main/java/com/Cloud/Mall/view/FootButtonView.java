/*
 * Builds a footer button from an icon, an optional label and a badge text, all inflated from one
 * layout. The constructor reads the checked and unchecked icon, text color and background
 * resources from XML attributes, with fallbacks, then applies one set according to the Checked
 * attribute. setChecked later swaps between the two sets, and setMessNumber and cancelText show or
 * hide the badge.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;

public class FootButtonView extends RelativeLayout{
	private Context mContext;
	private View footView;
	private ImageView img_icon;
	private TextView txt_content,txt_new;
	/**
	 * Resource ids kept in on/un pairs: the on value is applied when checked and the un value
	 * otherwise, in both the constructor and setChecked.
	 */
	private int onTopImage,unTopImage,onTextColor,unTextColor,onBg,unBg;
	private boolean isChecked;
	private String onText;
	public FootButtonView(Context context)  {
		this(context, null);
	}
	
	
	public FootButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


    public FootButtonView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	this.mContext = context;
    	// The TypedArray is read for every attribute before the views are built and is recycled
    	// only at the end of the constructor, so no value may be read from it after that point.
    	TypedArray attr =
                context.obtainStyledAttributes(attrs, R.styleable.footBtn, defStyle, 0);
    	// The fallback resource applies when the attribute is absent.
    	onTextColor = attr.getResourceId(R.styleable.footBtn_OnTextColor, R.color.title_bg);
    	unTextColor = attr.getResourceId(R.styleable.footBtn_UnTextColor, R.color.font_grey_bg2);
    	onTopImage = attr.getResourceId(R.styleable.footBtn_OnTopImages, R.drawable.ic_launcher);
    	unTopImage = attr.getResourceId(R.styleable.footBtn_UnTopImages, R.drawable.ic_launcher);
    	onBg = attr.getResourceId(R.styleable.footBtn_OnBg, R.color.white);
    	unBg = attr.getResourceId(R.styleable.footBtn_UnBg, R.color.white);
    	isChecked = attr.getBoolean(R.styleable.footBtn_Checked, false);
    	// getString returns null when the attribute is absent; the TextUtils.isEmpty check below
    	// covers both null and an empty string.
    	onText = attr.getString(R.styleable.footBtn_Text);
    	footView = View.inflate(mContext, R.layout.view_footbtn, null);
    	addView(footView);
        img_icon = (ImageView) footView.findViewById(R.id.foot_img_icon);
        txt_content = (TextView) footView.findViewById(R.id.foot_txt_content);
        txt_new = (TextView) footView.findViewById(R.id.foot_img_mess_new);
        // A missing label is set to GONE rather than INVISIBLE, so the icon is laid out alone
        // without space reserved for text.
        if(TextUtils.isEmpty(onText)){
        	txt_content.setVisibility(View.GONE);
        }else{
        	txt_content.setVisibility(View.VISIBLE);
        	txt_content.setText(onText);
        }
        if(isChecked){
        	img_icon.setImageResource(onTopImage);
        	// The color fields hold color resource ids, not color values, so they are resolved
        	// through getResources().getColor before use.
        	txt_content.setTextColor(mContext.getResources().getColor(onTextColor));
        	setBackgroundResource(onBg);
        }else{
        	img_icon.setImageResource(unTopImage);
        	txt_content.setTextColor(mContext.getResources().getColor(unTextColor));
        	setBackgroundResource(unBg);
        }
        setGravity(Gravity.CENTER);
        attr.recycle();
    }
	
   

	public void setChecked(boolean isChecked){
		if(isChecked){
        	img_icon.setImageResource(onTopImage);
        	txt_content.setTextColor(mContext.getResources().getColor(onTextColor));
        	setBackgroundResource(onBg);
        }else{
        	img_icon.setImageResource(unTopImage);
        	txt_content.setTextColor(mContext.getResources().getColor(unTextColor));
        	setBackgroundResource(unBg);
        }
	}
	/**
	 * The badge is made visible with whatever string is given; cancelText only hides it and keeps
	 * the old text, so calling this again shows the new value.
	 */
	public void setMessNumber(String numbers){
		txt_new.setVisibility(View.VISIBLE);
		txt_new.setText(numbers);
	}
	public void cancelText(){
		txt_new.setVisibility(View.GONE);
	}
	
}
