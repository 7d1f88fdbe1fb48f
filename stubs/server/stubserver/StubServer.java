/*
 * Serves form POSTs to /ott/<call> on a loopback port with JSON built from stubs/server/data.json,
 * and serves /ott/img/ paths as 16x16 PNG squares coloured by the name's hash. handle parses the
 * form, tells onCall, then under the object's lock records the call and lets answer pick the
 * reply; an unknown call gets 404 and a thrown exception gets 500. authority finds or makes a user
 * by device message, apk type and channel and returns a fresh session id, which later calls send
 * as authority to reach that user. Orders start unpaid; in this class only payOrder and
 * givePaidTime move a user's pEndTime, which isPlay compares with now.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Stand-in for the course store's backend, which can't be had here: a small working server on
 * 127.0.0.1 that answers the calls of com.mj.sdk.manager.MJsdkManager (a form POST to /ott/<call>)
 * from stubs/server/data.json and keeps sessions, users, orders, play logs, Fun accounts and used
 * cards in memory. Pictures (/ott/img/...) are plain generated squares. Orders are created unpaid;
 * only a test's own call (payOrder) marks one paid.
 */
public class StubServer {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** The data file, parsed anew for each server; tests may change it before the app asks. */
	public final JSONObject data;
	/** Users by device key (device message, apk type and channel). */
	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** Orders by order id. */
	public final Map<String, JSONObject> orders = new LinkedHashMap<>();
	public final List<Map<String, String>> playLogs = new ArrayList<>();
	public final List<Map<String, String>> funAccounts = new ArrayList<>();
	public final List<String> usedCards = new ArrayList<>();
	/** Every call in order, by name. */
	public final List<String> calls = new ArrayList<>();
	/** When a test sets it, is given each call's name as it arrives, before it is answered. */
	public volatile Consumer<String> onCall;

	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final HttpServer http;
	private int userCount = 0;
	private int orderCount = 0;

