// Stand-in for the news backend's api/*.php and app/register.php: users, sessions, comments,
// favourites, view counts, feedback and SMS codes, kept in memory. Part of NewsServer.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {

	static class User {
		String id, name, password, phone;
		final List<Map<String, Object>> favourites = new ArrayList<Map<String, Object>>();
	}

	static class Comment {
		String id, globalid, title, userid, username, date, content;
	}

	private final NewsServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> thirdUsers = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private int lastUser, lastComment;

	Api(NewsServer server) {
		this.server = server;
	}

	synchronized void viewed(String id) {
		Integer n = views.get(id);
		views.put(id, n == null ? 1 : n + 1);
	}

	/** The JSON reply of an api call, or null when there is no such call. */
	synchronized String call(String name, Map<String, String> p) throws IOException {
		Object reply;
		if (name.equals("api/register.php")) reply = register(p);
		else if (name.equals("api/login.php")) reply = login(p);
		else if (name.equals("api/third_login.php")) reply = thirdLogin(p);
		else if (name.equals("api/app_reset_pw.php")) reply = resetPassword(p);
		else if (name.equals("api/feedback.php")) reply = feedback(p);
		else if (name.equals("api/comment.php")) reply = comment(p);
		else if (name.equals("api/comment_list.php")) reply = commentList(p);
		else if (name.equals("api/comment_del.php")) reply = commentDelete(p);
		else if (name.equals("api/collect.php")) reply = collect(p);
		else if (name.equals("api/has_collect.php")) reply = hasCollect(p);
		else if (name.equals("api/my_collect.php")) reply = myCollect(p);
		else if (name.equals("api/del_collect.php")) reply = deleteCollect(p);
		else if (name.equals("api/list_views.php")) reply = listViews(p);
		else if (name.equals("api/baoliao_content.php")) reply = baoliaoContent(p);
		else if (name.equals("api/message_check.php")) reply = messageCheck(p);
		else if (name.equals("app/register.php")) reply = smsRegister(p);
		else return null;
		return gson.toJson(reply);
	}

	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static Map<String, Object> status(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private User session(Map<String, String> p) {
		return sessions.get(get(p, "session"));
	}

	private User newUser(String name, String password, String phone) {
		User u = new User();
		u.id = String.valueOf(++lastUser);
		u.name = name;
		u.password = password;
		u.phone = phone;
		users.put(name, u);
		return u;
	}

	/** A new session for the user, as the "result" of a login. */
	private Map<String, Object> login(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b) {
			sid.append(String.format("%02x", x & 0xff));
		}
		sessions.put(sid.toString(), u);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		m.put("sessionid", sid.toString());
		m.put("username", u.name);
		return m;
	}

	private Object register(Map<String, String> p) {
		String name = get(p, "username"), password = get(p, "password");
		if (name.isEmpty() || password.isEmpty()) return status("0", "用户名和密码不能为空");
		if (p.containsKey("re_password") && !password.equals(get(p, "re_password"))) return status("0", "两次输入的密码不一致");
		if (users.containsKey(name)) return status("0", "用户名已被注册");
		newUser(name, password, get(p, "phone"));
		return status("1", "注册成功");
	}

	private Object login(Map<String, String> p) {
		User u = users.get(get(p, "username"));
		if (u == null) return status("0", "用户不存在");
		if (u.password == null || !u.password.equals(get(p, "password"))) return status("0", "密码错误");
		Map<String, Object> m = status("1", "登录成功");
		m.put("result", login(u));
		return m;
	}

	private Object thirdLogin(Map<String, String> p) {
		String openId = get(p, "openId"), platform = get(p, "platType");
		if (openId.isEmpty()) return status("0", "缺少第三方账号");
		User u = thirdUsers.get(platform + ":" + openId);
		if (u == null) {
			String name = get(p, "nick_name");
			if (name.isEmpty()) name = platform + "用户";
			if (users.containsKey(name)) name = name + "_" + (lastUser + 1);
			u = newUser(name, null, "");
			thirdUsers.put(platform + ":" + openId, u);
		}
		Map<String, Object> m = status("1", "登录成功");
		m.put("result", login(u));
		return m;
	}

	private Object resetPassword(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		if (u.password == null || !u.password.equals(get(p, "old_password"))) return status("0", "原密码错误");
		String password = get(p, "password");
		if (password.isEmpty()) return status("0", "新密码不能为空");
		if (p.containsKey("re_password") && !password.equals(get(p, "re_password"))) return status("0", "两次输入的密码不一致");
		u.password = password;
		return status("1", "密码修改成功，请重新登录");
	}

	private Object feedback(Map<String, String> p) {
		// 设置 offers feedback logged out too (session ""); a session, when sent, must be valid
		User u = session(p);
		if (u == null && !get(p, "session").isEmpty()) return status("0", "登录已失效，请重新登录");
		String content = get(p, "content"), contact = get(p, "contact");
		if (content.isEmpty()) return status("0", "反馈内容不能为空");
		if (contact.isEmpty()) return status("0", "联系方式不能为空");
		feedback.add(new String[] { u == null ? "" : u.id, content, contact, now() });
		return status("1", "提交成功，感谢您的反馈");
	}

	private Object comment(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		String globalid = get(p, "globalid"), content = get(p, "content");
		if (globalid.isEmpty()) return status("0", "缺少文章编号");
		if (content.isEmpty()) return status("0", "评论内容不能为空");
		Comment c = new Comment();
		c.id = String.valueOf(++lastComment);
		c.globalid = globalid;
		c.title = get(p, "title");
		c.userid = u.id;
		c.username = u.name;
		c.date = now();
		c.content = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		comments.add(c);
		return status("1", "评论成功");
	}

	private static int number(Map<String, String> p, String key, int def) {
		try {
			return Math.max(1, Integer.parseInt(get(p, key)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** One page (page, per_num) of a list, with its total. */
	private static Map<String, Object> page(Map<String, String> p, List<Map<String, Object>> all) {
		int page = number(p, "page", 1), per = number(p, "per_num", 10);
		int from = Math.min(all.size(), (page - 1) * per), to = Math.min(all.size(), from + per);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("total", all.size());
		r.put("list", new ArrayList<Map<String, Object>>(all.subList(from, to)));
		return r;
	}

	private Object commentList(Map<String, String> p) {
		// reading is open to all; a session, when sent, must be valid
		if (!get(p, "session").isEmpty() && session(p) == null) return status("0", "登录已失效，请重新登录");
		String globalid = get(p, "globalid");
		if (globalid.isEmpty()) return status("0", "缺少文章编号");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (!c.globalid.equals(globalid)) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.id);
			m.put("userid", c.userid);
			m.put("username", c.username);
			m.put("date", c.date);
			m.put("content", c.content);
			all.add(m);
		}
		Map<String, Object> m = status("1", "");
		m.put("result", page(p, all));
		return m;
	}

	private Object commentDelete(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		String id = get(p, "id");
		for (Iterator<Comment> it = comments.iterator(); it.hasNext();) {
			Comment c = it.next();
			if (c.id.equals(id)) {
				if (!c.userid.equals(u.id)) return status("0", "只能删除自己的评论");
				it.remove();
				return status("1", "删除成功");
			}
		}
		return status("0", "评论不存在");
	}

	private static Map<String, Object> favourite(User u, String id) {
		for (Map<String, Object> f : u.favourites) {
			if (f.get("id").equals(id)) return f;
		}
		return null;
	}

	private Object collect(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		String id = get(p, "id");
		if (id.isEmpty()) return status("0", "缺少文章编号");
		if (favourite(u, id) != null) return status("1", "已经收藏过了");
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("id", id);
		f.put("title", get(p, "title"));
		f.put("url", get(p, "url"));
		f.put("date", now());
		u.favourites.add(0, f);
		return status("1", "收藏成功");
	}

	private Object hasCollect(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		return favourite(u, get(p, "id")) != null ? status("1", "已收藏") : status("0", "未收藏");
	}

	private Object myCollect(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		Map<String, Object> m = status("1", "");
		m.put("result", page(p, u.favourites));
		return m;
	}

	private Object deleteCollect(Map<String, String> p) {
		User u = session(p);
		if (u == null) return status("0", "请先登录");
		Map<String, Object> f = favourite(u, get(p, "globalid"));
		if (f == null) return status("0", "没有这条收藏");
		u.favourites.remove(f);
		return status("1", "已取消收藏");
	}

	private Object listViews(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : get(p, "globalid").split(",")) {
			if (id.trim().isEmpty()) continue;
			Integer n = views.get(id.trim());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("globalid", id.trim());
			m.put("count", String.valueOf(n == null ? 0 : n));
			list.add(m);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("list", list);
		Map<String, Object> m = status("1", "");
		m.put("result", r);
		return m;
	}

	private Object baoliaoContent(Map<String, String> p) throws IOException {
		if (session(p) == null) return status("0", "请先登录");
		JsonObject all = JsonParser.parseString(server.text("api/baoliao.json")).getAsJsonObject();
		JsonElement report = all.get(get(p, "id"));
		if (report == null) return status("0", "爆料不存在");
		Map<String, Object> m = status("1", "");
		m.put("result", report);
		return m;
	}

	private Object messageCheck(Map<String, String> p) {
		String tel = get(p, "tel");
		if (!tel.matches("1\\d{10}")) return status("0", "手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tel, code);
		System.out.println("[news server] SMS to " + tel + ": code " + code);
		return status("1", "验证码已发送");
	}

	/** app/register.php answers with "msg" where the api calls say "message". */
	private Object smsRegister(Map<String, String> p) {
		String name = get(p, "username"), password = get(p, "password"), tel = get(p, "tel");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String code = smsCodes.get(tel);
		String error = name.isEmpty() || password.isEmpty() ? "用户名和密码不能为空"
				: code == null || !code.equals(get(p, "yzm")) ? "验证码错误"
				: users.containsKey(name) ? "用户名已被注册" : null;
		if (error != null) {
			m.put("status", "0");
			m.put("msg", error);
			return m;
		}
		smsCodes.remove(tel);
		m.put("status", "1");
		m.put("msg", "注册成功");
		m.put("result", login(newUser(name, password, tel)));
		return m;
	}
}
