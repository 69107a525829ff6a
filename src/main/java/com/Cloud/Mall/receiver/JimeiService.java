/*
 * Logs incoming chat messages through a Smack packet listener, writing each sender and body under
 * the shared TAG.
 */
package com.Cloud.Mall.receiver;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 功能描述：聊天服务<br>
 */
public class JimeiService {

	private static final String TAG = "JimeiService";

	/** 聊天监听：接收连接收到的消息 */
	public static class ChatListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			// Packets of other types, and messages without a body, pass through unlogged.
			if (packet instanceof Message && ((Message) packet).getBody() != null) {
				Message message = (Message) packet;
				Log.i(TAG, "收到" + message.getFrom() + "的消息：" + message.getBody());
			}
		}
	}
}
