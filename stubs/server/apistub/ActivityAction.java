// 替身：代替应用 API 服务器的 ActivityAction（行业活动与报名），活动读自旁边的 activities.txt，报名只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.okList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 行业活动接口 */
class ActivityAction {
	/** 活动数据文件：先从类路径读，再从工程目录读 */
	private static final String ACTIVITIES = "stubs/server/apistub/activities.txt";

	/** 活动 */
	static class Event {
		String id;
		String title;
		String start;
		String end;
		int limit;
		String theme;
		String url;
		String content;
		/** 已报名会员的手机号 */
		final Set<String> phones = new LinkedHashSet<>();
	}

	private final MemberAction member;
	final List<Event> events = new ArrayList<>();

	ActivityAction(MemberAction member) {
		this.member = member;
		for (String line : read().split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.split("\t");
			Event e = new Event();
			e.id = s[0];
			e.title = s[1];
			e.start = s[2];
			e.end = s[3];
			e.limit = Integer.parseInt(s[4]);
			e.theme = s[5].equals("-") ? "" : s[5];
			e.url = s[6];
			e.content = s[7].trim();
			events.add(e);
		}
	}

	private static String read() {
		try (InputStream in = ActivityAction.class.getResourceAsStream("activities.txt")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(Paths.get(ACTIVITIES)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("读取活动数据失败: " + ACTIVITIES, e);
		}
	}

	/** 活动列表，按页（page 从 1 起，每页 pageSize 条） */
	String getAcitvityList(Map<String, String> f) {
		int page;
		int size;
		try {
			page = Integer.parseInt(f.get("page"));
			size = Integer.parseInt(f.get("pageSize"));
		} catch (RuntimeException e) {
			return fail(FAIL, "分页参数有误");
		}
		int from = Math.max(page - 1, 0) * size;
		if (size <= 0 || from >= events.size()) {
			return fail(NO_MORE, "没有更多数据");
		}
		List<Object> list = new ArrayList<>();
		for (Event e : events.subList(from, Math.min(from + size, events.size()))) {
			list.add(json(e, f.get("mPhone")));
		}
		return okList(list);
	}

	/** 一个活动的详情，含该会员是否已报名 */
	String getOneActivityById(Map<String, String> f) {
		Event e = find(f.get("nId"));
		if (e == null) {
			return fail(FAIL, "活动不存在");
		}
		return okList(json(e, f.get("mPhone")));
	}

	/** 报名（flag 为 T）或取消报名（flag 为 F） */
	String addOrDelUser2Activity(Map<String, String> f) {
		String phone = f.get("mPhone");
		Event e = find(f.get("nId"));
		if (!member.byPhone.containsKey(phone)) {
			return fail(FAIL, "该手机号未注册");
		}
		if (e == null) {
			return fail(FAIL, "活动不存在");
		}
		if ("T".equals(f.get("flag"))) {
			if (e.phones.contains(phone)) {
				return fail(FAIL, "您已报名该活动");
			}
			if (e.phones.size() >= e.limit) {
				return fail(FAIL, "报名人数已满");
			}
			e.phones.add(phone);
		} else if ("F".equals(f.get("flag"))) {
			if (!e.phones.remove(phone)) {
				return fail(FAIL, "您未报名该活动");
			}
		} else {
			return fail(FAIL, "操作类型有误");
		}
		return ok("");
	}

	private Event find(String id) {
		for (Event e : events) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** 回复中的活动，键同 IndustryActivityBean.init 所读；满员且本人未报名时 flag 为 N */
	private static Map<String, String> json(Event e, String phone) {
		boolean signed = e.phones.contains(phone);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("n_id", e.id);
		m.put("c_activity_theme_url", e.theme);
		m.put("c_activity_title", e.title);
		m.put("c_activity_start_time", e.start);
		m.put("c_activity_end_time", e.end);
		m.put("c_activity_content", e.content);
		m.put("activity_nm", String.valueOf(e.phones.size()));
		m.put("c_activity_url", e.url);
		m.put("is_sign_up", signed ? "1" : "0");
		m.put("flag", !signed && e.phones.size() >= e.limit ? "N" : "Y");
		return m;
	}
}
