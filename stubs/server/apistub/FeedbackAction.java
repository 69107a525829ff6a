// 替身：代替应用 API 服务器的 FeedbackAction（意见反馈），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 意见反馈接口 */
class FeedbackAction {

	private final MemberAction member;
	/** 收到的反馈 */
	final List<Map<String, String>> feedbacks = new ArrayList<>();

	FeedbackAction(MemberAction member) {
		this.member = member;
	}

	/** 提交反馈 */
	String addFeedback(Map<String, String> f) {
		if (!member.byId.containsKey(f.get("mId"))) {
			return fail(FAIL, "用户不存在");
		}
		if (f.get("content") == null || f.get("content").trim().isEmpty()) {
			return fail(FAIL, "反馈内容不能为空");
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("mId", f.get("mId"));
		m.put("content", f.get("content"));
		m.put("contact", f.get("contact"));
		m.put("time", now());
		feedbacks.add(m);
		System.out.println("[apistub] feedback from member " + f.get("mId") + ": " + f.get("content"));
		return ok("");
	}
}
