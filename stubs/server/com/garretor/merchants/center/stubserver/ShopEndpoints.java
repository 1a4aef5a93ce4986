// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import static com.garretor.merchants.center.stubserver.CoreEndpoints.d;
import static com.garretor.merchants.center.stubserver.CoreEndpoints.i;
import static com.garretor.merchants.center.stubserver.CoreEndpoints.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Merchant server stand-in (test sources): the endpoints of the shop screens. Stores and shops,
 * goods categories and goods with their pictures, staff, printers, group deals and their orders,
 * shop orders, appointments and their orders, catering stores. Every answer is computed from the
 * state (seed_shop.json, keys "stores", "sorts", "goods", "pictures", "staff", "printers",
 * "groups", "group_orders", "shop_orders", "appoints", "appoint_orders") and the request.
 */
public class ShopEndpoints {

	/** Rows per page of every paged list. */
	static final int PAGE_SIZE = 10;
	/** Top-level goods categories per page (goodsSort). */
	static final int SORT_PAGE_SIZE = 20;
	/** Where the pictures are served (all four hosts reach the same server). */
	static final String PICTURE_HOST = "https://merchant-api.example";

	/** Texts of the order status codes 0..5 (the order screens' filter, "all" for every one). */
	static final String[] ORDER_STATUS = {"未付款", "未消费", "已消费", "已完成", "已取消", "已删除"};
	static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** Seeded pictures already given to server.putFile, per server. */
	private static final Map<MerchantServer, Set<String>> SERVED = new WeakHashMap<MerchantServer, Set<String>>();

