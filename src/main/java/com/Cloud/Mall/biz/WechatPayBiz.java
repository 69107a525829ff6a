/*
 * Asks the server for a WeChat payment order for a body text and total_fee, and later queries the
 * result of a payment identified by outTradeNo. Both calls post the common header map plus their
 * own fields through SystemBiz.sendPost with SERVER_CONNECT_TIMEOUT.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

/**
 * 微信支付的逻辑类
 */
public class WechatPayBiz {
    /**
     * 获取微信订单的方法
     * @param body
     * @param total_fee
     * @return
     */
    public ResponseBean getWechatOrder(String body , String total_fee){
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETWECHATORDER);
        postHeadMap.put("body", body);
        // total_fee is passed through as a string, with no conversion.
        postHeadMap.put("total_fee", total_fee);
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }

    /**
     * 微信支付回调后，获取支付结果的方法
     * @param outTradeNo 唯一标识
     * @return
     */
    public ResponseBean getWechatResult(String outTradeNo){
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETWECHATRESULT);
        postHeadMap.put("outTradeNo", outTradeNo);
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }
}
