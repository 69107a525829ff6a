// 替身：代替应用 API 服务器的 CommonAction（行政区划、定位城市、类别、计量单位与未读条数），区划数据读自旁边的 regions.txt，类别读自 types.txt，计量单位读自 units.txt。
package apistub;

import static apistub.ApiServer.FAIL;
import static apistub.ApiServer.NO_MORE;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.json;
import static apistub.ApiServer.ok;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 公共数据接口 */
class CommonAction {
	/** 数据文件：先从类路径读，再从工程目录读 */
	private static final String DIR = "stubs/server/apistub/";

	/** 城市 */
	static class City {
		String provinceId;
		String id;
		String name;
		double latitude;
		double longitude;
	}

	/** 省份编号 -> 名称 */
	final Map<String, String> provinces = new LinkedHashMap<>();
	/** 类别编号 -> 名称，大类与小类 */
	final Map<String, String> types = new LinkedHashMap<>();
	/** 小类编号 -> 大类编号 */
	final Map<String, String> typeParents = new LinkedHashMap<>();
	final List<City> cities = new ArrayList<>();
	/** 商脉联系人，未读条数由此计 */
	BusinessAction business;
	/** 商业消息，xNum 由此计 */
	MessageAction message;

	CommonAction() {
		String type = "";
		for (String line : read("types.txt").split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.trim().split("\\s+");
			types.put(s[0], s[1]);
			if (line.startsWith("\t")) {
				typeParents.put(s[0], type);
			} else {
				type = s[0];
			}
		}
		String province = "";
		for (String line : read("regions.txt").split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.trim().split("\\s+");
			if (!line.startsWith("\t")) {
				province = s[0];
				provinces.put(s[0], s[1]);
				continue;
			}
			City c = new City();
			c.provinceId = province;
			c.id = s[0];
			c.name = s[1];
			c.latitude = Double.parseDouble(s[2]);
			c.longitude = Double.parseDouble(s[3]);
			cities.add(c);
		}
	}

	static String read(String name) {
		try (InputStream in = CommonAction.class.getResourceAsStream(name)) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(Paths.get(DIR + name)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("读取数据失败: " + DIR + name, e);
		}
	}

	/** 离 "纬度,经度" 最近的城市，object 为含 cityId、cityName、provinceId 的 JSON 文本 */
	String getLocation(Map<String, String> f) {
		double latitude;
		double longitude;
		try {
			String[] s = String.valueOf(f.get("location")).split(",");
			latitude = Double.parseDouble(s[0]);
			longitude = Double.parseDouble(s[1]);
		} catch (RuntimeException e) {
			return fail(FAIL, "位置信息有误");
		}
		City best = null;
		double bestDistance = Double.MAX_VALUE;
		for (City c : cities) {
			double dx = (c.longitude - longitude) * Math.cos(Math.toRadians(latitude));
			double dy = c.latitude - latitude;
			if (dx * dx + dy * dy < bestDistance) {
				bestDistance = dx * dx + dy * dy;
				best = c;
			}
		}
		if (best == null) {
			return fail(FAIL, "没有城市数据");
		}
		Map<String, String> object = new LinkedHashMap<>();
		object.put("cityId", best.id);
		object.put("cityName", best.name);
		object.put("provinceId", best.provinceId);
		return ok(json(object));
	}

	/** 大类 */
	String getBigType(Map<String, String> f) {
		List<Map<String, String>> list = new ArrayList<>();
		for (String id : types.keySet()) {
			if (!typeParents.containsKey(id)) {
				list.add(item(id, "c_type_name", types.get(id)));
			}
		}
		return ok(list);
	}

	/** 大类 pId 下的小类，没有时为没有更多数据 */
	String getSmallTypeByBigType(Map<String, String> f) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map.Entry<String, String> e : typeParents.entrySet()) {
			if (e.getValue().equals(f.get("pId"))) {
				list.add(item(e.getKey(), "c_type_name", types.get(e.getKey())));
			}
		}
		return list.isEmpty() ? fail(NO_MORE, "没有小类") : ok(list);
	}

	/** 省份 */
	String getProvince(Map<String, String> f) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map.Entry<String, String> e : provinces.entrySet()) {
			list.add(item(e.getKey(), "c_region_name", e.getValue()));
		}
		return ok(list);
	}

	/** 省份 pId 下的城市，没有时为没有更多数据 */
	String getCityByProvince(Map<String, String> f) {
		List<Map<String, String>> list = new ArrayList<>();
		for (City c : cities) {
			if (c.provinceId.equals(f.get("pId"))) {
				list.add(item(c.id, "c_region_name", c.name));
			}
		}
		return list.isEmpty() ? fail(NO_MORE, "没有城市") : ok(list);
	}

	/** 城市编号的名称，没有时为"" */
	String cityName(String id) {
		for (City c : cities) {
			if (c.id.equals(id)) {
				return c.name;
			}
		}
		return "";
	}

	/** 城市ID所在省份的ID，没有时为空 */
	String provinceOf(String id) {
		for (City c : cities) {
			if (c.id.equals(id)) {
				return c.provinceId;
			}
		}
		return "";
	}

	/** 单位，读自旁边的 units.txt（每行一个名称，编号为行号） */
	final List<String> units = new ArrayList<>();

	{
		for (String line : read("units.txt").split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				units.add(line.trim());
			}
		}
	}

	/** 单位列表，object 为 n_id、c_unit_name 的数组 */
	String getUnit(Map<String, String> f) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < units.size(); i++) {
			Map<String, String> unit = new LinkedHashMap<>();
			unit.put("n_id", String.valueOf(i + 1));
			unit.put("c_unit_name", units.get(i));
			list.add(unit);
		}
		return ok(list);
	}

	/** 单位ID的名称，没有时为空 */
	String unitName(String id) {
		try {
			return units.get(Integer.parseInt(id) - 1);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static Map<String, String> item(String id, String nameKey, String name) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("n_id", id);
		m.put(nameKey, name);
		return m;
	}

	/** 会员 uId 的未读条数：mNum 为未看过的商脉联系人数，xNum 为未读的商业消息数 */
	String getNumOfObj(Map<String, String> f) {
		int unread = 0;
		for (Boolean read : business.of(String.valueOf(f.get("uId"))).values()) {
			if (!read) {
				unread++;
			}
		}
		Map<String, Object> object = new LinkedHashMap<>();
		object.put("mNum", String.valueOf(unread));
		object.put("xNum", String.valueOf(message.unread(String.valueOf(f.get("uId")))));
		return ok(object);
	}
}
