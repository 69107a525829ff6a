/*
 * App-wide constants for a customer number and two search keys, plus one mutable static WeChat
 * order string.
 */
package com.Cloud.Mall.configs;

/**
 * 功能描述：app使用的配置<br>
 */
public class CloudMallConfig {
    public final static String CUSTOMER_NUMBER = "400-000-0000";
    public final static String SEARCH_PRODUCT = "search_product";
    public final static String SEARCH_PULSE = "search_pulse";
    public static String WECHAT_ORDER = "";
}
