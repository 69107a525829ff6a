/* Stand-in for the WeChat SDK's event handler (billing): only the response callback the app uses. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信返回结果的处理者
 */
public interface IWXAPIEventHandler {

	/** 微信返回结果 */
	void onResp(BaseResp resp);

}
