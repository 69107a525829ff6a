// 聊天服务器：本机 5222 端口上的 Apache Vysper（真实的 XMPP 服务器，不是替身），代替应用的聊天服务器；会员以 API 替身中的手机号和登录密码登录。
package chatstub;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.XMPPServer;

import apistub.ApiServer;

/**
 * 聊天服务器：XmppUtil 连接的 ServerConfig 聊天地址（主机 ""，即本机，端口 5222）。
 * 账号是会员的手机号，密码是会员在 API 替身中的登录密码。
 */
public class ChatServer {

	/** 服务器域名 */
	public static final String DOMAIN = "localhost";

	private final XMPPServer server;

	private ChatServer(final ApiServer api) throws Exception {
		OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
		storage.add(new MemoryRosterManager());
		storage.add(new UserAuthorization() {
			public boolean verifyCredentials(Entity jid, String password, Object credentials) {
				return api.passwordMatches(jid.getNode(), password);
			}

			public boolean verifyCredentials(String username, String password, Object credentials) {
				return api.passwordMatches(username.split("@")[0], password);
			}
		});
		server = new XMPPServer(DOMAIN);
		server.setStorageProviderRegistry(storage);
		TCPEndpoint endpoint = new TCPEndpoint();
		endpoint.setPort(5222);
		server.addEndpoint(endpoint);
		// TLS 证书：测试用的自签名证书，证书库 chat.jks 的密码 changeit
		server.setTLSCertificateInfo(ChatServer.class.getResourceAsStream("chat.jks"), "changeit");
		server.start();
	}

	/** 启动，会员取自 api */
	public static ChatServer start(ApiServer api) {
		try {
			return new ChatServer(api);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 单独运行：同时启动 API 替身，参数为其端口，默认 8080 */
	public static void main(String[] args) {
		ApiServer api = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		start(api);
		System.out.println("[chatstub] listening on 127.0.0.1:5222, members of the API stand-in on 127.0.0.1:" + api.port());
	}

	public void stop() {
		server.stop();
	}
}
