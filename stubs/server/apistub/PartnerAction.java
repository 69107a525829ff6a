// 替身：代替应用 API 服务器的 PartnerAction（合作产品的发布、修改、删除、列表、详情、关键字搜索与采购信息），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.SUCCESS;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.now;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 合作产品接口 */
class PartnerAction {
	/** 产品 */
	static class Product {
		String id;
		String mId;
		/** 回复中的产品字段，键同 ProductBean.init 所读（发布人的字段在回复时补上） */
		final Map<String, String> json = new LinkedHashMap<>();
		/** 图片路径 */
		final List<String> images = new ArrayList<>();
	}

	private final MemberAction member;
	private final PluseSingleAction pulseSingle;
	private final CommonAction common;
	/** 产品，新的在前 */
	final List<Product> products = new ArrayList<>();
	/** 给会员发商业消息 */
	MessageAction message;
	private int lastId;

	PartnerAction(MemberAction member, PluseSingleAction pulseSingle, CommonAction common) {
		this.member = member;
		this.pulseSingle = pulseSingle;
		this.common = common;
	}

	/** 全部会员的产品，按类型、子类型、地区（1000 为全国，regionParentId 为城市或省份）、关键字筛选，分页 */
	String findProductList(Map<String, String> f) {
		List<Product> found = new ArrayList<>();
		for (Product p : products) {
			if (matches(f.get("typeId"), p.json.get("n_type_id"))
					&& matches(f.get("typeChildId"), p.json.get("n_type_children_id"))
					&& ("1000".equals(f.get("regionId")) || matches(f.get("regionId"), p.json.get("originRegionId")))
					&& (matches(f.get("regionParentId"), p.json.get("originRegionId"))
							|| matches(f.get("regionParentId"), common.provinceOf(p.json.get("originRegionId"))))
					&& contains(p, f.get("likeStr"))) {
				found.add(p);
			}
		}
		return page(found, f);
	}

