/*
 * Stand-in for the app's REST backend (the .../backend/api/<method> web service and its
 * .../uploads/files/ store), which cannot be had here: a small working server on the JDK's
 * HttpServer, bound to 127.0.0.1, keeping its data in memory, seeded from stubs/backend/seed.json
 * (or the path in system property "backend.seed"). Replies are computed from the request and the
 * stored data; image paths under seed/ are served as generated solid-colour PNGs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	static final int PAGE = 10;
	static final String[] TABLES = {"settings", "categories", "cities", "accounts", "ads", "news", "comments",
			"messages", "subscriptionTypes", "subscriptions", "contacts", "pushes", "mails"};
	static HttpServer server;
	static Map<String, List<JsonObject>> db;
	static Map<String, Set<String>> rel; // likes, bookmarks ("userId/adsId"), follows ("userId/agentId")
	static Map<String, byte[]> files;
	static int seq;
	static String host;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(apiUrl());
	}

	/** Loads the seed and listens on 127.0.0.1:port (0 = any free port); returns baseUrl(). */
	public static synchronized String start(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", Backend::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return baseUrl();
	}

	/** "http://127.0.0.1:<port>/" */
	public static String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The value for the app's APP_DOMAIN. */
	public static String apiUrl() {
		return baseUrl() + "backend/api/";
	}

	/** The value for the app's FILES_API. */
	public static String filesUrl() {
		return baseUrl() + "uploads/files/";
	}

	/** Drops every change and reloads the seed file. */
	public static synchronized void reset() throws IOException {
		JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
				System.getProperty("backend.seed", "stubs/backend/seed.json"))), UTF_8)).getAsJsonObject();
		db = new HashMap<>();
		for (String t : TABLES) {
			List<JsonObject> l = new ArrayList<>();
			if (s.has(t)) {
				for (JsonElement e : s.getAsJsonArray(t)) {
					l.add(e.getAsJsonObject());
				}
			}
			db.put(t, l);
		}
		rel = new HashMap<>();
		for (String t : new String[]{"likes", "bookmarks", "follows"}) {
			Set<String> set = new LinkedHashSet<>();
			if (s.has(t)) {
				for (JsonElement e : s.getAsJsonArray(t)) {
					set.add(e.getAsString());
				}
			}
			rel.put(t, set);
		}
		files = new HashMap<>();
		seq = 1000;
	}

	/**
	 * The stored rows of a table (a copy of the list; the rows themselves are live): settings,
	 * categories, cities, accounts, ads, news, comments, messages, subscriptionTypes,
	 * subscriptions, contacts, pushes (sendMessage), devices, mails (forgetPassword).
	 */
	public static synchronized List<JsonObject> rows(String table) {
		return new ArrayList<>(db.get(table));
	}

	/** likes, bookmarks ("userId/adsId") or follows ("userId/agentId"). */
	public static synchronized Set<String> relation(String name) {
		return new LinkedHashSet<>(rel.get(name));
	}

	static void handle(HttpExchange x) throws IOException {
		byte[] out;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			String path = x.getRequestURI().getPath();
			byte[] body = readAll(x.getRequestBody());
			if (path.startsWith("/uploads/files/")) {
				String f = path.substring(15);
				synchronized (Backend.class) {
					out = file(f);
				}
				if (out == null) {
					code = 404;
					out = new byte[0];
				} else {
					type = URLConnection.guessContentTypeFromName(f);
					type = type == null ? "application/octet-stream" : type;
				}
			} else if (path.startsWith("/backend/api/")) {
				Map<String, String> q = new HashMap<>();
				form(x.getRequestURI().getRawQuery(), q);
				String ct = x.getRequestHeaders().getFirst("Content-Type");
				byte[] file = null;
				if (ct != null && ct.startsWith("multipart/")) {
					file = multipart(ct, body, q);
				} else {
					form(new String(body, UTF_8), q);
				}
				String h = x.getRequestHeaders().getFirst("Host");
				synchronized (Backend.class) {
					host = h != null ? h : "127.0.0.1:" + server.getAddress().getPort();
					out = api(path.substring(13), q, file).toString().getBytes(UTF_8);
				}
			} else {
				code = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			out = err("خطأ في الخادم: " + e).toString().getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			x.getResponseBody().write(out);
		}
		x.close();
	}

	static JsonElement api(String m, Map<String, String> q, byte[] file) throws IOException {
		String u = param(q, "userId");
		switch (m) {
		case "showAds": {
			String st = param(q, "screenType");
			List<JsonObject> l = pub();
			if (st.equals("followed")) {
				l.removeIf(a -> u.isEmpty() || !rel.get("follows").contains(u + "/" + string(a, "accountId")));
			}
			return page(sortAds(l, param(q, "sortBy"), param(q, "sortType"), st.equals("popular") ? "3" : "2"), q, "allpage", a -> ad(a, u));
		}
		case "nearby": {
			double la = num(param(q, "latitude")), lo = num(param(q, "longitude"));
			List<JsonObject> l = located();
			l.sort(Comparator.comparingDouble(a -> km(la, lo, a)));
			return page(l, q, "allpage", a -> ad(a, u));
		}
		case "showAllAds": {
			JsonArray arr = new JsonArray();
			for (JsonObject a : sortAds(located(), "", "", "2")) {
				arr.add(ad(a, u));
			}
			return ok("", "data", arr);
		}
		case "searchAds":
		case "adsByCategory": {
			String t = param(q, "type"), cat = param(q, m.equals("searchAds") ? "categoryId" : "cateId"), sub = param(q, "subCate");
			String city = param(q, "city"), ind = param(q, "individual"), kw = param(q, "keyword").toLowerCase(), opt = param(q, "time_option");
			double dist = num(param(q, "distance")), la = num(param(q, "latitude")), lo = num(param(q, "longitude"));
			boolean here = !param(q, "latitude").isEmpty() && !param(q, "longitude").isEmpty();
			long day = param(q, "date").isEmpty() ? 0 : Instant.ofEpochSecond((long) num(param(q, "date"))).atZone(ZoneId.systemDefault())
					.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : pub()) {
				JsonObject o = find("accounts", string(a, "accountId"));
				long date = (long) decimal(a, "dateCreated");
				if (t.equals("1") && !string(a, "forSale").equals("1") || t.equals("2") && !string(a, "forRent").equals("1")
						|| !cat.isEmpty() && !cat.equals(string(a, "categoryId")) || !sub.isEmpty() && !sub.equals(string(a, "subCateId"))
						|| !city.isEmpty() && !city.equals(string(a, "cityId")) || !ind.isEmpty() && (o == null || !ind.equals(string(o, "individual")))
						|| !kw.isEmpty() && !(string(a, "title") + " " + string(a, "description")).toLowerCase().contains(kw)
						|| day > 0 && (opt.equals("1") && date >= day || opt.equals("2") && date < day)
						|| dist > 0 && here && (!hasPlace(a) || km(la, lo, a) > dist)) {
					continue;
				}
				l.add(a);
			}
			return page(sortAds(l, param(q, "sortBy"), param(q, "sortType"), "2"), q, "allpage", a -> ad(a, u));
		}
		case "myBookmark": {
			List<JsonObject> l = new ArrayList<>();
			for (String k : rel.get("bookmarks")) {
				JsonObject a = k.startsWith(u + "/") ? find("ads", k.substring(u.length() + 1)) : null;
				if (a != null && !u.isEmpty()) {
					l.add(0, a);
				}
			}
			if (!param(q, "sortBy").isEmpty()) {
				sortAds(l, param(q, "sortBy"), param(q, "sortType"), "2");
			}
			return page(l, q, "allpage", a -> ad(a, u));
		}
		case "showAdsByAccount": {
			String id = param(q, "id"), by = param(q, "sortBy");
			boolean mine = !param(q, "type").equals("2");
			String status = !mine ? "1" : by.equals("4") ? "1" : by.equals("5") ? "3" : by.equals("7") ? "0" : "";
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : db.get("ads")) {
				if (string(a, "accountId").equals(id) && (status.isEmpty() || string(a, "status").equals(status))) {
					l.add(a);
				}
			}
			return page(mine ? sortAds(l, "", "", "2") : sortAds(l, by, param(q, "sortType"), "2"), q, "allpage", a -> ad(a, u));
		}
		case "showAdsDetail": {
			JsonObject a = find("ads", param(q, "id"));
			if (a == null) {
				return err("الإعلان غير موجود");
			}
			JsonArray arr = new JsonArray();
			arr.add(ad(a, u));
			return ok("", "data", arr);
		}
		case "viewAds": {
			JsonObject a = find("ads", param(q, "id"));
			if (a == null) {
				return err("الإعلان غير موجود");
			}
			a.addProperty("views", integer(a, "views") + 1);
			return ok("");
		}
		case "like":
		case "bookmark": {
			String id = param(q, "adsId"), t = param(q, "type");
			if (find("accounts", u) == null || find("ads", id) == null || !t.equals("1") && !t.equals("2")) {
				return err("طلب غير صالح");
			}
			Set<String> set = rel.get(m.equals("like") ? "likes" : "bookmarks");
			set.remove(u + "/" + id);
			if (t.equals("1")) {
				set.add(u + "/" + id);
			}
			return ok("تم");
		}
		case "addAdsAndroid":
		case "updateAdsAndroid": {
			JsonObject d = json(param(q, "data"));
			boolean add = m.equals("addAdsAndroid");
			JsonObject old = add ? null : find("ads", string(d, "id"));
			if (!add && old == null) {
				return err("الإعلان غير موجود");
			}
			if (!add && !string(d, "accountId").isEmpty() && !string(d, "accountId").equals(string(old, "accountId"))) {
				return err("لا يمكنك تعديل هذا الإعلان");
			}
			JsonObject a = add ? object("id", String.valueOf(++seq), "views", 0, "isAvailable", 1, "status", "1",
					"dateCreated", now(), "priceUnit", "", "latitude", 0, "longitude", 0, "gallery", new JsonArray()) : old.deepCopy();
			String[] keys = {"title", "title", "description", "description", "forRent", "forRent", "forSale", "forSale",
					"price_value", "priceValue", "price_unit", "priceUnit", "categoryId", "categoryId", "subCate", "subCateId", "city", "cityId"};
			for (int k = 0; k < keys.length; k += 2) {
				if (has(d, keys[k])) {
					a.addProperty(keys[k + 1], string(d, keys[k]));
				}
			}
			for (String k : new String[]{"price", "isAvailable"}) {
				if (has(d, k)) {
					a.addProperty(k, (int) num(string(d, k)));
				}
			}
			for (String k : new String[]{"latitude", "longitude"}) {
				if (has(d, k)) {
					a.addProperty(k, num(string(d, k)));
				}
			}
			if (add) {
				a.addProperty("accountId", string(d, "accountId"));
			}
			JsonObject cat = find("categories", string(a, "categoryId")), sub = find("categories", string(a, "subCateId"));
			String bad = find("accounts", string(a, "accountId")) == null ? "يجب تسجيل الدخول لإضافة إعلان"
					: string(a, "title").trim().isEmpty() ? "الرجاء إدخال عنوان الإعلان"
					: cat == null || !string(cat, "parent").equals("0") ? "الرجاء اختيار التصنيف"
					: !string(a, "subCateId").isEmpty() && (sub == null || !string(sub, "parent").equals(string(cat, "id"))) ? "الرجاء اختيار التصنيف الفرعي"
					: find("cities", string(a, "cityId")) == null ? "الرجاء اختيار المدينة"
					: integer(a, "price") < 1 || integer(a, "price") > 3 ? "نوع السعر غير صحيح"
					: integer(a, "price") == 3 && Double.isNaN(num(string(a, "priceValue"), Double.NaN)) ? "الرجاء إدخال السعر" : null;
			if (bad != null) {
				return err(bad);
			}
			String dir = "ads/" + string(a, "id");
			List<String> main = saveImages(param(q, "image"), dir);
			if (!main.isEmpty()) {
				a.addProperty("image", main.get(0));
			} else if (add) {
				return err("الرجاء اختيار صورة الإعلان");
			}
			JsonArray g = new JsonArray();
			List<String> kept = Arrays.asList(param(q, "oldGallery").split(","));
			for (JsonElement e : a.has("gallery") ? a.getAsJsonArray("gallery") : new JsonArray()) {
				if (kept.contains(string(e.getAsJsonObject(), "id"))) {
					g.add(e);
				}
			}
			for (String path : saveImages(param(q, "gallery"), dir)) {
				g.add(object("id", String.valueOf(++seq), "image", path));
			}
			a.add("gallery", g);
			if (add) {
				db.get("ads").add(a);
			} else {
				db.get("ads").set(db.get("ads").indexOf(old), a);
			}
			return ok(add ? "تمت إضافة الإعلان بنجاح" : "تم تعديل الإعلان بنجاح");
		}
		case "deleteAds": {
			String id = param(q, "id");
			if (!db.get("ads").remove(find("ads", id))) {
				return err("الإعلان غير موجود");
			}
			rel.get("likes").removeIf(k -> k.endsWith("/" + id));
			rel.get("bookmarks").removeIf(k -> k.endsWith("/" + id));
			db.get("comments").removeIf(c -> string(c, "adsId").equals(id));
			db.get("subscriptions").removeIf(c -> string(c, "adsId").equals(id));
			return ok("تم حذف الإعلان");
		}
		case "showComment": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : db.get("comments")) {
				if (string(c, "adsId").equals(param(q, "adsId"))) {
					l.add(c);
				}
			}
			l.sort(by("dateCreated").thenComparing(by("id")).reversed());
			return page(l, q, "allpage", c -> {
				JsonObject a = find("accounts", string(c, "accountId")), j = copy(c, "id accountId adsId content status dateCreated");
				j.addProperty("accountName", string(a, "name"));
				j.addProperty("accountType", string(a, "individual"));
				j.addProperty("accountDateCreated", string(a, "dateCreated"));
				j.addProperty("accountImage", img(string(a, "image")));
				return j;
			});
		}
		case "comment": {
			if (find("accounts", u) == null || find("ads", param(q, "adsId")) == null) {
				return err("يجب تسجيل الدخول للتعليق");
			}
			if (param(q, "content").trim().isEmpty()) {
				return err("الرجاء كتابة التعليق");
			}
			db.get("comments").add(object("id", String.valueOf(++seq), "adsId", param(q, "adsId"), "accountId", u,
					"content", param(q, "content"), "status", "1", "dateCreated", now()));
			return ok("تم إرسال التعليق");
		}
		case "category":
			return ok("", "data", list("categories", "id name parent"));
		case "city":
			return ok("", "data", list("cities", "id name"));
		case "settingApp":
			return ok("", "data", copy(db.get("settings").get(0), "termCondition privacy faq subscription"));
		case "showAccountList":
		case "listSellerFollowed": {
			boolean followed = m.equals("listSellerFollowed");
			if (followed && find("accounts", u) == null) {
				return err("يجب تسجيل الدخول");
			}
			String kw = param(q, "keyword").toLowerCase();
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : db.get("accounts")) {
				if ((string(c, "name") + " " + string(c, "user_name")).toLowerCase().contains(kw)
						&& (!followed || rel.get("follows").contains(u + "/" + string(c, "id")))) {
					l.add(c);
				}
			}
			return page(sortAgents(l, param(q, "sortBy"), param(q, "sortType")), q, "allpage", c -> agent(c, u));
		}
		case "follow": {
			String g = param(q, "agentId"), t = param(q, "type");
			if (find("accounts", u) == null || find("accounts", g) == null || !t.equals("1") && !t.equals("0")) {
				return err("طلب غير صالح");
			}
			if (u.equals(g)) {
				return err("لا يمكنك متابعة نفسك");
			}
			rel.get("follows").remove(u + "/" + g);
			if (t.equals("1")) {
				rel.get("follows").add(u + "/" + g);
			}
			return ok(t.equals("1") ? "تمت المتابعة" : "تم إلغاء المتابعة");
		}
		case "showAccountDetail": {
			JsonObject c = find("accounts", param(q, "id"));
			return c == null ? err("الحساب غير موجود") : ok("", "data", agent(c, u));
		}
		case "login": {
			String email = param(q, "email");
			if (param(q, "type").equals("1")) {
				String fb = param(q, "facebookId");
				if (fb.isEmpty()) {
					return err("فشل تسجيل الدخول");
				}
				for (JsonObject c : db.get("accounts")) {
					if (fb.equals(string(c, "facebookId")) || !email.isEmpty() && email.equalsIgnoreCase(string(c, "email"))) {
						c.addProperty("facebookId", fb);
						return ok("تم تسجيل الدخول", "data", profile(c));
					}
				}
				JsonObject c = newAccount();
				c.addProperty("name", param(q, "name"));
				c.addProperty("email", email);
				c.addProperty("image", param(q, "image"));
				c.addProperty("facebookId", fb);
				db.get("accounts").add(c);
				return ok("تم تسجيل الدخول", "data", profile(c));
			}
			String user = param(q, "user");
			for (JsonObject c : db.get("accounts")) {
				if (!user.isEmpty() && (user.equalsIgnoreCase(string(c, "user_name")) || user.equalsIgnoreCase(string(c, "email")))
						&& !string(c, "password").isEmpty() && string(c, "password").equals(param(q, "pass"))) {
					c.add("device", object("gcm_id", param(q, "gcm_id"), "ime", param(q, "ime"), "typeDevice", param(q, "typeDevice")));
					return ok("تم تسجيل الدخول", "data", profile(c));
				}
			}
			return err("اسم المستخدم أو كلمة المرور غير صحيحة");
		}
		case "forgetPassword": {
			for (JsonObject c : db.get("accounts")) {
				if (!param(q, "email").isEmpty() && param(q, "email").equalsIgnoreCase(string(c, "email"))) {
					String pass = String.valueOf(100000 + ++seq * 7919 % 900000);
					c.addProperty("password", pass);
					db.get("mails").add(object("email", string(c, "email"), "password", pass, "dateCreated", now()));
					return ok("تم إرسال كلمة مرور جديدة إلى بريدك الإلكتروني");
				}
			}
			return err("البريد الإلكتروني غير مسجل");
		}
		case "changePassword": {
			JsonObject c = find("accounts", u);
			if (c == null || !string(c, "password").equals(param(q, "current_pass"))) {
				return err("كلمة المرور الحالية غير صحيحة");
			}
			if (param(q, "new_pass").isEmpty()) {
				return err("الرجاء إدخال كلمة المرور الجديدة");
			}
			c.addProperty("password", param(q, "new_pass"));
			return ok("تم تغيير كلمة المرور");
		}
		case "registerAndroid": {
			JsonObject d = json(param(q, "data"));
			String un = string(d, "user_name").trim(), em = string(d, "email").trim();
			if (un.isEmpty() || em.isEmpty() || string(d, "password").isEmpty()) {
				return err("الرجاء إدخال اسم المستخدم والبريد الإلكتروني وكلمة المرور");
			}
			for (JsonObject c : db.get("accounts")) {
				if (un.equalsIgnoreCase(string(c, "user_name"))) {
					return err("اسم المستخدم مسجل من قبل");
				}
				if (em.equalsIgnoreCase(string(c, "email"))) {
					return err("البريد الإلكتروني مسجل من قبل");
				}
			}
			JsonObject c = newAccount();
			for (String k : "password name address phone skype sex individual website".split(" ")) {
				c.addProperty(k, string(d, k));
			}
			c.addProperty("user_name", un);
			c.addProperty("email", em);
			List<String> im = saveImages(param(q, "image"), "avatars/" + string(c, "id"));
			c.addProperty("image", im.isEmpty() ? "" : im.get(0));
			db.get("accounts").add(c);
			return ok("تم التسجيل بنجاح", "data", profile(c));
		}
		case "updateProfileAndroid": {
			JsonObject d = json(param(q, "data")), c = find("accounts", string(d, "userId"));
			if (c == null) {
				return err("الحساب غير موجود");
			}
			for (String k : "name phone address skype individual sex website".split(" ")) {
				if (has(d, k)) {
					c.addProperty(k, string(d, k));
				}
			}
			List<String> im = saveImages(param(q, "image"), "avatars/" + string(c, "id"));
			if (!im.isEmpty()) {
				c.addProperty("image", im.get(0));
			}
			return ok("تم تحديث البيانات", "data", profile(c));
		}
		case "searchNews": {
			String kw = param(q, "keyword").toLowerCase(), sb = param(q, "sortBy");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : db.get("news")) {
				if ((string(n, "title") + " " + string(n, "description")).toLowerCase().contains(kw)) {
					l.add(n);
				}
			}
			Comparator<JsonObject> c = (sb.equals("1") ? text("title") : by("dateCreated")).thenComparing(by("id"));
			l.sort(asc(param(q, "sortType"), sb.equals("1")) ? c : c.reversed());
			return page(l, q, "allpage", n -> {
				JsonObject j = copy(n, "title description url dateCreated");
				j.addProperty("id", integer(n, "id"));
				j.addProperty("image", img(string(n, "image")));
				return j;
			});
		}
		case "addMessages": {
			if (find("accounts", param(q, "accountId")) == null) {
				return err("البائع غير موجود");
			}
			if (param(q, "content").trim().isEmpty()) {
				return err("الرجاء كتابة الرسالة");
			}
			JsonObject n = copy(object(), "accountId adsId name email phone title content");
			for (String k : "accountId name email phone title content".split(" ")) {
				n.addProperty(k, param(q, k));
			}
			n.addProperty("id", String.valueOf(++seq));
			n.addProperty("status", "0");
			n.addProperty("dateCreated", now());
			db.get("messages").add(n);
			return ok("تم إرسال الرسالة");
		}
		case "messages": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : db.get("messages")) {
				if (string(n, "accountId").equals(param(q, "accountId"))) {
					l.add(n);
				}
			}
			l.sort(by("dateCreated").thenComparing(by("id")).reversed());
			return page(l, q, "allpage", n -> {
				JsonObject j = copy(n, "id title content name email phone adsId accountId status dateCreated");
				j.addProperty("image", img(string(find("ads", string(n, "adsId")), "image")));
				return j;
			});
		}
		case "subscriptionType": {
			JsonObject r = ok("", "data", list("subscriptionTypes", "id duration price currencySymbol"));
			r.addProperty("bankInfo", string(db.get("settings").get(0), "bankInfo"));
			return r;
		}
		case "addSubscription": {
			if (find("ads", param(q, "adsId")) == null) {
				return err("الإعلان غير موجود");
			}
			JsonObject n = object("id", String.valueOf(++seq), "dateCreated", now());
			for (String k : "paidDate endDate duration value adsId payment".split(" ")) {
				n.addProperty(k, param(q, k));
			}
			db.get("subscriptions").add(n);
			return ok("تم استلام طلب الاشتراك");
		}
		case "showSubscriptionByAccount": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : db.get("subscriptions")) {
				if (string(find("ads", string(n, "adsId")), "accountId").equals(param(q, "accountId"))) {
					l.add(n);
				}
			}
			l.sort(by("id").reversed());
			return page(l, q, "numpage", n -> {
				JsonObject a = find("ads", string(n, "adsId"));
				return object("paidDate", (long) decimal(n, "paidDate"), "endDate", (long) decimal(n, "endDate"), "value", string(n, "value"),
						"duration", string(n, "duration"), "estateId", string(n, "adsId"), "image", img(string(a, "image")), "titleAds", string(a, "title"));
			});
		}
		case "contact": {
			String t = param(q, "type");
			if (!t.equals("1") && !t.equals("2") || param(q, "content").trim().isEmpty()) {
				return err("الرجاء إدخال الرسالة");
			}
			JsonObject n = object("id", String.valueOf(++seq), "dateCreated", now());
			for (String k : "name email type subject content".split(" ")) {
				n.addProperty(k, param(q, k));
			}
			db.get("contacts").add(n);
			JsonObject r = ok("تم إرسال رسالتك");
			r.addProperty("status", t.equals("2") ? "تم" : "SUCCESS");
			return r;
		}
		case "sendMessage": {
			JsonObject n = object("dateCreated", now());
			for (String k : "sender_id receive_id message".split(" ")) {
				n.addProperty(k, param(q, k));
			}
			db.get("pushes").add(n);
			return ok("تم الإرسال");
		}
		case "uploadFile": {
			if (file == null) {
				return err("لم يتم إرسال ملف");
			}
			String path = (u.isEmpty() ? "0" : u.replaceAll("[^A-Za-z0-9_-]", "_")) + "/" + ++seq + "_"
					+ param(q, "filename").replaceAll("[^A-Za-z0-9._-]", "_");
			files.put(path, file);
			return ok("تم رفع الملف", "data", path);
		}
		default:
			return err("طريقة غير معروفة: " + m);
		}
	}

	// ---- serializers

	static JsonObject ad(JsonObject a, String u) {
		String id = string(a, "id");
		JsonObject c = find("accounts", string(a, "accountId")), j = copy(a,
				"id title description priceValue priceUnit cityId categoryId subCateId forRent forSale status dateCreated accountId");
		String city = string(find("cities", string(a, "cityId")), "name");
		int comments = 0;
		for (JsonObject n : db.get("comments")) {
			comments += string(n, "adsId").equals(id) ? 1 : 0;
		}
		JsonArray g = new JsonArray();
		if (a.has("gallery")) {
			for (JsonElement e : a.getAsJsonArray("gallery")) {
				g.add(object("id", string(e.getAsJsonObject(), "id"), "image", img(string(e.getAsJsonObject(), "image"))));
			}
		}
		JsonObject r = object("image", img(string(a, "image")), "price", integer(a, "price"), "city", city,
				"category", string(find("categories", string(a, "categoryId")), "name"), "subCate", string(find("categories", string(a, "subCateId")), "name"),
				"isAvailable", integer(a, "isAvailable"), "views", integer(a, "views"), "accountName", string(c, "name"), "accountImage", img(string(c, "image")),
				"accountType", string(c, "individual"), "countLike", "" + count(rel.get("likes"), id), "countComment", "" + comments,
				"countBookmark", "" + count(rel.get("bookmarks"), id), "like", rel.get("likes").contains(u + "/" + id) ? "1" : "0",
				"bookmark", rel.get("bookmarks").contains(u + "/" + id) ? "1" : "0", "latitude", decimal(a, "latitude"),
				"longitude", decimal(a, "longitude"), "gallery", g);
		for (Map.Entry<String, JsonElement> e : r.entrySet()) {
			j.add(e.getKey(), e.getValue());
		}
		return j;
	}

	static JsonObject agent(JsonObject c, String u) {
		String id = string(c, "id");
		JsonObject j = copy(c, "id name address description phone email skype dateCreated individual website");
		int ads = 0;
		for (JsonObject a : pub()) {
			ads += string(a, "accountId").equals(id) ? 1 : 0;
		}
		j.addProperty("image", img(string(c, "image")));
		j.addProperty("isVerified", integer(c, "isVerified"));
		j.addProperty("numberAds", ads);
		j.addProperty("isFollowed", rel.get("follows").contains(u + "/" + id) ? 1 : 0);
		return j;
	}

	static JsonObject profile(JsonObject c) {
		JsonObject j = copy(c, "id user_name email name phone address skype sex individual website");
		j.addProperty("image", img(string(c, "image")));
		return j;
	}

	static JsonObject newAccount() {
		JsonObject c = copy(object(), "user_name password email name phone address skype website description facebookId image");
		c.addProperty("id", String.valueOf(++seq));
		c.addProperty("sex", "1");
		c.addProperty("individual", "1");
		c.addProperty("isVerified", 0);
		c.addProperty("dateCreated", now());
		return c;
	}

	// ---- queries

	static List<JsonObject> pub() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : db.get("ads")) {
			if (string(a, "status").equals("1")) {
				l.add(a);
			}
		}
		return l;
	}

	static List<JsonObject> located() {
		List<JsonObject> l = pub();
		l.removeIf(a -> !hasPlace(a));
		return l;
	}

	static boolean hasPlace(JsonObject a) {
		return decimal(a, "latitude") != 0 || decimal(a, "longitude") != 0;
	}

	/** sortBy "" = def, 1 title, 2 date, 3 views; ties by date then id. */
	static List<JsonObject> sortAds(List<JsonObject> l, String sortBy, String sortType, String def) {
		String k = sortBy.isEmpty() ? def : sortBy;
		Comparator<JsonObject> c = (k.equals("1") ? text("title") : k.equals("3") ? by("views") : by("dateCreated"))
				.thenComparing(by("dateCreated")).thenComparing(by("id"));
		l.sort(asc(sortType, k.equals("1")) ? c : c.reversed());
		return l;
	}

	/** sortBy "" = seed order, 1 name, 8 registration date, 10 verified, 11 number of ads; 12/13 keep individuals/companies. */
	static List<JsonObject> sortAgents(List<JsonObject> l, String sortBy, String sortType) {
		if (sortBy.equals("12") || sortBy.equals("13")) {
			l.removeIf(c -> !string(c, "individual").equals(sortBy.equals("12") ? "1" : "2"));
		}
		Comparator<JsonObject> c = sortBy.equals("1") ? text("name") : sortBy.equals("8") ? by("dateCreated")
				: sortBy.equals("10") ? by("isVerified") : sortBy.equals("11") ? Comparator.comparingInt(a -> agent(a, "").get("numberAds").getAsInt())
				: by("id");
		l.sort(asc(sortType, !sortBy.matches("8|10|11")) ? c.thenComparing(by("id")) : c.thenComparing(by("id")).reversed());
		return l;
	}

	static boolean asc(String sortType, boolean def) {
		return sortType.equalsIgnoreCase("asc") || sortType.isEmpty() && def;
	}

	static Comparator<JsonObject> by(String k) {
		return Comparator.comparingDouble(j -> decimal(j, k));
	}

	static Comparator<JsonObject> text(String k) {
		return Comparator.comparing(j -> string(j, k).toLowerCase());
	}

	static JsonObject page(List<JsonObject> l, Map<String, String> q, String pagesKey, Function<JsonObject, JsonObject> f) {
		int p = Math.max(1, (int) num(param(q, "page"), 1));
		JsonArray arr = new JsonArray();
		for (int k = (p - 1) * PAGE; k < Math.min(l.size(), p * PAGE); k++) {
			arr.add(f.apply(l.get(k)));
		}
		return ok("", "data", arr, pagesKey, (l.size() + PAGE - 1) / PAGE);
	}

	static JsonArray list(String table, String keys) {
		JsonArray arr = new JsonArray();
		for (JsonObject j : db.get(table)) {
			arr.add(copy(j, keys));
		}
		return arr;
	}

	static JsonObject find(String table, String id) {
		for (JsonObject j : db.get(table)) {
			if (string(j, "id").equals(id) && !id.isEmpty()) {
				return j;
			}
		}
		return null;
	}

	static int count(Set<String> set, String adsId) {
		int n = 0;
		for (String k : set) {
			n += k.endsWith("/" + adsId) ? 1 : 0;
		}
		return n;
	}

	static double km(double la, double lo, JsonObject a) {
		double la2 = Math.toRadians(decimal(a, "latitude")), la1 = Math.toRadians(la), dl = Math.toRadians(decimal(a, "longitude") - lo);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	// ---- files

	/** Stores each base64 image of a `[{"image":"..."}]` field; returns the stored paths. */
	static List<String> saveImages(String field, String dir) {
		List<String> paths = new ArrayList<>();
		if (!field.isEmpty()) {
			for (JsonElement e : JsonParser.parseString(field).getAsJsonArray()) {
				String path = dir + "/" + ++seq + ".png";
				files.put(path, Base64.getMimeDecoder().decode(string(e.getAsJsonObject(), "image")));
				paths.add(path);
			}
		}
		return paths;
	}

	static byte[] file(String path) throws IOException {
		if (!files.containsKey(path) && path.startsWith("seed/")) {
			BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
			for (int y = 0; y < 160; y++) {
				for (int x = 0; x < 240; x++) {
					im.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			files.put(path, out.toByteArray());
		}
		return files.get(path);
	}

	/** Absolute URL of a stored path, on the host the app used; URLs stored as such are kept. */
	static String img(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : "http://" + host + "/uploads/files/" + path;
	}

	// ---- request parsing

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[65536];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static void form(String s, Map<String, String> q) throws IOException {
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int k = kv.indexOf('=');
				q.put(URLDecoder.decode(k < 0 ? kv : kv.substring(0, k), "UTF-8"), k < 0 ? "" : URLDecoder.decode(kv.substring(k + 1), "UTF-8"));
			}
		}
	}

	/** Puts the text parts into q and the file's name under "filename"; returns the file's bytes. */
	static byte[] multipart(String ct, byte[] body, Map<String, String> q) {
		byte[] file = null;
		String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) {
				continue;
			}
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (f.find()) {
				q.put("filename", f.group(1));
				file = v.getBytes(ISO_8859_1);
			} else {
				q.put(n.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
			}
		}
		return file;
	}

	// ---- JSON helpers

	/** A parameter from the query string or the body; missing, "" and "null" all give "". */
	static String param(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null || v.equals("null") ? "" : v;
	}

	static JsonObject json(String s) {
		return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	static boolean has(JsonObject j, String k) {
		return j.has(k) && !j.get(k).isJsonNull();
	}

	static String string(JsonObject j, String k) {
		return j == null || !has(j, k) ? "" : j.get(k).getAsString();
	}

	static double num(String s) {
		return num(s, 0);
	}

	static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double decimal(JsonObject j, String k) {
		return num(string(j, k));
	}

	static int integer(JsonObject j, String k) {
		return (int) decimal(j, k);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JsonObject copy(JsonObject src, String keys) {
		JsonObject j = new JsonObject();
		for (String k : keys.split(" ")) {
			j.addProperty(k, string(src, k));
		}
		return j;
	}

	static JsonObject object(Object... kv) {
		JsonObject j = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			if (v instanceof JsonElement) {
				j.add((String) kv[k], (JsonElement) v);
			} else if (v instanceof Number) {
				j.addProperty((String) kv[k], (Number) v);
			} else {
				j.addProperty((String) kv[k], String.valueOf(v));
			}
		}
		return j;
	}

	static JsonObject ok(String message, Object... kv) {
		JsonObject j = object(kv);
		j.addProperty("status", "SUCCESS");
		j.addProperty("message", message);
		return j;
	}

	static JsonObject err(String message) {
		return object("status", "ERROR", "message", message);
	}
}
