// 替身：代替应用的 API 服务器（/router/rest）与文件服务器（/uploadFile.do、/downloadFile.do），数据只在内存中。
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * API 与文件服务器替身：POST /router/rest 按 method 字段分发，POST /uploadFile.do 保存文件，
 * GET /downloadFile.do?url= 取回文件。应用的 https 请求经 https.proxyHost/https.proxyPort 连到 TLS 入口
 * （CONNECT 隧道，证书为 api.jks 里给 api/file 两个主机的自签名证书），解开后按路径分发；http 请求经 http.proxyHost/http.proxyPort 直达。
 */
public class ApiServer {
	/** 成功 */
	static final String SUCCESS = "10000";
	/** 请求被拒绝 */
	static final String FAIL = "8000";
	/** 已注册账号 */
	static final String REGISTERED = "8007";
	/** 没有更多数据 */
	static final String NO_MORE = "500204";
	/** 上传失败 */
	static final String UPLOAD_ERROR = "805";

	/** 接口方法 */
	interface Method {
		String handle(Map<String, String> f);
	}

	private final HttpServer server;
	/** TLS 入口：CONNECT 隧道 */
	private final ServerSocket tls;
	/** 隧道连到 HTTP 服务所用的本地端口，与经 TLS 收到的请求数 */
	private final Set<Integer> tunnelPorts = ConcurrentHashMap.newKeySet();
	private final AtomicInteger tlsRequests = new AtomicInteger();
	private final Map<String, Method> methods = new HashMap<>();
	/** 已上传的文件：路径 -> 内容 */
	private final Map<String, byte[]> files = new HashMap<>();
	private int fileCount;

	private final MemberAction member = new MemberAction();
	private final HttpShortMessageAction sms = new HttpShortMessageAction();
	private final CommonAction common = new CommonAction();
	private final PluseSingleAction pulseSingle = new PluseSingleAction(member, common);
	private final MyWalletAction wallet = new MyWalletAction(member);
	private final PayTypeAction pay = new PayTypeAction();
	private final AuthApplyAction auth = new AuthApplyAction(member);
	private final BusinessAction business = new BusinessAction(member);
	private final BusinessPulseAction businessPulse = new BusinessPulseAction(member, business);
	private final ActivityAction activity = new ActivityAction(member);
	private final MessageAction message = new MessageAction(member);
	private final MyPulserSingleAction myPulseSingle = new MyPulserSingleAction(pulseSingle);
	private final PartnerAction partner = new PartnerAction(member, pulseSingle, common);
	private final FeedbackAction feedback = new FeedbackAction(member);

