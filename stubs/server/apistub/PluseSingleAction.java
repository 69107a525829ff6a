// 替身：代替应用 API 服务器的 PluseSingleAction（脉单的发布与列表），数据只在内存中，广告读自旁边的 adverts.txt。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.SUCCESS;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 脉单接口 */
class PluseSingleAction {

	/** 脉单 */
	static class PulseSingle {
		/** 脉单字段，键同 PulseSingleBean.init 所读 */
		final Map<String, String> json = new LinkedHashMap<>();
		/** 发布人 */
		MemberAction.Member publisher;
		/** 状态：0 招标中，其他为已结束 */
		String status = "0";
	}

	/** 全部脉单，先发布的在前 */
	final List<PulseSingle> singles = new ArrayList<>();
	/** 广告，键同 AdvertBean.init 所读 */
	private final List<Map<String, String>> adverts = new ArrayList<>();
	private final MemberAction member;
	private final CommonAction common;
	private int lastId;

	PluseSingleAction(MemberAction member, CommonAction common) {
		this.member = member;
		this.common = common;
		for (String line : CommonAction.read("adverts.txt").split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.trim().split("\\s+");
			Map<String, String> advert = new LinkedHashMap<>();
			advert.put("n_id", s[0]);
			advert.put("c_advertise_url", s[1]);
			advert.put("c_content", s.length > 2 ? s[2] : "");
			adverts.add(advert);
		}
	}

	/** 发布脉单：mPhone 为发布人，自定义小类时 typeName 为其名称 */
	String addPulseSingle(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "用户不存在");
		}
		PulseSingle p = new PulseSingle();
		p.publisher = m;
		String time = now();
		p.json.put("n_id", String.valueOf(++lastId));
		p.json.put("n_member_id", m.json.get("n_id"));
		p.json.put("c_pulse_single_title", value(f, "singleTitle"));
		p.json.put("n_pulse_single_total", value(f, "singleTotal"));
		p.json.put("c_pulse_single_describe", value(f, "singleDescribe"));
		p.json.put("n_unit_id", value(f, "unitId"));
		p.json.put("c_unit_name", common.unitName(value(f, "unitId")));
		p.json.put("f_tender_sum", value(f, "tenderSum"));
		p.json.put("f_margin_cost", value(f, "marginCost"));
		p.json.put("n_type_id", value(f, "typeId"));
		p.json.put("c_type_name", common.types.getOrDefault(value(f, "typeId"), ""));
		p.json.put("n_type_children_id", value(f, "tChildrenId"));
		p.json.put("c_type_children_name", value(f, "typeName").isEmpty()
				? common.types.getOrDefault(value(f, "tChildrenId"), "") : value(f, "typeName"));
		p.json.put("t_tender_date", value(f, "tenderDate"));
		p.json.put("n_region_id", value(f, "regionId"));
		p.json.put("c_region_name", common.cityName(value(f, "regionId")));
		p.json.put("n_region_parent_id", value(f, "rParentId"));
		p.json.put("c_region_parent_name", common.provinces.getOrDefault(value(f, "rParentId"), ""));
		p.json.put("n_trade_status", value(f, "tradeStatus"));
		p.json.put("img_url", MyPulserSingleAction.images(value(f, "url")));
		p.json.put("m_num", "0");
		p.json.put("t_create_date", time);
		p.json.put("t_update_date", time);
		singles.add(p);
		return ok(p.json);
	}

	/**
	 * 脉单列表：招标中的脉单，按类别、小类、省份、城市与关键字筛选，新发布的在前，按页取；
	 * 会员 mPhone 自己的标为 my_pulser Y。后面的页没有脉单时为没有更多数据。
	 */
	String findPulseSingle(Map<String, String> f) {
		int page = Math.max(1, number(f.get("page"), 1));
		int pageSize = Math.max(1, number(f.get("pageSize"), 10));
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = singles.size() - 1; i >= 0; i--) {
			PulseSingle p = singles.get(i);
			if (p.status.equals("0") && matches(p, f)) {
				list.add(row(p, f.get("mPhone")));
			}
		}
		int from = (page - 1) * pageSize;
		if (page > 1 && from >= list.size()) {
			return fail(NO_MORE, "没有更多数据");
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("datalist", list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
		reply.put("advList", adverts);
		return json(reply);
	}

	/** 省份、城市编号与脉单的省份或城市相同，类别编号相同，小类编号或名称相同，标题或描述含关键字 */
	private static boolean matches(PulseSingle p, Map<String, String> f) {
		String region = p.json.get("n_region_id") + "," + p.json.get("n_region_parent_id");
		for (String key : new String[] { "regionId", "regionParentId" }) {
			if (!value(f, key).isEmpty() && !("," + region + ",").contains("," + value(f, key) + ",")) {
				return false;
			}
		}
		if (!value(f, "typeId").isEmpty() && !value(f, "typeId").equals(p.json.get("n_type_id"))) {
			return false;
		}
		String child = value(f, "typeChildId");
		if (!child.isEmpty() && !child.equals(p.json.get("n_type_children_id"))
				&& !child.equals(p.json.get("c_type_children_name"))) {
			return false;
		}
		String like = value(f, "likeStr");
		return like.isEmpty() || p.json.get("c_pulse_single_title").contains(like)
				|| p.json.get("c_pulse_single_describe").contains(like);
	}

	/** 列表中的一行：脉单字段加发布人当前的资料 */
	private Map<String, String> row(PulseSingle p, String phone) {
		Map<String, String> row = new LinkedHashMap<>(p.json);
		Map<String, String> m = p.publisher.json;
		int count = 0;
		for (PulseSingle other : singles) {
			if (other.publisher == p.publisher) {
				count++;
			}
		}
		row.put("n_member_name", m.get("n_member_name"));
		row.put("c_member_portrait", m.get("c_member_portrait"));
		row.put("n_member_tag", m.get("n_member_tag"));
		row.put("expire", m.get("expire"));
		row.put("n_good_total", m.get("n_good_total"));
		row.put("n_bad_total", m.get("n_bad_total"));
		row.put("p_num", String.valueOf(count));
		row.put("my_pulser", m.get("c_member_phone").equals(phone) ? "Y" : "N");
		return row;
	}

	private static String value(Map<String, String> f, String key) {
		return f.get(key) == null ? "" : f.get(key);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