	private StubServer(HttpServer http) throws IOException {
		this.http = http;
		this.data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8));
	}

	/** Starts a server on a free loopback port. */
	public static StubServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final StubServer server = new StubServer(http);
		http.createContext("/ott/", exchange -> server.handle(exchange));
		http.start();
		return server;
	}

	/** The address that the setting mj.server takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ott";
	}

	public void stop() {
		http.stop(0);
	}

	// ---- a test's own calls ----------------------------------------------------------------

	/** Marks an order paid: its user gets the product's days added to the paid time. */
	public synchronized void payOrder(String orderId) {
		JSONObject order = orders.get(orderId);
		order.put("paid", true);
		JSONObject product = product(order.getString("productId"));
		addPaidDays(order.getJSONObject("user"), product.getIntValue("deadline"), product.getString("productName"));
	}

	/** Gives the user with this uCode paid time of that many days from now (or from the end time). */
	public synchronized void givePaidTime(String uCode, int days) {
		addPaidDays(userByCode(uCode), days, data.getJSONArray("products").getJSONObject(0).getString("productName"));
	}

	/** Binds a phone number to the user with this uCode. */
	public synchronized void bindPhone(String uCode, String phone) {
		userByCode(uCode).put("uPhoneNum", phone);
		userByCode(uCode).put("uLoginState", 1);
	}

	public synchronized JSONObject userByCode(String uCode) {
		for (JSONObject user : users.values()) {
			if (user.getString("uCode").equals(uCode)) {
				return user;
			}
		}
		return null;
	}

	public synchronized List<String> callsTo(String name) {
		List<String> list = new ArrayList<>();
		for (String call : calls) {
			if (call.equals(name)) {
				list.add(call);
			}
		}
		return list;
	}

	private void addPaidDays(JSONObject user, int days, String productName) {
		Calendar end = Calendar.getInstance();
		String pEndTime = user.getString("pEndTime");
		if (pEndTime != null) {
			try {
				Date old = new SimpleDateFormat(TIME).parse(pEndTime);
				if (old.after(end.getTime())) {
					end.setTime(old);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		end.add(Calendar.DAY_OF_MONTH, days);
		user.put("pEndTime", new SimpleDateFormat(TIME).format(end.getTime()));
		user.put("pName", productName);
	}

	// ---- HTTP --------------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/ott/".length());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			if (call.startsWith("img/")) {
				body = picture(call);
				type = "image/png";
			} else {
				Map<String, String> form = form(exchange.getRequestBody());
				if (onCall != null) {
					onCall.accept(call);
				}
				String answer;
				synchronized (this) {
					calls.add(call);
					answer = answer(call, form);
				}
				if (answer == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** A plain square whose colour follows the picture's name. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(name.hashCode() & 0xffffff);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- the calls -----------------------------------------------------------------------------

	private String answer(String call, Map<String, String> f) throws Exception {
		JSONObject user = sessions.get(f.get("authority"));
		JSONObject unlogined = new JSONObject();
		unlogined.put("unlogined", "true");
		JSONObject r = new JSONObject();
		switch (call) {
		case "httpResult":
			r.put("result", "true");
			return r.toJSONString();
		case "authority":
			return authority(f.get("deviceMessage"), f.get("apkType"), f.get("channelType"));
		case "findDBAD":
			r.put("showResult", data.get("dangBeiAd")); // left out when the data has none
			return r.toJSONString();
		case "user":
			return user == null ? unlogined.toJSONString() : user.toJSONString();
		case "selectFreeChannelApk":
			for (Object o : data.getJSONArray("freeChannelApk")) {
				JSONObject free = (JSONObject) o;
				if (free.getString("apkType").equals(f.get("apkType"))
						&& free.getString("channelType").equals(f.get("channelType"))) {
					r.put("result", "true");
					r.put("deadline", free.getIntValue("deadline"));
					return r.toJSONString();
				}
			}
			r.put("result", "false");
			return r.toJSONString();
		case "findAd":
			Object ad = data.getJSONObject("ads").get(f.get("apkType"));
			if (ad instanceof String) { // a reply that is not JSON
				return (String) ad;
			}
			if (ad != null) {
				r.put("ottAdApk", withServer(ad));
			}
			return r.toJSONString();
		case "config":
			JSONArray configs = data.getJSONObject("configs").getJSONArray(f.get("type"));
			return configs == null ? "[]" : withServer(configs).toString();
		case "topics":
			JSONObject topic = data.getJSONObject("topics").getJSONObject(f.get("entityId"));
			return topic == null ? "{}" : withServer(topic).toString();
		case "ztgroup":
			for (Object o : data.getJSONArray("ztgroups")) {
				for (Object group : (JSONArray) o) {
					if (((JSONObject) group).getString("zhztinfoid").equals(f.get("ztGroupId"))) {
						return withServer(o).toString();
					}
				}
			}
			return "[]";
		case "isPlay":
			if (user == null) {
				return unlogined.toJSONString();
			}
			JSONObject grade = data.getJSONObject("grades").getJSONObject(f.get("gradeId"));
			r.put("result", String.valueOf(grade != null && grade.getBooleanValue("free") || paid(user)));
			return r.toJSONString();
		case "findVideoUrl":
			if (user == null) {
				return unlogined.toJSONString();
			}
			JSONObject video = data.getJSONObject("videos").getJSONObject(f.get("videoId"));
			return video == null ? "{}" : withServer(video).toString();
		case "editLogs":
			playLogs.add(f);
			r.put("result", "true");
			return r.toJSONString();
		case "findProduct":
			JSONArray products = new JSONArray();
			for (Object o : data.getJSONArray("products")) {
				if (((JSONObject) o).getString("apkType").equals(f.get("apkType"))) {
					products.add(withServer(o));
				}
			}
			r.put("result", products);
			return r.toJSONString();
		case "insertorder":
			return user == null ? unlogined.toJSONString() : insertOrder(user, f);
		case "createOneQR":
			r.put("oneqr_code_url", url() + "/img/qr_" + f.get("orderId") + ".png");
			return r.toJSONString();
		case "checkOrderState":
			JSONObject checked = orders.get(f.get("orderId"));
			r.put("result", checked != null && checked.getBooleanValue("paid") ? 1 : 0);
			return r.toJSONString();
		case "appPay":
			return appPay(orders.get(f.get("orderId")), f.get("payType"));
		case "doMyPay":
			JSONObject order = orders.get(f.get("orderId"));
			JSONObject token = new JSONObject();
			token.put("cashAmt", order.getString("orderPrice"));
			token.put("productName", order.getString("productName"));
			token.put("chargingName", order.getString("productName"));
			token.put("chargingDuration", product(order.getString("productId")).getString("deadline"));
			token.put("partnerId", data.getJSONObject("channels").getJSONObject("doMyBox").getString("partnerId"));
			token.put("token", sign(order.getString("orderCode"), f.get("packageName")));
			token.put("packageName", f.get("packageName"));
			token.put("appendAttr", order.getString("orderId"));
			return token.toJSONString();
		case "updatePointCardListByCard":
			usedCards.add(f.get("card"));
			r.put("result", "true");
			return r.toJSONString();
		case "insertUserFun":
			funAccounts.add(f);
			r.put("result", "true");
			return r.toJSONString();
		default:
			return null;
		}
	}

	private String authority(String deviceMessage, String apkType, String channelType) {
		String key = deviceMessage + "|" + apkType + "|" + channelType;
		JSONObject user = users.get(key);
		if (user == null) {
			user = new JSONObject(true);
			user.put("uCode", String.format("MJ%08d", ++userCount));
			user.put("pName", null);
			user.put("pEndTime", null);
			user.put("uPhoneNum", "");
			user.put("uLoginState", 0);
			user.put("bindPhoneImageUrl", url() + "/img/bind_" + userCount + ".png");
			users.put(key, user);
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user);
		JSONObject r = new JSONObject();
		r.put("JSESSIONID", session);
		return r.toJSONString();
	}

	private boolean paid(JSONObject user) throws Exception {
		String pEndTime = user.getString("pEndTime");
		return pEndTime != null && new SimpleDateFormat(TIME).parse(pEndTime).after(new Date());
	}

	private JSONObject product(String id) {
		for (Object o : data.getJSONArray("products")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private String insertOrder(JSONObject user, Map<String, String> f) {
		JSONObject product = product(f.get("productId"));
		JSONObject order = new JSONObject(true);
		order.put("code", "0000");
		order.put("orderId", String.valueOf(++orderCount));
		order.put("orderCode", "MJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderCount);
		order.put("orderPrice", product.getString("price"));
		order.put("productName", product.getString("productName"));
		order.put("logsID", "log" + orderCount);
		String channel = f.get("channelType");
		JSONObject settings = data.getJSONObject("channels").getJSONObject(channel);
		if ("ShaFa".equals(channel)) {
			order.put("shafa_notify_url", url() + "/notify/shafa");
		} else if ("XiaoMi".equals(channel)) {
			order.put("appId", settings.getString("appId"));
		} else if ("HuanW".equals(channel)) {
			order.put("huanW_appPayKey", settings.getString("appPayKey"));
			order.put("huanW_notify_url", url() + "/notify/huanw");
		}
		JSONObject stored = new JSONObject(new LinkedHashMap<String, Object>(order));
		stored.put("productId", f.get("productId"));
		stored.put("channelType", channel);
		stored.put("privilege", f.get("privilege"));
		stored.put("orderFrom", f.get("orderFrom"));
		stored.put("entityId", f.get("entityId"));
		stored.put("paid", false);
		stored.put("user", user);
		orders.put(order.getString("orderId"), stored);
		return order.toJSONString();
	}

	private String appPay(JSONObject order, String payType) throws Exception {
		JSONObject r = new JSONObject();
		if (order == null) {
			return r.toJSONString();
		}
		if ("wxPay".equals(payType)) {
			JSONObject wx = new JSONObject(true);
			wx.put("appid", data.getJSONObject("channels").getJSONObject("MJ").getString("wxAppId"));
			wx.put("partnerid", data.getJSONObject("channels").getJSONObject("MJ").getString("wxPartnerId"));
			wx.put("prepayid", "wx" + order.getString("orderCode"));
			wx.put("packages", "Sign=WXPay");
			wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("sign", sign(wx.getString("appid"), wx.getString("prepayid"), wx.getString("noncestr"),
					wx.getString("timestamp")));
			r.put("toWxpay", wx);
		} else if ("aliPay".equals(payType)) {
			r.put("aliPayInfo", "out_trade_no=" + order.getString("orderCode") + "&total_amount="
					+ order.getString("orderPrice") + "&subject=" + order.getString("productName"));
		}
		return r.toJSONString();
	}

	private static String sign(String... parts) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** A copy of data with "{server}" in its texts replaced by this server's address. */
	private Object withServer(Object json) {
		return JSON.parse(JSON.toJSONString(json).replace("{server}", url()));
	}
}
