// Part of the replacement of the app's back end (stubs/server): recommending a customer (new, edit, to a building's counselor)
// and the building pickers of the deposit and payment screens.
package stubserver;

import static stubserver.ApiServer.list;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.PersonCenterApi.agent;
import static stubserver.PersonCenterApi.byId;
import static stubserver.PersonCenterApi.msg;
import static stubserver.PersonCenterApi.param;
import static stubserver.PersonCenterApi.rec;
import static stubserver.PersonCenterApi.reports;
import static stubserver.PersonCenterApi.user;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class RecommendApi {
	static final String[] MONEY = { "5万以下", "5-10万", "10-20万", "20-30万", "30－50万", "50-100万", "100-200万", "200万－500万", "500万－1000万",
			"1000万以上" }, AGE = { "35岁以下", "35-55岁", "55岁以上" }, ASSET = { "1百万以下", "1百万－1千万", "1千万－1个亿", "1个亿以上" };
	static final String[] FIELDS = { "paytype", "moneyrange", "province", "city", "buildname", "purpose", "yjlooktime", "job", "aim",
			"purchase", "remark" };

	static String label(String[] labels, String code) {
		try {
			return labels[Integer.parseInt(code) - 1];
		} catch (RuntimeException e) {
			return code;
		}
	}

	static String moneyLabel(String code) {
		return code.isEmpty() ? "" : label(MONEY, code);
	}

	/** Copies the form's fields into the record; age and asset are kept as their labels. */
	static String fill(Store s, JsonObject r, Map<String, String> p) {
		for (String f : FIELDS)
			if (p.containsKey(f) || !r.has(f))
				r.addProperty(f, param(p, f));
		// the edit form reads these back with Integer.valueOf; -1 and 10 are its own "not chosen" values
		if (str(r, "purchase").isEmpty())
			r.addProperty("purchase", "-1");
		if (str(r, "paytype").isEmpty())
			r.addProperty("paytype", "10");
		if (p.containsKey("age"))
			r.addProperty("age", label(AGE, param(p, "age")));
		if (p.containsKey("asset"))
			r.addProperty("asset", label(ASSET, param(p, "asset")));
		JsonObject city = s.find("cities", "city_id", param(p, "aidchild"));
		if (city == null)
			return "请选择意向购房城市";
		r.addProperty("aidchild", str(city, "city_id"));
		r.addProperty("aid", str(city, "pid"));
		return null;
	}

	public static void register(Map<String, Handler> routes) {
		routes.put("tjcustomer/addtjcustomer/", (s, p) -> {
			JsonObject u = user(s, param(p, "usermobile")), agent = byId(s, param(p, "jjrid"));
			String phone = param(p, "contactway"), look = param(p, "looktype");
			if (u == null)
				return msg("false", "请先登录");
			if (!phone.matches("1\\d{10}"))
				return msg("false", "请输入正确手机号");
			if (!look.equals("0") && !look.equals("1"))
				return msg("false", "请选择带看方式");
			if (look.equals("0") && !param(p, "jjrid").isEmpty() && agent == null)
				return msg("false", "带看人不存在");
			if (agent == u)
				return msg("false", "不可以委托自己");
			for (JsonObject r : s.findAll("recommends", "contactway", phone))
				if (str(r, "usermobile").equals(str(u, "uname")) && !PersonCenterApi.INVALID.contains(str(r, "nstate")))
					return msg("false", "该客户您已推荐过");
			String id = s.nextId("recommends", "recommendid");
			boolean pool = look.equals("0") && agent == null;
			JsonObject r = obj("recommendid", id, "usermobile", str(u, "uname"), "reuname", param(p, "reuname"), "contactway", phone, "looktype", look,
					"jjrid", look.equals("1") ? str(u, "userid") : str(agent, "userid"), "nstate", look.equals("1") ? "200" : "100", "pool",
					pool ? "1" : "", "kf", pool ? "10" : "", "claimed", "", "age", "", "asset", "", "tjdate", PersonCenterApi.time());
			String error = fill(s, r, p);
			if (error != null)
				return msg("false", error);
			s.add("recommends", r);
			return obj("returnvalue", "true", "msg", "提交成功", "recommendid", id);
		});
		routes.put("recommend/recommendupd/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid")), copy = r == null ? null : r.deepCopy();
			if (r == null)
				return msg("false", "客户不存在");
			String error = fill(s, copy, p);
			if (error != null)
				return msg("false", error);
			if (p.containsKey("Reuname"))
				copy.addProperty("reuname", param(p, "Reuname"));
			// level E (暂时不想买房) in the 进行中 stage makes the customer invalid
			if ("5".equals(str(copy, "purchase")) && PersonCenterApi.DOING.contains(str(copy, "nstate")) && reports(s, copy).isEmpty())
				copy.addProperty("nstate", "3100");
			for (String f : copy.keySet())
				r.add(f, copy.get(f));
			return obj("returnvalue", "true", "msg", "修改成功", "nstate", str(r, "nstate"));
		});
		routes.put("pconsultant/pconsultant_list/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : s.findAll("consultants", "buildingid", param(p, "buildingid")))
				if ("2".equals(str(c, "audit")) && user(s, str(c, "uname")) != null)
					rows.add(agent(s, user(s, str(c, "uname"))));
			return list(page(rows, p));
		});
		// A customer reported straight to a building's counselor: a self-led recommendation with a submitted report.
		routes.put("pconsultant/pt_baobei/", (s, p) -> {
			JsonObject u = user(s, param(p, "usermobile")), b = s.find("buildings", "buildingid", param(p, "buildingid")), pt = byId(s, param(p, "ptuserid"));
			String phone = param(p, "contactway");
			if (u == null)
				return msg("false", "请先登录");
			if (!phone.matches("1\\d{10}"))
				return msg("false", "请输入正确手机号");
			boolean bound = false;
			for (JsonObject c : s.findAll("consultants", "uname", str(pt, "uname")))
				bound |= "2".equals(str(c, "audit")) && str(c, "buildingid").equals(str(b, "buildingid"));
			if (b == null || !bound)
				return msg("false", "该置业顾问未绑定此楼盘");
			for (JsonObject x : s.findAll("reports", "buildingid", str(b, "buildingid")))
				if (phone.equals(str(rec(s, str(x, "recommendid")), "contactway")))
					return msg("false", "该客户已报备过此楼盘");
			Map<String, String> q = new java.util.HashMap<String, String>(p);
			q.put("aidchild", str(b, "cityid"));
			q.put("buildname", str(b, "sname"));
			String id = s.nextId("recommends", "recommendid");
			JsonObject r = obj("recommendid", id, "usermobile", str(u, "uname"), "reuname", param(p, "reuname"), "contactway", phone, "looktype", "1",
					"jjrid", str(u, "userid"), "nstate", "300", "pool", "", "kf", "", "claimed", "", "age", "", "asset", "", "ptuserid",
					str(pt, "userid"), "tjdate", PersonCenterApi.time());
			fill(s, r, q);
			s.add("recommends", r);
			s.add("reports", obj("reportid", s.nextId("reports", "reportid"), "recommendid", id, "buildingid", str(b, "buildingid"), "sname",
					str(b, "sname"), "lookdate", param(p, "lookdate"), "looktime", param(p, "looktime"), "nstate", "400", "reportcheck", "", "zhuanrang",
					"0", "indbdate", PersonCenterApi.time()));
			return msg("true", "报备成功，请等待" + str(pt, "uname1") + "的反馈");
		});
		// The visited (已看房已确认) buildings of a recommendation that have no deposit yet.
		routes.put("report/reportbuildings/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject x : s.table("reports"))
				if ("700".equals(str(x, "nstate")) && !PersonCenterApi.ordered(s, x)
						&& param(p, "recommendid").equals(str(x, "recommendid")))
					rows.add(pick(x, "buildingid", "sname", "reportid"));
			return list(page(rows, p));
		});
		routes.put("report/paybuildings/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : s.table("paydeposits"))
				if (PersonCenterApi.submitted(d) && (param(p, "recommendid").isEmpty() || param(p, "recommendid").equals(str(d, "recommendid"))))
					rows.add(pick(d, "buildingid", "sname", "paydepositid"));
			return list(page(rows, p));
		});
	}
}