	private ApiServer(int port) throws IOException {
		methods.put("MemberAction.login", member::login);
		methods.put("MemberAction.updateTokenStatus", member::updateTokenStatus);
		methods.put("MemberAction.register", member::register);
		methods.put("MemberAction.checkPhoneIsRegister", member::checkPhoneIsRegister);
		methods.put("MemberAction.findPassword", member::findPassword);
		methods.put("MemberAction.modifyPassword", member::modifyPassword);
		methods.put("MemberAction.modifyMemberInfo", member::modifyMemberInfo);
		methods.put("MemberAction.findById", member::findById);
		methods.put("MemberAction.checkPassword", member::checkPassword);
		methods.put("HttpShortMessageAction.sendShortMessage", sms::sendShortMessage);
		methods.put("HttpShortMessageAction.validateMessageCode", sms::validateMessageCode);
		methods.put("CommonAction.getLocation", common::getLocation);
		methods.put("CommonAction.getBigType", common::getBigType);
		methods.put("CommonAction.getSmallTypeByBigType", common::getSmallTypeByBigType);
		methods.put("CommonAction.getProvince", common::getProvince);
		methods.put("CommonAction.getCityByProvince", common::getCityByProvince);
		methods.put("PluseSingleAction.findPulseSingle", pulseSingle::findPulseSingle);
		methods.put("PluseSingleAction.addPulseSingle", pulseSingle::addPulseSingle);
		methods.put("PluseSingleAction.findPulseSingleCount", pulseSingle::findPulseSingleCount);
		methods.put("CommonAction.getUnit", common::getUnit);
		methods.put("PartnerAction.findProductList", partner::findProductList);
		methods.put("PartnerAction.findUserProductList", partner::findUserProductList);
		methods.put("PartnerAction.getProductById", partner::getProductById);
		methods.put("PartnerAction.publishProduct", partner::publishProduct);
		methods.put("PartnerAction.updateProductById", partner::updateProductById);
		methods.put("PartnerAction.deleteProductById", partner::deleteProductById);
		methods.put("PartnerAction.addMessage", partner::addMessage);
		methods.put("PartnerAction.searchStepOne", partner::searchStepOne);
		methods.put("MyWalletAction.showCash", wallet::showCash);
		methods.put("MyWalletAction.addCash", wallet::addCash);
		methods.put("MyWalletAction.modifyCash", wallet::modifyCash);
		methods.put("MyWalletAction.modifyBankCard", wallet::modifyBankCard);
		methods.put("PayTypeAction.aliPay", pay::aliPay);
		methods.put("PayTypeAction.wxPay", pay::wxPay);
		methods.put("PayTypeAction.wxnotify", pay::wxnotify);
		methods.put("AuthApplyAction.addAuthApply", auth::addAuthApply);
		methods.put("AuthApplyAction.addRenew", auth::addRenew);
		methods.put("PluseSingleAction.getPulseSingleDetail", pulseSingle::getPulseSingleDetail);
		methods.put("PluseSingleAction.checkAddPrice", pulseSingle::checkAddPrice);
		methods.put("PluseSingleAction.addPrice2PulseSingle", pulseSingle::addPrice2PulseSingle);
		methods.put("PluseSingleAction.updateBidStatus", pulseSingle::updateBidStatus);
		methods.put("PluseSingleAction.updateTradeStatus", pulseSingle::updateTradeStatus);
		methods.put("PluseSingleAction.addEvaluate", pulseSingle::addEvaluate);
		methods.put("PluseSingleAction.getPayBank", pulseSingle::getPayBank);
		methods.put("PluseSingleAction.updateBankPayStatus", pulseSingle::updateBankPayStatus);
		methods.put("PluseSingleAction.getPayInfo", pulseSingle::getPayInfo);
		methods.put("PluseSingleAction.checkPayInfo", pulseSingle::checkPayInfo);
		methods.put("PluseSingleAction.deletePayInfo", pulseSingle::deletePayInfo);
		methods.put("BusinessAction.addBusinessFriends", business::addBusinessFriends);
		methods.put("BusinessAction.getBusinessFriends", business::getBusinessFriends);
		methods.put("BusinessPulseAction.getBusinessPulseList", businessPulse::getBusinessPulseList);
		methods.put("BusinessPulseAction.getBusinessPulseById", businessPulse::getBusinessPulseById);
		methods.put("BusinessPulseAction.deleteFriendById", businessPulse::deleteFriendById);
		common.business = business;
		business.pulseSingle = pulseSingle;
		business.partner = partner;
		methods.put("CommonAction.getNumOfObj", common::getNumOfObj);
		methods.put("ActivityAction.getAcitvityList", activity::getAcitvityList);
		methods.put("ActivityAction.getOneActivityById", activity::getOneActivityById);
		methods.put("ActivityAction.addOrDelUser2Activity", activity::addOrDelUser2Activity);
		methods.put("MessageAction.getBusinessList", message::getBusinessList);
		methods.put("MessageAction.updateMessageStatus", message::updateMessageStatus);
		// 在事情发生处发商业消息的接口
		common.message = message;
		wallet.message = message;
		auth.message = message;
		pulseSingle.message = message;
		partner.message = message;
		methods.put("MyPulserSingleAction.updateMypluseSingle", myPulseSingle::updateMypluseSingle);
		methods.put("MyPulserSingleAction.findAllMypluseSingle", myPulseSingle::findAllMypluseSingle);
		methods.put("MyPulserSingleAction.findAllMyTender", myPulseSingle::findAllMyTender);
		methods.put("MyPulserSingleAction.deleteMypluseSingle", myPulseSingle::deleteMypluseSingle);
		methods.put("FeedbackAction.addFeedback", feedback::addFeedback);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		tls = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptTls, "apistub-tls");
		accept.setDaemon(true);
		accept.start();
	}

	/** 证书库 api.jks（密码 changeit）的 TLS 环境：服务端用其密钥，客户端信任其证书 */
	public static SSLContext sslContext() {
		try (InputStream in = ApiServer.class.getResourceAsStream("api.jks")) {
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void acceptTls() {
		SSLContext context = sslContext();
		while (!tls.isClosed()) {
			try {
				Socket client = tls.accept();
				Thread t = new Thread(() -> tunnel(context, client), "apistub-tunnel");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** CONNECT 隧道：读完请求头，回 200，解开 TLS，与 HTTP 服务互相转发 */
	private void tunnel(SSLContext context, Socket client) {
		try (Socket c = client; Socket http = new Socket(InetAddress.getLoopbackAddress(), port())) {
			tunnelPorts.add(http.getLocalPort());
			InputStream in = c.getInputStream();
			for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) != -1; ) {
				last = last << 8 | b;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(c, null, c.getPort(), false);
			ssl.setUseClientMode(false);
			Thread up = new Thread(() -> copy(ssl, http), "apistub-tunnel-up");
			up.setDaemon(true);
			up.start();
			copy(http, ssl);
		} catch (IOException e) {
			// 连接已断
		}
	}

	/** 把 from 读到的转给 to，直到一端关闭 */
	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// 连接已断
		} finally {
			try {
				to.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
	}

	/** 启动，port 为 0 时取空闲端口 */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 单独运行：参数为端口，默认 8080 */
	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[apistub] listening on 127.0.0.1:" + s.port() + ", TLS (CONNECT) on 127.0.0.1:" + s.tlsPort());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** TLS 入口的端口（https.proxyPort） */
	public int tlsPort() {
		return tls.getLocalPort();
	}

	/** 经 TLS 入口收到的请求数 */
	public int tlsRequests() {
		return tlsRequests.get();
	}

	public void stop() {
		server.stop(0);
		try {
			tls.close();
		} catch (IOException e) {
			// 已关闭
		}
	}

	/** 测试用：脉单的应标此刻截止 */
	public void endTender(String id) {
		pulseSingle.endTender(id);
	}

	/** 最近发给该手机号的验证码 */
	public String lastCode(String phone) {
		return sms.lastCode(phone);
	}

	/** 会员的手机号与登录密码是否相符（聊天服务器登录用） */
	public boolean passwordMatches(String phone, String password) {
		MemberAction.Member m = member.byPhone.get(phone);
		return m != null && m.password.equals(password);
	}

	/** 会员收到的采购信息（合作消息），新的在前 */
	public List<Map<String, String>> partnerMessages(String mId) {
		List<Map<String, String>> mine = new ArrayList<>();
		for (Map<String, String> m : message.messages) {
			if (m.get("mId").equals(mId) && "1".equals(m.get("n_business_type"))) {
				mine.add(0, m);
			}
		}
		return mine;
	}

	/** 测试用：运营人员录入的广告（随脉单与产品列表下发），可增删改 */
	public List<Map<String, String>> adverts() {
		return pulseSingle.adverts;
	}

	/** 测试用：会员成为付费会员（n_member_tag 为 1） */
	public void makePayingMember(String phone) {
		member.byPhone.get(phone).json.put("n_member_tag", "1");
	}

	/** 测试用：运营人员再录入一个活动，除编号与标题外同第一个活动 */
	public void addActivity(String title) {
		ActivityAction.Event first = activity.events.get(0);
		ActivityAction.Event e = new ActivityAction.Event();
		e.id = String.valueOf(activity.events.size() + 1);
		e.title = title;
		e.start = first.start;
		e.end = first.end;
		e.limit = first.limit;
		e.theme = first.theme;
		e.url = first.url;
		e.content = first.content;
		activity.events.add(e);
	}

	/** 按路径分发 */
	private void serve(HttpExchange ex) throws IOException {
		try {
			if (tunnelPorts.contains(ex.getRemoteAddress().getPort())) {
				tlsRequests.incrementAndGet();
			}
			String path = ex.getRequestURI().getPath();
			if (path.equals("/router/rest") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Method m = methods.get(f.get("method"));
				String reply;
				try {
					reply = m == null ? fail(FAIL, "unknown method") : m.handle(f);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = fail(FAIL, String.valueOf(e));
				}
				send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/uploadFile.do") && ex.getRequestMethod().equals("POST")) {
				send(ex, 200, "text/plain;charset=UTF-8", upload(ex).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/downloadFile.do")) {
				String query = ex.getRequestURI().getRawQuery();
				byte[] data = files.get(query == null ? null : form(query).get("url"));
				if (data == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/octet-stream", data);
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** 解析表单编码的字段 */
	private static Map<String, String> form(String text) {
		Map<String, String> f = new HashMap<>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return f;
	}

	/** 保存 multipart 中的 fileData，回复 状态:路径:信息 */
	private String upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return UPLOAD_ERROR + "::没有上传文件";
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int head = start + delimiter.length + 2;
			int end = indexOf(body, delimiter, head);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (end < 0 || split < 0 || split > end) {
				break;
			}
			String headers = new String(body, head, split - head, StandardCharsets.UTF_8);
			if (headers.contains("name=\"fileData\"")) {
				String name = between(headers, "filename=\"", "\"");
				String ext = name.matches(".*\\.[A-Za-z0-9]+") ? name.substring(name.lastIndexOf('.')) : "";
				String path = "/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
						+ System.currentTimeMillis() + "_" + (++fileCount) + ext;
				byte[] data = new byte[end - 2 - (split + 4)];
				System.arraycopy(body, split + 4, data, 0, data.length);
				files.put(path, data);
				return SUCCESS + ":" + path + ":上传成功";
			}
			start = end;
		}
		return UPLOAD_ERROR + "::没有上传文件";
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static String between(String text, String before, String after) {
		int i = text.indexOf(before);
		if (i < 0) {
			return "";
		}
		i += before.length();
		int j = text.indexOf(after, i);
		return j < 0 ? "" : text.substring(i, j);
	}

	/** 成功回复 */
	static String ok(Object object) {
		return reply(SUCCESS, "操作成功", object);
	}

	/** 成功回复，数据放在与 object 并列的 datalist 中（应用从整段回复里读 datalist） */
	static String okList(Object datalist) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", SUCCESS);
		m.put("info", "操作成功");
		m.put("object", "");
		m.put("datalist", datalist);
		return json(m);
	}

	/** 失败回复 */
	static String fail(String status, String info) {
		return reply(status, info, "");
	}

	private static String reply(String status, String info, Object object) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("info", info);
		m.put("object", object);
		return json(m);
	}

	/** 整数文本的值，不是整数时 otherwise */
	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** 表单字段的值，没有时为空文本 */
	static String value(Map<String, String> f, String key) {
		return f.get(key) == null ? "" : f.get(key);
	}

	/** 当前时间文本 */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 写 JSON：Map、List、字符串、数字、布尔和 null */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			sb.append('}');
		} else if (o instanceof List) {
			List<String> items = new ArrayList<>();
			for (Object item : (List<?>) o) {
				items.add(json(item));
			}
			sb.append('[').append(String.join(",", items)).append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
