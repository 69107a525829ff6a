// 替身：代替应用 API 服务器的 MyWalletAction（钱包余额、充值、提现与提现账户），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 钱包接口：余额是会员的 n_member_money */
class MyWalletAction {

	private final MemberAction member;
	/** 手机号:账户类型（0 支付宝，2 银行卡） -> 提现账户，键同应用所读 */
	private final Map<String, Map<String, String>> accounts = new HashMap<>();
	/** 提现后给会员发提现消息 */
	MessageAction message;
	private int lastId;

	MyWalletAction(MemberAction member) {
		this.member = member;
	}

	/** 余额 */
	String showCash(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		return m == null ? fail(FAIL, "用户不存在") : ok(m.json.get("n_member_money"));
	}

	/** 充值：支付成功后记入余额 */
	String addCash(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		BigDecimal money = amount(f.get("money"));
		if (money == null) {
			return fail(FAIL, "充值金额不正确");
		}
		return ok(add(m, money));
	}

	/** 提现申请：校验登录密码与提现账户，金额不超过余额 */
	String modifyCash(Map<String, String> f) {
		String phone = f.get("mPhone");
		MemberAction.Member m = member.byPhone.get(phone);
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		if (!m.password.equals(f.get("password"))) {
			return fail(FAIL, "登录密码错误");
		}
		if (!owns(phone, f.get("nId"))) {
			return fail(FAIL, "请先添加提现账户");
		}
		BigDecimal money = amount(f.get("money"));
		if (money == null) {
			return fail(FAIL, "提现金额不正确");
		}
		if (money.compareTo(new BigDecimal(m.json.get("n_member_money"))) > 0) {
			return fail(FAIL, "余额不足");
		}
		String balance = add(m, money.negate());
		message.add(m.json.get("n_id"), "2", "", "提现消息", "",
				"您已申请提现" + money.setScale(2).toPlainString() + "元，将转入您的提现账户，当前余额" + balance + "元");
		return ok(balance);
	}

	/** 提现账户：flag R 查询（没有时回复空对象），C 新增，U 按 nId 修改 */
	String modifyBankCard(Map<String, String> f) {
		String phone = f.get("mPhone");
		if (!member.byPhone.containsKey(phone)) {
			return fail(FAIL, "用户不存在");
		}
		String key = phone + ":" + f.get("payType");
		Map<String, String> account = accounts.get(key);
		String flag = String.valueOf(f.get("flag"));
		if (flag.equals("R")) {
			return ok(account == null ? new LinkedHashMap<String, String>() : account);
		}
		if (flag.equals("U") && (account == null || !account.get("n_id").equals(f.get("nId")))) {
			return fail(FAIL, "提现账户不存在");
		}
		if (!flag.equals("C") && !flag.equals("U")) {
			return fail(FAIL, "操作类型不正确");
		}
		if (flag.equals("C")) {
			account = new LinkedHashMap<>();
			account.put("n_id", String.valueOf(++lastId));
			account.put("n_pay_type", f.get("payType"));
			accounts.put(key, account);
		}
		account.put("c_name", f.get("userName"));
		account.put("c_pay_account", f.get("payAccount"));
		account.put("c_bank_name", f.get("bankName"));
		return ok(account);
	}

	/** 该会员是否有此提现账户 */
	private boolean owns(String phone, String nId) {
		for (Map.Entry<String, Map<String, String>> e : accounts.entrySet()) {
			if (e.getKey().startsWith(phone + ":") && e.getValue().get("n_id").equals(nId)) {
				return true;
			}
		}
		return false;
	}

	/** 金额：大于 0、至多两位小数的数，否则 null */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal money = new BigDecimal(String.valueOf(text).trim());
			return money.signum() > 0 && money.stripTrailingZeros().scale() <= 2 ? money : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 余额加上 money，返回新余额 */
	static String add(MemberAction.Member m, BigDecimal money) {
		String balance = new BigDecimal(m.json.get("n_member_money")).add(money).setScale(2).toPlainString();
		m.json.put("n_member_money", balance);
		return balance;
	}
}
