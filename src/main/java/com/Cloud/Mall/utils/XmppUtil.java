/*
 * Keeps one shared, static XMPP connection built with Smack. getConnection rebuilds it whenever it
 * is missing or disconnected, closing the old one and opening a new one with TLS and a trust
 * store. Callers pass that connection to Login, which authenticates and announces presence. They
 * may also register a packet listener, which closeConnection detaches before disconnecting.
 * Connection failures are printed and leave the field null.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.receiver.JimeiService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Presence;

/**Smack 常用方法、属性的统一管理
 * 使用Smack必须先执行以下两项操作：
 * 1.建立XMPP连接：使用XMPPConnection类
 * 2.登陆到XMPP服务器：XMPPConnection提供了login()方法
 */

public class XmppUtil {

    public static final int RECONNECTTIME = 5 * 1000;// 断线重连间隔（毫秒）

    /**
     * Shared by all callers; it is null until a connect succeeds, and is set back to null after a
     * failed connect or on close.
     */
    public static XMPPConnection connection = null;

    /**
     * Only the most recently added listener is kept here, and that is the one closeConnection
     * removes.
     */
    private static JimeiService.ChatListener chatListener; 

    private static void openConnection() {
    	  
        XMPPConnection.DEBUG_ENABLED = true;// 打开调试模式
        // 建立连接配置
        ConnectionConfiguration config = new ConnectionConfiguration(ServerConfig.SERVER_CHAT_URL, ServerConfig.SERVER_CHAT_PORT);
        config.setSASLAuthenticationEnabled(true);// 是否启用安全验证
        config.setReconnectionAllowed(false);// 关闭自动断线重连

        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);// 是否开启安全模式

        // 使用系统证书库作为信任库
        config.setTruststorePath("/system/etc/security/cacerts.bks");
        config.setTruststorePassword("changeit");
        config.setTruststoreType("bks");

        // 登录时加载花名册
        config.setRosterLoadedAtLogin(true);

        // 加载ReconnectionManager类，使其静态初始化得以执行
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        
        connection = new XMPPConnection(config);

        // 开始连接到XMPP服务器
        try {
            connection.connect();
        } catch (XMPPException e) {
            // After a failed connect the field stays null, so getConnection can return null and
            // callers must check for it.
            connection = null;
            e.printStackTrace();
        }
    }

    public static void Login(String account, String password, XMPPConnection mConn) {
        // 成功登陆到XMPP服务器，登录前要判断openfire服务器是否连接。
        // 用户名，密码，资源
        if (null != mConn && mConn.isConnected() && null != account && null != password) {
            try {
                mConn.login(account, password, "yunqi");
                //在线
                Presence presence = new Presence(Presence.Type.available);
                presence.setStatus("ANDROID");
                mConn.sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void addChatListener(JimeiService.ChatListener chatListener,PacketFilter filter){
    	XmppUtil.chatListener = chatListener;
    	// Throws NullPointerException if no connection is open yet, so call getConnection first.
    	connection.addPacketListener(chatListener, filter);
    }

    public static XMPPConnection getConnection() {
        // Closing first detaches the listener and drops any half-open connection before a new one
        // replaces the shared field.
        if (!XmppIsConnect()) {
            closeConnection();
            openConnection();
            return connection;
        }
        return connection;
    }
    public static boolean XmppIsConnect() {
        if (connection != null && connection.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void closeConnection() {
        if (connection != null && connection.isConnected()) {
        	//关闭监听
        	try {
				connection.removePacketListener(chatListener);
				chatListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
            connection.disconnect();
        }
        // Cleared even when already disconnected, so the next getConnection always opens a new
        // connection.
        connection = null;
        System.gc();
    }
    
}
