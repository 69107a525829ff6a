/* Stand-in for the WeChat SDK's response (billing): only the result code that the app's pay-result page reads. */
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回结果
 */
public class BaseResp {

	/** 结果码 */
	public interface ErrCode {
		/** 成功 */
		int ERR_OK = 0;
		/** 一般错误 */
		int ERR_COMM = -1;
		/** 用户取消 */
		int ERR_USER_CANCEL = -2;
	}

	/** 结果码，见 ErrCode */
	public int errCode;

}
