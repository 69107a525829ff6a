// 替身：代替应用 API 服务器的 MessageAction（商业消息列表与已读），消息由做事的接口经 add 生成，只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.okList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商业消息接口。其他接口在事情发生处调用 add 给会员发消息；类型 0 关于脉单，1 关于产品，2 其他
 * （会员、提现等），标题即应用按它选图标的消息类型文字（如 应标消息、开标成功、合作消息、会员消息、提现消息）。
 */
class MessageAction {

	private final MemberAction member;
	/** 全部消息，先发的在前；每条的键同 MessageBean.init 所读，另有收件会员 mId */
	final List<Map<String, String>> messages = new ArrayList<>();

	MessageAction(MemberAction member) {
		this.member = member;
	}

	/**
	 * 给会员 memberId 发一条未读消息
	 *
	 * @param type     0 脉单，1 产品，2 其他
	 * @param objectId 消息所关于的脉单或产品的 ID（类型 2 为空）
	 * @param title    消息类型文字
	 * @param details  脉单或产品的标题（类型 2 为空）
	 * @param content  消息内容
	 */
	void add(String memberId, String type, String objectId, String title, String details, String content) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("n_id", String.valueOf(messages.size() + 1));
		m.put("mId", memberId);
		m.put("n_business_type", type);
		m.put("n_p_c_id", objectId);
		m.put("c_business_title", title);
		m.put("t_details", details);
		m.put("c_business_content", content);
		m.put("t_update_date", now());
		m.put("n_read", "0");
		messages.add(m);
	}

	/** 会员的未读消息数 */
	int unread(String memberId) {
		int n = 0;
		for (Map<String, String> m : messages) {
			if (m.get("mId").equals(memberId) && m.get("n_read").equals("0")) {
				n++;
			}
		}
		return n;
	}

	/** 会员 mPhone 的消息，新的在前，按页（page 从 1 起，每页 pageSize 条） */
	String getBusinessList(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		int page;
		int size;
		try {
			page = Integer.parseInt(f.get("page"));
			size = Integer.parseInt(f.get("pageSize"));
		} catch (RuntimeException e) {
			return fail(FAIL, "分页参数有误");
		}
		List<Map<String, String>> mine = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).get("mId").equals(m.json.get("n_id"))) {
				mine.add(messages.get(i));
			}
		}
		int from = Math.max(page - 1, 0) * size;
		if (size <= 0 || from >= mine.size()) {
			return fail(NO_MORE, mine.isEmpty() ? "暂无消息" : "没有更多消息");
		}
		return okList(new ArrayList<Object>(mine.subList(from, Math.min(from + size, mine.size()))));
	}

	/** 把消息 nId 标为已读 */
	String updateMessageStatus(Map<String, String> f) {
		for (Map<String, String> m : messages) {
			if (m.get("n_id").equals(f.get("nId"))) {
				m.put("n_read", "1");
				return ok("");
			}
		}
		return fail(FAIL, "消息不存在");
	}
}
