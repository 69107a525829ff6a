/*
 * Central server settings: request timeout, response status codes, server URLs, the key/value
 * pairs of the common request header, and the API method names. The biz classes pass a METHOD_
 * name to SystemUtil.getPostHeadMap and SERVER_CONNECT_TIMEOUT to SystemBiz.sendPost.
 * UploadFileBiz posts to SERVER_FILE_UPLOAD and compares the reply's first field with
 * RESPONSE_STATUS_SUCCESS. The base settings are static final, but each METHOD_ name is a plain
 * static that code could reassign at runtime. Status codes are Strings, so compare them with
 * equals.
 */
package com.Cloud.Mall.configs;

/**
 * 功能描述：服务器配置<br>
 * 
 * 
 */
public class ServerConfig {

	/**==================================服务器基础配置==============================================**/
	public static final int SERVER_CONNECT_TIMEOUT = 20 * 1000;
	/**服务器端发来回应代码	10000 成功*/
	public static final String RESPONSE_STATUS_SUCCESS = "10000";
	//没有更多数据
	public static final String RESPONSE_STATUS_NO_MORE_NEWS = "500204";


	//服务返回状态
    public static final String STATUS_REGISTER_NEED_PHONE = "60001";
    /**
     * Phone-required status for login, alongside STATUS_REGISTER_NEED_PHONE for registration. Both
     * are matched as exact text.
     */
    public static final String STATUS_LOGIN_NEED_PHONE = "60003";
    /**
     * Code 60004, in the same 6000x series as the two phone-required codes.
     */
    public static final String STATUS_TICKEY_UNVALID = "60004";

    /**
     * Page size as the String "10", so it can go straight into the String-to-String request maps
     * used by the biz classes.
     */
    public static final String PAGE_COUNT = "10";
	/**
	 * A four-digit code, unlike the five-digit 6000x and 10000 codes and the three-digit upload
	 * code "805". Each must match the server text exactly.
	 */
	public static final String EXCEPTION_SMS_COUNT_RESTRICT = "8006";
	//已注册账号
	public static final String EXCEPTION_ACCOUNTS_REGISTERED = "8007";
	//接单上传的错误代码
	public static final String EXCEPTION_UPLOAD_ERROR_STATUS = "805";

	//正式服务器API地址
	public final static String SERVER_API_URL = "https://api.cloudmall.example/router/rest";
	//正式服务器文件地址
	public final static String SERVER_FILE_URL = "https://file.cloudmall.example/downloadFile.do?url=";

	//查看大图片前缀
	public final static String SERVER_IMAGE_URL = "https://file.cloudmall.example/downloadFile.do?url=";

    public final static String SERVER_FILE_APK = "";
    /**
     * The target of every multipart upload in UploadFileBiz, single or list. SERVER_FILE_URL and
     * SERVER_IMAGE_URL hold the same download prefix, so a path such as /upload/a.jpg appended to
     * either gives the same URL.
     */
    public final static String SERVER_FILE_UPLOAD = "https://file.cloudmall.example/uploadFile.do";

    /**聊天服务器地址*/
	public final static String SERVER_CHAT_URL = "";
    /**聊天服务器端口*/
    public final static int SERVER_CHAT_PORT = 5222;
	/**请求公共头json字段**/
    public final static String SERVER_VESRTION_KEY = "v";
    /**
     * Header pairs are declared as a key followed by its value: v=1.0, app_key=10, app_v=2.0 and
     * res_key=100. All values are Strings, including the numeric ones.
     */
    public final static String SERVER_VESRTION_VAULE = "1.0";
    public final static String SERVER_TYPE_KEY = "app_key";
    public final static String SERVER_TYPE_VALUE = "10";
    public final static String SERVER_UPDATE_KEY = "app_v";
    public final static String SERVER_UPDATE_VAULE = "2.0";

