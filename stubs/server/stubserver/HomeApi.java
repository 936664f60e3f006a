// Part of the replacement of the app's back end (stubs/server): home, buildings, news, ranking, help, feedback, cooperation.
package stubserver;

import static stubserver.ApiServer.list;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.ret;
import static stubserver.Store.num;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class HomeApi {
	static final String[] BUILDING = { "buildingid", "sname", "px", "py", "nprice", "nfeature", "pic_mobile", "buildyj", "money1",
			"money2", "qpoint", "fpoint", "arrivemoney", "cityid", "areaid", "buildingclassid", "lookmode" };
	static final int[] PRICE_BANDS = { 0, 8000, 15000, 25000, 35000, 50000, Integer.MAX_VALUE };

	public static void register(Map<String, Handler> routes) {
		routes.put("sys/lead/", (s, p) -> strings(page(s.table("leads"), p), "pic"));
		routes.put("sys/publishpic/", (s, p) -> strings(page(s.findAll("banners", "cityid", p.getOrDefault("cityid", "")), p), "pic"));
		routes.put("building/city/", (s, p) -> {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject c : s.table("cities"))
				if ((!"1".equals(p.get("isshow")) || "1".equals(str(c, "isshow"))) && matches(p, "pid", str(c, "pid")))
					rows.add(city(s, c));
			return list(page(rows, p));
		});
		routes.put("building/getcity/", (s, p) -> {
			String name = p.getOrDefault("city", "").replaceAll("(市|大区)$", "");
			JsonObject found = s.table("cities").get(0);
			for (JsonObject c : s.table("cities"))
				if (!name.isEmpty() && str(c, "city_name").startsWith(name)) {
					found = c;
					break;
				}
			return city(s, found);
		});
		routes.put("building/area/", (s, p) -> {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject a : s.table("areas"))
				if ((!"1".equals(p.get("isshow")) || "1".equals(str(a, "isshow"))) && matches(p, "cid", str(a, "cid")))
					rows.add(pick(a, "area_id", "area_name"));
			return list(page(rows, p));
		});
		routes.put("building/buildingtype/", (s, p) -> list(page(s.table("buildingtypes"), p)));
		routes.put("tjcustomer/buildingfeature/", (s, p) -> strings(page(s.table("features"), p), "name"));
		routes.put("building/searchbuilding/", (s, p) -> buildings(s, p, false));
		routes.put("building/tjbuilding/", (s, p) -> buildings(s, p, true));
		routes.put("building/buildinginfo/", (s, p) -> {
			JsonObject b = s.find("buildings", "buildingid", p.getOrDefault("buildingid", ""));
			if (b == null)
				return obj("returnvalue", "false", "msg", "楼盘不存在");
			b.addProperty("looknum", String.valueOf(num(b, "looknum") + 1));
			JsonObject info = b.deepCopy();
			names(s, info);
			info.add("provinceid", new JsonPrimitive(str(s.find("cities", "city_id", str(b, "cityid")), "pid")));
			info.addProperty("fPoint", str(b, "fpoint"));
			info.addProperty("picnum", String.valueOf(b.getAsJsonArray("piclist").size()));
			return info;
		});
		routes.put("building/buildingpic/", (s, p) -> {
			JsonObject b = s.find("buildings", "buildingid", p.getOrDefault("buildingid", ""));
			List<JsonElement> pics = new ArrayList<JsonElement>();
			if (b != null)
				b.getAsJsonArray("piclist").forEach(pics::add);
			return list(page(pics, p));
		});
		routes.put("building/addreply/", (s, p) -> {
			JsonObject u = s.find("users", "uname", p.getOrDefault("uname", ""));
			String id = p.getOrDefault("buildingid", ""), text = p.getOrDefault("ncontent", "");
			if (u == null || s.find("buildings", "buildingid", id) == null || text.isEmpty())
				return ret("false");
			s.add("comments", obj("id", s.nextId("comments", "id"), "buildingid", id, "uname", str(u, "uname"), "username",
					str(u, "nickname"), "ncontent", text, "nstars", p.getOrDefault("nstars", ""), "indbdate", ApiServer.now()));
			return ret("true");
		});
		routes.put("building/replylist/", (s, p) -> {
			List<JsonObject> rows = s.findAll("comments", "buildingid", p.getOrDefault("buildingid", ""));
			rows.sort(Comparator.comparingLong((JsonObject c) -> num(c, "id")).reversed());
			return list(page(rows, p));
		});
		routes.put("news/newsmore/", (s, p) -> obj("xxnum", newer(s, "15", p.get("xxid")), "ggnum", newer(s, "13", p.get("ggid"))));
		routes.put("news/newslist/", (s, p) -> {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			List<JsonObject> news = s.findAll("news", "sortid", p.getOrDefault("sortid", ""));
			news.sort(Comparator.comparingLong((JsonObject n) -> num(n, "newsid")).reversed());
			for (JsonObject n : news)
				rows.add(pick(n, "newsid", "nname", "scontent", "indbdate"));
			return list(page(rows, p));
		});
		routes.put("news/newsinfo/", (s, p) -> {
			JsonObject n = s.find("news", "newsid", p.getOrDefault("newsid", ""));
			return n == null ? obj("returnvalue", "false", "nname", "", "ncontent", "", "indbdate", "")
					: pick(n, "newsid", "nname", "ncontent", "indbdate");
		});
		routes.put("user/usersort/", (s, p) -> {
			String by = p.getOrDefault("bysort", "1");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject u : s.table("users")) {
				if ("1".equals(str(u, "locked")))
					continue;
				long n = 0;
				if ("1".equals(by))
					n = s.findAll("recommends", "usermobile", str(u, "uname")).size();
				else if ("2".equals(by))
					for (JsonObject c : s.findAll("commissions", "uname", str(u, "uname")))
						n += num(c, "money");
				else
					n = num(u, "jf");
				rows.add(obj("uname", str(u, "uname"), "uname1", str(u, "uname1"), "upic", str(u, "upic"), "num", String.valueOf(n)));
			}
			rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "num")).reversed());
			long top = rows.isEmpty() ? 0 : num(rows.get(0), "num");
			for (int i = 0; i < rows.size(); i++) {
				long n = num(rows.get(i), "num");
				rows.get(i).addProperty("rownum", String.valueOf(i + 1));
				rows.get(i).addProperty("grad", String.valueOf(n == 0 ? 1 : n * 3 > top * 2 ? 3 : n * 3 > top ? 2 : 1));
			}
			return list(page(rows, p));
		});
		routes.put("sys/msgcooperate/", (s, p) -> {
			for (String f : new String[] { "companyname", "areainfo", "contactuser", "contactway" })
				if (p.getOrDefault(f, "").trim().isEmpty())
					return obj("returnvalue", "false", "msg", "请填写完整的合作信息");
			if (!Arrays.asList("1", "2").contains(p.get("flag")))
				return obj("returnvalue", "false", "msg", "合作类型错误");
			JsonObject row = obj("id", s.nextId("cooperations", "id"), "indbdate", ApiServer.now());
			for (String f : new String[] { "flag", "companyname", "areainfo", "contactuser", "contactway", "ncontent" })
				row.addProperty(f, p.getOrDefault(f, ""));
			s.add("cooperations", row);
			return obj("returnvalue", "true", "msg", "提交成功, 我们会尽快与您联系");
		});
		routes.put("sys/set/", (s, p) -> pick(s.table("settings").get(0), "tel"));
		routes.put("sys/help/", (s, p) -> list(page(s.table("help"), p)));
		routes.put("sys/fankui/", (s, p) -> {
			if (p.getOrDefault("ncontent", "").trim().isEmpty())
				return ret("false");
			s.add("feedbacks", obj("id", s.nextId("feedbacks", "id"), "ncontent", p.get("ncontent"), "indbdate", ApiServer.now()));
			return ret("true");
		});
	}

	/** {"count","list":[field of each row]} */
	static JsonObject strings(List<JsonObject> rows, String field) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonObject r : rows)
			out.add(new JsonPrimitive(str(r, field)));
		return list(out);
	}

	/** True when the parameter is absent, "" or "0", or equals the value. */
	static boolean matches(Map<String, String> p, String name, String value) {
		String v = p.getOrDefault(name, "").trim();
		return v.isEmpty() || "0".equals(v) || v.equals(value);
	}

	static JsonObject city(Store s, JsonObject c) {
		JsonObject o = pick(c, "city_id", "city_name", "pid");
		o.addProperty("pname", str(s.find("provinces", "pid", str(c, "pid")), "pname"));
		return o;
	}

	/** Adds the province / city / area names of a building row. */
	static void names(Store s, JsonObject b) {
		JsonObject city = s.find("cities", "city_id", str(b, "cityid"));
		b.addProperty("city", str(city, "city_name"));
		b.addProperty("province", str(s.find("provinces", "pid", str(city, "pid")), "pname"));
		b.addProperty("area", str(s.find("areas", "area_id", str(b, "areaid")), "area_name"));
	}

	static String newer(Store s, String sortid, String lastSeen) {
		long last = 0, n = 0;
		try {
			last = Long.parseLong(lastSeen.trim());
		} catch (Exception e) {
		}
		for (JsonObject row : s.findAll("news", "sortid", sortid))
			if (num(row, "newsid") > last)
				n++;
		return String.valueOf(n);
	}

	/** building/searchbuilding/ and building/tjbuilding/: filters, sort, paging. */
	static JsonObject buildings(Store s, Map<String, String> p, boolean recommended) {
		String cityId = first(p, "City", "city", "cityid"), keyword = first(p, "sname", "keywords");
		int band = ApiServer.intParam(p, "npricerage", 0), fband = ApiServer.intParam(p, "fpoint", 0);
		String feature = p.getOrDefault("nfeature", "").trim();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : s.table("buildings")) {
			JsonObject city = s.find("cities", "city_id", str(b, "cityid"));
			long price = num(b, "nprice");
			double fp = str(b, "fpoint").isEmpty() ? -1 : Double.parseDouble(str(b, "fpoint"));
			if (recommended && !"1".equals(str(b, "tj")) || !cityId.isEmpty() && !cityId.equals("0") && !cityId.equals(str(b, "cityid"))
					|| !matches(p, "province", str(city, "pid")) || !matches(p, "area", str(b, "areaid"))
					|| !matches(p, "buildingclassid", str(b, "buildingclassid"))
					|| !p.getOrDefault("lookmode", "").isEmpty() && !p.get("lookmode").equals(str(b, "lookmode"))
					|| band >= 1 && band <= 6 && (price < PRICE_BANDS[band - 1] || price >= PRICE_BANDS[band])
					|| fband == 1 && !(fp >= 0 && fp < 1) || fband == 2 && !(fp >= 1 && fp <= 3) || fband == 3 && !(fp > 3)
					|| !feature.isEmpty() && !Arrays.asList(str(b, "nfeature").split("\\s*,\\s*")).contains(feature)
					|| !keyword.isEmpty() && !str(b, "sname").contains(keyword))
				continue;
			rows.add(b);
		}
		String[] sort = p.getOrDefault("sort", "").split(",");
		if (sort.length == 2) {
			Comparator<JsonObject> c = Comparator.comparingLong(b -> num(b, sort[0].trim()));
			rows.sort("desc".equalsIgnoreCase(sort[1].trim()) ? c.reversed() : c);
		}
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonObject b : page(rows, p)) {
			JsonObject o = pick(b, BUILDING);
			names(s, o);
			out.add(o);
		}
		return list(out);
	}

	static String first(Map<String, String> p, String... names) {
		for (String n : names)
			if (!p.getOrDefault(n, "").trim().isEmpty())
				return p.get(n).trim();
		return "";
	}
}