	/** 搜索第一步：名称或描述含关键字 keyword 的产品按类型计数，键同 SearchResultBean.init 所读 */
	String searchStepOne(Map<String, String> f) {
		Map<String, Map<String, String>> types = new LinkedHashMap<>();
		for (Product p : products) {
			if (contains(p, f.get("keyword"))) {
				Map<String, String> t = types.computeIfAbsent(p.json.get("n_type_id"), id -> new LinkedHashMap<>());
				t.put("n_type_id", p.json.get("n_type_id"));
				t.put("c_type_name", common.types.getOrDefault(p.json.get("n_type_id"), ""));
				t.put("type_num", String.valueOf(Integer.parseInt(t.getOrDefault("type_num", "0")) + 1));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("datalist", new ArrayList<>(types.values()));
		return json(reply);
	}

	/** 关键字为空，或产品名称或描述含关键字 */
	private static boolean contains(Product p, String keyword) {
		return empty(keyword) || p.json.get("c_product_name").contains(keyword)
				|| p.json.get("c_inventory_describe").contains(keyword);
	}

	/** 会员 uId 的产品，分页 */
	String findUserProductList(Map<String, String> f) {
		List<Product> found = new ArrayList<>();
		for (Product p : products) {
			if (p.mId.equals(f.get("uId"))) {
				found.add(p);
			}
		}
		return page(found, f);
	}

	/** 产品详情：object 下为产品，c_image_url 为图片路径的 JSON 数组 */
	String getProductById(Map<String, String> f) {
		Product p = find(f.get("pId"));
		if (p == null) {
			return fail(FAIL, "该产品已不存在");
		}
		Map<String, String> details = view(p);
		details.put("c_image_url", json(p.images));
		return ok(details);
	}

	/** 发布产品 */
	String publishProduct(Map<String, String> f) {
		if (member.byId.get(f.get("mId")) == null) {
			return fail(FAIL, "用户不存在");
		}
		Product p = new Product();
		p.id = String.valueOf(++lastId);
		p.mId = f.get("mId");
		p.json.put("pId", p.id);
		p.json.put("t_create_date", now());
		p.json.put("origin", "");
		fill(p, f);
		products.add(0, p);
		return ok("");
	}

	/** 修改会员 mId 的产品 pId */
	String updateProductById(Map<String, String> f) {
		Product p = find(f.get("pId"));
		if (p == null || !p.mId.equals(f.get("mId"))) {
			return fail(FAIL, "该产品已不存在");
		}
		fill(p, f);
		return ok("");
	}

	/** 删除产品 */
	String deleteProductById(Map<String, String> f) {
		Product p = find(f.get("pId"));
		if (p == null) {
			return fail(FAIL, "该产品已不存在");
		}
		products.remove(p);
		return ok("");
	}

	/** 会员 mId 向产品 pId 的发布人 uId 发送采购信息，消息带产品名 c_product_name */
	String addMessage(Map<String, String> f) {
		Product p = find(f.get("pId"));
		MemberAction.Member from = member.byId.get(f.get("mId"));
		if (p == null || from == null) {
			return fail(FAIL, "该产品已不存在");
		}
		message.add(value(f, "uId"), "1", p.id, "合作消息", value(f, "c_product_name"), from.json.get("n_member_name") + "想采购"
				+ f.get("purchaseNumber") + p.json.get("c_unit_name") + "，期望单价" + f.get("expectUnitPrice") + "元："
				+ f.get("content") + "，联系电话: " + from.json.get("c_member_phone"));
		return ok("");
	}

	/** 按表单填产品字段；图片为以 "-" 分隔的路径 */
	private void fill(Product p, Map<String, String> f) {
		p.json.put("c_product_name", value(f, "name"));
		p.json.put("c_inventory_describe", value(f, "describe"));
		p.json.put("n_inventory_total", value(f, "inventory"));
		p.json.put("unitId", value(f, "unitId"));
		p.json.put("c_unit_name", common.unitName(value(f, "unitId")));
		p.json.put("n_type_id", value(f, "type1Id"));
		// 自定义类型只有名称
		p.json.put("n_type_children_id", value(f, "type2Id"));
		p.json.put("c_type_name", empty(f.get("typeName")) ? common.types.getOrDefault(value(f, "type2Id"), "") : f.get("typeName"));
		p.json.put("n_batch_number", value(f, "batchNumber"));
		p.json.put("f_price", value(f, "price"));
		p.json.put("f_other_price", value(f, "otherPrice"));
		p.json.put("originRegionId", value(f, "originId"));
		p.json.put("originRegion", common.cityName(value(f, "originId")));
		List<Map<String, String>> zone = new ArrayList<>();
		for (String id : value(f, "cooperateId").split(",")) {
			if (!id.isEmpty()) {
				Map<String, String> region = new LinkedHashMap<>();
				region.put("regionId", id);
				// 合作区域为若干省份，或全国（1000）
				region.put("regionName", "1000".equals(id) ? "全国" : common.provinces.getOrDefault(id, common.cityName(id)));
				zone.add(region);
			}
		}
		p.json.put("cooperateRegion", json(zone));
		p.images.clear();
		for (String path : value(f, "imageUrl").split("-")) {
			if (!path.isEmpty()) {
				p.images.add(path);
			}
		}
	}

	/** 回复中的产品：补上发布人的字段，列表中 c_image_url 为第一张图片 */
	private Map<String, String> view(Product p) {
		Map<String, String> v = new LinkedHashMap<>(p.json);
		MemberAction.Member m = member.byId.get(p.mId);
		v.put("mId", p.mId);
		v.put("n_member_name", m == null ? "" : m.json.get("n_member_name"));
		v.put("c_member_portrait", m == null ? "" : m.json.get("c_member_portrait"));
		v.put("n_good_total", m == null ? "0" : m.json.get("n_good_total"));
		v.put("n_bad_total", m == null ? "0" : m.json.get("n_bad_total"));
		v.put("n_member_tag", m == null ? "0" : m.json.get("n_member_tag"));
		int count = 0;
		for (PluseSingleAction.PulseSingle single : pulseSingle.singles) {
			if (single.publisher == m) {
				count++;
			}
		}
		v.put("pulseCount", String.valueOf(count));
		v.put("c_image_url", p.images.isEmpty() ? "" : p.images.get(0));
		return v;
	}

	/** 第 page 页（每页 pageSize 个），超出时回复没有更多数据；列表在 datalist 中，广告（同脉单列表的）在 advList 中 */
	private String page(List<Product> found, Map<String, String> f) {
		int page = Integer.parseInt(f.get("page"));
		int size = Integer.parseInt(f.get("pageSize"));
		if (page < 1 || (page - 1) * size >= found.size()) {
			return fail(NO_MORE, "没有更多数据");
		}
		List<Object> list = new ArrayList<>();
		for (Product p : found.subList((page - 1) * size, Math.min(found.size(), page * size))) {
			list.add(view(p));
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("object", "");
		reply.put("datalist", list);
		reply.put("advList", pulseSingle.adverts);
		return json(reply);
	}

	private Product find(String id) {
		for (Product p : products) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private static boolean matches(String wanted, String value) {
		return empty(wanted) || wanted.equals(value);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
