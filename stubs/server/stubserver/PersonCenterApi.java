// Part of the replacement of the app's back end (stubs/server): the person-center screens (profile and counters, customers
// by category and by state, reports, deposits, orders, commissions, reminders, follow-ups, resource pool, agents, verifications,
// team). The back office's steps are not served: seed rows stand in each state.
package stubserver;

import static stubserver.ApiServer.list;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.ret;
import static stubserver.Store.num;
import static stubserver.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class PersonCenterApi {
	static final List<String> DOING = Arrays.asList("100", "200", "300", "4000"), INVALID = Arrays.asList("3000", "3100"),
			REPORTING = Arrays.asList("400", "500", "600", "700"), ORDERING = Arrays.asList("800", "900", "1000", "1100", "1200");
	static final Map<String, String> TITLES = new HashMap<String, String>();
	static {
		String[] t = ("100 未分配 200 已分配 300 已电联 4000 重分配 3000 无效客户 3100 归为无效客户 400 报备申请中 500 报备反馈 600 已看房待确认 "
				+ "700 已看房已确认 800 已交定待确认 900 已交定已确认 1000 已成交待确认 1100 已成交已确认 1200 已结算").split(" ");
		for (int i = 0; i < t.length; i += 2)
			TITLES.put(t[i], t[i + 1]);
	}
	static final String[] AUTHS = { "identity", "education", "privatecars", "examination", "bail" };

	// ---- shared by PersonCenterApi and RecommendApi ----

	/** The request parameter, trimmed; "" when absent. */
	static String param(Map<String, String> p, String name) {
		return p.getOrDefault(name, "").trim();
	}

	static String time() {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
	}

	static JsonObject user(Store s, String uname) {
		return s.find("users", "uname", uname);
	}

	static JsonObject byId(Store s, String userid) {
		return userid.isEmpty() ? null : s.find("users", "userid", userid);
	}

	/** The user's extra fields (the users table keeps the account ones); made with defaults on first use. */
	static JsonObject prof(Store s, String uname) {
		JsonObject o = s.find("profiles", "uname", uname);
		return o != null ? o : s.add("profiles", obj("uname", uname, "username", "", "mobile", uname, "ucontent", "", "ifonline", "1",
				"mybank", "", "bankcode", "", "pcinfo", "", "isqiang", "0", "ability", "0", "age", "0", "companyid", ""));
	}

	static JsonObject auth(Store s, String uname) {
		JsonObject o = s.find("auths", "uname", uname);
		if (o == null) {
			s.add("auths", o = obj("uname", uname, "bailmoney", "0"));
			for (String a : AUTHS)
				o.addProperty(a, "uncommitted");
		}
		return o;
	}

	static String title(String nstate) {
		return TITLES.getOrDefault(nstate, "");
	}

	/** The user who brings the customer to the viewing (the recommender himself when self-led). */
	static JsonObject bringer(Store s, JsonObject rec) {
		return byId(s, str(rec, "jjrid"));
	}

	static boolean recommender(JsonObject rec, JsonObject u) {
		return str(rec, "usermobile").equals(str(u, "uname"));
	}

	static boolean brings(JsonObject rec, JsonObject u) {
		return str(rec, "jjrid").equals(str(u, "userid")) && !"100".equals(str(rec, "nstate"));
	}

	static boolean mine(JsonObject rec, JsonObject u) {
		return u != null && (recommender(rec, u) || brings(rec, u));
	}

	/** "3" recommended and brings, "1" recommended and another brings, "2" another recommended and this user brings. */
	static String flag(JsonObject rec, JsonObject u) {
		return !recommender(rec, u) ? "2" : str(rec, "jjrid").equals(str(u, "userid")) ? "3" : "1";
	}

	static String cityName(Store s, String id) {
		return str(s.find("cities", "city_id", id), "city_name");
	}

	static String provName(Store s, String id) {
		return str(s.find("provinces", "pid", id), "pname");
	}

	/** A recommendation as the detail screens and the edit form read it (RecommendInfo / GuestDetail). */
	static JsonObject recInfo(Store s, JsonObject rec, String flag) {
		JsonObject o = rec.deepCopy(), r = user(s, str(rec, "usermobile")), b = bringer(s, rec);
		String czp = provName(s, str(rec, "province")), czc = cityName(s, str(rec, "city"));
		o.remove("claimed");
		for (String[] kv : new String[][] { { "province", czp }, { "city", czc }, { "czprovince", czp }, { "czcity", czc },
				{ "yxprovince", provName(s, str(rec, "aid")) }, { "yxcity", cityName(s, str(rec, "aidchild")) },
				{ "username", str(r, "uname1") }, { "userbile", str(r, "uname") }, { "userid", str(r, "userid") },
				{ "jjrname", str(b, "uname1") }, { "jjrbile", str(b, "uname") }, { "jjrmobile", str(b, "uname") },
				{ "nstatecontent", title(str(rec, "nstate")) }, { "flag", flag }, { "moneyRange", str(rec, "moneyrange") } })
			o.addProperty(kv[0], kv[1]);
		return o;
	}

	static JsonObject rec(Store s, String id) {
		return id.isEmpty() ? null : s.find("recommends", "recommendid", id);
	}

	static boolean submitted(JsonObject row) {
		return !"0".equals(str(row, "nstate"));
	}

	/** Reports of the recommendation that have left the draft list. */
	static List<JsonObject> reports(Store s, JsonObject rec) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : s.findAll("reports", "recommendid", str(rec, "recommendid")))
			if (submitted(r))
				out.add(r);
		return out;
	}

	static boolean ordered(Store s, JsonObject report) {
		for (JsonObject d : s.findAll("paydeposits", "reportid", str(report, "reportid")))
			if (submitted(d))
				return true;
		return false;
	}

	static JsonObject reportInfo(Store s, JsonObject rep, String flag) {
		JsonObject o = recInfo(s, rec(s, str(rep, "recommendid")), flag);
		for (String f : rep.keySet())
			o.add(f, rep.get(f));
		o.addProperty("nstatecontent", title(str(rep, "nstate")));
		return o;
	}

	static JsonObject payInfo(Store s, JsonObject pd, String flag) {
		JsonObject o = reportInfo(s, s.find("reports", "reportid", str(pd, "reportid")), flag);
		for (String f : pd.keySet())
			o.add(f, pd.get(f));
		o.addProperty("nstatecontent", title(str(pd, "nstate")));
		return o;
	}

	/** Recommendations still in the 进行中 or 无效 stage: no report submitted yet. */
	static List<JsonObject> doing(Store s, JsonObject u, String nstate) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : s.table("recommends"))
			if (mine(r, u) && str(r, "nstate").equals(nstate) && reports(s, r).isEmpty())
				out.add(r);
		return out;
	}

	/** Submitted reports in that state that have no submitted deposit yet. */
	static List<JsonObject> reporting(Store s, JsonObject u, String nstate) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : s.table("reports"))
			if (str(r, "nstate").equals(nstate) && mine(rec(s, str(r, "recommendid")), u) && !ordered(s, r))
				out.add(r);
		return out;
	}

	static List<JsonObject> ordering(Store s, JsonObject u, String nstate) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : s.table("paydeposits"))
			if (str(d, "nstate").equals(nstate) && mine(rec(s, str(d, "recommendid")), u))
				out.add(d);
		return out;
	}

	static JsonObject counts(Store s, JsonObject u, List<String> codes, int kind) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String c : codes)
			rows.add(obj("nstate", c, "daibannum", String.valueOf(u == null ? 0
					: (kind == 0 ? doing(s, u, c) : kind == 1 ? reporting(s, u, c) : ordering(s, u, c)).size())));
		return list(rows);
	}

	/** My-customers category (getcustomernew nstatenew): 0 delegated, not taken; 1 delegated, taken; 2 claimed from the pool;
	 * 3 self-led; 4 received from another recommender; -1 none. */
	static int category(JsonObject rec, JsonObject u) {
		if (recommender(rec, u))
			return "1".equals(str(rec, "looktype")) ? 3 : "100".equals(str(rec, "nstate")) ? 0 : 1;
		return brings(rec, u) ? "1".equals(str(rec, "claimed")) ? 2 : 4 : -1;
	}

	/** The state the customer has reached: its latest deposit's, else its latest report's, else its own. */
	static String stage(Store s, JsonObject rec) {
		String st = str(rec, "nstate");
		for (JsonObject x : reports(s, rec))
			st = str(x, "nstate");
		for (JsonObject d : s.findAll("paydeposits", "recommendid", str(rec, "recommendid")))
			st = submitted(d) ? str(d, "nstate") : st;
		return st;
	}

	static String lastFollowUp(Store s, JsonObject rec) {
		List<JsonObject> f = s.findAll("followups", "recommendid", str(rec, "recommendid"));
		return f.isEmpty() ? str(rec, "remark") : str(f.get(f.size() - 1), "fcontent");
	}

	/** The user's commission rows whose deposit is in one of the states. */
	static List<JsonObject> commissions(Store s, String uname, List<String> states) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : s.findAll("commissions", "uname", uname))
			if (states.contains(str(s.find("paydeposits", "paydepositid", str(c, "paydepositid")), "nstate")))
				out.add(c);
		return out;
	}

	static long sum(List<JsonObject> rows, String field) {
		long n = 0;
		for (JsonObject r : rows)
			n += num(r, field);
		return n;
	}

	static List<JsonObject> team(Store s, JsonObject u) {
		String code = str(u, "yqcode");
		return code.isEmpty() ? new ArrayList<JsonObject>() : s.findAll("users", "tjyqcode", code);
	}

	static JsonObject msg(String rv, String msg) {
		return obj("returnvalue", rv, "msg", msg);
	}

	/** Deals (成交) that the agent took part in, and customers he brings. */
	static long deals(Store s, JsonObject u) {
		long n = 0;
		for (JsonObject d : s.table("paydeposits"))
			if (num(d, "nstate") >= 1000 && mine(rec(s, str(d, "recommendid")), u))
				n++;
		return n;
	}

	static List<JsonObject> brought(Store s, JsonObject u) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : s.table("recommends"))
			if (brings(r, u))
				out.add(r);
		return out;
	}

	/** The agent as the agent lists show him (SearchAgent). */
	static JsonObject agent(Store s, JsonObject u) {
		JsonObject pr = prof(s, str(u, "uname")), a = auth(s, str(u, "uname"));
		List<JsonObject> replies = s.findAll("replies", "jjrid", str(u, "userid"));
		long good = 0, got = brought(s, u).size();
		for (JsonObject r : replies)
			good += "1".equals(str(r, "plstate")) ? 1 : 0;
		long pct = 0;
		for (JsonObject c : s.findAll("consultants", "uname", str(u, "uname")))
			pct += "2".equals(str(c, "audit")) ? 1 : 0;
		JsonObject o = pick(u, "userid", "uname", "uname1", "city", "province", "upic", "uclass");
		for (String[] kv : new String[][] { { "picurl", str(u, "upic") }, { "deposit", String.valueOf(num(a, "bailmoney")) },
				{ "capacity", str(pr, "ability") }, { "age", str(pr, "age") },
				{ "haoping", String.valueOf(replies.isEmpty() ? 0 : good * 100 / replies.size()) },
				{ "cjl", String.valueOf(got == 0 ? 0 : deals(s, u) * 100 / got) },
				{ "atc_sjc", "passed".equals(str(a, "privatecars")) ? "2" : "1" },
				{ "atc_jjrks", "passed".equals(str(a, "examination")) ? "2" : "1" },
				{ "atc_sfz", "passed".equals(str(a, "identity")) ? "2" : "1" }, { "atc_xl", "passed".equals(str(a, "education")) ? "2" : "1" },
				{ "ifonline", str(pr, "ifonline") }, { "scname", str(s.find("companies", "companyid", str(pr, "companyid")), "cname") },
				{ "vip", str(pr, "isqiang") }, { "pctant", String.valueOf(pct) } })
			o.addProperty(kv[0], kv[1]);
		return o;
	}

	static String html(List<JsonObject> logs, boolean add) {
		StringBuilder b = new StringBuilder();
		for (JsonObject l : logs)
			if (num(l, "num") > 0 == add)
				b.append("<p>").append(str(l, "indbdate")).append(' ').append(str(l, "content")).append(' ')
						.append(add ? "+" : "").append(str(l, "num")).append("分</p>");
		return b.length() == 0 ? "<p>暂无记录</p>" : b.toString();
	}

	static String rank(List<JsonObject> agents, JsonObject u, Store s) {
		agents.sort(Comparator.comparingLong((JsonObject a) -> -deals(s, a)).thenComparing(a -> -num(prof(s, str(a, "uname")), "ability")));
		int i = agents.indexOf(u) + 1;
		return i > 0 && i <= 50 ? String.valueOf(i) : "千里之外";
	}

	static List<JsonObject> active(Store s, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : s.table("users"))
			if (!"1".equals(str(u, "locked")) && (field == null || str(u, field).equals(value)))
				out.add(u);
		return out;
	}

	public static void register(Map<String, Handler> routes) {
		// ---- profile and dashboard ----
		routes.put("user/userinfo/", (s, p) -> {
			JsonObject u = user(s, param(p, "uname"));
			if (u == null) { // not logged in (四处逛逛): no customers, no company
				JsonObject o = msg("false", "用户不存在");
				for (String f : new String[] { "weituo_num", "from_num", "qinzi_num", "pool_num", "jd_num", "cname" })
					o.addProperty(f, f.equals("cname") ? "" : "0");
				return o;
			}
			JsonObject pr = prof(s, str(u, "uname")), o = pick(u, "userid", "uname", "nickname", "uname1", "uclass", "upic", "indbdate");
			for (String f : pr.keySet())
				if (!f.equals("uname") && !f.equals("companyid") && !f.equals("age"))
					o.add(f, pr.get(f));
			String cid = param(p, "cityid").isEmpty() ? str(u, "cid") : param(p, "cityid");
			JsonObject city = s.find("cities", "city_id", cid), com = s.find("companies", "companyid", str(pr, "companyid"));
			o.addProperty("cityid", cid);
			o.addProperty("city", city == null ? str(u, "city") : str(city, "city_name"));
			o.addProperty("areaid", city == null ? str(u, "pid") : str(city, "pid"));
			o.addProperty("area", provName(s, str(o, "areaid")));
			o.addProperty("cname", str(com, "cname"));
			o.addProperty("jcompanyid", str(pr, "companyid"));
			List<JsonObject> cs = s.findAll("consultants", "uname", str(u, "uname"));
			StringBuilder ids = new StringBuilder(), names = new StringBuilder();
			for (JsonObject c : cs) {
				ids.append(ids.length() > 0 ? ", " : "").append(str(c, "buildingid"));
				names.append(names.length() > 0 ? ", " : "").append(str(c, "buildingname"));
			}
			o.addProperty("jdr_buildingid", ids.toString());
			o.addProperty("jdr_buildingname", names.toString());
			o.addProperty("jdr_audit", cs.isEmpty() ? "" : str(cs.get(0), "audit"));
			int[] cat = new int[5], pool = new int[4];
			for (JsonObject r : s.table("recommends")) {
				int c = category(r, u);
				if (c >= 0)
					cat[c]++;
				if (str(r, "aidchild").equals(cid) && "100".equals(str(r, "nstate")) && !str(r, "jjrid").isEmpty() && "0".equals(str(r, "looktype")))
					pool[3]++;
				else if (str(r, "aidchild").equals(cid) && !str(r, "pool").isEmpty())
					pool[Integer.parseInt(str(r, "pool")) - 1]++;
			}
			String[] catKeys = { "pool_num", "weituo_num", "from_num", "qinzi_num", "jd_num" }, poolKeys = { "wzddknum", "ykfwyxnum", "wyxkfnum", "yzddknum" };
			for (int i = 0; i < 5; i++)
				o.addProperty(catKeys[i], String.valueOf(cat[i]));
			for (int i = 0; i < 4; i++)
				o.addProperty(poolKeys[i], String.valueOf(pool[i]));
			o.addProperty("mykhnum", String.valueOf(Arrays.stream(cat).sum()));
			o.addProperty("khcnum", String.valueOf(Arrays.stream(pool).sum()));
			o.addProperty("mytxnum", String.valueOf(s.findAll("reminds", "mobile", str(u, "uname")).size()));
			return o;
		});
		routes.put("user/userinfoupd/", (s, p) -> {
			JsonObject u = user(s, param(p, "uname"));
			if (u == null)
				return ret("false");
			JsonObject pr = prof(s, str(u, "uname"));
			if (p.containsKey("uname1")) {
				u.addProperty("uname1", param(p, "uname1"));
				u.addProperty("nickname", param(p, "uname1"));
			}
			for (String f : new String[] { "username", "ucontent", "mobile", "ifonline", "mybank", "bankcode", "pcinfo" })
				if (p.containsKey(f))
					pr.addProperty(f, param(p, f));
			return ret("true");
		});
		routes.put("user/uploaduserpic/", (s, p) -> {
			JsonObject u = uploader(s, p);
			String file = upload(p);
			if (u == null || file == null)
				return ret("false");
			u.addProperty("upic", file);
			return ret("true");
		});
		routes.put("user/apply/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			if (u == null)
				return msg("false", "请先登录");
			if ("1".equals(str(prof(s, str(u, "uname")), "isqiang")))
				return msg("false", "您已是VIP用户");
			if (s.find("applies", "uname", str(u, "uname")) != null)
				return msg("false", "您的申请已提交，请等待审核");
			s.add("applies", obj("uname", str(u, "uname"), "indbdate", ApiServer.now()));
			return msg("true", "申请已提交，请等待审核");
		});
		routes.put("user/getuseraccount/", (s, p) -> {
			JsonObject u = user(s, param(p, "usermobile"));
			if (u == null) { // not logged in (四处逛逛): the fields the screen reads, empty
				JsonObject o = msg("false", "用户不存在");
				for (String f : new String[] { "allpoints", "ability", "addcontent", "reducecontent", "numcontent", "numcontentall" })
					o.addProperty(f, "");
				return o;
			}
			List<JsonObject> logs = s.findAll("pointlogs", "uname", str(u, "uname"));
			long claims = 0, month = 0, spent = 0;
			String thisMonth = ApiServer.now().substring(0, 7);
			for (JsonObject l : logs)
				if ("claim".equals(str(l, "type"))) {
					claims++;
					spent -= num(l, "num");
					month += str(l, "indbdate").startsWith(thisMonth) ? 1 : 0;
				}
			return obj("allpoints", str(u, "jf"), "ability", str(prof(s, str(u, "uname")), "ability"), "addcontent", html(logs, true),
					"reducecontent", html(logs, false), "numcontent", "本月已认领<font color=\"#ff6600\">" + month + "</font>个客户",
					"numcontentall", "累计认领<font color=\"#ff6600\">" + claims + "</font>个客户，共消耗" + spent + "积分");
		});
		routes.put("user/regcompany/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile")), c = s.find("companies", "ycode", param(p, "ycode"));
			if (u == null || c == null)
				return obj("returnvalue", "false", "msg", "邀请码无效", "cname", "");
			prof(s, str(u, "uname")).addProperty("companyid", str(c, "companyid"));
			return obj("returnvalue", "true", "msg", "绑定成功", "cname", str(c, "cname"));
		});
		routes.put("user/unregcompany/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			if (u == null || str(prof(s, str(u, "uname")), "companyid").isEmpty())
				return msg("false", "您当前未绑定代理公司");
			prof(s, str(u, "uname")).addProperty("companyid", "");
			return msg("true", "已解除绑定");
		});
		routes.put("pconsultant/pconsultant_audit/", (s, p) -> {
			JsonObject u = user(s, param(p, "usermobile"));
			if (u == null || param(p, "buildingid").isEmpty() || !s.findAll("consultants", "uname", str(u, "uname")).isEmpty())
				return msg("false", "您已申请过置业顾问");
			for (String id : param(p, "buildingid").split(",\\s*")) {
				JsonObject b = s.find("buildings", "buildingid", id);
				if (b != null)
					s.add("consultants", obj("uname", str(u, "uname"), "buildingid", id, "buildingname", str(b, "sname"), "audit", "1"));
			}
			return msg("true", "申请已提交，请等待审核");
		});
		routes.put("pconsultant/pconsultant_unaudit/", (s, p) -> {
			List<JsonObject> cs = s.findAll("consultants", "uname", param(p, "usermobile"));
			if (cs.isEmpty())
				return msg("false", "您还没有申请置业顾问");
			s.table("consultants").removeAll(cs);
			return msg("true", "已取消置业顾问");
		});
		// ---- account, commission ----
		routes.put("user/mycommission/", (s, p) -> {
			JsonObject u = user(s, param(p, "uname"));
			if (u == null)
				return msg("false", "用户不存在");
			List<String> earned = ORDERING.subList(1, 5);
			List<JsonObject> mine = commissions(s, str(u, "uname"), earned);
			long[] role = new long[3];
			for (JsonObject c : mine)
				role[Arrays.asList("tjr", "jjr", "qzdk").indexOf(str(c, "role"))] += num(c, "money");
			long qy = 0, jd = 0;
			for (JsonObject d : s.table("paydeposits"))
				if (submitted(d) && mine(rec(s, str(d, "recommendid")), u)) {
					jd++;
					qy += num(d, "nstate") >= 1000 ? 1 : 0;
				}
			List<JsonObject> all = active(s, null, null);
			all.sort(Comparator.comparingLong(a -> -sum(commissions(s, str(a, "uname"), earned), "money")));
			return obj("mnum", String.valueOf(sum(mine, "money")), "uname1", str(u, "uname1"), "ability",
					str(prof(s, str(u, "uname")), "ability"), "paiming", String.valueOf(all.indexOf(u) + 1), "tjrcom",
					String.valueOf(role[0]), "jjrcom", String.valueOf(role[1]), "qzdkcom", String.valueOf(role[2]), "qynum",
					String.valueOf(qy), "jdnum", String.valueOf(jd), "city", str(u, "city"), "upic", str(u, "upic"));
		});
		routes.put("commission/commissionlist/", (s, p) -> commissionList(s, p, false));
		routes.put("commission/tdcommissionlist/", (s, p) -> commissionList(s, p, true));
		// ---- verifications ----
		routes.put("user/getuserauth/", (s, p) -> {
			JsonObject u = user(s, param(p, "usermobile"));
			if (u == null)
				return msg("false", "用户不存在");
			JsonObject a = auth(s, str(u, "uname")), o = pick(a, AUTHS);
			Map<String, String> words = Map.of("uncommitted", "未提交", "pending", "审核中", "passed", "已通过", "rejected", "未通过");
			for (String f : AUTHS)
				o.addProperty(f + "content", words.getOrDefault(str(a, f), str(a, f)));
			o.addProperty("bailcontent", num(a, "bailmoney") + "元");
			StringBuilder b = new StringBuilder();
			for (JsonObject c : s.findAll("consultants", "uname", str(u, "uname")))
				if ("2".equals(str(c, "audit")))
					b.append(b.length() > 0 ? ", " : "").append(str(c, "buildingname"));
			o.addProperty("buildings", b.toString());
			o.addProperty("scname", str(s.find("companies", "companyid", str(prof(s, str(u, "uname")), "companyid")), "cname"));
			return o;
		});
		routes.put("user/userauth/", (s, p) -> {
			JsonObject u = uploader(s, p);
			String file = upload(p), field = Map.of("1", "identity", "3", "privatecars", "4", "education").get(param(p, "type"));
			if (u == null || file == null || field == null)
				return ret("false");
			JsonObject a = auth(s, str(u, "uname"));
			a.addProperty(field, "pending");
			a.addProperty(field + "pic", file);
			return ret("true");
		});
		// ---- agents ----
		routes.put("user/searchjjr/", (s, p) -> {
			String key = param(p, "keyword").isEmpty() ? param(p, "sname") : param(p, "keyword"), sort = param(p, "sort");
			int age = ApiServer.intParam(p, "age", 0);
			int[] lo = { 0, 18, 25, 30, 35 }, hi = { 999, 25, 30, 35, 999 };
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject u : active(s, null, null)) {
				JsonObject a = agent(s, u);
				long y = num(a, "age");
				if ((param(p, "city").isEmpty() || param(p, "city").equals(str(u, "cid")))
						&& (key.isEmpty() || str(u, "uname1").contains(key) || str(u, "uname").contains(key))
						&& (param(p, "atc_sjc").isEmpty() || param(p, "atc_sjc").equals(str(a, "atc_sjc")))
						&& (param(p, "atc_jjrks").isEmpty() || param(p, "atc_jjrks").equals(str(a, "atc_jjrks")))
						&& (age < 1 || age > 4 || y >= lo[age] && y < hi[age]))
					rows.add(a);
			}
			String by = Map.of("deposit", "deposit", "capacity", "capacity", "hpl", "haoping", "cjl", "cjl").get(sort);
			if (by != null)
				rows.sort(Comparator.comparingLong(a -> -num(a, by)));
			return list(page(rows, p));
		});
		routes.put("user/jjrinfo/", (s, p) -> {
			JsonObject u = byId(s, param(p, "userid"));
			if (u == null)
				return msg("false", "经纪人不存在");
			JsonObject a = agent(s, u), pr = prof(s, str(u, "uname")), o = pick(u, "uname", "uname1", "city", "upic");
			long good = 0, bad = 0, seen = 0, got = 0;
			for (JsonObject r : s.findAll("replies", "jjrid", str(u, "userid"))) {
				good += "1".equals(str(r, "plstate")) ? 1 : 0;
				bad += "3".equals(str(r, "plstate")) ? 1 : 0;
			}
			for (JsonObject r : brought(s, u)) {
				got++;
				for (JsonObject rp : reports(s, r))
					if (num(rp, "nstate") >= 600) {
						seen++;
						break;
					}
			}
			List<JsonObject> city = active(s, "cid", str(u, "cid")), prov = active(s, "pid", str(u, "pid")), all = active(s, null, null);
			for (String[] kv : new String[][] { { "cityid", str(u, "cid") }, { "ucontent", str(pr, "ucontent") }, { "pcinfo", str(pr, "pcinfo") },
					{ "capacity", str(a, "capacity") }, { "getkhnum", String.valueOf(got) },
					{ "tjkhnum", String.valueOf(s.findAll("recommends", "usermobile", str(u, "uname")).size()) },
					{ "dkkhnum", String.valueOf(seen) }, { "cjnum", String.valueOf(deals(s, u)) }, { "cjl", str(a, "cjl") },
					{ "citypm", rank(city, u, s) }, { "provincepm", rank(prov, u, s) }, { "chinapm", rank(all, u, s) },
					{ "citynum", String.valueOf(city.size()) }, { "provincenum", String.valueOf(prov.size()) },
					{ "chinanum", String.valueOf(all.size()) }, { "depname", str(a, "scname") }, { "haoping", String.valueOf(good) },
					{ "chaping", String.valueOf(bad) } })
				o.addProperty(kv[0], kv[1]);
			return o;
		});
		routes.put("user/replylist/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : u == null ? List.<JsonObject>of() : s.findAll("replies", "jjrid", str(u, "userid"))) {
				JsonObject o = pick(r, "id", "plcontent", "nstars", "plstate", "indbdate");
				o.addProperty("username", str(user(s, str(r, "uname")), "uname1"));
				rows.add(0, o);
			}
			return list(page(rows, p));
		});
		routes.put("tjcustomer/addreply/", (s, p) -> {
			int stars = ApiServer.intParam(p, "nstars", 0);
			if (user(s, param(p, "uname")) == null || byId(s, param(p, "jjrid")) == null || param(p, "plcontent").isEmpty() || stars < 1 || stars > 5
					|| !Arrays.asList("1", "2", "3").contains(param(p, "plstate")))
				return ret("false");
			s.add("replies", obj("id", s.nextId("replies", "id"), "jjrid", param(p, "jjrid"), "uname", param(p, "uname"), "recommendid",
					param(p, "recommendid"), "nstars", String.valueOf(stars), "plstate", param(p, "plstate"), "plcontent", param(p, "plcontent"), "indbdate", time()));
			return ret("true");
		});
		routes.put("user/addfavorite/", (s, p) -> {
			if (user(s, param(p, "usermobile")) == null || user(s, param(p, "jjrmobile")) == null)
				return msg("false", "收藏失败");
			for (JsonObject f : s.findAll("favorites", "usermobile", param(p, "usermobile")))
				if (str(f, "jjrmobile").equals(param(p, "jjrmobile")))
					return msg("false", "您已收藏过该经纪人");
			s.add("favorites", obj("usermobile", param(p, "usermobile"), "jjrmobile", param(p, "jjrmobile"), "indbdate", ApiServer.now()));
			return msg("true", "收藏成功");
		});
		routes.put("user/tousu/", (s, p) -> {
			if (param(p, "ncontent").isEmpty() || user(s, param(p, "usermobile")) == null || user(s, param(p, "jjrmobile")) == null)
				return msg("false", "投诉失败");
			s.add("complaints", obj("usermobile", param(p, "usermobile"), "jjrmobile", param(p, "jjrmobile"), "ncontent", param(p, "ncontent"),
					"indbdate", ApiServer.now()));
			return msg("true", "投诉已提交，我们会尽快处理");
		});
		// ---- my customers, pool ----
		routes.put("tjcustomer/getcustomernew/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			int want = ApiServer.intParam(p, "nstatenew", -9);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : s.table("recommends"))
				if (u != null && category(r, u) == want && (str(r, "reuname").contains(param(p, "keywords")) || str(r, "contactway").contains(param(p, "keywords")))) {
					JsonObject o = pick(r, "recommendid", "reuname", "contactway", "nstate", "purchase", "paytype", "moneyrange", "tjdate");
					o.addProperty("contactway_par", str(r, "contactway"));
					o.addProperty("indbdate", str(r, "tjdate"));
					o.addProperty("ninfo", title(stage(s, r)));
					o.addProperty("ncontent", lastFollowUp(s, r));
					o.addProperty("flag", flag(r, u));
					o.addProperty("nstatenew", String.valueOf(want));
					rows.add(0, o);
				}
			return list(page(rows, p));
		});
		routes.put("customer/customer_search/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : s.table("recommends"))
				if (!str(r, "pool").isEmpty() && (param(p, "nstate").isEmpty() || param(p, "nstate").equals(str(r, "pool")))
						&& (param(p, "moneyrange").isEmpty() || param(p, "moneyrange").equals(str(r, "moneyrange")))
						&& (param(p, "cityid").isEmpty() || param(p, "cityid").equals(str(r, "aidchild")))) {
					JsonObject o = recInfo(s, r, "2"), c = pick(o, "recommendid", "reuname", "username", "province", "buildname", "purpose",
							"aim", "yjlooktime", "age", "job", "asset", "purchase", "kf", "tjdate");
					Map<String, Boolean> authors = new LinkedHashMap<String, Boolean>();
					for (JsonObject f : s.findAll("followups", "recommendid", str(r, "recommendid")))
						authors.put(str(f, "mobile"), true);
					c.addProperty("id", str(r, "recommendid"));
					c.addProperty("city", str(o, "yxcity"));
					c.addProperty("moneyrange", RecommendApi.moneyLabel(str(r, "moneyrange")));
					c.addProperty("dkrnum", String.valueOf(authors.size()));
					rows.add(0, c);
				}
			return list(page(rows, p));
		});
		routes.put("customer/customer_genjin/", (s, p) -> {
			Map<String, JsonObject> byAuthor = new LinkedHashMap<String, JsonObject>();
			for (JsonObject f : s.findAll("followups", "recommendid", param(p, "customerid"))) {
				JsonObject a = user(s, str(f, "mobile")), o = byAuthor.get(str(f, "mobile"));
				String line = str(f, "indbdate") + " " + str(f, "fcontent");
				if (o == null)
					byAuthor.put(str(f, "mobile"), obj("username", str(a, "uname1"), "upic", str(a, "upic"), "genjinliststring", line));
				else
					o.addProperty("genjinliststring", str(o, "genjinliststring") + "||" + line);
			}
			return list(new ArrayList<JsonObject>(byAuthor.values()));
		});
		routes.put("customer/customer_knock/", (s, p) -> {
			JsonObject u = user(s, param(p, "uname")), r = rec(s, param(p, "customerid"));
			if (u == null || !"1".equals(str(prof(s, str(u, "uname")), "isqiang")))
				return msg("no", "您尚无资格查看");
			if (r == null || str(r, "pool").isEmpty())
				return msg("false", "该客户已被认领");
			if (recommender(r, u))
				return msg("false", "不能认领自己推荐的客户");
			long kf = num(r, "kf");
			if (num(u, "jf") < kf)
				return msg("false", "积分不足，认领需要" + kf + "分");
			u.addProperty("jf", String.valueOf(num(u, "jf") - kf));
			s.add("pointlogs", obj("uname", str(u, "uname"), "num", String.valueOf(-kf), "type", "claim", "content", "认领客户" + str(r, "reuname"),
					"indbdate", ApiServer.now()));
			for (String[] kv : new String[][] { { "jjrid", str(u, "userid") }, { "claimed", "1" }, { "pool", "" }, { "nstate", "200" } })
				r.addProperty(kv[0], kv[1]);
			return msg("true", "认领成功，消耗" + kf + "积分");
		});
		routes.put("customer/customer_info/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile").isEmpty() ? param(p, "usermobile") : param(p, "mobile"));
			for (JsonObject r : s.findAll("recommends", "contactway", param(p, "contactway")))
				if (mine(r, u)) {
					JsonObject o = recInfo(s, r, flag(r, u));
					List<JsonObject> steps = new ArrayList<JsonObject>();
					for (JsonObject f : s.findAll("followups", "recommendid", str(r, "recommendid"))) {
						JsonObject a = user(s, str(f, "mobile"));
						steps.add(0, obj("indbdate", str(f, "indbdate"), "jjrname", str(a, "uname1"), "jjrpic", str(a, "upic"), "ncontent",
								str(f, "fcontent"), "ninfo", title(stage(s, r)), "buildingpic", ""));
					}
					o.add("list", list(steps).get("list"));
					return o;
				}
			return msg("false", "客户不存在");
		});
		// ---- reminders, follow-ups ----
		routes.put("recommend/remindlist/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject m : s.findAll("reminds", "mobile", param(p, "mobile"))) {
				JsonObject o = pick(m, "rid", "recontent", "redate", "retime", "contactway");
				o.addProperty("reuname", "");
				for (JsonObject r : s.findAll("recommends", "contactway", str(m, "contactway")))
					if (mine(r, u))
						o.addProperty("reuname", str(r, "reuname"));
				rows.add(o);
			}
			rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(day(str(o, "redate")))).thenComparingLong(o -> num(o, "retime")));
			return list(rows);
		});
		routes.put("recommend/reminddel/", (s, p) -> ret(String.valueOf(s.table("reminds").remove(s.find("reminds", "rid", param(p, "rid"))))));
		routes.put("recommend/remindadd/", (s, p) -> {
			int hour = ApiServer.intParam(p, "retime", -1);
			String d = day(param(p, "redate"));
			if (user(s, param(p, "mobile")) == null || param(p, "recontent").isEmpty() || d == null || hour < 0 || hour > 23)
				return ret("false");
			if ((d + String.format("%02d", hour)).compareTo(new SimpleDateFormat("yyyyMMddHH").format(new Date())) < 0)
				return ret("past");
			s.add("reminds", obj("rid", s.nextId("reminds", "rid"), "mobile", param(p, "mobile"), "contactway", param(p, "contactway"), "redate",
					param(p, "redate"), "retime", String.valueOf(hour), "recontent", param(p, "recontent")));
			return ret("true");
		});
		routes.put("recommend/genjinadd/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid")), u = user(s, param(p, "mobile"));
			if (r == null || u == null || param(p, "fcontent").isEmpty())
				return ret("false");
			s.add("followups", obj("id", s.nextId("followups", "id"), "recommendid", str(r, "recommendid"), "mobile", str(u, "uname"),
					"fcontent", param(p, "fcontent"), "indbdate", time()));
			return ret("true");
		});
		routes.put("recommend/genjinlist/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject f : s.findAll("followups", "recommendid", param(p, "recommendid"))) {
				JsonObject a = user(s, str(f, "mobile")), o = pick(f, "id", "fcontent", "indbdate", "mobile");
				String real = str(prof(s, str(a, "uname")), "username");
				o.addProperty("realname", real.isEmpty() ? str(a, "uname1") : real);
				o.addProperty("privilege", r == null ? "" : recommender(r, a) && str(r, "jjrid").equals(str(a, "userid")) ? "推荐人/带看人"
						: recommender(r, a) ? "推荐人" : str(r, "jjrid").equals(str(a, "userid")) ? "带看人" : "经纪人");
				rows.add(0, o);
			}
			return list(page(rows, p));
		});
		// ---- the pipeline: counts, lists, details, actions ----
		routes.put("recommend/recommendcount/", (s, p) -> counts(s, user(s, param(p, "mobile")), DOING, 0));
		routes.put("recommend/invalidcount/", (s, p) -> counts(s, user(s, param(p, "mobile")), INVALID, 0));
		routes.put("report/reportcount/", (s, p) -> counts(s, user(s, param(p, "mobile")), REPORTING, 1));
		routes.put("paydeposit/paydepositcount/", (s, p) -> counts(s, user(s, param(p, "mobile")), ORDERING, 2));
		routes.put("recommend/recommendlist/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (u != null)
				for (JsonObject r : doing(s, u, param(p, "nstate")))
					rows.add(0, recInfo(s, r, flag(r, u)));
			return list(page(rows, p));
		});
		routes.put("report/reportlist/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (u != null)
				for (JsonObject r : reporting(s, u, param(p, "nstate")))
					rows.add(0, reportInfo(s, r, flag(rec(s, str(r, "recommendid")), u)));
			return list(page(rows, p));
		});
		routes.put("paydeposit/paydepositlist/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (u != null)
				for (JsonObject d : ordering(s, u, param(p, "nstate")))
					rows.add(0, payInfo(s, d, flag(rec(s, str(d, "recommendid")), u)));
			return list(page(rows, p));
		});
		routes.put("recommend/recommendinfo/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid"));
			return r == null ? msg("false", "客户不存在") : recInfo(s, r, flagOf(r, p));
		});
		routes.put("report/reportinfo/", (s, p) -> {
			JsonObject r = s.find("reports", "reportid", param(p, "reportid"));
			return r == null ? msg("false", "报备不存在") : reportInfo(s, r, flagOf(rec(s, str(r, "recommendid")), p));
		});
		routes.put("paydeposit/paydepositinfo/", (s, p) -> {
			JsonObject d = s.find("paydeposits", "paydepositid", param(p, "paydepositid"));
			return d == null ? msg("false", "定金记录不存在") : payInfo(s, d, flagOf(rec(s, str(d, "recommendid")), p));
		});
		routes.put("recommend/dianlian/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid"));
			if (r == null || !"200".equals(str(r, "nstate")))
				return ret("false");
			r.addProperty("nstate", "300");
			return ret("true");
		});
		routes.put("recommend/zhuanrang/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid"));
			if (r == null || !Arrays.asList("200", "300").contains(str(r, "nstate")))
				return msg("false", "该客户不能转让");
			for (String[] kv : new String[][] { { "looktype", "0" }, { "jjrid", "" }, { "claimed", "" }, { "nstate", "4000" } })
				r.addProperty(kv[0], kv[1]);
			return msg("true", "转让成功，等待重新分配");
		});
		routes.put("recommend/baobeiadd/", (s, p) -> {
			JsonObject r = rec(s, param(p, "recommendid")), b = s.find("buildings", "buildingid", param(p, "buildingid"));
			String d = day(param(p, "lookdate")), today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			int hour = ApiServer.intParam(p, "looktime", -1);
			if (r == null || b == null || d == null || hour < 0 || hour > 23)
				return ret("false");
			List<JsonObject> mine = s.findAll("reports", "recommendid", str(r, "recommendid"));
			if (mine.stream().filter(x -> !submitted(x)).count() >= 3)
				return ret("nonumber");
			if (mine.stream().anyMatch(x -> str(x, "buildingid").equals(str(b, "buildingid"))))
				return ret("exist");
			if (d.compareTo(today) < 0)
				return ret("small");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			if (d.compareTo(new SimpleDateFormat("yyyyMMdd").format(c.getTime())) > 0)
				return ret("big");
			s.add("reports", obj("reportid", s.nextId("reports", "reportid"), "recommendid", str(r, "recommendid"), "buildingid",
					str(b, "buildingid"), "sname", str(b, "sname"), "lookdate", param(p, "lookdate"), "looktime", String.valueOf(hour), "nstate", "0",
					"reportcheck", "", "zhuanrang", "0", "indbdate", time()));
			return ret("true");
		});
		routes.put("recommend/baobeilist/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			JsonObject r = rec(s, param(p, "recommendid"));
			for (JsonObject x : s.findAll("reports", "recommendid", param(p, "recommendid")))
				if (!submitted(x)) {
					JsonObject o = pick(x, "reportid", "sname", "lookdate", "looktime");
					o.addProperty("reuname", str(r, "reuname"));
					rows.add(o);
				}
			return list(rows);
		});
		routes.put("recommend/baobeidel/", (s, p) -> {
			JsonObject x = s.find("reports", "reportid", param(p, "reportid"));
			if (x == null || !s.findAll("paydeposits", "reportid", str(x, "reportid")).isEmpty() || num(x, "nstate") >= 600)
				return msg("false", "该报备不能删除");
			s.table("reports").remove(x);
			return msg("true", "删除成功");
		});
		routes.put("recommend/baobeiadd_all/", (s, p) -> {
			boolean any = false;
			for (JsonObject x : s.findAll("reports", "recommendid", param(p, "recommendid")))
				if (!submitted(x)) {
					x.addProperty("nstate", "400");
					x.addProperty("indbdate", time());
					any = true;
				}
			return ret(String.valueOf(any));
		});
		routes.put("recommend/baobeiagain2/", (s, p) -> {
			JsonObject x = s.find("reports", "reportid", param(p, "reportid"));
			if (x == null || !"500".equals(str(x, "nstate")) || "2".equals(str(x, "reportcheck")))
				return msg("false", "该报备不需要重新报备");
			x.addProperty("nstate", "400");
			x.addProperty("reportcheck", "");
			x.addProperty("indbdate", time());
			return msg("true", "已重新报备，请等待项目管家反馈");
		});
		routes.put("report/ykfdqr/", (s, p) -> {
			JsonObject x = s.find("reports", "reportid", param(p, "reportid"));
			if (x == null || !"500".equals(str(x, "nstate")) || !"2".equals(str(x, "reportcheck")))
				return ret("false");
			x.addProperty("nstate", "600");
			return ret("true");
		});
		routes.put("report/djadd/", (s, p) -> {
			JsonObject x = s.find("reports", "reportid", param(p, "reportid").split(",")[0].trim());
			String room = param(p, "roomnumber");
			if (x == null || !"700".equals(str(x, "nstate")) || room.isEmpty() || !param(p, "deposit").matches("\\d+(\\.\\d+)?")
					|| !param(p, "price").matches("\\d+(\\.\\d+)?"))
				return ret("false");
			for (JsonObject d : s.findAll("paydeposits", "buildingid", str(x, "buildingid")))
				if (str(d, "roomnumber").equals(room))
					return ret("repeat");
			JsonObject b = s.find("buildings", "buildingid", str(x, "buildingid"));
			double point = str(b, "fpoint").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(str(b, "fpoint")) : 1;
			s.add("paydeposits", obj("paydepositid", s.nextId("paydeposits", "paydepositid"), "reportid", str(x, "reportid"), "recommendid",
					str(x, "recommendid"), "buildingid", str(x, "buildingid"), "sname", str(x, "sname"), "roomnumber", room, "areasize",
					param(p, "areasize"), "deposit", param(p, "deposit"), "price", param(p, "price"), "point", String.valueOf(point), "commission",
					String.valueOf(Math.round(Double.parseDouble(param(p, "price")) * point / 100)), "nstate", "0", "tuifang", "0", "zhuanrang", "0",
					"indbdate", time()));
			return ret("true");
		});
		routes.put("report/djlist2/", (s, p) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : s.table("paydeposits"))
				if (!submitted(d) && param(p, "recommendid").equals(str(d, "recommendid"))) {
					JsonObject o = pick(d, "paydepositid", "sname", "roomnumber", "areasize", "deposit", "price", "point", "commission");
					o.addProperty("reuname", str(rec(s, str(d, "recommendid")), "reuname"));
					rows.add(o);
				}
			return list(rows);
		});
		routes.put("report/djdel/", (s, p) -> {
			JsonObject d = s.find("paydeposits", "paydepositid", param(p, "paydepositid"));
			return ret(String.valueOf(d != null && !submitted(d) && s.table("paydeposits").remove(d)));
		});
		routes.put("report/djadd_all/", (s, p) -> {
			if (param(p, "reportid").isEmpty())
				return ret("false");
			boolean any = false;
			for (String id : param(p, "reportid").split(",\\s*"))
				for (JsonObject d : s.findAll("paydeposits", "reportid", id))
					if (!submitted(d)) {
						d.addProperty("nstate", "800");
						share(s, d);
						any = true;
					}
			return ret(any ? "true" : "exist");
		});
		routes.put("paydeposit/ycjdqr/", (s, p) -> {
			JsonObject d = s.find("paydeposits", "paydepositid", param(p, "paydepositid"));
			if (d == null || !"900".equals(str(d, "nstate")))
				return ret("false");
			d.addProperty("nstate", "1000");
			return ret("true");
		});
		routes.put("tjcustomer/searchcustomer/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			String key = param(p, "keyword");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : s.table("recommends")) {
				if (!mine(r, u) || !(str(r, "reuname").contains(key) || str(r, "contactway").contains(key)))
					continue;
				String f = flag(r, u);
				List<JsonObject> reps = reports(s, r);
				if (reps.isEmpty())
					rows.add(found(s, recInfo(s, r, f), "jxz"));
				for (JsonObject x : reps)
					if (!ordered(s, x))
						rows.add(found(s, reportInfo(s, x, f), "bbz"));
				for (JsonObject d : s.findAll("paydeposits", "recommendid", str(r, "recommendid")))
					if (submitted(d))
						rows.add(found(s, payInfo(s, d, f), "jdz"));
			}
			return list(page(rows, p));
		});
		// ---- team ----
		routes.put("recommend/mycustomer/", (s, p) -> {
			JsonObject u = user(s, param(p, "mobile"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject m : u == null ? List.<JsonObject>of() : team(s, u)) {
				JsonObject o = pick(m, "userid", "uname", "uname1", "indbdate");
				List<JsonObject> recs = s.findAll("recommends", "usermobile", str(m, "uname"));
				long self = recs.stream().filter(r -> "1".equals(str(r, "looktype"))).count();
				for (String[] kv : new String[][] { { "tjrnum", String.valueOf(recs.size()) }, { "cjbuilding", String.valueOf(deals(s, m)) },
						{ "mnum", String.valueOf(sum(commissions(s, str(m, "uname"), ORDERING.subList(1, 5)), "money")) },
						{ "scname", str(agent(s, m), "scname") }, { "qz_recommend", String.valueOf(self) },
						{ "wt_recommend", String.valueOf(recs.size() - self) } })
					o.addProperty(kv[0], kv[1]);
				rows.add(o);
			}
			return list(page(rows, p));
		});
	}

	/** Commission rows of the user (or of his team) whose deposit is in the asked state: 3 pre, 2 waiting, 1 accepted. */
	static JsonObject commissionList(Store s, Map<String, String> p, boolean team) {
		JsonObject u = user(s, param(p, "mobile"));
		int st = ApiServer.intParam(p, "nstate", 0);
		List<String> states = st == 3 ? ORDERING.subList(1, 3) : st == 2 ? ORDERING.subList(3, 4) : st == 1 ? ORDERING.subList(4, 5) : List.of();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : u == null ? List.<JsonObject>of() : team ? team(s, u) : List.of(u))
			for (JsonObject c : commissions(s, str(m, "uname"), states)) {
				JsonObject d = s.find("paydeposits", "paydepositid", str(c, "paydepositid")), o = payInfo(s, d, flag(rec(s, str(d, "recommendid")), m));
				o.addProperty("commission", str(c, "money"));
				rows.add(pick(o, "reuname", "sname", "commission", "price", "point", "roomnumber", "deposit", "paydepositid", "looktype",
						"username", "userbile", "userid", "flag", "contactway"));
			}
		JsonObject o = list(rows);
		o.addProperty("moneytotal", String.valueOf(sum(rows, "commission")));
		return o;
	}

	/** A searchcustomer row: the other party in username/userbile, as the row shows it. */
	static JsonObject found(Store s, JsonObject o, String tbname) {
		o.addProperty("tbname", tbname);
		if ("1".equals(str(o, "flag"))) {
			o.addProperty("username", str(o, "jjrname"));
			o.addProperty("userbile", str(o, "jjrbile"));
		}
		return o;
	}

	static String flagOf(JsonObject rec, Map<String, String> p) {
		return !param(p, "flag").isEmpty() ? param(p, "flag") : "1".equals(str(rec, "looktype")) ? "3" : "1";
	}

	/** The commission of a submitted deposit, split between recommender and bringer. */
	static void share(Store s, JsonObject d) {
		JsonObject r = rec(s, str(d, "recommendid")), b = bringer(s, r);
		long money = num(d, "commission");
		String who = str(r, "usermobile");
		if (b == null || str(b, "uname").equals(who))
			s.add("commissions", obj("id", s.nextId("commissions", "id"), "paydepositid", str(d, "paydepositid"), "uname", who, "money",
					String.valueOf(money), "role", b == null ? "tjr" : "qzdk"));
		else
			for (String[] kv : new String[][] { { who, "tjr" }, { str(b, "uname"), "jjr" } })
				s.add("commissions", obj("id", s.nextId("commissions", "id"), "paydepositid", str(d, "paydepositid"), "uname", kv[0], "money",
						String.valueOf(money / 2), "role", kv[1]));
	}

	/** "yyyy-M-d" (or zero-padded) as "yyyyMMdd"; null when not a date. */
	static String day(String d) {
		String[] x = d.split("-");
		try {
			return x.length != 3 ? null : String.format("%04d%02d%02d", Integer.parseInt(x[0]), Integer.parseInt(x[1]), Integer.parseInt(x[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The user of an upload: its login-name field, whatever the app names it. */
	static JsonObject uploader(Store s, Map<String, String> p) {
		for (String k : new String[] { "usermobile", "uname", "mobile", "username" })
			if (user(s, param(p, k)) != null)
				return user(s, param(p, k));
		return null;
	}

	static String upload(Map<String, String> p) {
		for (String v : p.values())
			if (v.startsWith("img/upload/"))
				return v;
		return null;
	}
}
