// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Merchant server stand-in (test sources): the core endpoints. Start and login (indexshow,
 * Merchantapp/config, Packapp/index, login), sign-up (select_area, mer_reg), home and money
 * (index, leftMenu, merchant_money_info, merchant_money_date, getchart, get_income_list,
 * income_info, withdraw, withdraw_list), the web shell's Map/baiduToGcj02 and Packapp/uploadpic, and the files they
 * name (web package, update file, placeholder images, merchant QR codes).
 * State keys (seed.json): "clock", "site", "app", "merchants", "tickets", "incomes", "withdraws",
 * "fans", "areas", "left_menu", "ads", "images"; it reads "stores", "groups", "appoints" and the
 * order lists of seed_shop.json.
 */
public class CoreEndpoints {

	/** The host the app's URLs name; every host reaches this server. */
	static final String BASE = "https://merchant-api.example";
	/** Rows per page of the income and withdrawal records. */
	static final int PAGE_SIZE = 10;
	/** The money types of a merchant (its modules), named by site have_<type>_name. */
	static final String[] TYPES = {"group", "shop", "meal", "appoint"};
	/** type, order list, its time member, the list of what a store offers of that type. */
	static final String[][] ORDER_LISTS = {
			{"group", "group_orders", "add_time", "groups"},
			{"shop", "shop_orders", "create_time", null},
			{"appoint", "appoint_orders", "order_time", "appoints"}};
	/** Withdrawal status 0, 1, 2. */
	static final String[] WITHDRAW_STATUS = {"待审核", "已通过", "已驳回"};
	/** The web packages (pack_type) and where their files are beside this class. */
	static final String[][] PACKS = {{"merchant", "webpack/"}};
	/** Days of the charts when no period is chosen. */
	static final int CHART_DAYS = 7;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter PERIOD_DAY = DateTimeFormatter.ofPattern("yyyy/M/d");
	private static final DateTimeFormatter AXIS_DAY = DateTimeFormatter.ofPattern("MM-dd");