    /**
     * The only header key here with no value constant declared next to it.
     */
    public final static String SERVER_METHOD_KEY = "method";
    public final static String SERVER_CAS_KEY = "res_key";
    public final static String SERVER_CAS_VALUE = "100";
    //平台项目标识
    public final static String RESOURCE_NAME = "yunqi";


/**==================================服务器API方法配置==============================================**/
   //登陆
	public static String METHOD_LONGIN = "MemberAction.login";
	//退出
	public static String METHOD_EXITLONGIN = "MemberAction.updateTokenStatus";
	//find脉单
	public static String METHOD_FINDSPULSE = "BusinessAction.getBusinessFriends";
	//注册
	public static String METHOD_REGISTER = "MemberAction.register";
	//修改密码
	public static String METHOD_MODIFYPASSWORD = "MemberAction.modifyPassword";
	//找回密码
	public static String METHOD_FINDPASSWORD = "MemberAction.findPassword";
	//检测手机号是否存在
	public static String METHOD_CHECKPHONEISREGISTER = "MemberAction.checkPhoneIsRegister";
	//修改用户资料
	public static String METHOD_MODIFYMEMBERINFO = "MemberAction.modifyMemberInfo";
	//根据GUID获取用户信息
	public static String METHOD_FINDBYID="MemberAction.findById";
	//发送验证码短信
	public static String METHOD_SENDSHORTMESSAGE = "HttpShortMessageAction.sendShortMessage";
	//验证码短信verification
	public static String METHOD_VALIDATEMESSAGECODE = "HttpShortMessageAction.validateMessageCode";
	//活动列表
	public static String METHOD_GETACTIVITYLIST = "ActivityAction.getAcitvityList";
	//活动详情
	public static String METHOD_GETACTIVITYDETAILS = "ActivityAction.getOneActivityById";
	//活动报名
	public static String METHOD_ACTIVITYREGISTRATION = "ActivityAction.addOrDelUser2Activity";

	//添加联系人
	public static String METHOD_ADDBUSINESSFRIENDS ="BusinessAction.addBusinessFriends";

	//同步我的脉单数据
	public static String METHOD_MYPULSESINGLELIST="MyPulserSingleAction.findAllMypluseSingle";

	//添加认证申请
	public static String METHOD_ADDAUTHAPPLY = "AuthApplyAction.addAuthApply";
	//更新单条脉单数据
	public static String METHOD_MYPULSEEDIT= "MyPulserSingleAction.updateMypluseSingle";
	/**我的钱包余额方法*/
	public static String METHOD_WALLETBALANCE = "MyWalletAction.showCash";
	/**钱包提现申请方法*/
	public static String METHOD_WALLETWITHDRAWAPPLY = "MyWalletAction.modifyCash";
	/**添加修改支付宝，微信，银行卡方法*/
	public static String METHOD_WALLETACCOUNTMANAGE = "MyWalletAction.modifyBankCard";
	/** 获取对象类型大类接口*/
	public static String METHOD_BIGTYPE="CommonAction.getBigType";
	/** 获取对象类型小类接口*/
	public static String METHOD_SMALLTYPE="CommonAction.getSmallTypeByBigType";
	/** 获取行政区划*/
	public static String METHOD_PROVINCE="CommonAction.getProvince";
	/** 省下的市级*/
	public static String METHOD_CITYBYPROVINCE="CommonAction.getCityByProvince";
	/** 获取单位*/
	public static String METHOD_GETUNIT="CommonAction.getUnit";

	/** 获取全部脉单*/
	public static String METHOD_GETPULSESINGLE = "PluseSingleAction.findPulseSingle";
	/** 获取产品列表*/
	public static String METHOD_GETPRODUCTLIST= "PartnerAction.findProductList";
	/** 获取个人发布的产品列表*/
	public static String METHOD_GETONESPRODUCTLIST= "PartnerAction.findUserProductList";
	/** 获取产品列表详情*/
	public static String METHOD_GETPRODUCDETAILS = "PartnerAction.getProductById";
	/** 发布产品列表*/
	public static String METHOD_RELEASEPROCUNT= "PartnerAction.publishProduct";
	/** 删除个人产品*/
	public static String METHOD_CLEARPROCUNTBYPID= "PartnerAction.deleteProductById";
	/** 修改产品信息*/
	public static String METHOD_UPDATEPROCUNTBYPID= "PartnerAction.updateProductById";
    /** 点击发送给厂家*/
    public static String METHOD_SENDPRODUCTMESS = "PartnerAction.addMessage";
    /** 帅选第一步*/
    public static String METHOD_SEARCHSTEPONE = "PartnerAction.searchStepOne";
    /** 帅选第二步*/
    public static String METHOD_SEARCHSTEPTWO = "PartnerAction.searchStepTwo";
    /** 帅选第三步*/
    public static String METHOD_SEARCHSTEPTHREE = "PartnerAction.searchStepThree";
	/** 选择人数查询*/
	public static String METHOD_FINDPULSESINGLECOUNT = "PluseSingleAction.findPulseSingleCount";

