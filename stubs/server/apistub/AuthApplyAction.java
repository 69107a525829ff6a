// 替身：代替应用 API 服务器的 AuthApplyAction（会员申请预约与会员续费），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 会员申请与续费接口 */
class AuthApplyAction {

	private final MemberAction member;
	/** 会员申请：客服按预约时间、地点与联系电话上门认证，会员状态不变 */
	final List<Map<String, String>> applies = new ArrayList<>();
	/** 续费后给会员发会员消息 */
	MessageAction message;

	AuthApplyAction(MemberAction member) {
		this.member = member;
	}

	/** 会员申请 */
	String addAuthApply(Map<String, String> f) {
		if (!member.byId.containsKey(f.get("mId"))) {
			return fail(FAIL, "用户不存在");
		}
		Map<String, String> apply = new LinkedHashMap<>();
		for (String key : new String[] { "mId", "date", "address", "contact" }) {
			if (f.get(key) == null || f.get(key).trim().isEmpty()) {
				return fail(FAIL, "申请信息不完整");
			}
			apply.put(key, f.get(key));
		}
		apply.put("t_create_date", now());
		applies.add(apply);
		return ok("");
	}

	/** 续费：time 为年数；开通会员，到期时间从原到期时间（已过期则从今天）起延长 */
	String addRenew(Map<String, String> f) {
		MemberAction.Member m = member.byId.get(f.get("mId"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		String time = String.valueOf(f.get("time"));
		if (!time.matches("[1-9][0-9]?") || !String.valueOf(f.get("money")).matches("[0-9]+(\\.[0-9]{1,2})?")) {
			return fail(FAIL, "续费信息不正确");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar end = Calendar.getInstance();
		try {
			String old = m.json.get("t_member_end_time");
			if (!old.isEmpty() && format.parse(old).after(end.getTime())) {
				end.setTime(format.parse(old));
			}
		} catch (ParseException e) {
			return fail(FAIL, "会员到期时间有误");
		}
		end.add(Calendar.YEAR, Integer.parseInt(time));
		m.json.put("n_member_tag", "1");
		m.json.put("expire", "0");
		m.json.put("t_member_end_time", format.format(end.getTime()));
		message.add(m.json.get("n_id"), "2", "", "会员消息", "", "您的会员已开通，到期时间：" + m.json.get("t_member_end_time"));
		return ok(m.json);
	}
}
