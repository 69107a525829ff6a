// 替身：代替应用 API 服务器的 CommonAction（行政区划、定位城市与未读条数），区划数据读自旁边的 regions.txt。
package apistub;

import static apistub.ApiServer.FAIL;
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
	/** 区划数据文件：先从类路径读，再从工程目录读 */
	private static final String REGIONS = "stubs/server/apistub/regions.txt";

	/** 城市 */
	static class City {
		String provinceId;
		String id;
		String name;
		double latitude;
		double longitude;
	}

	final List<City> cities = new ArrayList<>();
	/** 商脉联系人，未读条数由此计 */
	BusinessAction business;
	/** 商业消息，xNum 由此计 */
	MessageAction message;

	CommonAction() {
		String province = "";
		for (String line : readRegions().split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.trim().split("\\s+");
			if (!line.startsWith("\t")) {
				province = s[0];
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

	private static String readRegions() {
		try (InputStream in = CommonAction.class.getResourceAsStream("regions.txt")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(Paths.get(REGIONS)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("读取区划数据失败: " + REGIONS, e);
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
