/*
 * Gathers integer request codes for activity results, plus status values, limits and prices used
 * across the app. PHOTO_REQUEST_MORE and REQUEST_CODE_IMAGEDELETE share the value 10005, so a
 * result handler that matches one also matches the other. Some status values are Strings and
 * others are ints, so check the type before comparing.
 */
package com.Cloud.Mall.configs;

/**
 *
 * 功能描述：所有Reqeust 请求的返回Action<br>
 */
public class RequestCodeConfig {
	/** 密码设置 */
	public static final int SETTINGPASS = 10000;
	/** 忘记密码 */
	public static final int FORGETPASS = 10001;
    /**
     * The request codes in this block run from 10000 to 10005, with UPDATE_PULSE_SINGLE at 10010.
     */
    public final static int REQUEST_CODE_CAPTURE_CAMEIA = 10002;
    public final static int REQUEST_CODE_PICK_IMAGE = 10003;
	/**裁剪*/
    public final static int PHOTO_REQUEST_CUT = 10004;
	/**上传多张照片*/
    public final static int PHOTO_REQUEST_MORE = 10005;
	/** 服务器未登录 */
	public static final int LOGING_STATE_OFFLINE = 0;
	/** 服务器已登录 */
	public static final int LOGING_STATE_ONLINE = 1;
	/** 上传的图片最大选择数量 */
	public static final int MAX_PHOTO = 8;
	/** 删除图片 */
	public static final int REQUEST_CODE_IMAGEDELETE = 10005;

	/**状态常量**/
	public static final String PULSE_SINGLE_0="0";//竞价中状态

	/**中标状态*/
	public static final String WIN_BIDDING = "1";//中标

	/**
	 * A String like WIN_BIDDING, so compare it with equals, not ==.
	 */
	public static final String WIN_UNBIDDING = "2";//未中标

	/**
	 * Permission flags are ints, 1 meaning permitted and 0 not, unlike the String-valued bidding
	 * and member states.
	 */
	public static final int PERMISSIONS_1 = 1;//有权限

	public static final int PERMISSIONS_0 = 0;//未有权限

	public static final int NEW_READ_0 = 0;//未读

	public static final int NEW_READ_1 = 1;//已读

	public static final int PAY_0 = 0 ;//未支付

	public static final int PAY_1 = 1 ;//已支付
	//中标后的支付毕竟为金币的值
	public static final int ENSURE_GOLD = 3000;
	//普通会员状态
	public static final String UNCERTIFIED_MEMBERS_0 = "0";
	//认证会员状态
	public static final String CERTIFIED_MEMBERS_1 = "1";
	//合作伙伴状态
	public static final String COOPERATION_1 = "1";
	//折扣
	public static final float DISCOUNT=9;

	/**
	 * Both discounts are floats, so arithmetic with them is floating point even when the other
	 * operand is an int.
	 */
	public static final float DISCOUNT1=10;

	public static final int verification_code_0 = 0;//验证码状态

	public static final int verification_code_1 = 1;//注册
	public static final int verification_code_2 = 2;//找回密码
	//免费短信次数
	public static final int SMS_COUNT = 3;
	//开标时间限定条件
	public static final int OPENING_END_TIME=3;
	//密码长度验证
	public static final int LOGIN_PASSWORD_LENGTH_MIN=6;

	/**
	 * Together with LOGIN_PASSWORD_LENGTH_MIN this sets the password length bounds at 6 and 18.
	 */
	public static final int LOGIN_PASSWORD_LENGTH_MAX=18;

	//更新脉单
	public static final int UPDATE_PULSE_SINGLE = 10010;
	//接单次数
	public static final int PULSE_SINGLE_COUNT = 100000;
	//接单的发起价
	public static final int PULSE_SINGLE_PRICE_NUM = 10000000;
	//标题长度

	public static final int PULSE_SINGLE_TITLE_LENGTH = 30;
}
