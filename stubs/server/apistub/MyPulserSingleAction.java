// 替身：代替应用 API 服务器的 MyPulserSingleAction（会员修改自己发布的脉单），改的是 PluseSingleAction 所存的脉单，数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 我的脉单接口 */
class MyPulserSingleAction {

	private final PluseSingleAction pulseSingle;
	private final CommonAction common;

	MyPulserSingleAction(PluseSingleAction pulseSingle, CommonAction common) {
		this.pulseSingle = pulseSingle;
		this.common = common;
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
		p.json.put("img_url", images(value(f, "url")));
		p.json.put("t_update_date", now());
		return ok(p.json);
	}

	private static String value(Map<String, String> f, String key) {
		return f.get(key) == null ? "" : f.get(key);
	}
}
