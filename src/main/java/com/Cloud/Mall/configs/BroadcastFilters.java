/*
 * Holds the broadcast intent action strings: a test action, one that finishes the app, and the
 * three WeChat payment outcomes (cancelled, failed and succeeded).
 */
package com.Cloud.Mall.configs;

/**
 * 所有广播使用的Action放置地方
 *
 */
public class BroadcastFilters {

    public static final String ACTION_TEST = "com.tentinet.baseproject.action.test";
    public static final String ACTION_FINISH = "com.tentinet.ACTION_FINISH";// 结束当前APP
    public static final String ACTION_WEIXIN_CACEL = "com.tentinet.ACTION_WEIXIN_CACEL";// 当前支付被用户取消
    public static final String ACTION_WEIXIN_FAILURE = "com.tentinet.ACTION_WEIXIN_FAILURE";// 当前支付失败
    public static final String ACTION_WEIXIN_SUCCEED = "com.tentinet.ACTION_WEIXIN_SUCCEED";// 当前支付成功

}