	public static void register(MerchantServer server) {
		// issue 2: start and login
		server.on("WapMerchant", "indexshow", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return indexShow(call);
			}
		});
		server.on("Merchantapp", "config", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appConfig(call);
			}
		});
		server.on("Packapp", "index", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return packapp(call);
			}
		});
		server.on("WapMerchant", "login", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return login(call);
			}
		});
		// issue 9: sign-up
		server.on("WapMerchant", "select_area", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return selectArea(call);
			}
		});
		server.on("WapMerchant", "mer_reg", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return register(call);
			}
		});
		// issue 5: home and money
		server.on("WapMerchant", "index", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return index(call);
			}
		});
		server.on("WapMerchant", "leftMenu", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return leftMenu(call);
			}
		});
		server.on("WapMerchant", "merchant_money_info", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return moneyInfo(call);
			}
		});
		server.on("WapMerchant", "merchant_money_date", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return moneyDate(call);
			}
		});
		server.on("WapMerchant", "getchart", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return chart(call);
			}
		});
		server.on("WapMerchant", "get_income_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return incomeList(call);
			}
		});
		server.on("WapMerchant", "income_info", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return incomeInfo(call);
			}
		});
		server.on("WapMerchant", "withdraw", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return withdraw(call);
			}
		});
		server.on("WapMerchant", "withdraw_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return withdrawList(call);
			}
		});
		// web shell
		server.on("Map", "baiduToGcj02", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return baiduToGcj02(call);
			}
		});
		server.on("Packapp", "uploadpic", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return webPicture(call);
			}
		});
	}

	/**
	 * After each reset: serves the placeholder images of "images", the update file named by "app"
	 * and the web packages (zip and unpacked files), and records each package's version in the
	 * state ("packapp").
	 */
	static void prepare(MerchantServer server) {
		JsonObject data = server.state().data;
		for (Map.Entry<String, JsonElement> image : obj(data, "images").entrySet()) {
			JsonElement spec = image.getValue();
			if (spec.isJsonObject()) {
				JsonObject o = spec.getAsJsonObject();
				server.putFile(image.getKey(), solidPng(s(o, "color"), i(o, "width"), i(o, "height")));
			} else {
				server.putFile(image.getKey(), solidPng(State.text(spec), 96, 96));
			}
		}

		JsonObject app = obj(data, "app");
		if (s(app, "download_path").length() != 0) {
			server.putFile(s(app, "download_path"), updateFile(app));
		}

		JsonObject packs = new JsonObject();
		for (String[] pack : PACKS) {
			byte[] html = server.readSeed(pack[1] + "index.html");
			byte[] version = server.readSeed(pack[1] + "version.txt");
			if (html == null || version == null) {
				continue;
			}
			String zipPath = "/packapp/" + pack[0] + ".zip";
			server.putFile(zipPath, zip(new String[] {"index.html", "version.txt"}, new byte[][] {html, version}));
			server.putFile("/packapp/" + pack[0] + "/index.html", html);
			server.putFile("/packapp/" + pack[0] + "/version.txt", version);
			JsonObject p = new JsonObject();
			p.addProperty("version", new String(version, MerchantServer.UTF8).trim());
			p.addProperty("path", zipPath);
			packs.add(pack[0], p);
		}
		data.add("packapp", packs);
	}

	// ---------------------------------------------------------------- start and login

	/** The site's common texts and pictures (CommonInfoModel, kept by SJApp.store). */
	static JsonElement indexShow(Call call) {
		JsonObject site = obj(call.state.data, "site");
		JsonObject result = new JsonObject();
		for (String key : new String[] {"site_phone", "have_group_name", "have_meal_name", "have_shop_name",
				"have_appoint_name", "sort_img_prompt", "discount_prompt", "sort_prompt"}) {
			result.addProperty(key, s(site, key));
		}
		for (String key : new String[] {"out_img", "more_img", "morecolor_img", "closer_img"}) {
			result.addProperty(key, url(s(site, key)));
		}
		return result;
	}

	/** Whether the app runs as the web shell, and the app version on offer. */
	static JsonElement appConfig(Call call) {
		JsonObject app = obj(call.state.data, "app");
		JsonObject result = new JsonObject();
		result.addProperty("is_packapp", bool(app, "is_packapp"));
		result.addProperty("mer_android_v", s(app, "mer_android_v"));
		result.addProperty("mer_android_vcode", i(app, "mer_android_vcode"));
		result.addProperty("mer_android_vdesc", s(app, "mer_android_vdesc"));
		result.addProperty("mer_android_url", url(s(app, "download_path")));
		result.addProperty("mer_android_must_upgrade", bool(app, "mer_android_must_upgrade"));
		return result;
	}

	/** "download" with the package url when the app's pack_version is older than the server's. */
	static JsonElement packapp(Call call) throws Refused {
		String type = call.need("pack_type");
		JsonObject pack = obj(obj(call.state.data, "packapp"), type);
		if (pack.entrySet().isEmpty()) {
			throw new Refused("没有这个网页包: " + type);
		}
		String local = call.get("pack_version");
		String version = s(pack, "version");
		JsonObject result = new JsonObject();
		if (compareVersions(local == null ? "" : local.trim(), version) < 0) {
			result.addProperty("status", "download");
			result.addProperty("url", url(s(pack, "path")));
		} else {
			result.addProperty("status", "newest");
			result.addProperty("url", "");
		}
		result.addProperty("version", version);
		return result;
	}

	/**
	 * Account and password checked against the merchants, a ticket issued; or a ticket alone,
	 * accepted when this server issued it.
	 */
	static JsonElement login(Call call) throws Refused {
		String account = trim(call.get("account"));
		String pwd = trim(call.get("pwd"));
		JsonObject merchant;
		String ticket;
		if (account.length() != 0 || pwd.length() != 0) {
			if (account.length() == 0) {
				throw new Refused("账号不能为空");
			}
			if (pwd.length() == 0) {
				throw new Refused("密码不能为空");
			}
			merchant = find(objects(call.state.data, "merchants"), "account", account);
			if (merchant == null || !pwd.equals(s(merchant, "pwd"))) {
				throw new Refused("账号或密码错误");
			}
			if (i(merchant, "status") != 1) {
				throw new Refused("账号正在审核中，请耐心等待");
			}
			ticket = issueTicket(call, merchant);
		} else if (trim(call.get("ticket")).length() != 0) {
			merchant = call.merchant();
			ticket = call.get("ticket");
		} else {
			throw new Refused("账号不能为空");
		}
		JsonObject user = new JsonObject();
		user.addProperty("mer_id", s(merchant, "mer_id"));
		user.addProperty("account", s(merchant, "account"));
		user.addProperty("name", s(merchant, "name"));
		user.addProperty("phone", s(merchant, "phone"));
		user.addProperty("email", s(merchant, "email"));
		user.addProperty("txt_info", s(merchant, "txt_info"));
		JsonObject result = new JsonObject();
		result.addProperty("ticket", ticket);
		result.add("user", user);
		return result;
	}

	static String issueTicket(Call call, JsonObject merchant) {
		JsonObject tickets = obj(call.state.data, "tickets");
		String ticket;
		do {
			ticket = "m" + Long.toHexString(RANDOM.nextLong() & 0xffffffffffffL);
		} while (tickets.has(ticket));
		tickets.add(ticket, merchant.get("mer_id"));
		call.state.data.add("tickets", tickets);
		return ticket;
	}

	// ---------------------------------------------------------------- sign-up

	/** The areas under pid: provinces for 0, then their cities, then the cities' districts. */
	static JsonElement selectArea(Call call) throws Refused {
		String pid = call.need("pid");
		JsonArray result = new JsonArray();
		for (JsonObject area : objects(call.state.data, "areas")) {
			if (pid.equals(s(area, "area_pid"))) {
				JsonObject row = new JsonObject();
				row.addProperty("area_id", s(area, "area_id"));
				row.addProperty("area_name", s(area, "area_name"));
				row.addProperty("area_pid", s(area, "area_pid"));
				result.add(row);
			}
		}
		return result;
	}

	/** Checks the sign-up fields and keeps the new merchant, awaiting review. */
	static JsonElement register(Call call) throws Refused {
		JsonObject data = call.state.data;
		String account = trim(call.get("account"));
		if (account.length() == 0) {
			throw new Refused("账号不能为空");
		}
		if (account.length() < 6 || account.length() > 16) {
			throw new Refused("账号长度为6到16位");
		}
		String pwd = trim(call.get("pwd"));
		if (pwd.length() == 0) {
			throw new Refused("密码不能为空");
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Refused("密码长度为6到16位");
		}
		String name = trim(call.get("mername"));
		if (name.length() == 0) {
			throw new Refused("商家名称不能为空");
		}
		String email = trim(call.get("email"));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Refused("邮箱格式不正确");
		}
		String phone = trim(call.get("phone"));
		if (!phone.matches("1[3-9][0-9]{9}")) {
			throw new Refused("手机号码格式不正确");
		}
		JsonObject city = find(objects(data, "areas"), "area_id", trim(call.get("city_id")));
		JsonObject area = find(objects(data, "areas"), "area_id", trim(call.get("area_id")));
		JsonObject province = city == null ? null : find(objects(data, "areas"), "area_id", s(city, "area_pid"));
		if (province == null || !s(province, "area_pid").equals("0")
				|| area == null || !s(area, "area_pid").equals(s(city, "area_id"))) {
			throw new Refused("请选择所在区域");
		}
		String spreadCode = trim(call.get("spread_code"));
		if (spreadCode.length() != 0) {
			JsonObject spreader = find(objects(data, "merchants"), "spread_code", spreadCode);
			if (spreader == null || i(spreader, "status") != 1) {
				throw new Refused("邀请码不存在");
			}
		}
		for (JsonObject merchant : objects(data, "merchants")) {
			if (s(merchant, "account").equalsIgnoreCase(account)) {
				throw new Refused("该账号已存在");
			}
		}

		JsonObject merchant = new JsonObject();
		merchant.addProperty("mer_id", call.state.nextId("merchants"));
		merchant.addProperty("account", account);
		merchant.addProperty("pwd", pwd);
		merchant.addProperty("name", name);
		merchant.addProperty("phone", phone);
		merchant.addProperty("email", email);
		merchant.addProperty("txt_info", "");
		merchant.addProperty("status", 0);
		merchant.addProperty("money", "0.00");
		merchant.addProperty("hits", 0);
		merchant.addProperty("logo", "");
		merchant.addProperty("qrcode_text", "");
		merchant.add("city_id", city.get("area_id"));
		merchant.add("area_id", area.get("area_id"));
		merchant.addProperty("spread_code", "");
		merchant.addProperty("invite_code", spreadCode);
		merchant.addProperty("reg_time", now(call));
		merchant.add("modules", new JsonArray());
		array(data, "merchants").add(merchant);

		JsonObject result = new JsonObject();
		result.add("mer_id", merchant.get("mer_id"));
		result.addProperty("status", 0);
		return result;
	}

	// ---------------------------------------------------------------- home

	/** The dashboard: counters, QR code, ads, the app version on offer and the money types. */
	static JsonElement index(Call call) throws Refused {
		JsonObject data = call.state.data;
		JsonObject merchant = call.merchant();
		String merId = s(merchant, "mer_id");
		String today = today(call).format(DAY);
		String month = today.substring(0, 7);

		double income = 0;
		for (JsonObject row : incomes(call, merId, null, null, null, null)) {
			income += d(row, "money");
		}
		int all = 0, thisMonth = 0, thisDay = 0;
		for (String[] order : orders(call, merId, null, null)) {
			all++;
			if (order[2].startsWith(month)) {
				thisMonth++;
			}
			if (order[2].equals(today)) {
				thisDay++;
			}
		}
		int fans = 0;
		for (JsonObject fan : objects(data, "fans")) {
			if (merId.equals(s(fan, "mer_id"))) {
				fans++;
			}
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("allincomecount", money(income));
		counts.addProperty("webviwe", s(merchant, "hits"));
		counts.addProperty("allordercount", String.valueOf(all));
		counts.addProperty("monthordercount", String.valueOf(thisMonth));
		counts.addProperty("todayordercount", String.valueOf(thisDay));
		counts.addProperty("fans_count", String.valueOf(fans));
		counts.addProperty("logo", url(s(merchant, "logo")));

		JsonArray ads = new JsonArray();
		for (JsonObject ad : objects(data, "ads")) {
			if (s(ad, "mer_id").equals("0") || s(ad, "mer_id").equals(merId)) {
				JsonObject row = new JsonObject();
				row.addProperty("url", s(ad, "url"));
				row.addProperty("pic", url(s(ad, "pic")));
				ads.add(row);
			}
		}

		JsonObject site = obj(data, "site");
		JsonArray types = new JsonArray();
		for (String type : TYPES) {
			if (hasModule(merchant, type)) {
				JsonObject row = new JsonObject();
				row.addProperty("type", type);
				row.addProperty("name", s(site, "have_" + type + "_name"));
				types.add(row);
			}
		}

		JsonObject app = obj(data, "app");
		JsonObject result = new JsonObject();
		result.addProperty("qrcodeinfo", qrcode(call, merchant));
		result.add("wap_merchantAd", ads);
		result.add("count_number", counts);
		result.addProperty("android_version_name", s(app, "mer_android_v"));
		result.addProperty("android_version_version_desc", s(app, "mer_android_vdesc"));
		result.addProperty("android_downurl", url(s(app, "download_path")));
		result.addProperty("android_version_code", i(app, "mer_android_vcode"));
		result.add("type_name", types);
		return result;
	}

	/** The management menu: the entries of left_menu that the merchant's modules hold. */
	static JsonElement leftMenu(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		JsonArray result = new JsonArray();
		for (JsonObject entry : objects(call.state.data, "left_menu")) {
			if (!hasModule(merchant, s(entry, "label"))) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("name", s(entry, "name"));
			row.addProperty("label", s(entry, "label"));
			row.addProperty("alias_name", s(entry, "alias_name"));
			row.addProperty("img", url(s(entry, "img")));
			row.addProperty("img_color", url(s(entry, "img_color")));
			JsonArray sons = new JsonArray();
			for (JsonObject son : objects(entry, "so_list")) {
				JsonObject r = new JsonObject();
				r.addProperty("name", s(son, "name"));
				r.addProperty("label", s(son, "label"));
				sons.add(r);
			}
			row.add("so_list", sons);
			result.add(row);
		}
		return result;
	}

	// ---------------------------------------------------------------- money

	/** The balance and the merchant's stores (those offering type, when given). */
	static JsonElement moneyInfo(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		String type = typeField(call);
		JsonArray stores = new JsonArray();
		for (JsonObject store : objects(call.state.data, "stores")) {
			if (s(store, "mer_id").equals(s(merchant, "mer_id")) && (type == null || offers(call, store, type))) {
				JsonObject row = new JsonObject();
				row.addProperty("store_id", s(store, "store_id"));
				row.addProperty("name", s(store, "name"));
				stores.add(row);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("merchant_money", s(merchant, "money"));
		result.add("store_list", stores);
		return result;
	}

	/** The income and the order count of each day of the period, by type and store. */
	static JsonElement moneyDate(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		String merId = s(merchant, "mer_id");
		String type = typeField(call);
		String storeId = storeField(call, merId);
		LocalDate[] period = period(call, true);
		List<LocalDate> days = days(period);
		double[] income = new double[days.size()];
		int[] count = new int[days.size()];
		for (JsonObject row : incomes(call, merId, type, storeId, period[0], period[1])) {
			income[(int) (day(s(row, "time")).toEpochDay() - period[0].toEpochDay())] += d(row, "money");
		}
		for (String[] order : orders(call, merId, type, storeId)) {
			LocalDate day = day(order[2]);
			if (day != null && !day.isBefore(period[0]) && !day.isAfter(period[1])) {
				count[(int) (day.toEpochDay() - period[0].toEpochDay())]++;
			}
		}
		JsonObject result = axis(days);
		JsonArray incomeArr = new JsonArray();
		JsonArray countArr = new JsonArray();
		for (int k = 0; k < days.size(); k++) {
			incomeArr.add(new JsonPrimitive(round(income[k])));
			countArr.add(new JsonPrimitive(count[k]));
		}
		result.add("income", incomeArr);
		result.add("order_count", countArr);
		return result;
	}

	/** One series over the last days (act: order counts, income, new fans), under "income". */
	static JsonElement chart(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		String merId = s(merchant, "mer_id");
		String act = call.need("act");
		LocalDate[] period = period(call, true);
		List<LocalDate> days = days(period);
		double[] values = new double[days.size()];
		if (act.equals("order")) {
			for (String[] order : orders(call, merId, null, null)) {
				add(values, period, day(order[2]), 1);
			}
		} else if (act.equals("income")) {
			for (JsonObject row : incomes(call, merId, null, null, period[0], period[1])) {
				add(values, period, day(s(row, "time")), d(row, "money"));
			}
		} else if (act.equals("member")) {
			for (JsonObject fan : objects(call.state.data, "fans")) {
				if (merId.equals(s(fan, "mer_id"))) {
					add(values, period, day(s(fan, "time")), 1);
				}
			}
		} else {
			throw new Refused("没有这种图表: " + act);
		}
		JsonObject result = axis(days);
		JsonArray series = new JsonArray();
		for (double v : values) {
			series.add(new JsonPrimitive(round(v)));
		}
		result.add("income", series);
		return result;
	}

	/** The income records, newest first, by type, store and period, a page at a time. */
	static JsonElement incomeList(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		String merId = s(merchant, "mer_id");
		String type = typeField(call);
		String storeId = storeField(call, merId);
		LocalDate[] period = period(call, false);
		List<JsonObject> rows = incomes(call, merId, type, storeId, period == null ? null : period[0],
				period == null ? null : period[1]);
		newestFirst(rows);
		JsonObject site = obj(call.state.data, "site");
		JsonArray all = new JsonArray();
		for (JsonObject income : rows) {
			JsonObject row = new JsonObject();
			row.addProperty("id", s(income, "id"));
			row.addProperty("store_name", storeName(call, s(income, "store_id")));
			row.addProperty("type", s(income, "type"));
			row.addProperty("type_name", s(site, "have_" + s(income, "type") + "_name"));
			row.addProperty("desc", s(income, "desc"));
			row.addProperty("money", round(d(income, "money")));
			row.addProperty("time", s(income, "time"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("income_list", State.page(all, call.intOr("page", 1), PAGE_SIZE));
		result.addProperty("page_num", pages(all.size()));
		result.addProperty("count", all.size());
		return result;
	}

	/** The lines of one income record, with its order's number and payment. */
	static JsonElement incomeInfo(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		JsonObject income = find(objects(call.state.data, "incomes"), "id", call.need("id"));
		if (income == null || !s(income, "mer_id").equals(s(merchant, "mer_id"))) {
			throw new Refused("收入记录不存在");
		}
		String type = s(income, "type");
		JsonObject order = null;
		for (String[] list : ORDER_LISTS) {
			if (list[0].equals(type)) {
				order = find(objects(call.state.data, list[1]), "order_id", s(income, "order_id"));
			}
		}
		String orderNo = order == null ? "" : s(order, "real_orderid");
		String payType = "";
		if (order != null) {
			payType = s(order, "pay_type_str").length() != 0 ? s(order, "pay_type_str")
					: s(order, "paytypestr").length() != 0 ? s(order, "paytypestr") : payTypeName(s(order, "pay_type"));
		}
		JsonArray lines = new JsonArray();
		line(lines, "订单号", orderNo.length() != 0 ? orderNo : s(income, "order_id"));
		line(lines, "收入类型", s(obj(call.state.data, "site"), "have_" + type + "_name"));
		line(lines, "所属店铺", storeName(call, s(income, "store_id")));
		line(lines, "收入金额", money(d(income, "money")));
		if (payType.length() != 0) {
			line(lines, "支付方式", payType);
		}
		line(lines, "入账时间", s(income, "time"));
		line(lines, "说明", s(income, "desc"));
		JsonObject result = new JsonObject();
		result.add("income_info", lines);
		return result;
	}

	/** Checks the amount against the balance, lowers the balance and records the withdrawal. */
	static JsonElement withdraw(Call call) throws Refused {
		JsonObject merchant = call.merchant();
		String name = trim(call.get("name"));
		if (name.length() == 0) {
			throw new Refused("真实姓名不能为空");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(trim(call.get("money")));
		} catch (NumberFormatException e) {
			throw new Refused("提现金额格式不正确");
		}
		if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
			throw new Refused("提现金额格式不正确");
		}
		BigDecimal balance = new BigDecimal(s(merchant, "money").length() == 0 ? "0" : s(merchant, "money"));
		if (amount.compareTo(balance) > 0) {
			throw new Refused("提现金额不能大于当前余额");
		}
		String left = balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
		merchant.addProperty("money", left);

		JsonObject record = new JsonObject();
		record.addProperty("id", call.state.nextId("withdraws"));
		record.add("mer_id", merchant.get("mer_id"));
		record.addProperty("money", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		record.addProperty("name", name);
		record.addProperty("remark", trim(call.get("remark")));
		record.addProperty("time", now(call));
		record.addProperty("status", 0);
		array(call.state.data, "withdraws").add(record);

		JsonObject result = new JsonObject();
		result.add("id", record.get("id"));
		result.addProperty("merchant_money", left);
		return result;
	}

	/** The withdrawals, newest first, a page at a time. */
	static JsonElement withdrawList(Call call) throws Refused {
		String merId = s(call.merchant(), "mer_id");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject record : objects(call.state.data, "withdraws")) {
			if (merId.equals(s(record, "mer_id"))) {
				rows.add(record);
			}
		}
		newestFirst(rows);
		JsonArray all = new JsonArray();
		for (JsonObject record : rows) {
			JsonObject row = new JsonObject();
			row.addProperty("id", s(record, "id"));
			row.addProperty("time", s(record, "time"));
			row.addProperty("money", money(d(record, "money")));
			int status = i(record, "status");
			row.addProperty("status", status >= 0 && status < WITHDRAW_STATUS.length ? WITHDRAW_STATUS[status] : "");
			row.addProperty("remark", s(record, "remark"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("withdraw", State.page(all, call.intOr("page", 1), PAGE_SIZE));
		result.addProperty("page_num", pages(all.size()));
		result.addProperty("count", all.size());
		return result;
	}

	// ---------------------------------------------------------------- web shell

	/** Converts Baidu (BD-09) coordinates to GCJ-02 with the standard formula. */
	static JsonElement baiduToGcj02(Call call) throws Refused {
		double lng, lat;
		try {
			lng = Double.parseDouble(call.need("baidu_lng"));
			lat = Double.parseDouble(call.need("baidu_lat"));
		} catch (NumberFormatException e) {
			throw new Refused("坐标格式不正确");
		}
		if (Double.isNaN(lng) || Double.isNaN(lat) || Math.abs(lng) > 180 || Math.abs(lat) > 90) {
			throw new Refused("坐标格式不正确");
		}
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		JsonObject result = new JsonObject();
		result.addProperty("lng", new BigDecimal(z * Math.cos(theta)).setScale(6, RoundingMode.HALF_UP).toPlainString());
		result.addProperty("lat", new BigDecimal(z * Math.sin(theta)).setScale(6, RoundingMode.HALF_UP).toPlainString());
		return result;
	}

	/**
	 * Keeps a picture a web page uploads through the bridge's uploadpic (multipart part "imgFile"),
	 * serves it under /upload/web/ and answers its title and url {image}, as the bridge reads them.
	 */
	static JsonElement webPicture(Call call) throws Refused {
		byte[] body = call.files.get("imgFile");
		if (body == null || body.length == 0) {
			throw new Refused("请选择要上传的图片");
		}
		String ext = ShopEndpoints.imageType(body);
		if (ext == null) {
			throw new Refused("只能上传图片文件");
		}
		String title = "web/" + call.state.nextId("web_pictures") + "." + ext;
		call.server.putFile("/upload/" + title, body);
		JsonObject picture = new JsonObject();
		picture.addProperty("title", title);
		String fileName = call.fileNames.get("imgFile");
		picture.addProperty("file_name", fileName == null ? "" : fileName);
		picture.addProperty("size", body.length);
		array(call.state.data, "web_pictures").add(picture);

		JsonObject address = new JsonObject();
		address.addProperty("image", url("/upload/" + title));
		JsonObject result = new JsonObject();
		result.addProperty("title", title);
		result.add("url", address);
		return result;
	}

	// ---------------------------------------------------------------- money helpers

	/**
	 * The merchant's orders of type (null: every type) at store (null: every store), each as
	 * {type, store_id, day yyyy-MM-dd}.
	 */
	static List<String[]> orders(Call call, String merId, String type, String storeId) {
		JsonObject data = call.state.data;
		List<String[]> result = new ArrayList<String[]>();
		for (String[] list : ORDER_LISTS) {
			if (type != null && !type.equals(list[0])) {
				continue;
			}
			for (JsonObject order : objects(data, list[1])) {
				if (!merId.equals(s(order, "mer_id"))) {
					continue;
				}
				String store = s(order, "store_id");
				if (store.length() == 0 && list[3] != null) {
					// an appointment order's store is its appointment's
					String idKey = list[3].substring(0, list[3].length() - 1) + "_id";
					JsonObject offer = find(objects(data, list[3]), idKey, s(order, idKey));
					store = offer == null ? "" : s(offer, "store_id");
				}
				if (storeId != null && !storeId.equals(store)) {
					continue;
				}
				String time = s(order, list[2]);
				result.add(new String[] {list[0], store, time.length() >= 10 ? time.substring(0, 10) : time});
			}
		}
		return result;
	}

	/** The merchant's income records by type, store and days from..to (nulls: all). */
	static List<JsonObject> incomes(Call call, String merId, String type, String storeId, LocalDate from, LocalDate to) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject row : objects(call.state.data, "incomes")) {
			if (!merId.equals(s(row, "mer_id"))
					|| (type != null && !type.equals(s(row, "type")))
					|| (storeId != null && !storeId.equals(s(row, "store_id")))) {
				continue;
			}
			LocalDate day = day(s(row, "time"));
			if ((from != null && (day == null || day.isBefore(from))) || (to != null && (day == null || day.isAfter(to)))) {
				continue;
			}
			result.add(row);
		}
		return result;
	}

	/** Whether a store offers a type: its have_<type> flag, else a deal of that type at the store. */
	static boolean offers(Call call, JsonObject store, String type) {
		if (store.has("have_" + type)) {
			return i(store, "have_" + type) == 1;
		}
		for (String[] list : ORDER_LISTS) {
			if (list[0].equals(type) && list[3] != null) {
				for (JsonObject offer : objects(call.state.data, list[3])) {
					if (s(offer, "store_id").equals(s(store, "store_id"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	static boolean hasModule(JsonObject merchant, String module) {
		for (JsonElement e : array(merchant, "modules")) {
			if (State.text(e).equals(module)) {
				return true;
			}
		}
		return false;
	}

	/** The type field: null when absent or empty, refused when not a money type. */
	static String typeField(Call call) throws Refused {
		String type = trim(call.get("type"));
		if (type.length() == 0) {
			return null;
		}
		for (String t : TYPES) {
			if (t.equals(type)) {
				return type;
			}
		}
		throw new Refused("分类不正确");
	}

	/** The store_id field: null when absent or empty, refused when not one of the merchant's stores. */
	static String storeField(Call call, String merId) throws Refused {
		String storeId = trim(call.get("store_id"));
		if (storeId.length() == 0) {
			return null;
		}
		JsonObject store = find(objects(call.state.data, "stores"), "store_id", storeId);
		if (store == null || !merId.equals(s(store, "mer_id"))) {
			throw new Refused("店铺不存在");
		}
		return storeId;
	}

	/**
	 * The period field, "yyyy/MM/dd-yyyy/MM/dd"; when absent, the last CHART_DAYS days up to today
	 * (orDefault) or null.
	 */
	static LocalDate[] period(Call call, boolean orDefault) throws Refused {
		String period = trim(call.get("period"));
		if (period.length() == 0) {
			if (!orDefault) {
				return null;
			}
			LocalDate end = today(call);
			return new LocalDate[] {end.minusDays(CHART_DAYS - 1), end};
		}
		String[] ends = period.split("-");
		if (ends.length != 2) {
			throw new Refused("时间段格式不正确");
		}
		LocalDate from, to;
		try {
			from = LocalDate.parse(ends[0].trim(), PERIOD_DAY);
			to = LocalDate.parse(ends[1].trim(), PERIOD_DAY);
		} catch (DateTimeParseException e) {
			throw new Refused("时间段格式不正确");
		}
		if (to.isBefore(from)) {
			throw new Refused("开始时间不能大于结束时间");
		}
		return new LocalDate[] {from, to};
	}

	static List<LocalDate> days(LocalDate[] period) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (LocalDate day = period[0]; !day.isAfter(period[1]); day = day.plusDays(1)) {
			days.add(day);
		}
		return days;
	}

	static JsonObject axis(List<LocalDate> days) {
		JsonArray labels = new JsonArray();
		for (LocalDate day : days) {
			labels.add(day.format(AXIS_DAY));
		}
		JsonObject result = new JsonObject();
		result.add("xAxis_arr", labels);
		return result;
	}

	static void add(double[] values, LocalDate[] period, LocalDate day, double value) {
		if (day != null && !day.isBefore(period[0]) && !day.isAfter(period[1])) {
			values[(int) (day.toEpochDay() - period[0].toEpochDay())] += value;
		}
	}

	/** Newest first by time, then by id. */
	static void newestFirst(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int byTime = s(b, "time").compareTo(s(a, "time"));
				return byTime != 0 ? byTime : Double.compare(d(b, "id"), d(a, "id"));
			}
		});
	}

	static String storeName(Call call, String storeId) {
		JsonObject store = find(objects(call.state.data, "stores"), "store_id", storeId);
		return store == null ? "" : s(store, "name");
	}

	static String payTypeName(String payType) {
		if (payType.equals("weixin")) {
			return "微信支付";
		} else if (payType.equals("alipay")) {
			return "支付宝";
		} else if (payType.equals("balance")) {
			return "余额支付";
		} else if (payType.equals("offline")) {
			return "线下支付";
		}
		return payType;
	}

	static void line(JsonArray lines, String name, String value) {
		JsonObject line = new JsonObject();
		line.addProperty("name", name);
		line.addProperty("value", value);
		lines.add(line);
	}

	static int pages(int count) {
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** The server's business day: clock.today of the state, else the real date. */
	static LocalDate today(Call call) {
		String today = s(obj(call.state.data, "clock"), "today");
		if (today.length() != 0) {
			return LocalDate.parse(today, DAY);
		}
		return LocalDate.now();
	}

	/** Now on the business day: "yyyy-MM-dd HH:mm:ss". */
	static String now(Call call) {
		return today(call).format(DAY) + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}

	static LocalDate day(String time) {
		if (time.length() < 10) {
			return null;
		}
		try {
			return LocalDate.parse(time.substring(0, 10), DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** -1, 0, 1 as version a is older, the same, newer than b (dot-separated numbers; others count 0). */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
			long x = k < pa.length ? number(pa[k]) : 0;
			long y = k < pb.length ? number(pb[k]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String part) {
		try {
			return Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- files

	/** The merchant's QR code picture (its qrcode_text), served on first use; "" when it has none. */
	static String qrcode(Call call, JsonObject merchant) {
		String text = s(merchant, "qrcode_text");
		if (text.length() == 0) {
			return "";
		}
		String path = "/static/qrcode/merchant_" + s(merchant, "mer_id") + "_" + Integer.toHexString(text.hashCode()) + ".png";
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? 0x000000 : 0xffffff;
				}
			}
			call.server.putFile(path, png(w, h, pixels));
		} catch (WriterException e) {
			return "";
		}
		return url(path);
	}

	/** The update package named by "app": a zip holding its version and notes. */
	static byte[] updateFile(JsonObject app) {
		String version = "versionName=" + s(app, "mer_android_v") + "\nversionCode=" + s(app, "mer_android_vcode") + "\n";
		return zip(new String[] {"version.txt", "notes.txt"},
				new byte[][] {version.getBytes(MerchantServer.UTF8), s(app, "mer_android_vdesc").getBytes(MerchantServer.UTF8)});
	}

	static byte[] zip(String[] names, byte[][] contents) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			for (int k = 0; k < names.length; k++) {
				zip.putNextEntry(new ZipEntry(names[k]));
				zip.write(contents[k]);
				zip.closeEntry();
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain picture of one colour ("#rrggbb"), width x height (96 when not given). */
	static byte[] solidPng(String color, int width, int height) {
		width = width > 0 ? width : 96;
		height = height > 0 ? height : 96;
		int rgb = Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16);
		int[] pixels = new int[width * height];
		for (int k = 0; k < pixels.length; k++) {
			pixels[k] = rgb;
		}
		return png(width, height, pixels);
	}

	/** A PNG (8-bit RGB) of pixels 0xrrggbb, row by row. */
	static byte[] png(int width, int height, int[] pixels) {
		try {
			byte[] raw = new byte[height * (1 + width * 3)];
			int p = 0;
			for (int y = 0; y < height; y++) {
				raw[p++] = 0;
				for (int x = 0; x < width; x++) {
					int rgb = pixels[y * width + x];
					raw[p++] = (byte) (rgb >> 16);
					raw[p++] = (byte) (rgb >> 8);
					raw[p++] = (byte) rgb;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				idat.write(buffer, 0, deflater.deflate(buffer));
			}
			deflater.end();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			writeInt(header, width);
			writeInt(header, height);
			header.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] name = type.getBytes("US-ASCII");
		writeInt(out, content.length);
		out.write(name);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(content);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---------------------------------------------------------------- json helpers

	/** A path of this server as the app's URL; "" stays "", a full URL stays as it is. */
	static String url(String path) {
		if (path.length() == 0 || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return BASE + (path.startsWith("/") ? "" : "/") + path;
	}

	static JsonObject obj(JsonObject owner, String key) {
		JsonElement e = owner.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The array member, added empty when missing. */
	static JsonArray array(JsonObject owner, String key) {
		JsonElement e = owner.get(key);
		if (e == null || !e.isJsonArray()) {
			JsonArray array = new JsonArray();
			owner.add(key, array);
			return array;
		}
		return e.getAsJsonArray();
	}

	static List<JsonObject> objects(JsonObject owner, String key) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		JsonElement e = owner.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				if (item.isJsonObject()) {
					result.add(item.getAsJsonObject());
				}
			}
		}
		return result;
	}

	static JsonObject find(List<JsonObject> objects, String key, String value) {
		for (JsonObject o : objects) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static String s(JsonObject o, String key) {
		return State.text(o.get(key));
	}

	static double d(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String key) {
		return (int) d(o, key);
	}

	static boolean bool(JsonObject o, String key) {
		String v = s(o, key);
		return v.equals("true") || v.equals("1");
	}

	static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A number to two decimals, as a JSON number. */
	static BigDecimal round(double v) {
		BigDecimal d = new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return d.scale() < 0 ? d.setScale(0) : d;
	}
}
