/*
 * Checks XmppUtil against a chat server that runs in the test JVM on top of the test API server;
 * members log in with their phone number and password. A second member is registered and logged in
 * once on a static connection that all tests share, and sends chat messages. The member under test
 * connects through XmppUtil, and the log entries of JimeiService.ChatListener, read from
 * ShadowLog, show what arrived. Conscrypt is taken off the security providers for the whole class
 * and put back first afterwards, and XmppUtil's connection is closed after each test.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.receiver.JimeiService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import chatstub.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 聊天连接：XmppUtil 连接本机的聊天服务器（Vysper），会员以手机号和登录密码登录。
 * 连接走 TLS：用 JDK 的 TLS，Robolectric 默认装在最前的 Conscrypt 与 Vysper 的 starttls 谈不成。
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class XmppUtilTest {

	private static final String MEMBER = "13822230001";
	private static final String SENDER = "13822230002";

	private static ChatServer chat;
	private static Provider conscrypt;
	/** 给会员发消息的另一个会员 */
	private static XMPPConnection sender;

	@BeforeClass
	public static void startServers() throws Exception {
		// Smack 的调试输出写到控制台（这里没有窗口）
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		// 机器忙时 TLS 与登录的回复会慢过 Smack 默认的 5 秒
		SmackConfiguration.setPacketReplyTimeout(20000);
		// 同一 JVM 里先跑的测试类装上的 Conscrypt 仍排在最前：JDK 的 TLS 要它让开，测完放回
		conscrypt = Security.getProvider("Conscrypt");
		// Removed before any connection is made; the saved provider lets stopServers put it back.
		Security.removeProvider("Conscrypt");
		AppDriver.startServer();
		// The logins below use the phone numbers and passwords registered on this API server.
		chat = ChatServer.start(AppDriver.server);
	}

	/** 两个会员在 API 服务器上注册，发送方登录聊天服务器 */
	@Before
	public void members() throws Exception {
		// JUnit builds a new instance per test, so the static sender keeps only the first test
		// from registering both members and logging in.
		if (sender == null) {
			new LoginBiz().register(MEMBER, "abc123");
			new LoginBiz().register(SENDER, "xyz789");
			sender = new XMPPConnection(new ConnectionConfiguration("", 5222));
			sender.connect();
			ready(sender).login(SENDER, "xyz789");
		}
	}

	@AfterClass
	public static void stopServers() {
		sender.disconnect();
		chat.stop();
		// Reinserted at position 1, the first place, and only if Conscrypt was installed when the
		// class started.
		if (conscrypt != null)
			Security.insertProviderAt(conscrypt, 1);
	}

	@After
	public void close() {
		// Runs after every test, failing ones too, so the next getConnection opens a new
		// connection.
		XmppUtil.closeConnection();
	}

	/** 等连接谈完 TLS、收到登录方式：Smack 的 connect 不等这一步 */
	private static XMPPConnection ready(XMPPConnection connection) throws InterruptedException {
		// Polls up to 400 times at 50 ms, about 20 s; on timeout it still returns the connection,
		// and the login or assertion after it fails.
		for (int i = 0; i < 400 && !connection.getSASLAuthentication().hasNonAnonymousAuthentication(); i++)
			Thread.sleep(50);
		return connection;
	}

	/** 另一个会员发消息给会员 */
	private static void send(String body) {
		// A chat-type message addressed to the member's bare id on the chat domain.
		Message message = new Message(MEMBER + "@" + ChatServer.DOMAIN, Message.Type.chat);
		message.setBody(body);
		sender.sendPacket(message);
	}

	/** ChatListener 记下的消息，等到有 count 条（至多 5 秒） */
	private static List<String> received(int count) throws InterruptedException {
		List<String> messages = new ArrayList<String>();
		// Up to 100 rounds of 50 ms, about 5 s; each round rebuilds the list from the JimeiService
		// log entries. It returns early once count is reached, or with fewer entries when time
		// runs out; with count 0 it returns after the first read.
		for (int i = 0; i < 100; i++) {
			messages.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JimeiService"))
				messages.add(item.msg);
			if (messages.size() >= count)
				break;
			Thread.sleep(50);
		}
		return messages;
	}

	@Test
	public void memberLogsInReceivesAMessageAndCloses() throws Exception {
		XMPPConnection connection = ready(XmppUtil.getConnection());
		XmppUtil.Login(MEMBER, "abc123", connection);
		assertTrue(connection.isAuthenticated());
		XmppUtil.addChatListener(new JimeiService.ChatListener(), new PacketTypeFilter(Message.class));

		send("明天来看货");
		List<String> messages = received(1);
		assertEquals(1, messages.size());
		// The message doubles as the failure text; the sender's full id carries a resource after
		// the slash.
		assertTrue(messages.get(0), messages.get(0).startsWith("收到" + SENDER + "@localhost/"));
		assertTrue(messages.get(0), messages.get(0).endsWith("的消息：明天来看货"));

		XmppUtil.closeConnection();
		assertFalse(connection.isConnected());
		assertNull(XmppUtil.connection);
		assertFalse(XmppUtil.XmppIsConnect());
	}

	@Test
	public void wrongPasswordLeavesTheMemberLoggedOut() throws Exception {
		XMPPConnection connection = ready(XmppUtil.getConnection());
		// A wrong password still leaves the socket connected.
		XmppUtil.Login(MEMBER, "abc124", connection);
		assertTrue(connection.isConnected());
		assertFalse(connection.isAuthenticated());
	}

	@Test
	public void closingRemovesTheListener() throws Exception {
		XMPPConnection connection = ready(XmppUtil.getConnection());
		XmppUtil.Login(MEMBER, "abc123", connection);
		XmppUtil.addChatListener(new JimeiService.ChatListener(), new PacketTypeFilter(Message.class));
		XmppUtil.closeConnection();

		// 会员重新登录，消息到了新连接，关掉的连接上的监听收不到
		connection = ready(XmppUtil.getConnection());
		XmppUtil.Login(MEMBER, "abc123", connection);
		PacketCollector messages = connection.createPacketCollector(new PacketTypeFilter(Message.class));
		send("还在吗");
		assertEquals("还在吗", ((Message) messages.nextResult(5000)).getBody());
		// The message has already reached the new connection, and received(0) reads the log once,
		// so finding no entry means the old listener got nothing.
		assertEquals(0, received(0).size());
	}
}
