// 替身：代替应用 API 服务器的 MemberAction（会员登录、注册、密码与资料），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.REGISTERED;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 会员接口 */
class MemberAction {

	/** 会员 */
	static class Member {
		/** 回复中的会员字段，键同 UserBean.init 所读 */
		final Map<String, String> json = new LinkedHashMap<>();
		String password;
		String sex;
		String token;
		/** 已验证支付密码，下一笔钱包支付用掉 */
		boolean payChecked;
	}

	/** 手机号 -> 会员 */
	final Map<String, Member> byPhone = new HashMap<>();
	/** 会员ID -> 会员 */
	final Map<String, Member> byId = new HashMap<>();
	private int lastId;

	/** 登录 */
	String login(Map<String, String> f) {
		Member m = byPhone.get(f.get("phone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		if (!m.password.equals(f.get("password"))) {
			return fail(FAIL, "密码错误");
		}
		m.token = f.get("token");
		return ok(m.json);
	}

	/** 退出登录 */
	String updateTokenStatus(Map<String, String> f) {
		Member m = byPhone.get(f.get("phone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		m.token = null;
		return ok("");
	}

	/** 注册 */
	String register(Map<String, String> f) {
		String phone = f.get("phone");
		if (byPhone.containsKey(phone)) {
			return fail(REGISTERED, "该手机号已注册");
		}
		Member m = new Member();
		m.password = f.get("password");
		String time = now();
		m.json.put("n_id", String.valueOf(++lastId));
		m.json.put("n_member_name", "");
		m.json.put("c_member_portrait", "");
		m.json.put("c_member_phone", phone);
		m.json.put("c_company_name", "");
		m.json.put("dataStatus", "0");
		m.json.put("n_bad_total", "0");
		m.json.put("n_good_total", "0");
		m.json.put("n_integrity", "0");
		m.json.put("n_member_money", "0.00");
		m.json.put("n_member_tag", "0");
		m.json.put("n_status", "0");
		m.json.put("t_create_date", time);
		m.json.put("t_member_birthday", "");
		m.json.put("t_member_end_time", "");
		m.json.put("t_update_date", time);
		m.json.put("expire", "0");
		byPhone.put(phone, m);
		byId.put(m.json.get("n_id"), m);
		return ok(m.json);
	}

	/** 检测手机号是否注册：flag 0 注册时已注册则拒绝，flag 1 找回密码时未注册则拒绝 */
	String checkPhoneIsRegister(Map<String, String> f) {
		boolean registered = byPhone.containsKey(f.get("phone"));
		if ("1".equals(f.get("flag"))) {
			return registered ? ok("") : fail(FAIL, "该手机号未注册");
		}
		return registered ? fail(REGISTERED, "该手机号已注册") : ok("");
	}

	/** 找回密码 */
	String findPassword(Map<String, String> f) {
		Member m = byPhone.get(f.get("phone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		m.password = f.get("newPass");
		return ok("");
	}

	/** 修改密码 */
	String modifyPassword(Map<String, String> f) {
		Member m = byPhone.get(f.get("phone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		if (!m.password.equals(f.get("password"))) {
			return fail(FAIL, "原密码错误");
		}
		if (f.get("newPass") == null || !f.get("newPass").equals(f.get("confirmPass"))) {
			return fail(FAIL, "两次输入的密码不一致");
		}
		m.password = f.get("newPass");
		return ok("");
	}

	/** 修改会员资料 */
	String modifyMemberInfo(Map<String, String> f) {
		Member m = byId.get(f.get("n_id"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		put(m, "n_member_name", f.get("name"));
		put(m, "c_company_name", f.get("company"));
		put(m, "c_member_portrait", f.get("portrait"));
		if (f.get("sex") != null) {
			m.sex = f.get("sex");
		}
		m.json.put("dataStatus", "1");
		m.json.put("t_update_date", now());
		return ok(m.json);
	}

	private static void put(Member m, String key, String value) {
		if (value != null) {
			m.json.put(key, value);
		}
	}

	/** 根据会员ID取会员信息 */
	String findById(Map<String, String> f) {
		Member m = byId.get(f.get("mId"));
		return m == null ? fail(FAIL, "用户不存在") : ok(m.json);
	}

	/** 校验密码 */
	String checkPassword(Map<String, String> f) {
		Member m = byPhone.get(f.get("mPhone"));
		if (m == null || !m.password.equals(f.get("password"))) {
			return fail(FAIL, "密码错误");
		}
		m.payChecked = true;
		return ok("");
	}
}
