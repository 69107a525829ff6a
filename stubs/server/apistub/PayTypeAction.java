// 替身：代替应用 API 服务器的 PayTypeAction（支付宝订单签名、微信下单与微信支付结果），数据只在内存中；是否付款由支付 SDK 的替身回答。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 支付接口 */
class PayTypeAction {

	/** 商户号 */
	private static final String PARTNER_ID = "1230000109";
	/** 签名密钥，每次启动不同 */
	private final String key = Long.toHexString(new SecureRandom().nextLong());
	/** 已下单未确认的微信订单：订单号 -> 金额（分） */
	private final Map<String, String> wxOrders = new HashMap<>();
	private int lastOrder;

	/** 支付宝：为订单号签名 */
	String aliPay(Map<String, String> f) {
		String no = f.get("out_trade_no");
		if (no == null || no.isEmpty()) {
			return fail(FAIL, "订单号为空");
		}
		return ok(sign(no));
	}

	/** 微信：下单，回复调起支付的参数 */
	String wxPay(Map<String, String> f) {
		String fee = f.get("total_fee");
		if (fee == null || !fee.matches("[1-9][0-9]*")) {
			return fail(FAIL, "金额不正确");
		}
		String no = "WX" + System.currentTimeMillis() + (++lastOrder);
		Map<String, String> order = new LinkedHashMap<>();
		order.put("partnerid", PARTNER_ID);
		order.put("prepayid", "wx" + sign(no).substring(0, 28));
		order.put("package", "Sign=WXPay");
		order.put("noncestr", Long.toHexString(new SecureRandom().nextLong()));
		order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		order.put("sign", sign(order.toString()));
		order.put("outTradeNo", no);
		wxOrders.put(no, fee);
		return ok(order);
	}

	/** 微信支付结果：本服务器下的订单确认一次 */
	String wxnotify(Map<String, String> f) {
		return wxOrders.remove(f.get("outTradeNo")) != null ? ok("") : fail(FAIL, "订单不存在或已确认");
	}

	private String sign(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest((text + key).getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
