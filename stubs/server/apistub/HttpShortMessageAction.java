// 替身：代替应用 API 服务器的 HttpShortMessageAction（短信验证码），验证码随机生成，打印到日志，只在内存中。
package apistub;

import static apistub.ApiServer.ok;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 短信验证码接口 */
class HttpShortMessageAction {
	/** 验证码有效时长 */
	private static final long VALID_MILLIS = 10 * 60 * 1000;

	/** 发出的验证码 */
	private static class Code {
		String id;
		String code;
		long time;
	}

	/** 手机号 -> 最近一次的验证码 */
	private final Map<String, Code> codes = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int lastId;

	/** 发送验证码，object 为验证码ID */
	String sendShortMessage(Map<String, String> f) {
		String phone = f.get("phone");
		Code c = new Code();
		c.id = String.valueOf(++lastId);
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.put(phone, c);
		System.out.println("[apistub] SMS to " + phone + ": " + c.code);
		return ok(c.id);
	}

	/** 校验验证码，object 为 0 通过、1 失效、2 错误 */
	String validateMessageCode(Map<String, String> f) {
		Code c = codes.get(String.valueOf(f.get("phone")));
		if (c == null) {
			return ok(2);
		}
		if (!c.id.equals(f.get("nId")) || System.currentTimeMillis() - c.time > VALID_MILLIS) {
			return ok(1);
		}
		return ok(c.code.equals(f.get("code")) ? 0 : 2);
	}

	/** 最近发给该手机号的验证码 */
	String lastCode(String phone) {
		Code c = codes.get(phone);
		return c == null ? null : c.code;
	}
}
