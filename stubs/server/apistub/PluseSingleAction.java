// 替身：代替应用 API 服务器的 PluseSingleAction（脉单的发布、列表与关键字搜索，详情、报价与保证金、中标、交易与评价），数据只在内存中，广告读自旁边的 adverts.txt，线下汇款的收款账户读自 bank.txt。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.SUCCESS;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.now;
import static apistub.ApiServer.number;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.value;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
	final List<Map<String, String>> adverts = new ArrayList<>();
	final MemberAction member;
	private final CommonAction common;
	private int lastId;
	/** 线下汇款的收款账户，键同 NotPaymentActivity 所读 */
	private final Map<String, String> bank = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	/** 商业消息：有人应标时发给发布人，选定中标人时发给中标人 */
	MessageAction message;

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
		for (String line : CommonAction.read("bank.txt").split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] s = line.trim().split("\t");
				bank.put(s[0], s[1]);
			}
		}
	}

	/** 按表单填脉单各字段（发布和修改相同） */
	void fill(PulseSingle p, Map<String, String> f) {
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
		fill(p, f);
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

	/** 关键字搜索：招标中、标题或描述含关键字 likeStr 的脉单按类别计数，键同 SearchResultBean.init 所读 */
	String findPulseSingleCount(Map<String, String> f) {
		Map<String, Map<String, String>> types = new LinkedHashMap<>();
		for (PulseSingle p : singles) {
			if (p.status.equals("0") && matches(p, f)) {
				Map<String, String> t = types.computeIfAbsent(p.json.get("n_type_id"), id -> new LinkedHashMap<>());
				t.put("n_type_id", p.json.get("n_type_id"));
				t.put("c_type_name", p.json.get("c_type_name"));
				t.put("count", String.valueOf(number(t.get("count"), 0) + 1));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", SUCCESS);
		reply.put("info", "操作成功");
		reply.put("datalist", new ArrayList<>(types.values()));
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
	Map<String, String> row(PulseSingle p, String phone) {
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

	/** 报价（已付保证金的才留下）：脉单ID -> 报价，键同 ShouldBean 所读 */
	private final Map<String, List<Map<String, String>>> quotes = new HashMap<>();
	/** 线下汇款单：会员ID:脉单ID -> bcode、money、汇款账户，status 0 未汇款、1 已汇款待确认 */
	final Map<String, Map<String, String>> payInfos = new HashMap<>();
	/** 交易进度：脉单ID -> 1 已选中标人，2 发布人已确认交易，3 中标人已确认交易（可评价） */
	private final Map<String, Integer> trades = new HashMap<>();
	/** 开标（选中标人）时间：脉单ID -> 时间 */
	final Map<String, String> bidDates = new HashMap<>();
	/** 已评价：脉单ID:YES（发布人评价）或 脉单ID:NO（中标人评价） */
	private final Set<String> evaluated = new HashSet<>();
	/** 评价的好差：脉单ID:YES 或 脉单ID:NO -> G 或 D */
	final Map<String, String> evaluations = new HashMap<>();
	private int lastQuoteId;

	/** 脉单详情：脉单字段，加上 is_publisher、flag（按查看人与状态）、bid（已开标）、bid_date 与报价列表 bider_details */
	String getPulseSingleDetail(Map<String, String> f) {
		MemberAction.Member viewer = member.byPhone.get(f.get("mPhone"));
		Map<String, String> s = single(f.get("nId"));
		if (viewer == null || s == null) {
			return fail(FAIL, viewer == null ? "用户不存在" : "脉单不存在");
		}
		String id = s.get("n_id");
		String viewerId = viewer.json.get("n_id");
		boolean publisher = viewerId.equals(s.get("n_member_id"));
		Map<String, Object> o = new LinkedHashMap<>(row(find(id), f.get("mPhone")));
		o.put("is_publisher", publisher ? "YES" : "NO");
		o.put("flag", String.valueOf(publisher ? publisherFlag(id) : bidderFlag(id, viewerId)));
		o.put("bid", trades.containsKey(id));
		o.put("bid_date", bidDates.containsKey(id) ? bidDates.get(id) : "");
		o.put("bider_details", new ArrayList<>(quotes(id)));
		return ok(o);
	}

	/** 发布人看到的状态：1 应标中无人报价（可编辑），2 应标中，3 截止待开标，9 截止无人应标（可编辑），6 待确认交易，5 待中标人确认，7 待评价，8 交易完成 */
	int publisherFlag(String id) {
		Integer trade = trades.get(id);
		if (trade == null) {
			if (open(id)) {
				return quotes(id).isEmpty() ? 1 : 2;
			}
			return quotes(id).isEmpty() ? 9 : 3;
		}
		if (trade == 1) {
			return 6;
		}
		if (trade == 2) {
			return 5;
		}
		return evaluated.contains(id + ":YES") ? 8 : 7;
	}

	/** 其他会员看到的状态：1 可应标，11 保证金未支付，12 保证金待确认，2 已应标，3 待开标，13 无人应标，4 已失效，5 未中标，6 中标待发布人确认，7 确认交易，9 评价，10 待对方评价，8 交易完成 */
	int bidderFlag(String id, String viewerId) {
		Map<String, String> mine = quoteOf(id, viewerId);
		Integer trade = trades.get(id);
		if (trade == null) {
			if (open(id)) {
				if (mine != null) {
					return 2;
				}
				Map<String, String> pay = payInfos.get(viewerId + ":" + id);
				return pay == null ? 1 : pay.get("status").equals("1") ? 12 : 11;
			}
			return mine != null ? 3 : quotes(id).isEmpty() ? 13 : 4;
		}
		if (mine == null) {
			return 4;
		}
		if (!mine.get("n_bid_status").equals("1")) {
			return 5;
		}
		if (trade == 1) {
			return 6;
		}
		if (trade == 2) {
			return 7;
		}
		if (!evaluated.contains(id + ":NO")) {
			return 9;
		}
		return evaluated.contains(id + ":YES") ? 8 : 10;
	}

	/** 报价前的状态检测：会员、非本人发布、应标未截止、未报过价 */
	String checkAddPrice(Map<String, String> f) {
		String refused = refuseQuote(member.byPhone.get(f.get("mPhone")), single(f.get("nId")));
		return refused == null ? ok("") : fail(FAIL, refused);
	}

	/** 不能报价的原因，能报价时为 null */
	private String refuseQuote(MemberAction.Member m, Map<String, String> s) {
		if (m == null || s == null) {
			return m == null ? "用户不存在" : "脉单不存在";
		}
		String id = s.get("n_id");
		if (m.json.get("n_id").equals(s.get("n_member_id"))) {
			return "不能对自己发布的脉单报价";
		}
		if (!"1".equals(m.json.get("n_member_tag")) || "1".equals(m.json.get("expire"))) {
			return "您还不是会员，申请会员后才能应标";
		}
		if (trades.containsKey(id) || !open(id)) {
			return "该脉单已截止应标";
		}
		if (quoteOf(id, m.json.get("n_id")) != null) {
			return "您已应标，请勿重复报价";
		}
		return null;
	}

	/**
	 * 报价：保证金已付才留下。flag 为 Y 时从钱包余额支付，须先验证过支付密码且余额足够；
	 * 否则是支付宝或微信已付（应用在支付结果为成功后才提交）
	 */
	String addPrice2PulseSingle(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		Map<String, String> s = single(f.get("nId"));
		String refused = refuseQuote(m, s);
		if (refused != null) {
			return fail(FAIL, refused);
		}
		BigDecimal money;
		try {
			money = new BigDecimal(String.valueOf(f.get("money")).replace(",", "").trim());
		} catch (NumberFormatException e) {
			return fail(FAIL, "保证金金额不正确");
		}
		if (money.compareTo(new BigDecimal(s.get("f_margin_cost"))) < 0 || money.signum() <= 0) {
			return fail(FAIL, "保证金不能低于最低保证金");
		}
		if ("Y".equals(f.get("flag"))) {
			if (!m.payChecked) {
				return fail(FAIL, "请先验证支付密码");
			}
			if (money.compareTo(new BigDecimal(m.json.get("n_member_money"))) > 0) {
				return fail(FAIL, "钱包余额不足");
			}
			m.payChecked = false;
			MyWalletAction.add(m, money.negate());
		}
		String id = s.get("n_id");
		payInfos.remove(m.json.get("n_id") + ":" + id);
		Map<String, String> q = new LinkedHashMap<>();
		q.put("n_id", String.valueOf(++lastQuoteId));
		q.put("n_member_id", m.json.get("n_id"));
		q.put("n_member_name", m.json.get("n_member_name"));
		q.put("c_member_phone", m.json.get("c_member_phone"));
		q.put("c_company_name", m.json.get("c_company_name"));
		q.put("c_member_portrait", m.json.get("c_member_portrait"));
		q.put("f_offer", money.setScale(2).toPlainString());
		q.put("n_bid_status", "0");
		q.put("pay_date", now());
		quotes(id).add(q);
		s.put("m_num", String.valueOf(quotes(id).size()));
		message.add(s.get("n_member_id"), "0", id, "应标消息", s.get("c_pulse_single_title"),
				"您的脉单有新的应标，目前共" + quotes(id).size() + "人应标");
		return ok(m.json.get("n_member_money"));
	}

	/** 选中标人：应标截止后、尚未开标时，选中的报价 n_bid_status 为 1，其余为 2 并退还保证金 */
	String updateBidStatus(Map<String, String> f) {
		Map<String, String> s = single(f.get("pId"));
		if (s == null) {
			return fail(FAIL, "脉单不存在");
		}
		String id = s.get("n_id");
		if (trades.containsKey(id)) {
			return fail(FAIL, "已选定中标人");
		}
		if (open(id)) {
			return fail(FAIL, "应标尚未截止");
		}
		Map<String, String> win = null;
		for (Map<String, String> q : quotes(id)) {
			if (q.get("n_id").equals(f.get("nId"))) {
				win = q;
			}
		}
		if (win == null || !"1".equals(f.get("bidStatus"))) {
			return fail(FAIL, "报价不存在");
		}
		for (Map<String, String> q : quotes(id)) {
			q.put("n_bid_status", q == win ? "1" : "2");
			if (q != win) {
				refund(q);
			}
		}
		trades.put(id, 1);
		message.add(win.get("n_member_id"), "0", id, "开标成功", s.get("c_pulse_single_title"),
				"恭喜您中标，请与采购方完成交易后确认交易");
		bidDates.put(id, now().substring(0, 10));
		return ok("");
	}

	/** 确认交易：先发布人确认，再中标人确认，中标人确认后退还其保证金 */
	String updateTradeStatus(Map<String, String> f) {
		Map<String, String> s = single(f.get("nId"));
		Integer trade = s == null ? null : trades.get(s.get("n_id"));
		if (trade == null || trade >= 3) {
			return fail(FAIL, "当前不能确认交易");
		}
		trades.put(s.get("n_id"), trade + 1);
		if (trade == 2) {
			for (Map<String, String> q : quotes(s.get("n_id"))) {
				if (q.get("n_bid_status").equals("1")) {
					refund(q);
				}
			}
		}
		return ok("");
	}

	/**
	 * 评价：双方确认交易后，发布人（isPublisher 为 YES）评价中标人，中标人评价发布人，各一次；
	 * 被评价的会员按脉单 pId、中标的报价 bId 与 isPublisher 定（nId 不论），eva 为 G 好评或 D 差评
	 */
	String addEvaluate(Map<String, String> f) {
		Map<String, String> s = single(f.get("pId"));
		if (s == null || !Integer.valueOf(3).equals(trades.get(s.get("n_id")))) {
			return fail(FAIL, "交易完成后才能评价");
		}
		String id = s.get("n_id");
		Map<String, String> win = null;
		for (Map<String, String> q : quotes(id)) {
			if (q.get("n_bid_status").equals("1")) {
				win = q;
			}
		}
		boolean byPublisher = "YES".equals(f.get("isPublisher"));
		String rated = byPublisher ? win.get("n_member_id") : s.get("n_member_id");
		if (!win.get("n_id").equals(f.get("bId"))) {
			return fail(FAIL, "评价对象不正确");
		}
		String eva = String.valueOf(f.get("eva"));
		if (!eva.equals("G") && !eva.equals("D")) {
			return fail(FAIL, "请选择好评或差评");
		}
		if (!evaluated.add(id + (byPublisher ? ":YES" : ":NO"))) {
			return fail(FAIL, "您已评价过");
		}
		evaluations.put(id + (byPublisher ? ":YES" : ":NO"), eva);
		MemberAction.Member m = member.byId.get(rated);
		String key = eva.equals("G") ? "n_good_total" : "n_bad_total";
		m.json.put(key, String.valueOf(Integer.parseInt(m.json.get(key)) + 1));
		return ok("");
	}

	/** 线下汇款：取得（没有时新建）该会员该脉单的汇款单，带收款账户与区分码 */
	String getPayBank(Map<String, String> f) {
		Map<String, String> s = single(f.get("pId"));
		MemberAction.Member m = member.byId.get(f.get("nId"));
		if (m == null || s == null) {
			return fail(FAIL, m == null ? "用户不存在" : "脉单不存在");
		}
		String key = f.get("nId") + ":" + s.get("n_id");
		Map<String, String> pay = payInfos.get(key);
		if (pay == null) {
			String refused = refuseQuote(m, s);
			if (refused != null) {
				return fail(FAIL, refused);
			}
			BigDecimal money = new BigDecimal(String.valueOf(f.get("money")).matches("[0-9]+(\\.[0-9]{1,2})?") ? f.get("money") : "0");
			if (money.signum() <= 0 || money.compareTo(new BigDecimal(s.get("f_margin_cost"))) < 0) {
				return fail(FAIL, "保证金不能低于最低保证金");
			}
			pay = new LinkedHashMap<>(bank);
			pay.put("bcode", String.format("%06d", random.nextInt(1000000)));
			pay.put("money", money.setScale(2).toPlainString());
			pay.put("status", "0");
			payInfos.put(key, pay);
		}
		return ok(pay);
	}

	/** 会员说已汇款：汇款单转为待确认，到账由客服核对区分码后确认 */
	String updateBankPayStatus(Map<String, String> f) {
		Map<String, String> pay = payInfos.get(f.get("nId") + ":" + f.get("pId"));
		if (pay == null) {
			return fail(FAIL, "没有汇款单");
		}
		pay.put("status", "1");
		return ok("");
	}

	/** 汇款单的区分码与金额 */
	String getPayInfo(Map<String, String> f) {
		Map<String, String> pay = payInfos.get(f.get("nId") + ":" + f.get("pId"));
		return pay == null ? fail(FAIL, "没有汇款单") : ok(pay);
	}

	/** 是否有汇款单：1 有（可能已汇款），0 没有 */
	String checkPayInfo(Map<String, String> f) {
		return ok(payInfos.containsKey(f.get("nId") + ":" + f.get("pId")) ? "1" : "0");
	}

	/** 改用其他方式支付前删除汇款单 */
	String deletePayInfo(Map<String, String> f) {
		payInfos.remove(f.get("nId") + ":" + f.get("pId"));
		return ok("");
	}

	/** 退还报价的保证金到钱包 */
	private void refund(Map<String, String> q) {
		MemberAction.Member m = member.byId.get(q.get("n_member_id"));
		if (m != null) {
			MyWalletAction.add(m, new BigDecimal(q.get("f_offer")));
		}
	}

	List<Map<String, String>> quotes(String id) {
		return quotes.computeIfAbsent(id, k -> new ArrayList<>());
	}

	/** 该会员对该脉单的报价，没有时 null */
	Map<String, String> quoteOf(String id, String memberId) {
		for (Map<String, String> q : quotes(id)) {
			if (q.get("n_member_id").equals(memberId)) {
				return q;
			}
		}
		return null;
	}

	/** 按ID取脉单，没有时 null */
	PulseSingle find(String id) {
		for (PulseSingle p : singles) {
			if (p.json.get("n_id").equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** 按ID取脉单的字段，没有时 null */
	private Map<String, String> single(String id) {
		PulseSingle p = find(id);
		return p == null ? null : p.json;
	}

	/** 测试用：应标此刻截止 */
	void endTender(String id) {
		find(id).json.put("t_tender_date", now());
	}

	/** 是否在应标中：招标中且未到截止时间 t_tender_date（yyyy-MM-dd HH:mm:ss，或 yyyy-MM-dd 当天结束） */
	private boolean open(String id) {
		PulseSingle p = find(id);
		String date = p.json.get("t_tender_date").trim();
		try {
			if (date.length() > 10) {
				return p.status.equals("0") && new Date().before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
			}
			Date day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return p.status.equals("0") && new Date().before(new Date(day.getTime() + 24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			return false;
		}
	}
}
