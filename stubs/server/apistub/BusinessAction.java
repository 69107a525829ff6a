// 替身：代替应用 API 服务器的 BusinessAction（上传手机通讯录、查找通讯录中的会员，联系人的脉单数与产品数），数据只在内存中。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.okList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 商脉通讯录接口：通讯录里属于会员的号码，双方互为商脉联系人 */
class BusinessAction {
	private final MemberAction member;
	/** 会员手机号 -> 上传的通讯录号码 */
	final Map<String, Set<String>> books = new HashMap<>();
	/** 会员ID -> (联系人会员ID -> 已读)，按加入先后 */
	final Map<String, Map<String, Boolean>> contacts = new HashMap<>();
	/** 联系人的脉单数与产品数从这里数 */
	PluseSingleAction pulseSingle;
	PartnerAction partner;

	BusinessAction(MemberAction member) {
		this.member = member;
	}

	/** 上传通讯录（phone 为逗号分隔的号码），回复 datalist 为新加的联系人数 */
	String addBusinessFriends(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		String mPhone = f.get("mPhone");
		Set<String> book = new LinkedHashSet<>();
		for (String phone : String.valueOf(f.get("phone")).split(",")) {
			if (!phone.trim().isEmpty() && !phone.trim().equals(mPhone)) {
				book.add(phone.trim());
			}
		}
		books.put(mPhone, book);
		int added = 0;
		for (MemberAction.Member other : member.byPhone.values()) {
			String phone = other.json.get("c_member_phone");
			Set<String> otherBook = books.get(phone);
			if (other != m && (book.contains(phone) || otherBook != null && otherBook.contains(mPhone))
					&& link(m, other)) {
				added++;
			}
		}
		return okList(added);
	}

	/** 通讯录中已注册的会员 */
	String getBusinessFriends(Map<String, String> f) {
		MemberAction.Member m = member.byPhone.get(f.get("mPhone"));
		if (m == null) {
			return fail(FAIL, "该手机号未注册");
		}
		List<Object> list = new ArrayList<>();
		for (String phone : books.getOrDefault(f.get("mPhone"), new LinkedHashSet<>())) {
			MemberAction.Member other = member.byPhone.get(phone);
			if (other != null) {
				list.add(contact(m, other));
			}
		}
		return list.isEmpty() ? fail(NO_MORE, "通讯录中没有已注册的会员") : ok(list);
	}

	/** 两人互加为联系人，原已是联系人时返回 false */
	private boolean link(MemberAction.Member a, MemberAction.Member b) {
		String aId = a.json.get("n_id");
		String bId = b.json.get("n_id");
		boolean added = !of(aId).containsKey(bId);
		of(aId).putIfAbsent(bId, false);
		of(bId).putIfAbsent(aId, false);
		return added;
	}

	/** 会员的联系人 */
	Map<String, Boolean> of(String id) {
		return contacts.computeIfAbsent(id, k -> new LinkedHashMap<>());
	}

	/** 两人共同的联系人ID */
	List<String> common(String aId, String bId) {
		List<String> ids = new ArrayList<>(of(aId).keySet());
		ids.retainAll(of(bId).keySet());
		return ids;
	}

	/** viewer 看到的联系人 m，键同 BusinessContactsBean.init 所读，pulseCount、productCount 为其脉单数与产品数 */
	Map<String, Object> contact(MemberAction.Member viewer, MemberAction.Member m) {
		String viewerId = viewer.json.get("n_id");
		String id = m.json.get("n_id");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("n_id", id);
		c.put("n_member_name", m.json.get("n_member_name"));
		c.put("c_member_phone", m.json.get("c_member_phone"));
		c.put("c_member_portrait", m.json.get("c_member_portrait"));
		c.put("c_company_name", m.json.get("c_company_name"));
		c.put("n_bad_total", m.json.get("n_bad_total"));
		c.put("n_good_total", m.json.get("n_good_total"));
		c.put("n_read", Boolean.TRUE.equals(of(viewerId).get(id)) ? 1 : 0);
		c.put("sameFriendCount", String.valueOf(common(viewerId, id).size()));
		int pulses = 0;
		for (PluseSingleAction.PulseSingle p : pulseSingle.singles) {
			if (p.publisher == m) {
				pulses++;
			}
		}
		int products = 0;
		for (PartnerAction.Product p : partner.products) {
			if (p.mId.equals(id)) {
				products++;
			}
		}
		c.put("pulseCount", String.valueOf(pulses));
		c.put("productCount", String.valueOf(products));
		return c;
	}
}