	/** 普通接单*/
	public static String METHOD_ADDPULSESINGLE = "PluseSingleAction.addPulseSingle";
	/** 更新我的脉单 */
	public static String METHOD_UPDATEMYPLUSESINGLE = "MyPulserSingleAction.updateMypluseSingle";

	/** 获取单个接单详情 */
	public static String METHOD_GETPULSESINGLEDETAIL = "PluseSingleAction.getPulseSingleDetail";

	/** 接单投标 加价*/
	public static String METHOD_ADDPRICE2PULSESINGLE = "PluseSingleAction.addPrice2PulseSingle";
	/** 投标中标 */
	public static String METHOD_UPDATEBIDSTATUS = "PluseSingleAction.updateBidStatus";

	/** 交易状态 */
	public static String METHOD_UPDATETRADESTATUS = "PluseSingleAction.updateTradeStatus";
	/** 评价 */
	public static String METHOD_ADDEVALUATE = "PluseSingleAction.addEvaluate";
	/** 消息列表 */
	public static String METHOD_GETMESSAGELIST = "MessageAction.getBusinessList";

	/** 修改消息提醒方式 */
	public static String METHOD_UPDATEMESSAGETAG = "MessageAction.updateMessageStatus";

	/** 修改删除我的脉单 */
	public static String METHOD_DELETEPULSEBYID = "MyPulserSingleAction.deleteMypluseSingle";
	//意见反馈
	public static String METHOD_SENDFEEDBACK = "FeedbackAction.addFeedback";

	//我的主题--根据用户GUID获取我的脉单
	public static String METHOD_MYSUBJECTLIST = "MyPulserSingleAction.findAllMyTender";

	//联系人详情接口
	public static String METHOD_GETBUSINESSPULSEBYID = "BusinessPulseAction.getBusinessPulseById";
	//联系人列表接口
	public static String METHOD_GETBUSINESSPULSELIST = "BusinessPulseAction.getBusinessPulseList";
	//删除联系人信息接口
	public static String METHOD_DELETEFRIENDBYID = "BusinessPulseAction.deleteFriendById";
	//支付宝支付
	public static String METHOD_ALIPAY = "PayTypeAction.aliPay";
	//验证加价接口的方法
	public static String METHOD_CHECKADDPRICE = "PluseSingleAction.checkAddPrice";
	//会员续费方法
	public static String METHOD_MEMBERENEW = "AuthApplyAction.addRenew";
	//重构获取本地与我相关的信息方法
	public static String METHOD_GETOBJECTNUMBER = "CommonAction.getNumOfObj";
	//获取当前位置的方法
	public static String METHOD_GETLOCATION = "CommonAction.getLocation";
	// 微信支付
	public static String METHOD_GETWECHATORDER = "PayTypeAction.wxPay";
	// 获取微信支付的回传结果
	public static String METHOD_GETWECHATRESULT = "PayTypeAction.wxnotify";

	/**银行支付接口*/
	public static String METHOD_GETPAYBANK = "PluseSingleAction.getPayBank";

	/**银行卡支付回传接口
	 * 修改前台需要的状态
	 */
	public static String METHOD_UPDATEBANKPAYSTATUS = "PluseSingleAction.updateBankPayStatus";



	/**获取支付信息
	 * 获取支付信息
	 * */
	public static String METHOD_GETPAYINFO  = "PluseSingleAction.getPayInfo";

	/**钱包充值接口*/
	public static String METHOD_WALLETRECHARGE ="MyWalletAction.addCash";
	/**校验密码*/
	public static String METHOD_CHECKPASSWORD ="MemberAction.checkPassword";
	/**非会员查看支付状态*/

	public static String METHOD_CHECKPAYINFO  = "PluseSingleAction.checkPayInfo";

	/**删除pay表数据*/
	public static String METHOD_DELETEPAYINFO="PluseSingleAction.deletePayInfo";
}
