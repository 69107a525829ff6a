/*
 * Builds the wallet requests: balance, withdrawal, payout account changes and top-up. Each method
 * takes the common header map for its API method name, adds its own fields, and posts it through
 * SystemBiz.sendPost with SERVER_CONNECT_TIMEOUT, returning that ResponseBean unchanged. Every
 * method except getAccountManage reads the phone from TApplication.userBean, so a user must be
 * logged in before those are called.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

/**
 * 我的钱包的一些交互
 */
public class WalletManageBiz {
    /**
     * 获取我的钱包余额的方法
     * @return
     */
    public ResponseBean getWalletBalance(){
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_WALLETBALANCE);
        // Throws NullPointerException if TApplication.userBean is null, for example before login.
        postHeadMap.put("mPhone", TApplication.userBean.getUser_Phone());
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }

    /**
     * 钱包提现申请方法
     * @param money 金额
     * @param nId 选中的账户nid
     * @param password 密码
     * @return
     */
    public ResponseBean getWithdrawApply(String money ,String nId , String password){
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_WALLETWITHDRAWAPPLY);
        postHeadMap.put("mPhone", TApplication.userBean.getUser_Phone());
        postHeadMap.put("money", money);
        postHeadMap.put("nId", nId);
        // The password goes into the request map exactly as the caller passed it. Nothing here
        // transforms it.
        postHeadMap.put("password", password);
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }

    /**
     * 账户管理方法
     * @param flag 操作类型
     * @param mPhone 用户号码
     * @param userName 姓名和开户人
     * @param payType 支付类型
     * @param payAccount 支付账号 （银行卡号）
     * @param bankName 银行名
     * @param nId 账户id
     * @return
     */
    public ResponseBean getAccountManage(String flag, String mPhone, String userName,String payAccount ,
                                         String payType,String bankName,String nId) {
        // The parameters are positional strings declared as userName, payAccount, then payType.
        // Callers must pass the account number before the pay type.
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_WALLETACCOUNTMANAGE);
        postHeadMap.put("flag",flag);
        // Unlike the other three methods, the phone comes from the caller rather than from
        // TApplication.userBean.
        postHeadMap.put("mPhone",mPhone);
        postHeadMap.put("userName",userName);
        postHeadMap.put("payAccount",payAccount);
        postHeadMap.put("payType",payType);
        postHeadMap.put("bankName",bankName);
        postHeadMap.put("nId",nId);
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }

    /**
     * 钱包充值
     * @param money 钱包充值金额
     * @return
     */
    public ResponseBean RechargeWallet(String money){
        HashMap<String, String> postHeadMap = SystemUtil.getPostHeadMap(ServerConfig.METHOD_WALLETRECHARGE);
        postHeadMap.put("mPhone", TApplication.userBean.getUser_Phone());
        // money is sent as the caller's string, so any formatting such as decimal places is up to
        // the caller.
        postHeadMap.put("money",money);
        ResponseBean bean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, postHeadMap);
        return bean;
    }
}
