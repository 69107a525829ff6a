// 替身：代替应用 API 服务器的 BusinessPulseAction（商脉联系人列表、共同好友、联系人资料、删除联系人），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.SUCCESS;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 商脉接口，联系人关系存于 BusinessAction */
class BusinessPulseAction {
	private final MemberAction member;
	private final BusinessAction business;

	BusinessPulseAction(MemberAction member, BusinessAction business) {
		this.member = member;
		this.business = business;
	}

	/**
	 * uId 为空时为会员 mId 的联系人，否则为 mId 与 uId 的共同好友；page、pageSize 为空时全部返回。
	 * 列表同时放在 object 与 datalist 中
	 */
	String getBusinessPulseList(Map<String, String> f) {
		MemberAction.Member m = member.byId.get(f.get("mId"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		String uId = f.get("uId");
		List<String> ids = uId == null || uId.isEmpty() ? new ArrayList<>(business.of(f.get("mId")).keySet())
				: business.common(f.get("mId"), uId);
		try {
			int page = Integer.parseInt(f.get("page"));
			int size = Integer.parseInt(f.get("pageSize"));
			if ((page - 1) * size >= ids.size()) {
				return fail(NO_MORE, "没有更多数据");
			}
			ids = ids.subList((page - 1) * size, Math.min(ids.size(), page * size));
		} catch (NumberFormatException e) {
			// 不分页
		}
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			list.add(business.contact(m, member.byId.get(id)));
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("object", list);
		reply.put("datalist", list);
		return json(reply);
	}

	/** 联系人 uId 的资料，会员 mId 看过后记为已读 */
	String getBusinessPulseById(Map<String, String> f) {
		MemberAction.Member m = member.byId.get(f.get("mId"));
		MemberAction.Member u = member.byId.get(f.get("uId"));
		if (m == null || u == null) {
			return fail(FAIL, "用户不存在");
		}
		if (business.of(f.get("mId")).containsKey(f.get("uId"))) {
			business.of(f.get("mId")).put(f.get("uId"), true);
		}
		Map<String, Object> details = business.contact(m, u);
		details.put("c_business_range", u.json.getOrDefault("c_business_range", ""));
		return ok(details);
	}

	/** 删除联系人：双方不再互为联系人，回复余下的联系人 */
	String deleteFriendById(Map<String, String> f) {
		MemberAction.Member m = member.byId.get(f.get("mId"));
		if (m == null || business.of(f.get("mId")).remove(f.get("uId")) == null) {
			return fail(FAIL, "该联系人不存在");
		}
		business.of(f.get("uId")).remove(f.get("mId"));
		List<Object> list = new ArrayList<>();
		for (String id : business.of(f.get("mId")).keySet()) {
			list.add(business.contact(m, member.byId.get(id)));
		}
		return ok(list);
	}
}
