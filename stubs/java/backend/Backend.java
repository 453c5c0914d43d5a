/*
 * Stand-in for the caibao app's backend server, which can't be had. It answers the actions the app
 * sends (see "Backend protocol" in NOTES.md) from state kept in memory: users made from their
 * DeviceToken, the task catalogue of stubs/tasks.json, download clicks, installs, completions,
 * exchanges, shares and feedback. Every request's Sign is checked. It also serves the icon,
 * screenshot and apk URLs it hands out (stubs/icon.png, stubs/task.apk). Port 80, every Host.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	static final String BASE = "http://api.service.example";
	static final String APP_KEY = "test";
	static final int DAILY_TASKS = 5, DAILY_SHARES = 5, SHARE_JFB = 2;
	static final String[] CHANNELS = { "1", "2", "3", "4", "5", "6" };
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static HttpServer server;
	private static final Map<String, JSONObject> tasks = new LinkedHashMap<>();
	private static final Map<String, User> users = new HashMap<>();
	private static final List<JSONObject> feedback = new ArrayList<>();
	private static byte[] png, apk;
	private static int nextUserKey = 10001;

	static class User {
		final int key = nextUserKey++;
		String aliAccount = "";
		final Map<String, Integer> downloads = new HashMap<>();
		final Set<String> installs = new HashSet<>(), reported = new HashSet<>(), shared = new HashSet<>();
		final Map<String, JSONObject> completions = new LinkedHashMap<>();
		final List<JSONObject> exchanges = new ArrayList<>(), shares = new ArrayList<>();

		int balance() throws JSONException {
			int n = 0;
			for (JSONObject c : completions.values())
				n += c.getInt("jfbNumber");
			for (JSONObject s : shares)
				n += s.getInt("JFBNumber");
			for (JSONObject e : exchanges)
				n -= e.getInt("JFBNumber");
			return n;
		}
	}

	public static void main(String[] args) throws Exception {
		create();
		System.out.println("backend stand-in listening on port 80");
		Thread.currentThread().join();
	}

	/** Starts the server once, in the background; returns quietly if port 80 is already bound. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			server = create();
		} catch (BindException e) {
			// a server is already there (e.g. started by an earlier test class)
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static synchronized HttpServer create() throws IOException {
		Path dir = Path.of(System.getProperty("backend.dir", "stubs"));
		png = Files.readAllBytes(dir.resolve("icon.png"));
		apk = Files.readAllBytes(dir.resolve("task.apk"));
		try {
			JSONArray a = new JSONArray(Files.readString(dir.resolve("tasks.json")));
			tasks.clear();
			for (int i = 0; i < a.length(); i++)
				tasks.put(a.getJSONObject(i).getString("appId"), a.getJSONObject(i));
		} catch (JSONException e) {
			throw new IOException("bad tasks.json: " + e.getMessage());
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		s.createContext("/", Backend::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		// the server's dispatcher thread takes the daemon state of the thread that starts it
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return s;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean agent = path.equals("/JBExternalService/Service");
			if (ex.getRequestMethod().equals("POST") && (agent || path.equals("/JBAPPExternalService/Service"))) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String reply;
				try {
					reply = (agent ? agent(f) : app(f)).toString();
				} catch (JSONException | RuntimeException e) {
					reply = "{\"Code\":1,\"Msg\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
				}
				send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (ex.getRequestMethod().equals("GET") && path.matches("/img/(icon\\d+|shot\\d+_\\d+)\\.png")) {
				send(ex, 200, "image/png", png);
			} else if (ex.getRequestMethod().equals("GET") && path.startsWith("/apk/")
					&& tasks.containsKey(path.substring(5).replaceFirst("\\.apk$", ""))) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String p : body.split("&")) {
			int i = p.indexOf('=');
			if (!p.isEmpty())
				m.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? null : decode(p.substring(i + 1)));
		}
		return m;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** /JBAPPExternalService/Service: the app's own requests. */
	static synchronized JSONObject app(Map<String, String> f) throws JSONException {
		String token = f.get("DeviceToken"), action = f.get("Action"), param = f.get("Param");
		String sign = md5(f.get("SourceCode") + token + f.get("AppVersion") + action + f.get("MsgID") + param + APP_KEY);
		if (!sign.equals(f.get("Sign")))
			return refuse(-1, "Sign error");
		JSONObject p = param == null || param.isEmpty() ? new JSONObject() : new JSONObject(param);
		User u = user(String.valueOf(token));
		JSONObject t = tasks.get(p.optString("AppId"));
		JSONObject v = new JSONObject();
		switch (String.valueOf(action)) {
		case "200":
			int count = p.optInt("Count", 10) > 0 ? p.optInt("Count", 10) : 10;
			List<JSONObject> all = new ArrayList<>(tasks.values());
			JSONArray list = new JSONArray();
			int from = Math.max(0, p.optInt("PageNo")) * count;
			for (int i = from; i < Math.min(all.size(), from + count); i++) {
				JSONObject e = copy(all.get(i), new JSONObject(), "Id", "appName", "appSummary", "appId", "adId");
				list.put(e.put("appLogoUrl", icon(all.get(i))).put("givejfbNumber", all.get(i).get("jfbNumber"))
						.put("state", state(u, all.get(i))));
			}
			return ok(v.put("TotalPageNumber", (all.size() + count - 1) / count).put("TaskList", list));
		case "201":
			if (t == null)
				return refuse(1, "没有这个任务");
			copy(t, v, "appName", "taskType", "activationRuleDesc", "jfbNumber", "appDesc", "isDevelopVersion", "appPackage",
					"agentID", "agentKey", "tryTime");
			JSONArray images = new JSONArray();
			for (int k = 1; k <= t.optInt("imageCount"); k++)
				images.put(new JSONObject().put("ImageUrl", BASE + "/img/shot" + t.get("Id") + "_" + k + ".png"));
			return ok(v.put("appLogoUrl", icon(t)).put("isDownload", u.downloads.getOrDefault(t.getString("appId"), 0))
					.put("completeTaskCount", today(u.completions.values(), "completeTime")).put("state", state(u, t))
					.put("appUrl", apkUrl(t)).put("appImageInfo", images));
		case "203":
			return ok(page(new ArrayList<>(u.completions.values()), p));
		case "204":
			int sum = 0;
			for (JSONObject e : u.exchanges)
				sum += e.getInt("JFBNumber");
			return ok(v.put("SumJFB", sum).put("CashJFBList", page(u.exchanges, p)));
		case "205":
			return ok(v.put("userKey", u.key).put("totalGetJFBNumber", u.balance())
					.put("completeTaskCount", today(u.completions.values(), "completeTime"))
					.put("totalTaskCount", DAILY_TASKS)
					.put("completeshareCount", today(u.shares, "time")).put("totalShareCount", DAILY_SHARES)
					.put("aliAccount", u.aliAccount).put("isHaveAliAccount", String.valueOf(!u.aliAccount.isEmpty()))
					.put("isTaoBaoAccredit", "false").put("taoBaoNickName", ""));
		case "206":
			return ok(v.put("ShareCount", today(u.shares, "time")).put("ShareTotalCount", DAILY_SHARES));
		case "207":
			return ok(v.put("Content", howToEarn()));
		case "208":
		case "210":
			if (t == null)
				return refuse(1, "没有这个任务");
			if (action.equals("208"))
				u.downloads.merge(t.getString("appId"), 1, Integer::sum);
			else
				u.installs.add(t.getString("appId"));
			return ok(v);
		case "213":
			JSONArray apps = p.optJSONArray("AppList");
			for (int i = 0; apps != null && i < apps.length(); i++)
				if (tasks.containsKey(apps.getJSONObject(i).optString("AppId")))
					u.reported.add(apps.getJSONObject(i).optString("AppId"));
			return ok(v);
		case "215":
			JSONArray packages = new JSONArray();
			for (JSONObject e : tasks.values())
				packages.put(new JSONObject().put("packageName", e.get("appPackage")).put("appId", e.get("appId")));
			return ok(v.put("List", packages));
		case "105":
			if (p.optString("Content").trim().isEmpty())
				return refuse(1, "反馈内容不能为空");
			feedback.add(p.put("DeviceToken", String.valueOf(token)).put("time", now()));
			return ok(v);
		case "103":
			int n = p.optInt("JfbNumber");
			if (u.aliAccount.isEmpty())
				return refuse(1, "请先绑定支付宝账号");
			if (n <= 0 || n > u.balance())
				return refuse(1, "集分宝余额不足");
			u.exchanges.add(new JSONObject().put("JFBNumber", n).put("RequestTime", now()));
			return ok(v.put("CashJFBNumber", n));
		case "104":
			if (p.optString("AliAccount").trim().isEmpty())
				return refuse(1, "支付宝账号不能为空");
			u.aliAccount = p.optString("AliAccount").trim();
			return ok(v.put("AliAccount", u.aliAccount));
		case "202":
			if (t == null)
				return refuse(1, "没有这个任务");
			String type = p.optString("Type", "1"), jfb = p.optString("JFBNumber", t.getString("jfbNumber"));
			String content = type.equals("3") ? "我在采宝体验了" + t.getString("appName") + "，获得了" + jfb + "个集分宝，快来一起赚吧！"
					: "我在采宝发现了好应用" + t.getString("appName") + "，下载体验还能赚集分宝，快来试试吧！";
			JSONArray shares = new JSONArray();
			for (String ch : CHANNELS) {
				String id = contentId(t, ch, type);
				shares.put(new JSONObject().put("channelId", ch).put("contentId", id).put("content", content)
						.put("imgUrl", icon(t)).put("shareUrl", apkUrl(t)).put("giveJFBNumber", String.valueOf(SHARE_JFB))
						.put("isComplete", String.valueOf(u.shared.contains(id))));
			}
			return ok(v.put("List", shares));
		case "209":
			String ch = p.optString("ChannelId"), id = t == null ? "" : contentId(t, ch, p.optString("Type"));
			if (t == null || !List.of(CHANNELS).contains(ch) || !id.equals(p.optString("ContentId")))
				return refuse(1, "没有这条分享");
			if (u.shared.contains(id))
				return refuse(1, "这条分享已经得过集分宝了");
			if (today(u.shares, "time") >= DAILY_SHARES)
				return refuse(1, "今天的分享奖励已经用完了，每天最多" + DAILY_SHARES + "次");
			u.shared.add(id);
			u.shares.add(new JSONObject().put("contentId", id).put("JFBNumber", SHARE_JFB).put("time", now()));
			return ok(v.put("JFBNumber", SHARE_JFB));
		default:
			return refuse(1, "unknown Action " + action);
		}
	}

	/** /JBExternalService/Service: a task's agent reports a completion (101). */
	static synchronized JSONObject agent(Map<String, String> f) throws JSONException {
		JSONObject t = tasks.get(f.get("AppID"));
		if (t == null)
			return refuse(-1, "unknown AppID");
		String sign = md5(f.get("SourceCode") + f.get("Action") + f.get("MsgID") + f.get("Param") + t.getString("agentKey")
				+ f.get("AppID"));
		if (!sign.equals(f.get("Sign")))
			return refuse(-1, "Sign error");
		if (!"101".equals(f.get("Action")))
			return refuse(1, "unknown Action " + f.get("Action"));
		if (!t.getString("agentID").equals(f.get("AgentID")))
			return refuse(1, "AgentID does not match the task");
		User u = user(new JSONObject(f.get("Param")).optString("DeviceToken"));
		if (u.completions.containsKey(t.getString("appId")))
			return refuse(1, "这个任务已经完成过了");
		if (today(u.completions.values(), "completeTime") >= DAILY_TASKS)
			return refuse(1, "今天的" + DAILY_TASKS + "个任务奖励已经用完了");
		u.completions.put(t.getString("appId"), new JSONObject().put("ruleName", t.get("ruleName"))
				.put("appName", t.get("appName")).put("completeTime", now()).put("jfbNumber", t.getInt("jfbNumber")));
		return ok(new JSONObject().put("JFBNumber", t.getInt("jfbNumber")));
	}

	static User user(String token) {
		return users.computeIfAbsent(token, k -> new User());
	}

	static String state(User u, JSONObject t) throws JSONException {
		String id = t.getString("appId");
		return u.completions.containsKey(id) ? "1" : u.reported.contains(id) ? "2" : "0";
	}

	static String icon(JSONObject t) throws JSONException {
		return BASE + "/img/icon" + t.get("Id") + ".png";
	}

	static String apkUrl(JSONObject t) throws JSONException {
		return BASE + "/apk/" + t.getString("appId") + ".apk";
	}

	static String contentId(JSONObject t, String channel, String type) throws JSONException {
		return t.getString("appId") + "_" + channel + "_" + type;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** How many records have their time field on today's date. */
	static int today(Collection<JSONObject> records, String field) {
		int n = 0;
		for (JSONObject r : records)
			if (r.optString(field).startsWith(LocalDate.now().toString()))
				n++;
		return n;
	}

	/** Page PageNo (from 0) of Count records, newest first. */
	static JSONArray page(List<JSONObject> records, JSONObject p) {
		int count = p.optInt("Count", 10), from = Math.max(0, p.optInt("PageNo") * count);
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(records.size(), from + Math.max(0, count)); i++)
			a.put(records.get(records.size() - 1 - i));
		return a;
	}

	static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys)
			to.put(k, from.get(k));
		return to;
	}

	static String howToEarn() throws JSONException {
		int min = Integer.MAX_VALUE, max = 0;
		for (JSONObject t : tasks.values()) {
			min = Math.min(min, t.getInt("jfbNumber"));
			max = Math.max(max, t.getInt("jfbNumber"));
		}
		return "<h3>怎样赚集分宝</h3><p>1. 任务：现有" + tasks.size() + "个应用可以体验。下载安装后打开体验到规定的时间，每个任务得"
				+ min + "到" + max + "个集分宝，每个任务只奖励一次，每天最多奖励" + DAILY_TASKS + "个任务。</p>"
				+ "<p>2. 分享：把应用分享到新浪微博、腾讯微博、QQ空间、人人网、微信好友或朋友圈，每个平台每条分享得" + SHARE_JFB
				+ "个集分宝，每天最多奖励" + DAILY_SHARES + "次。</p>"
				+ "<p>3. 兑换：在“我的信息”里绑定支付宝账号后，就能把集分宝兑换到支付宝。</p>";
	}

	static JSONObject ok(Object value) throws JSONException {
		return new JSONObject().put("Code", 0).put("Value", value);
	}

	static JSONObject refuse(int code, String msg) throws JSONException {
		return new JSONObject().put("Code", code).put("Msg", msg);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
