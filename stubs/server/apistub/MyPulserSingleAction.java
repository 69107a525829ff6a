// 替身：代替应用 API 服务器的 MyPulserSingleAction（会员修改自己发布的脉单，我发布的与他人发布的脉单列表，我应标的脉单列表及从中删除），用的是 PluseSingleAction 所存的脉单与报价，数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.SUCCESS;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.now;
import static apistub.ApiServer.number;
import static apistub.ApiServer.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 我的脉单接口 */
class MyPulserSingleAction {

	private final PluseSingleAction pulseSingle;

	MyPulserSingleAction(PluseSingleAction pulseSingle) {
		this.pulseSingle = pulseSingle;
	}

	/** 上传后以";"连接的图片路径，存为 JSON 字符串数组（详情页按此取图片） */
	static String images(String url) {
		List<String> paths = new ArrayList<>();
		for (String path : url == null ? new String[0] : url.split(";")) {
			if (!path.trim().isEmpty()) {
				paths.add(path.trim());
			}
		}
		return json(paths);
	}

	/** 修改脉单：pId 为脉单，须是会员 mPhone 发布的；各字段同发布时 */
	String updateMypluseSingle(Map<String, String> f) {
		PluseSingleAction.PulseSingle p = null;
		for (PluseSingleAction.PulseSingle s : pulseSingle.singles) {
			if (s.json.get("n_id").equals(f.get("pId"))) {
				p = s;
			}
		}
		if (p == null) {
			return fail(FAIL, "脉单不存在");
		}
		if (!p.publisher.json.get("c_member_phone").equals(f.get("mPhone"))) {
			return fail(FAIL, "只能修改自己发布的脉单");
		}
		pulseSingle.fill(p, f);
		p.json.put("t_update_date", now());
		return ok(p.json);
	}

	/** 应标人从"我的标的"中删去的：会员ID:脉单ID */
	private final Set<String> deleted = new HashSet<>();

	/**
	 * 会员 mPhone 发布的脉单（本人与他人看的是同一列表）：新发布的在前，按页取；flag 为发布人看到的状态，
	 * m_num 为应标人数，开标后 pay_date 为开标日、b_n_member_name 为中标人、b_id 为中标的报价，evaluate 为发布人的评价（1 好评，-1 差评）
	 */
	String findAllMypluseSingle(Map<String, String> f) {
		MemberAction.Member m = pulseSingle.member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = pulseSingle.singles.size() - 1; i >= 0; i--) {
			PluseSingleAction.PulseSingle p = pulseSingle.singles.get(i);
			if (p.publisher != m) {
				continue;
			}
			String id = p.json.get("n_id");
			Map<String, String> row = pulseSingle.row(p, f.get("mPhone"));
			row.put("flag", String.valueOf(pulseSingle.publisherFlag(id)));
			row.put("m_num", String.valueOf(pulseSingle.quotes(id).size()));
			row.put("pay_date", pulseSingle.bidDates.getOrDefault(id, ""));
			for (Map<String, String> q : pulseSingle.quotes(id)) {
				if (q.get("n_bid_status").equals("1")) {
					row.put("b_n_member_name", q.get("n_member_name"));
					row.put("b_id", q.get("n_id"));
				}
			}
			row.put("evaluate", evaluate(id + ":YES"));
			list.add(row);
		}
		return page(list, f);
	}

	/**
	 * 会员 mPhone 应标的脉单（已报价，或选了线下汇款的），删去的除外，新发布的在前，按页取。flag 为列表的状态：
	 * 2 应标中，3 待开标，6 未中标（保证金已退还），8 中标待发布人确认，7 待确认交易，9 待评价，10 交易完成，
	 * 11 保证金未支付，12 保证金待确认，13 未报价就已截止（已关闭）；f_offer 为保证金，pay_date 为报价时间，
	 * b_id 为报价，bid_date 为开标日，evaluate 为自己的评价
	 */
	String findAllMyTender(Map<String, String> f) {
		MemberAction.Member m = pulseSingle.member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		String memberId = m.json.get("n_id");
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = pulseSingle.singles.size() - 1; i >= 0; i--) {
			PluseSingleAction.PulseSingle p = pulseSingle.singles.get(i);
			String id = p.json.get("n_id");
			int flag = tenderFlag(id, memberId);
			if (flag == 0 || deleted.contains(memberId + ":" + id)) {
				continue;
			}
			Map<String, String> row = pulseSingle.row(p, f.get("mPhone"));
			Map<String, String> q = pulseSingle.quoteOf(id, memberId);
			Map<String, String> pay = pulseSingle.payInfos.get(memberId + ":" + id);
			row.put("flag", String.valueOf(flag));
			row.put("f_offer", q != null ? q.get("f_offer") : pay.get("money"));
			row.put("pay_date", q != null ? q.get("pay_date") : "");
			row.put("b_id", q != null ? q.get("n_id") : "");
			row.put("bid_date", pulseSingle.bidDates.getOrDefault(id, ""));
			row.put("evaluate", evaluate(id + ":NO"));
			list.add(row);
		}
		return page(list, f);
	}

	/** 应标人列表中的状态（见 findAllMyTender），不在其列表中时为 0 */
	private int tenderFlag(String id, String memberId) {
		if (pulseSingle.quoteOf(id, memberId) == null) {
			if (!pulseSingle.payInfos.containsKey(memberId + ":" + id)) {
				return 0;
			}
			int flag = pulseSingle.bidderFlag(id, memberId);
			return flag == 11 || flag == 12 ? flag : 13;
		}
		switch (pulseSingle.bidderFlag(id, memberId)) {
		case 5:
			return 6;
		case 6:
			return 8;
		case 8:
		case 10:
			return 10;
		default:
			return pulseSingle.bidderFlag(id, memberId);
		}
	}

	/**
	 * 删除：flag 为 B 时应标人 mPhone 把脉单 nId 从"我的标的"中删去（只能删未中标与交易完成的），
	 * 脉单本身与发布人的列表不变
	 */
	String deleteMypluseSingle(Map<String, String> f) {
		MemberAction.Member m = pulseSingle.member.byPhone.get(f.get("mPhone"));
		PluseSingleAction.PulseSingle p = pulseSingle.find(String.valueOf(f.get("nId")));
		if (m == null || p == null) {
			return fail(FAIL, m == null ? "用户不存在" : "脉单不存在");
		}
		if (!"B".equals(f.get("flag"))) {
			return fail(FAIL, "操作类型不正确");
		}
		String key = m.json.get("n_id") + ":" + p.json.get("n_id");
		int flag = tenderFlag(p.json.get("n_id"), m.json.get("n_id"));
		if (flag != 6 && flag != 10 || deleted.contains(key)) {
			return fail(FAIL, "只能删除已结束的标的");
		}
		deleted.add(key);
		return ok("");
	}

	/** 评价 G 为 1，D 为 -1，未评价为空 */
	private String evaluate(String key) {
		String eva = pulseSingle.evaluations.get(key);
		return eva == null ? "" : eva.equals("G") ? "1" : "-1";
	}

	/** 第 page 页（每页 pageSize 条，datalist），这一页没有时为没有更多数据 */
	private static String page(List<Map<String, String>> list, Map<String, String> f) {
		int page = Math.max(1, number(f.get("page"), 1));
		int pageSize = Math.max(1, number(f.get("pageSize"), 10));
		int from = (page - 1) * pageSize;
		if (from >= list.size()) {
			return fail(NO_MORE, "没有更多数据");
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("datalist", list.subList(from, Math.min(from + pageSize, list.size())));
		return json(reply);
	}
}
