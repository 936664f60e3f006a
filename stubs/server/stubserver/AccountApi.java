// Part of the replacement of the app's back end (stubs/server): accounts (log in, SMS code, register, passwords, invite codes).
package stubserver;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ret;
import static stubserver.Store.str;

import java.util.Map;

import com.google.gson.JsonObject;

public class AccountApi {
	public static void register(Map<String, Handler> routes) {
		routes.put("user/login/", (s, p) -> {
			JsonObject u = s.find("users", "uname", p.getOrDefault("uname", ""));
			if (u == null || !str(u, "upass").equals(p.get("upass")))
				return ret("false");
			if ("1".equals(str(u, "locked")))
				return ret("locked");
			return obj("returnvalue", "true", "uclass", str(u, "uclass"));
		});
		// The code is made by the app; the server only records what it was asked to deliver.
		routes.put("user/send_yzm/", (s, p) -> {
			String mobile = p.getOrDefault("mobile", ""), code = p.getOrDefault("yzm", "");
			if (!mobile.matches("1\\d{10}") || code.isEmpty())
				return ret("false");
			s.add("sms", obj("mobile", mobile, "yzm", code, "indbdate", ApiServer.now()));
			return ret("true");
		});
		routes.put("user/regist_yqcode/", (s, p) -> {
			String mobile = p.getOrDefault("uname", ""), pass = p.getOrDefault("upass", ""), code = p.getOrDefault("yqcode", "").trim();
			if (!mobile.matches("1\\d{10}") || pass.isEmpty())
				return obj("returnvalue", "false", "msg", "注册信息不完整");
			if (s.find("users", "uname", mobile) != null)
				return obj("returnvalue", "false", "msg", "该手机号已注册");
			if (!code.isEmpty() && s.find("users", "yqcode", code) == null)
				return obj("returnvalue", "false", "msg", "邀请码不存在");
			JsonObject city = s.find("cities", "city_id", p.getOrDefault("cid", ""));
			JsonObject province = s.find("provinces", "pid", p.getOrDefault("pid", ""));
			String id = s.nextId("users", "userid"), nick = p.getOrDefault("nickname", "");
			s.add("users", obj("userid", id, "uname", mobile, "upass", pass, "nickname", nick, "uname1", nick, "uclass", "1",
					"locked", "0", "yqcode", "YQ" + (1000 + Integer.parseInt(id)), "tjyqcode", code, "pid", p.getOrDefault("pid", ""),
					"province", str(province, "pname"), "cid", p.getOrDefault("cid", ""), "city", str(city, "city_name"),
					"upic", "", "jf", "0", "indbdate", ApiServer.now()));
			return obj("returnvalue", "true", "msg", "注册成功");
		});
		routes.put("user/findpass/", (s, p) -> {
			JsonObject u = s.find("users", "uname", p.getOrDefault("uname", ""));
			if (u == null)
				return ret("nouser");
			if (p.getOrDefault("upass", "").isEmpty())
				return ret("false");
			u.addProperty("upass", p.get("upass"));
			return ret("true");
		});
		routes.put("user/proving_yqcode/", (s, p) -> {
			String code = p.getOrDefault("yqcode", "").trim();
			if (code.isEmpty() || s.find("users", "yqcode", code) == null)
				return obj("returnvalue", "false", "msg", "邀请码不存在");
			return obj("returnvalue", "true", "msg", "邀请码正确");
		});
		routes.put("user/updpass/", (s, p) -> {
			JsonObject u = s.find("users", "uname", p.getOrDefault("uname", ""));
			String pass = p.getOrDefault("upass", "");
			if (u == null)
				return ret("nouser");
			if (!str(u, "upass").equals(p.get("oldpass")))
				return ret("oldpassfalse");
			if (!pass.equals(p.get("qupass")))
				return ret("passnosame");
			if (pass.isEmpty())
				return ret("false");
			u.addProperty("upass", pass);
			return ret("true");
		});
	}
}
