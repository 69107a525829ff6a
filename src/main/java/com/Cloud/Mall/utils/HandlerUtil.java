/*
 * Posts a message carrying the given what code and payload to a Handler, reusing a pooled Message
 * from obtainMessage.
 */
package com.Cloud.Mall.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：Handler消息工具类<br>
 */
public class HandlerUtil {

	/** 发送消息 */
	public static void sendMessage(Handler handler, int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}
}