	public static void register(MerchantServer server) {
		// issue 6: stores, shops, categories, goods, pictures
		server.on("WapMerchant", "store_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return storeList(call, null);
			}
		});
		server.on("WapMerchant", "shop_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return storeList(call, "have_shop");
			}
		});
		server.on("WapMerchant", "meal_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return storeList(call, "have_meal");
			}
		});
		server.on("WapMerchant", "store_status", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return storeStatus(call);
			}
		});
		server.on("WapMerchant", "goodsSort", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return goodsSort(call);
			}
		});
		server.on("WapMerchant", "sortAdd", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return sortSave(call, false);
			}
		});
		server.on("WapMerchant", "sortEdit", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return sortSave(call, true);
			}
		});
		server.on("WapMerchant", "sort_del", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return sortDel(call);
			}
		});
		server.on("WapMerchant", "goods_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return goodsList(call);
			}
		});
		server.on("WapMerchant", "goods_add", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return goodsSave(call, false);
			}
		});
		server.on("WapMerchant", "goods_edit", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return goodsSave(call, true);
			}
		});
		server.on("WapMerchant", "goods_del", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return goodsDel(call);
			}
		});
		// AddFoodActivity (api.shop.example) and AddFoodActivity2 (api.example) both post to
		// /appapi.php?c=WapMerchant&a=up_img.
		server.on("WapMerchant", "up_img", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return upImg(call);
			}
		});

		// issue 7: staff and printers
		server.on("WapMerchant", "staff", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return staffList(call);
			}
		});
		server.on("WapMerchant", "staff_add", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return staffSave(call, false);
			}
		});
		server.on("WapMerchant", "staff_edit", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return staffSave(call, true);
			}
		});
		server.on("WapMerchant", "staff_dell", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return staffDel(call);
			}
		});
		server.on("WapMerchant", "Merchant_store", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return merchantStore(call);
			}
		});
		server.on("WapMerchant", "hardware", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return hardwareList(call);
			}
		});
		server.on("WapMerchant", "hardware_add", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return hardwareSave(call);
			}
		});
		server.on("WapMerchant", "hardware_dell", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return hardwareDel(call);
			}
		});

		// issue 8: group deals, shop orders, appointments
		server.on("WapMerchant", "glist", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return groupList(call);
			}
		});
		server.on("WapMerchant", "gorder_status", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return groupStatus(call);
			}
		});
		server.on("WapMerchant", "gorder", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return groupOrders(call);
			}
		});
		server.on("WapMerchant", "gdetail", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return groupDetail(call);
			}
		});
		server.on("WapMerchant", "group_remark", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return groupRemark(call);
			}
		});
		server.on("WapMerchant", "sorder", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return shopOrders(call);
			}
		});
		server.on("WapMerchant", "sdetail", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return shopDetail(call);
			}
		});
		server.on("WapMerchant", "appoint", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appointList(call);
			}
		});
		server.on("WapMerchant", "appoint_status", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appointStatus(call);
			}
		});
		server.on("WapMerchant", "order_list", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appointOrders(call, false);
			}
		});
		server.on("WapMerchant", "appoint_find", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appointOrders(call, true);
			}
		});
		server.on("WapMerchant", "order_detail", new Endpoint() {
			public JsonElement handle(Call call) throws Refused {
				return appointDetail(call);
			}
		});
	}

	// ---------------------------------------------------------------- stores

	/** store_list, shop_list (flag have_shop) and meal_list (flag have_meal): the merchant's stores. */
	static JsonElement storeList(Call call, String flag) throws Refused {
		String merId = merId(call);
		JsonArray all = new JsonArray();
		for (JsonObject store : objects(call, "stores")) {
			if (!merId.equals(s(store, "mer_id"))) {
				continue;
			}
			if (flag != null && i(store, flag) != 1) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("mer_id", s(store, "mer_id"));
			row.addProperty("store_id", s(store, "store_id"));
			row.addProperty("name", s(store, "name"));
			row.addProperty("phone", s(store, "phone"));
			row.addProperty("adress", s(store, "adress"));
			row.addProperty("status", i(store, "status"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("data", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** Opens (1) or closes (4) a store; a store under review (2) cannot be changed. */
	static JsonElement storeStatus(Call call) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		String status = call.need("status");
		if (!status.equals("1") && !status.equals("4")) {
			throw new Refused("店铺状态只能是开启(1)或关闭(4)");
		}
		if (i(store, "status") == 2) {
			throw new Refused("店铺正在审核中，不能更改状态");
		}
		store.addProperty("status", Integer.parseInt(status));
		JsonObject result = new JsonObject();
		result.addProperty("store_id", s(store, "store_id"));
		result.addProperty("status", i(store, "status"));
		return result;
	}

	// ---------------------------------------------------------------- goods categories

	/** The store's categories as a tree of up to three levels, top level paged. */
	static JsonElement goodsSort(Call call) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		JsonArray top = new JsonArray();
		for (JsonObject sort : children(call, s(store, "store_id"), "0")) {
			top.add(sortNode(call, sort, 3));
		}
		JsonObject result = new JsonObject();
		result.add("list", State.page(top, pindex(call), SORT_PAGE_SIZE));
		result.addProperty("page", pages(top.size(), SORT_PAGE_SIZE));
		result.addProperty("count", top.size());
		return result;
	}

	/** sortAdd (under fid, "0" for the top level) and sortEdit (sort_id); answers the saved category. */
	static JsonElement sortSave(Call call, boolean edit) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		String storeId = s(store, "store_id");
		String name = text(call, "sort_name", "分类名称不能为空");
		int isWeekshow = intField(call, "is_weekshow", 0, "是否分周显示只能是0或1");
		if (isWeekshow != 0 && isWeekshow != 1) {
			throw new Refused("是否分周显示只能是0或1");
		}
		int sortNum = intField(call, "sort", 0, "排序必须是整数");
		double discount = numberField(call, "sort_discount", 0, "折扣率必须是数字");
		if (discount < 0 || discount > 10) {
			throw new Refused("折扣率必须在0到10之间");
		}
		String week = weekField(call);

		JsonObject sort;
		if (edit) {
			sort = storeSort(call, storeId, call.need("sort_id"));
		} else {
			String fid = call.get("fid");
			if (fid == null || fid.trim().length() == 0) {
				fid = "0";
			}
			fid = fid.trim();
			if (!fid.equals("0")) {
				JsonObject parent = storeSort(call, storeId, fid);
				if (level(call, parent) >= 3) {
					throw new Refused("分类最多只能有三级");
				}
			}
			sort = new JsonObject();
			sort.addProperty("sort_id", call.state.nextId("sorts"));
			sort.addProperty("store_id", i(store, "store_id"));
			sort.addProperty("fid", Integer.parseInt(fid));
			sort.addProperty("image", "");
			sort.addProperty("status", 1);
			list(call, "sorts").add(sort);
		}
		sort.addProperty("sort_name", name);
		sort.addProperty("sort", sortNum);
		sort.addProperty("sort_discount", discount);
		sort.addProperty("is_weekshow", isWeekshow);
		sort.addProperty("week", week);
		return sortNode(call, sort, 3);
	}

	/** Deletes an empty category of one of the merchant's stores. */
	static JsonElement sortDel(Call call) throws Refused {
		String storeId = s(ownStore(call, call.need("store_id")), "store_id");
		JsonObject sort = storeSort(call, storeId, call.need("sort_id"));
		String sortId = s(sort, "sort_id");
		if (!children(call, storeId, sortId).isEmpty()) {
			throw new Refused("该分类下还有子分类，不能删除");
		}
		for (JsonObject goods : objects(call, "goods")) {
			if (sortId.equals(s(goods, "sort_id"))) {
				throw new Refused("该分类下还有商品，不能删除");
			}
		}
		list(call, "sorts").remove(sort);
		JsonObject result = new JsonObject();
		result.addProperty("sort_id", sortId);
		return result;
	}

	// ---------------------------------------------------------------- goods

	/** The goods of one category, newest first, paged. */
	static JsonElement goodsList(Call call) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		JsonObject sort = storeSort(call, s(store, "store_id"), call.need("sort_id"));
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : objects(call, "goods")) {
			if (s(sort, "sort_id").equals(s(g, "sort_id"))) {
				goods.add(g);
			}
		}
		sortByIdDesc(goods, "goods_id");
		JsonArray all = new JsonArray();
		for (JsonObject g : goods) {
			all.add(goodsRow(call, g));
		}
		JsonObject result = new JsonObject();
		result.add("list", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** goods_add and goods_edit (goods_id): name, unit, price and pic (picture titles joined by ';'). */
	static JsonElement goodsSave(Call call, boolean edit) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		JsonObject sort = storeSort(call, s(store, "store_id"), call.need("sort_id"));
		String name = text(call, "name", "商品名称不能为空");
		String unit = text(call, "unit", "商品单位不能为空");
		String priceText = text(call, "price", "商品价格不能为空");
		double price;
		try {
			price = Double.parseDouble(priceText);
		} catch (NumberFormatException e) {
			throw new Refused("商品价格必须是数字");
		}
		if (price < 0 || Double.isNaN(price) || Double.isInfinite(price)) {
			throw new Refused("商品价格不能小于0");
		}
		String pic = text(call, "pic", "至少上传1张图片");
		List<String> titles = new ArrayList<String>();
		for (String title : pic.split(";")) {
			title = title.trim();
			if (title.length() == 0) {
				continue;
			}
			JsonObject picture = find(objects(call, "pictures"), "title", title);
			if (picture == null || !merId(call).equals(s(picture, "mer_id"))) {
				throw new Refused("图片不存在：" + title);
			}
			if (!titles.contains(title)) {
				titles.add(title);
			}
		}
		if (titles.isEmpty()) {
			throw new Refused("至少上传1张图片");
		}
		if (titles.size() > 5) {
			throw new Refused("最多只能上传5张图片");
		}

		JsonObject goods;
		if (edit) {
			goods = storeGoods(call, s(store, "store_id"), call.need("goods_id"));
		} else {
			goods = new JsonObject();
			goods.addProperty("goods_id", call.state.nextId("goods"));
			goods.addProperty("store_id", i(store, "store_id"));
			goods.addProperty("sell_count", 0);
			list(call, "goods").add(goods);
		}
		goods.addProperty("sort_id", i(sort, "sort_id"));
		goods.addProperty("name", name);
		goods.addProperty("unit", unit);
		goods.addProperty("price", price);
		goods.addProperty("pic", join(titles, ";"));
		return goodsRow(call, goods);
	}

	static JsonElement goodsDel(Call call) throws Refused {
		JsonObject store = ownStore(call, call.need("store_id"));
		JsonObject goods = storeGoods(call, s(store, "store_id"), call.need("goods_id"));
		list(call, "goods").remove(goods);
		JsonObject result = new JsonObject();
		result.addProperty("goods_id", s(goods, "goods_id"));
		return result;
	}

	/**
	 * Keeps an uploaded picture (multipart part "file"), serves it under /upload/ and answers its
	 * title (what goods_add/goods_edit take in pic) and url.
	 */
	static JsonElement upImg(Call call) throws Refused {
		String merId = merId(call);
		String storeId = call.get("store_id");
		if (storeId != null && storeId.length() != 0) {
			ownStore(call, storeId);
		}
		byte[] body = call.files.get("file");
		if (body == null || body.length == 0) {
			throw new Refused("请选择要上传的图片");
		}
		String ext = imageType(body);
		if (ext == null) {
			throw new Refused("只能上传图片文件");
		}
		int id = call.state.nextId("pictures");
		String title = "goods/" + merId + "/" + id + "." + ext;
		String path = "/upload/" + title;
		call.server.putFile(path, body);

		JsonObject picture = new JsonObject();
		picture.addProperty("picture_id", id);
		picture.addProperty("title", title);
		picture.addProperty("mer_id", merId);
		picture.addProperty("uploaded", 1);
		String fileName = call.fileNames.get("file");
		picture.addProperty("file_name", fileName == null ? "" : fileName);
		picture.addProperty("size", body.length);
		list(call, "pictures").add(picture);

		JsonObject result = new JsonObject();
		result.addProperty("title", title);
		result.addProperty("url", PICTURE_HOST + path);
		return result;
	}

	// ---------------------------------------------------------------- staff

	static JsonElement staffList(Call call) throws Refused {
		String merId = merId(call);
		JsonArray result = new JsonArray();
		for (JsonObject staff : objects(call, "staff")) {
			if (!merId.equals(s(staff, "mer_id"))) {
				continue;
			}
			JsonObject store = find(objects(call, "stores"), "store_id", s(staff, "store_id"));
			JsonObject row = new JsonObject();
			row.addProperty("staff_id", s(staff, "staff_id"));
			row.addProperty("store_id", s(staff, "store_id"));
			row.addProperty("name", s(staff, "name"));
			row.addProperty("username", s(staff, "username"));
			row.addProperty("storename", store == null ? "" : s(store, "name"));
			row.addProperty("tel", s(staff, "tel"));
			row.addProperty("ticket", s(staff, "ticket"));
			result.add(row);
		}
		return result;
	}

	/** staff_add and staff_edit (staff_id): tel, name, username (unique), store_id, password. */
	static JsonElement staffSave(Call call, boolean edit) throws Refused {
		String merId = merId(call);
		JsonObject staff = null;
		if (edit) {
			staff = find(objects(call, "staff"), "staff_id", call.need("staff_id"));
			if (staff == null || !merId.equals(s(staff, "mer_id"))) {
				throw new Refused("店员不存在");
			}
		}
		String name = text(call, "name", "员工姓名不能为空");
		String tel = text(call, "tel", "员工手机号不能为空");
		if (!tel.matches("\\d{7,15}")) {
			throw new Refused("员工手机号格式不正确");
		}
		String username = text(call, "username", "员工账号不能为空");
		String password = text(call, "password", "初始密码不能为空");
		String storeId = call.get("store_id");
		if (storeId == null || storeId.length() == 0) {
			throw new Refused("请选择店铺");
		}
		JsonObject store = ownStore(call, storeId);
		for (JsonObject other : objects(call, "staff")) {
			if (other != staff && username.equals(s(other, "username"))) {
				throw new Refused("该账号已存在");
			}
		}
		if (staff == null) {
			staff = new JsonObject();
			staff.addProperty("staff_id", call.state.nextId("staff"));
			staff.addProperty("mer_id", merId);
			staff.addProperty("ticket", "st" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			list(call, "staff").add(staff);
		}
		staff.addProperty("store_id", i(store, "store_id"));
		staff.addProperty("name", name);
		staff.addProperty("username", username);
		staff.addProperty("tel", tel);
		staff.addProperty("password", password);
		JsonObject result = new JsonObject();
		result.addProperty("staff_id", s(staff, "staff_id"));
		return result;
	}

	static JsonElement staffDel(Call call) throws Refused {
		String merId = merId(call);
		JsonObject staff = find(objects(call, "staff"), "staff_id", call.need("staff_id"));
		if (staff == null || !merId.equals(s(staff, "mer_id"))) {
			throw new Refused("店员不存在");
		}
		list(call, "staff").remove(staff);
		JsonObject result = new JsonObject();
		result.addProperty("staff_id", s(staff, "staff_id"));
		return result;
	}

	/** The merchant's stores for the store pickers (store_id, name). */
	static JsonElement merchantStore(Call call) throws Refused {
		String merId = merId(call);
		JsonArray result = new JsonArray();
		for (JsonObject store : objects(call, "stores")) {
			if (merId.equals(s(store, "mer_id"))) {
				JsonObject row = new JsonObject();
				row.addProperty("store_id", s(store, "store_id"));
				row.addProperty("name", s(store, "name"));
				result.add(row);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- printers

	static JsonElement hardwareList(Call call) throws Refused {
		String merId = merId(call);
		JsonArray result = new JsonArray();
		for (JsonObject printer : objects(call, "printers")) {
			if (!merId.equals(s(printer, "mer_id"))) {
				continue;
			}
			JsonObject store = find(objects(call, "stores"), "store_id", s(printer, "store_id"));
			JsonObject row = new JsonObject();
			for (String key : new String[] {"pigcms_id", "mer_id", "store_id", "mcode", "mkey", "username", "mp", "count", "paid", "qrcode"}) {
				row.addProperty(key, s(printer, key));
			}
			row.addProperty("status", i(printer, "status"));
			row.addProperty("is_main", i(printer, "is_main"));
			row.addProperty("name", store == null ? "" : s(store, "name"));
			result.add(row);
		}
		return result;
	}

	/**
	 * Adds a printer, or edits the one named by pigcms_id: mcode (terminal number), username
	 * (bound account), mkey (key), mp (phone), count (copies), paid (the unticked pay types 0..3,
	 * comma separated), store_id, status.
	 */
	static JsonElement hardwareSave(Call call) throws Refused {
		String merId = merId(call);
		JsonObject printer = null;
		String pigcmsId = call.get("pigcms_id");
		if (pigcmsId != null && pigcmsId.length() != 0) {
			printer = find(objects(call, "printers"), "pigcms_id", pigcmsId);
			if (printer == null || !merId.equals(s(printer, "mer_id"))) {
				throw new Refused("打印机不存在");
			}
		}
		String mcode = text(call, "mcode", "终端号不能为空");
		String username = text(call, "username", "绑定账号不能为空");
		String mkey = text(call, "mkey", "密钥不能为空");
		String mp = text(call, "mp", "手机号不能为空");
		if (!mp.matches("\\d{7,15}")) {
			throw new Refused("手机号格式不正确");
		}
		text(call, "count", "打印份数不能为空");
		int count = intField(call, "count", 1, "打印份数必须是整数");
		if (count < 1 || count > 10) {
			throw new Refused("打印份数必须在1到10之间");
		}
		int status = intField(call, "status", 1, "状态只能是0或1");
		if (status != 0 && status != 1) {
			throw new Refused("状态只能是0或1");
		}
		String paid = call.get("paid") == null ? "" : call.get("paid").trim();
		List<String> payIds = new ArrayList<String>();
		if (paid.length() != 0) {
			for (String id : paid.split(",")) {
				if (!id.matches("[0-3]")) {
					throw new Refused("支付方式不正确：" + id);
				}
				if (!payIds.contains(id)) {
					payIds.add(id);
				}
			}
		}
		String storeId = call.get("store_id");
		if (storeId == null || storeId.length() == 0) {
			throw new Refused("请选择店铺");
		}
		JsonObject store = ownStore(call, storeId);
		for (JsonObject other : objects(call, "printers")) {
			if (other != printer && mcode.equals(s(other, "mcode"))) {
				throw new Refused("该终端号已绑定");
			}
		}
		if (printer == null) {
			boolean storeHasMain = false;
			for (JsonObject other : objects(call, "printers")) {
				if (s(store, "store_id").equals(s(other, "store_id")) && i(other, "is_main") == 1) {
					storeHasMain = true;
				}
			}
			printer = new JsonObject();
			printer.addProperty("pigcms_id", call.state.nextId("printers"));
			printer.addProperty("mer_id", merId);
			printer.addProperty("is_main", storeHasMain ? 0 : 1);
			printer.addProperty("qrcode", "");
			list(call, "printers").add(printer);
		}
		printer.addProperty("store_id", i(store, "store_id"));
		printer.addProperty("mcode", mcode);
		printer.addProperty("username", username);
		printer.addProperty("mkey", mkey);
		printer.addProperty("mp", mp);
		printer.addProperty("count", count);
		printer.addProperty("paid", join(payIds, ","));
		printer.addProperty("status", status);
		JsonObject result = new JsonObject();
		result.addProperty("pigcms_id", s(printer, "pigcms_id"));
		return result;
	}

	static JsonElement hardwareDel(Call call) throws Refused {
		String merId = merId(call);
		JsonObject printer = find(objects(call, "printers"), "pigcms_id", call.need("pigcms_id"));
		if (printer == null || !merId.equals(s(printer, "mer_id"))) {
			throw new Refused("打印机不存在");
		}
		list(call, "printers").remove(printer);
		JsonObject result = new JsonObject();
		result.addProperty("pigcms_id", s(printer, "pigcms_id"));
		return result;
	}

	// ---------------------------------------------------------------- group deals

	/** The merchant's group deals, newest first, filtered by keyword (name), paged. */
	static JsonElement groupList(Call call) throws Refused {
		String merId = merId(call);
		String keyword = keyword(call);
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject group : objects(call, "groups")) {
			if (merId.equals(s(group, "mer_id")) && (keyword.length() == 0 || s(group, "s_name").contains(keyword))) {
				groups.add(group);
			}
		}
		sortByIdDesc(groups, "group_id");
		JsonArray all = new JsonArray();
		for (JsonObject group : groups) {
			JsonObject row = new JsonObject();
			row.addProperty("group_id", s(group, "group_id"));
			row.addProperty("s_name", s(group, "s_name"));
			row.addProperty("price", money(d(group, "price")));
			row.addProperty("old_price", money(d(group, "old_price")));
			row.addProperty("sale_count", saleCount(call, group));
			row.addProperty("list_pic", pictureUrl(call, s(group, "pic")));
			row.addProperty("status", i(group, "status"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("group_list", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** Units sold: the paid orders of the deal, not cancelled or deleted. */
	static int saleCount(Call call, JsonObject group) {
		int count = 0;
		for (JsonObject order : objects(call, "group_orders")) {
			if (s(group, "group_id").equals(s(order, "group_id")) && i(order, "paid") == 1
					&& i(order, "status") != 4 && i(order, "status") != 5) {
				count += i(order, "num");
			}
		}
		return count;
	}

	/** Opens (1) or closes (0) a group deal. */
	static JsonElement groupStatus(Call call) throws Refused {
		JsonObject group = ownGroup(call, call.need("group_id"));
		String status = call.need("status");
		if (!status.equals("0") && !status.equals("1")) {
			throw new Refused("状态只能是0或1");
		}
		group.addProperty("status", Integer.parseInt(status));
		JsonObject result = new JsonObject();
		result.addProperty("group_id", s(group, "group_id"));
		result.addProperty("status", i(group, "status"));
		return result;
	}

	/** Orders of a group deal (or of all the merchant's deals), by status and keyword, paged. */
	static JsonElement groupOrders(Call call) throws Refused {
		String merId = merId(call);
		String groupId = call.get("group_id");
		if (groupId != null && groupId.length() != 0) {
			ownGroup(call, groupId);
		} else {
			groupId = null;
		}
		List<JsonObject> orders = orders(call, merId, "group_orders", "group_id", groupId, "nickname", "phone");
		JsonArray all = new JsonArray();
		for (JsonObject order : orders) {
			double total = i(order, "num") * d(order, "price");
			JsonObject row = new JsonObject();
			row.addProperty("order_id", s(order, "order_id"));
			row.addProperty("real_orderid", s(order, "real_orderid"));
			row.addProperty("group_id", s(order, "group_id"));
			row.addProperty("nickname", s(order, "nickname"));
			row.addProperty("phone", s(order, "phone"));
			row.addProperty("address", s(order, "adress"));
			row.addProperty("num", s(order, "num"));
			row.addProperty("order_status", i(order, "paid") == 1 ? "已付款" : "未付款");
			row.addProperty("order_statuss", ORDER_STATUS[i(order, "status")]);
			row.addProperty("final_price", money(total));
			row.addProperty("created", s(order, "add_time"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("list", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** One group order: now_order, distribution (delivery and the merchant remark) and user. */
	static JsonElement groupDetail(Call call) throws Refused {
		JsonObject order = ownGroupOrder(call, call.need("order_id"));
		JsonObject group = find(objects(call, "groups"), "group_id", s(order, "group_id"));
		int status = i(order, "status");
		int paid = i(order, "paid");
		boolean delivery = group != null && i(group, "tuan_type") == 2;
		int num = i(order, "num");
		double total = num * d(order, "price");
		double cheap = d(order, "system_coupon") + d(order, "card_coupon") + d(order, "score_deducte");
		double payable = total - cheap;
		double online = paid == 1 ? payable - d(order, "balance_pay") - d(order, "merchant_balance") : 0;

		JsonObject now = new JsonObject();
		now.addProperty("order_id", s(order, "order_id"));
		now.addProperty("real_orderid", s(order, "real_orderid"));
		now.addProperty("group_id", s(order, "group_id"));
		now.addProperty("s_name", group == null ? "" : s(group, "s_name"));
		now.addProperty("pic", group == null ? "" : pictureUrl(call, s(group, "pic")));
		now.addProperty("order_type", delivery ? "实物" : "团购券");
		now.addProperty("type", groupDetailType(status, delivery));
		now.addProperty("status", groupDetailStatus(status, paid, s(order, "pay_type")));
		now.addProperty("status_s", status);
		now.addProperty("is_pick_in_store", delivery ? 0 : 1);
		now.addProperty("pass_array", num > 1 ? 1 : 0);
		now.addProperty("group_pass", s(order, "group_pass"));
		now.addProperty("num", num);
		now.addProperty("price", money(d(order, "price")));
		now.addProperty("add_time", s(order, "add_time"));
		now.addProperty("pay_time", s(order, "pay_time"));
		now.addProperty("use_time", s(order, "use_time"));
		now.addProperty("last_staff", s(order, "last_staff"));
		now.addProperty("operation", ORDER_STATUS[status]);
		now.addProperty("paystatus", paid == 1 ? "已支付" : "未支付");
		now.addProperty("paytypestr", payTypeName(s(order, "pay_type"), paid));
		now.addProperty("payment", s(order, "pay_type"));
		now.addProperty("delivery_comment", s(order, "delivery_comment"));
		now.addProperty("total_money", money(total));
		now.addProperty("total_moneys", money(payable));
		now.addProperty("balance_pay", money(d(order, "balance_pay")));
		now.addProperty("merchant_balance", money(d(order, "merchant_balance")));
		now.addProperty("wx_cheap", money(cheap));
		now.addProperty("payment_money", money(online));

		JsonObject distribution = new JsonObject();
		distribution.addProperty("contact_name", s(order, "contact_name"));
		distribution.addProperty("phone", delivery ? s(order, "phone") : "");
		distribution.addProperty("zipcode", s(order, "zipcode"));
		distribution.addProperty("adress", s(order, "adress"));
		distribution.addProperty("express_id", s(order, "express_id"));
		distribution.addProperty("express_type", s(order, "express_type"));
		distribution.addProperty("express_name", s(order, "express_name"));
		distribution.addProperty("delivery_type", delivery ? "快递配送" : "到店消费");
		distribution.addProperty("merchant_remark", s(order, "merchant_remark"));

		JsonObject user = new JsonObject();
		user.addProperty("uid", s(order, "uid"));
		user.addProperty("nickname", s(order, "nickname"));
		user.addProperty("phone", s(order, "phone"));
		user.addProperty("user_phone", s(order, "user_phone"));

		JsonObject result = new JsonObject();
		result.add("now_order", now);
		result.add("distribution", distribution);
		result.add("user", user);
		return result;
	}

	/** Saves the merchant's remark on a group order. */
	static JsonElement groupRemark(Call call) throws Refused {
		JsonObject order = ownGroupOrder(call, call.need("order_id"));
		String remark = text(call, "merchant_remark", "请填写额外信息");
		order.addProperty("merchant_remark", remark);
		JsonObject result = new JsonObject();
		result.addProperty("order_id", s(order, "order_id"));
		result.addProperty("merchant_remark", remark);
		return result;
	}

	/**
	 * The detail screen's status code: 1 cancelled, 2 offline not paid, 3 paid, 5 completed, 6 not
	 * paid, 0 hidden (deleted).
	 */
	static int groupDetailStatus(int status, int paid, String payType) {
		switch (status) {
		case 0:
			return "offline".equals(payType) ? 2 : 6;
		case 1:
		case 2:
			return paid == 1 ? 3 : 6;
		case 3:
			return 5;
		case 4:
			return 1;
		default:
			return 0;
		}
	}

	/** The detail screen's type code: 1 not used, 2 not shipped, 3 used, 4 shipped, 0 hidden. */
	static int groupDetailType(int status, boolean delivery) {
		switch (status) {
		case 0:
		case 1:
			return delivery ? 2 : 1;
		case 2:
		case 3:
			return delivery ? 4 : 3;
		default:
			return 0;
		}
	}

	// ---------------------------------------------------------------- shop orders

	/** Shop orders of a store (or of all the merchant's stores), by status and keyword, paged. */
	static JsonElement shopOrders(Call call) throws Refused {
		String merId = merId(call);
		String storeId = call.get("store_id");
		if (storeId != null && storeId.length() != 0) {
			ownStore(call, storeId);
		} else {
			storeId = null;
		}
		List<JsonObject> orders = orders(call, merId, "shop_orders", "store_id", storeId, "username", "userphone");
		JsonArray all = new JsonArray();
		for (JsonObject order : orders) {
			int num = 0;
			for (JsonObject item : objects(order, "items")) {
				num += i(item, "num");
			}
			JsonObject row = new JsonObject();
			row.addProperty("order_id", s(order, "order_id"));
			row.addProperty("real_orderid", s(order, "real_orderid"));
			row.addProperty("store_id", s(order, "store_id"));
			row.addProperty("nickname", s(order, "username"));
			row.addProperty("phone", s(order, "userphone"));
			row.addProperty("address", s(order, "address"));
			row.addProperty("num", num);
			row.addProperty("order_status", s(order, "pay_type_str"));
			row.addProperty("order_statuss", ORDER_STATUS[i(order, "status")]);
			row.addProperty("final_price", money(shopPrice(order)));
			row.addProperty("created", s(order, "create_time"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("list", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** One shop order: order_details and its items (info). */
	static JsonElement shopDetail(Call call) throws Refused {
		String merId = merId(call);
		JsonObject order = find(objects(call, "shop_orders"), "order_id", call.need("order_id"));
		if (order == null || !merId.equals(s(order, "mer_id"))) {
			throw new Refused("订单不存在");
		}
		int paid = i(order, "paid");
		double goodsPrice = shopGoodsPrice(order);
		double totalPrice = goodsPrice + d(order, "freight_charge");
		double price = shopPrice(order);
		JsonObject detail = new JsonObject();
		detail.addProperty("orderid", s(order, "order_id"));
		detail.addProperty("real_orderid", s(order, "real_orderid"));
		detail.addProperty("username", s(order, "username"));
		detail.addProperty("userphone", s(order, "userphone"));
		detail.addProperty("create_time", s(order, "create_time"));
		detail.addProperty("pay_time", s(order, "pay_time"));
		detail.addProperty("expect_use_time", i(order, "expect_use_time"));
		detail.addProperty("is_pick_in_store", i(order, "is_pick_in_store"));
		detail.addProperty("address", s(order, "address"));
		detail.addProperty("deliver_str", s(order, "deliver_str"));
		detail.addProperty("deliver_status_str", s(order, "deliver_status_str"));
		detail.addProperty("note", s(order, "note"));
		detail.addProperty("invoice_head", s(order, "invoice_head"));
		detail.addProperty("pay_status", paid == 1 ? "已支付" : "未支付");
		detail.addProperty("pay_type_str", s(order, "pay_type_str"));
		detail.addProperty("status_str", ORDER_STATUS[i(order, "status")]);
		detail.addProperty("status", i(order, "status"));
		detail.addProperty("paid", paid);
		detail.addProperty("score_used_count", i(order, "score_used_count"));
		detail.addProperty("score_deducte", i(order, "score_deducte"));
		detail.addProperty("merchant_balance", money(d(order, "merchant_balance")));
		detail.addProperty("balance_pay", money(d(order, "balance_pay")));
		detail.addProperty("payment_money", money(paid == 1 ? price - d(order, "balance_pay") - d(order, "merchant_balance") : 0));
		detail.addProperty("card_id", s(order, "card_id"));
		detail.addProperty("card_price", money(d(order, "card_price")));
		detail.addProperty("coupon_price", money(d(order, "coupon_price")));
		detail.addProperty("payment", s(order, "pay_type_str"));
		detail.addProperty("use_time", i(order, "use_time"));
		detail.addProperty("last_staff", i(order, "last_staff"));
		detail.addProperty("goods_price", money(goodsPrice));
		detail.addProperty("freight_charge", money(d(order, "freight_charge")));
		detail.addProperty("total_price", money(totalPrice));
		detail.addProperty("merchant_reduce", money(d(order, "merchant_reduce")));
		detail.addProperty("balance_reduce", money(d(order, "balance_reduce")));
		detail.addProperty("price", money(price));
		detail.addProperty("notes", s(order, "note"));

		JsonArray info = new JsonArray();
		for (JsonObject item : objects(order, "items")) {
			JsonObject row = new JsonObject();
			row.addProperty("name", s(item, "name"));
			row.addProperty("num", i(item, "num"));
			row.addProperty("price", money(d(item, "price")));
			row.addProperty("total", money(i(item, "num") * d(item, "price")));
			info.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("order_details", detail);
		result.add("info", info);
		return result;
	}

	static double shopGoodsPrice(JsonObject order) {
		double sum = 0;
		for (JsonObject item : objects(order, "items")) {
			sum += i(item, "num") * d(item, "price");
		}
		return sum;
	}

	/** What the customer pays: goods, plus freight, less both reductions. */
	static double shopPrice(JsonObject order) {
		return shopGoodsPrice(order) + d(order, "freight_charge") - d(order, "merchant_reduce") - d(order, "balance_reduce");
	}

	// ---------------------------------------------------------------- appointments

	static JsonElement appointList(Call call) throws Refused {
		String merId = merId(call);
		List<JsonObject> appoints = new ArrayList<JsonObject>();
		for (JsonObject appoint : objects(call, "appoints")) {
			if (merId.equals(s(appoint, "mer_id"))) {
				appoints.add(appoint);
			}
		}
		sortByIdDesc(appoints, "appoint_id");
		JsonArray all = new JsonArray();
		for (JsonObject appoint : appoints) {
			JsonObject row = new JsonObject();
			row.addProperty("appoint_id", s(appoint, "appoint_id"));
			row.addProperty("appoint_name", s(appoint, "appoint_name"));
			row.addProperty("appoint_price", money(d(appoint, "appoint_price")));
			row.addProperty("payment_money", money(d(appoint, "payment_money")));
			row.addProperty("appoint_type", i(appoint, "appoint_type"));
			row.addProperty("pics", pictureUrl(call, s(appoint, "pic")));
			row.addProperty("appoint_status", i(appoint, "appoint_status"));
			all.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("appoint_list", State.page(all, pindex(call), PAGE_SIZE));
		result.addProperty("page", pages(all.size(), PAGE_SIZE));
		result.addProperty("count", all.size());
		return result;
	}

	/** Opens (1) or closes (0) an appointment service. */
	static JsonElement appointStatus(Call call) throws Refused {
		JsonObject appoint = ownAppoint(call, call.need("appoint_id"));
		String status = call.need("appoint_status");
		if (!status.equals("0") && !status.equals("1")) {
			throw new Refused("状态只能是0或1");
		}
		appoint.addProperty("appoint_status", Integer.parseInt(status));
		JsonObject result = new JsonObject();
		result.addProperty("appoint_id", s(appoint, "appoint_id"));
		result.addProperty("appoint_status", i(appoint, "appoint_status"));
		return result;
	}

	/**
	 * order_list: the orders of appoint_id, newest first, PAGE_SIZE after the order_id cursor (the
	 * last order of the previous page; none or not a number for the first page). appoint_find:
	 * the same, narrowed by find_type (1 pass, 2 order id, 3 appointment id, 4 user id, 5
	 * nickname, 6 phone) and find_value. "page" is the page count of all matches, "count" their
	 * number.
	 */
	static JsonElement appointOrders(Call call, boolean find) throws Refused {
		String merId = merId(call);
		String appointId = call.get("appoint_id");
		if (appointId != null && appointId.length() != 0) {
			ownAppoint(call, appointId);
		} else {
			appointId = null;
		}
		int findType = 0;
		String value = null;
		if (find) {
			findType = intField(call, "find_type", -1, "搜索类型不正确");
			if (findType < 1 || findType > 6) {
				throw new Refused("搜索类型不正确");
			}
			value = text(call, "find_value", "请输入搜索内容");
			if (findType == 3) {
				// the searched appointment replaces the screen's one
				appointId = null;
			}
		}
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonObject order : objects(call, "appoint_orders")) {
			if (!merId.equals(s(order, "mer_id"))) {
				continue;
			}
			if (appointId != null && !appointId.equals(s(order, "appoint_id"))) {
				continue;
			}
			if (find && !appointMatches(order, findType, value)) {
				continue;
			}
			orders.add(order);
		}
		sortByIdDesc(orders, "order_id");
		int cursor = call.intOr("order_id", 0);
		JsonArray page = new JsonArray();
		for (JsonObject order : orders) {
			if (cursor > 0 && i(order, "order_id") >= cursor) {
				continue;
			}
			if (page.size() == PAGE_SIZE) {
				break;
			}
			JsonObject appoint = find(objects(call, "appoints"), "appoint_id", s(order, "appoint_id"));
			JsonObject row = new JsonObject();
			row.addProperty("order_id", s(order, "order_id"));
			row.addProperty("appoint_id", s(order, "appoint_id"));
			row.addProperty("appoint_name", appoint == null ? "" : s(appoint, "appoint_name"));
			row.addProperty("truename", s(order, "truename"));
			row.addProperty("phone", s(order, "phone"));
			row.addProperty("appoint_date", s(order, "appoint_date"));
			row.addProperty("payment_money", money(d(order, "payment_money")));
			row.addProperty("appoint_price", money(d(order, "appoint_price")));
			row.addProperty("paid", i(order, "paid"));
			row.addProperty("service_status", i(order, "service_status"));
			page.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("order_list", page);
		result.addProperty("page", pages(orders.size(), PAGE_SIZE));
		result.addProperty("count", orders.size());
		return result;
	}

	static boolean appointMatches(JsonObject order, int findType, String value) {
		switch (findType) {
		case 1:
			return value.equals(s(order, "appoint_pass"));
		case 2:
			return value.equals(s(order, "order_id"));
		case 3:
			return value.equals(s(order, "appoint_id"));
		case 4:
			return value.equals(s(order, "uid"));
		case 5:
			return s(order, "nickname").contains(value) || s(order, "truename").contains(value);
		default:
			return s(order, "phone").contains(value);
		}
	}

	/** One appointment order: now_order and the customer's form (cue_list). */
	static JsonElement appointDetail(Call call) throws Refused {
		String merId = merId(call);
		JsonObject order = find(objects(call, "appoint_orders"), "order_id", call.need("order_id"));
		if (order == null || !merId.equals(s(order, "mer_id"))) {
			throw new Refused("订单不存在");
		}
		JsonObject appoint = find(objects(call, "appoints"), "appoint_id", s(order, "appoint_id"));
		int paid = i(order, "paid");
		JsonObject now = new JsonObject();
		now.addProperty("appoint_id", s(order, "appoint_id"));
		now.addProperty("appoint_name", appoint == null ? "" : s(appoint, "appoint_name"));
		now.addProperty("order_id", s(order, "order_id"));
		now.addProperty("appoint_date", s(order, "appoint_date"));
		now.addProperty("paid", paid);
		now.addProperty("service_status", i(order, "service_status"));
		now.addProperty("payment_money", money(d(order, "payment_money")));
		now.addProperty("appoint_price", money(d(order, "appoint_price")));
		now.addProperty("order_time", s(order, "order_time"));
		now.addProperty("pay_time", s(order, "pay_time"));
		now.addProperty("paytypestr", s(order, "paytypestr"));
		now.addProperty("balance_pay", money(d(order, "balance_pay")));
		now.addProperty("merchant_balance", money(d(order, "merchant_balance")));
		now.addProperty("pay_money", money(paid == 1 ? d(order, "payment_money") - d(order, "balance_pay") - d(order, "merchant_balance") : 0));
		now.addProperty("last_time", s(order, "last_time"));
		now.addProperty("last_staff", s(order, "last_staff"));
		now.addProperty("content", s(order, "content"));
		now.addProperty("uid", s(order, "uid"));
		now.addProperty("nickname", s(order, "nickname"));
		now.addProperty("phone", s(order, "phone"));
		now.addProperty("longs", d(order, "longs"));
		now.addProperty("lats", d(order, "lats"));
		JsonArray cue = new JsonArray();
		for (JsonObject item : objects(order, "cue_list")) {
			cue.add(item.deepCopy());
		}
		JsonObject result = new JsonObject();
		result.add("now_order", now);
		result.add("cue_list", cue);
		return result;
	}

	// ---------------------------------------------------------------- lookups

	static String merId(Call call) throws Refused {
		return s(call.merchant(), "mer_id");
	}

	static JsonObject ownStore(Call call, String storeId) throws Refused {
		String merId = merId(call);
		JsonObject store = find(objects(call, "stores"), "store_id", storeId);
		if (store == null || !merId.equals(s(store, "mer_id"))) {
			throw new Refused("店铺不存在");
		}
		return store;
	}

	static JsonObject storeSort(Call call, String storeId, String sortId) throws Refused {
		JsonObject sort = find(objects(call, "sorts"), "sort_id", sortId);
		if (sort == null || !storeId.equals(s(sort, "store_id"))) {
			throw new Refused("分类不存在");
		}
		return sort;
	}

	static JsonObject storeGoods(Call call, String storeId, String goodsId) throws Refused {
		JsonObject goods = find(objects(call, "goods"), "goods_id", goodsId);
		if (goods == null || !storeId.equals(s(goods, "store_id"))) {
			throw new Refused("商品不存在");
		}
		return goods;
	}

	static JsonObject ownGroup(Call call, String groupId) throws Refused {
		JsonObject group = find(objects(call, "groups"), "group_id", groupId);
		if (group == null || !merId(call).equals(s(group, "mer_id"))) {
			throw new Refused("团购不存在");
		}
		return group;
	}

	static JsonObject ownGroupOrder(Call call, String orderId) throws Refused {
		JsonObject order = find(objects(call, "group_orders"), "order_id", orderId);
		if (order == null || !merId(call).equals(s(order, "mer_id"))) {
			throw new Refused("订单不存在");
		}
		return order;
	}

	static JsonObject ownAppoint(Call call, String appointId) throws Refused {
		JsonObject appoint = find(objects(call, "appoints"), "appoint_id", appointId);
		if (appoint == null || !merId(call).equals(s(appoint, "mer_id"))) {
			throw new Refused("预约不存在");
		}
		return appoint;
	}

	/** The categories of a store under parent fid, by their sort number (high first), then id. */
	static List<JsonObject> children(Call call, String storeId, String fid) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject sort : objects(call, "sorts")) {
			if (storeId.equals(s(sort, "store_id")) && fid.equals(s(sort, "fid"))) {
				result.add(sort);
			}
		}
		Collections.sort(result, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				if (i(a, "sort") != i(b, "sort")) {
					return i(b, "sort") - i(a, "sort");
				}
				return i(a, "sort_id") - i(b, "sort_id");
			}
		});
		return result;
	}

	/** 1 for a top-level category, 2 for its children, 3 below. */
	static int level(Call call, JsonObject sort) {
		int level = 1;
		String fid = s(sort, "fid");
		while (!fid.equals("0") && level < 10) {
			JsonObject parent = find(objects(call, "sorts"), "sort_id", fid);
			if (parent == null) {
				break;
			}
			level++;
			fid = s(parent, "fid");
		}
		return level;
	}

	/** A category as the app reads it, with son_list down to the third level. */
	static JsonObject sortNode(Call call, JsonObject sort, int depthLeft) {
		JsonObject node = new JsonObject();
		node.addProperty("sort_id", s(sort, "sort_id"));
		node.addProperty("store_id", s(sort, "store_id"));
		node.addProperty("fid", s(sort, "fid"));
		node.addProperty("sort_name", s(sort, "sort_name"));
		node.addProperty("sort", s(sort, "sort"));
		node.addProperty("sort_discount", s(sort, "sort_discount"));
		node.addProperty("is_weekshow", i(sort, "is_weekshow"));
		node.addProperty("week", s(sort, "week"));
		node.addProperty("week_str", weekStr(i(sort, "is_weekshow"), s(sort, "week")));
		node.addProperty("image", s(sort, "image"));
		node.addProperty("status", i(sort, "status"));
		if (depthLeft > 1) {
			JsonArray sons = new JsonArray();
			for (JsonObject son : children(call, s(sort, "store_id"), s(sort, "sort_id"))) {
				sons.add(sortNode(call, son, depthLeft - 1));
			}
			if (sons.size() != 0) {
				node.add("son_list", sons);
			}
		}
		return node;
	}

	/** Names the days a category is shown: those not listed in week, Monday first. */
	static String weekStr(int isWeekshow, String week) {
		if (isWeekshow != 1 || week.length() == 0) {
			return "每天显示";
		}
		List<String> hidden = Arrays.asList(week.split(","));
		StringBuilder sb = new StringBuilder();
		for (int k = 1; k <= 7; k++) {
			if (hidden.contains(String.valueOf(k % 7))) {
				continue;
			}
			if (sb.length() != 0) {
				sb.append(" ");
			}
			sb.append(WEEK_DAYS[k % 7]);
		}
		return sb.toString();
	}

	static JsonObject goodsRow(Call call, JsonObject goods) {
		JsonObject row = new JsonObject();
		row.addProperty("goods_id", s(goods, "goods_id"));
		row.addProperty("store_id", s(goods, "store_id"));
		row.addProperty("sort_id", s(goods, "sort_id"));
		row.addProperty("name", s(goods, "name"));
		row.addProperty("unit", s(goods, "unit"));
		row.addProperty("price", money(d(goods, "price")));
		row.addProperty("sell_count", s(goods, "sell_count"));
		JsonArray images = new JsonArray();
		for (String title : s(goods, "pic").split(";")) {
			if (title.length() == 0) {
				continue;
			}
			JsonObject image = new JsonObject();
			image.addProperty("url", pictureUrl(call, title));
			image.addProperty("sql", title);
			images.add(image);
		}
		row.add("image", images);
		return row;
	}

	/**
	 * The address of a picture by its title. An uploaded picture was served at upload; a seeded
	 * one gets a plain placeholder image the first time it is named.
	 */
	static String pictureUrl(Call call, String title) {
		if (title.length() == 0) {
			return "";
		}
		String path = "/upload/" + title;
		JsonObject picture = find(objects(call, "pictures"), "title", title);
		if (picture != null && i(picture, "uploaded") != 1) {
			Set<String> served;
			synchronized (SERVED) {
				served = SERVED.get(call.server);
				if (served == null) {
					served = new HashSet<String>();
					SERVED.put(call.server, served);
				}
			}
			if (served.add(path)) {
				call.server.putFile(path, placeholderPng(title.hashCode()));
			}
		}
		return PICTURE_HOST + path;
	}

	// ---------------------------------------------------------------- request fields

	static int pindex(Call call) {
		return Math.max(1, call.intOr("pindex", 1));
	}

	static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	static String keyword(Call call) {
		String keyword = call.get("keyword");
		return keyword == null ? "" : keyword.trim();
	}

	/** The status filter: -1 for "all" (or none), else 0..5. */
	static int statusFilter(Call call) throws Refused {
		String status = call.get("status");
		if (status == null || status.length() == 0 || status.equals("all")) {
			return -1;
		}
		if (!status.matches("[0-5]")) {
			throw new Refused("订单状态不正确");
		}
		return Integer.parseInt(status);
	}

	/** A non-blank text field, trimmed; else a refusal with msg. */
	static String text(Call call, String name, String msg) throws Refused {
		String value = call.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new Refused(msg);
		}
		return value.trim();
	}

	/** An integer field; dflt when absent or empty, a refusal with msg when not an integer. */
	static int intField(Call call, String name, int dflt, String msg) throws Refused {
		String value = call.get(name);
		if (value == null || value.trim().length() == 0) {
			return dflt;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Refused(msg);
		}
	}

	static double numberField(Call call, String name, double dflt, String msg) throws Refused {
		String value = call.get(name);
		if (value == null || value.trim().length() == 0) {
			return dflt;
		}
		try {
			double d = Double.parseDouble(value.trim());
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw new Refused(msg);
			}
			return d;
		} catch (NumberFormatException e) {
			throw new Refused(msg);
		}
	}

	/** The days a category is not shown (comma separated, 0 Sunday .. 6 Saturday), each once, in order. */
	static String weekField(Call call) throws Refused {
		String week = call.get("week");
		if (week == null || week.trim().length() == 0) {
			return "";
		}
		List<String> days = new ArrayList<String>();
		for (String day : week.trim().split(",")) {
			day = day.trim();
			if (!day.matches("[0-6]")) {
				throw new Refused("星期只能是0到6");
			}
			if (!days.contains(day)) {
				days.add(day);
			}
		}
		return join(days, ",");
	}

	// ---------------------------------------------------------------- json helpers

	static JsonArray list(Call call, String kind) {
		JsonArray array = call.state.data.getAsJsonArray(kind);
		if (array == null) {
			array = new JsonArray();
			call.state.data.add(kind, array);
		}
		return array;
	}

	static List<JsonObject> objects(Call call, String kind) {
		return objects(call.state.data, kind);
	}

	/** The objects of an array member (a copy of the list, so callers may change the array). */
	static List<JsonObject> objects(JsonObject owner, String key) {
		return CoreEndpoints.objects(owner, key);
	}

	static JsonObject find(List<JsonObject> objects, String key, String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		for (JsonObject o : objects) {
			if (value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The merchant's orders of one kind, newest first: of the owner (group or store) when ownerId is
	 * not null, with the request's status filter, and whose order number, real order number or one of
	 * the two person fields holds the request's keyword.
	 */
	static List<JsonObject> orders(Call call, String merId, String kind, String ownerKey, String ownerId,
			String nameKey, String phoneKey) throws Refused {
		int status = statusFilter(call);
		String keyword = keyword(call);
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonObject order : objects(call, kind)) {
			if (!merId.equals(s(order, "mer_id"))) {
				continue;
			}
			if (ownerId != null && !ownerId.equals(s(order, ownerKey))) {
				continue;
			}
			if (status >= 0 && i(order, "status") != status) {
				continue;
			}
			if (keyword.length() != 0 && !(s(order, "order_id").contains(keyword) || s(order, "real_orderid").contains(keyword)
					|| s(order, nameKey).contains(keyword) || s(order, phoneKey).contains(keyword))) {
				continue;
			}
			orders.add(order);
		}
		sortByIdDesc(orders, "order_id");
		return orders;
	}

	static void sortByIdDesc(List<JsonObject> list, final String idKey) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(i(b, idKey), i(a, idKey));
			}
		});
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String payTypeName(String payType, int paid) {
		if ("weixin".equals(payType)) {
			return "微信支付";
		} else if ("alipay".equals(payType)) {
			return "支付宝";
		} else if ("balance".equals(payType)) {
			return "余额支付";
		} else if ("offline".equals(payType)) {
			return "线下支付";
		}
		return paid == 1 ? "在线支付" : "未支付";
	}

	static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() != 0) {
				sb.append(sep);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- pictures

	/** The picture's extension by its first bytes, or null when it is no picture. */
	static String imageType(byte[] b) {
		if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
			return "jpg";
		}
		if (b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
			return "gif";
		}
		if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
				&& b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
			return "webp";
		}
		if (b.length >= 2 && b[0] == 'B' && b[1] == 'M') {
			return "bmp";
		}
		return null;
	}

	/** A 64x64 PNG of one colour taken from seed. */
	static byte[] placeholderPng(int seed) {
		int size = 64;
		int r = 96 + ((seed >> 16) & 0x7f);
		int g = 96 + ((seed >> 8) & 0x7f);
		int b = 96 + (seed & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(0x89);
		png.write('P');
		png.write('N');
		png.write('G');
		png.write(0x0d);
		png.write(0x0a);
		png.write(0x1a);
		png.write(0x0a);
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, size);
		writeInt(header, size);
		header.write(8); // bit depth
		header.write(2); // truecolour
		header.write(0);
		header.write(0);
		header.write(0);
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		writeInt(out, data.length);
		byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		out.write(typeBytes, 0, typeBytes.length);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write((v >>> 24) & 0xff);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
