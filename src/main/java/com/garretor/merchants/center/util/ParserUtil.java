/*
 * Turns JSON response strings into the model objects, lists, maps and one SparseArray that the
 * app's screens use. Every parser except the first two takes the same path. It rejects null input,
 * parses the text into a JSONObject and stores the error code and message in the shared static
 * fields. It gives up unless those are "0" and "success", then reads the "result" member as an
 * object or array and copies its fields one by one with opt getters. Missing fields therefore
 * become empty strings, 0, false or NaN rather than errors, while parse failures come back as
 * null, false or 0. Some parsers also write names and flags into static fields of SJApp as a side
 * effect.
 */
package com.garretor.merchants.center.util;

import android.util.SparseArray;

import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.AppiontModel;
import com.garretor.merchants.center.model.AppointInFoModel;
import com.garretor.merchants.center.model.AppointListModel;
import com.garretor.merchants.center.model.BaseModel;
import com.garretor.merchants.center.model.CanYinDetailModel;
import com.garretor.merchants.center.model.CanYinListModel;
import com.garretor.merchants.center.model.CanYinMenuModel;
import com.garretor.merchants.center.model.CityAreaModel;
import com.garretor.merchants.center.model.CommonInfoModel;
import com.garretor.merchants.center.model.DKDetailModel;
import com.garretor.merchants.center.model.DYJModel;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.model.DianYuanModel;
import com.garretor.merchants.center.model.DistributionModel;
import com.garretor.merchants.center.model.DuoDisCountModel;
import com.garretor.merchants.center.model.FoodItemModel;
import com.garretor.merchants.center.model.InComeModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.model.Lable_NameModel;
import com.garretor.merchants.center.model.LeftListModel;
import com.garretor.merchants.center.model.MainModel;
import com.garretor.merchants.center.model.MerchantModel;
import com.garretor.merchants.center.model.MyImgModel;
import com.garretor.merchants.center.model.NewTuanGouListModel;
import com.garretor.merchants.center.model.NowOrderModel;
import com.garretor.merchants.center.model.PeiZhiModel;
import com.garretor.merchants.center.model.ShopModel;
import com.garretor.merchants.center.model.TuanGouInfoModel;
import com.garretor.merchants.center.model.TuanGouListModel;
import com.garretor.merchants.center.model.UserDefinedWriteModel;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.model.UserOtherModel;
import com.garretor.merchants.center.model.WithDrawModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and two static fields, so nothing is instantiated and there is no call
 * order between parsers. The one shared state is the pair of error fields, which each checking
 * parser overwrites.
 */
public class ParserUtil {
	/**
	 * The error code of the most recent checking parse, whichever method ran it. Each call
	 * overwrites it before testing it, so its value only has meaning inside the call that just set
	 * it. Concurrent calls from different threads write the same field.
	 */
	private static String ERRORCODE = null;
	/**
	 * The error message of the most recent checking parse, overwritten on every call in the same
	 * way as ERRORCODE and tested right after it is set.
	 */
	private static String ERRORMSG = null;

	/**
	 * 共有部分的 解析(常用的只是【无反回数据】的json)
	 */
	public static BaseModel parserBaseModel(String json) {
		// The model is created before the null test, so a null json allocates it and then discards
		// it.
		BaseModel baseModel = new BaseModel();
		// Null input gives null, not an empty model. Callers must handle both null and a model
		// that carries only error fields.
		if (json == null) {
			return null;
		}
		try {
			JSONObject jsobj = new JSONObject(json);
			// No success test is made here: whatever error pair the response holds is copied for
			// the caller to judge. For an object with neither key, both fields become "", because
			// optString returns "" for a missing key.
			String errorcode = jsobj.optString(Node.errorCode);
			String errorMsg = jsobj.optString(Node.errorMsg);
			baseModel.errorCode = errorcode;
			baseModel.errorMsg = errorMsg;
			return baseModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得分类详情
	 */
	public static DianPuClassficationModel parserDianPuClassficationModel(
			String json) {
		DianPuClassficationModel details = new DianPuClassficationModel();
		if (json == null) {
			return null;
		}
		try {
			// Like parserBaseModel, this skips the success test and hands errorCode and errorMsg
			// to the caller inside the model, so an error response still gives a non-null model.
			JSONObject jsobj = new JSONObject(json);
			String errorcode = jsobj.optString(Node.errorCode);
			String errorMsg = jsobj.optString(Node.errorMsg);
			details.errorCode = errorcode;
			details.errorMsg = errorMsg;
			// When "result" is missing or is not an object, every detail field keeps its default
			// and only the error fields are set.
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj != null) {
				details.store_id = resultobj.optString("store_id");
				details.sort_name = resultobj.optString("sort_name");
				details.sort = resultobj.optString("sort");
				details.sort_discount = resultobj.optString("sort_discount");
				// is_weekshow is the one int here; a missing key gives 0, while week and week_str
				// stay strings.
				details.is_weekshow = resultobj.optInt("is_weekshow");
				details.week = resultobj.optString("week");
				details.week_str = resultobj.optString("week_str");
				details.sort_id = resultobj.optString("sort_id");
			}
			return details;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得配置返回的详细信息
	 */
	public static PeiZhiModel getPeiZhi(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			// Stores the error code and message in the shared statics before testing them, which
			// is the pattern used by every parser from here on.
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			// Success requires an error code of exactly "0". A numeric 0 in the JSON also passes,
			// because optString renders it as "0". A missing key gives "" and fails.
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			// The message must equal "success" exactly and the comparison is case-sensitive, so
			// "Success" makes the call return null.
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj == null) {
				return null;
			}

			PeiZhiModel dataObjModel = new PeiZhiModel();
			// Each have_* flag is an int that defaults to 0 when absent, and each is paired with a
			// *_name string read just below.
			dataObjModel.have_group = resultobj.optInt("have_group");
			dataObjModel.have_meal = resultobj.optInt("have_meal");
			dataObjModel.have_shop = resultobj.optInt("have_shop");
			dataObjModel.have_appoint = resultobj.optInt("have_appoint");
			dataObjModel.have_group_name = resultobj.optString("have_group_name");
			dataObjModel.have_meal_name = resultobj.optString("have_meal_name");
			dataObjModel.have_shop_name = resultobj.optString("have_shop_name");
			dataObjModel.have_appoint_name = resultobj.optString("have_appoint_name");
			return dataObjModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得省/市/区的列表
	 */
	public static List parserGetCityData(String json) {
		// The list is allocated before the null test, but it is only returned once the loop has
		// filled it.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// Here "result" is itself an array. A missing or empty array counts as failure and
			// gives null, not an empty list.
			JSONArray jsonArr = jsobj.optJSONArray("result");
			if (jsonArr == null || jsonArr.length() == 0) {
				return null;
			}
			int length = jsonArr.length();
			// Each element becomes one CityAreaModel in array order. area_pid is copied as is, so
			// the caller gets a flat list and must build any province/city/area tree itself.
			for (int i = 0; i < length; i++) {
				CityAreaModel model = new CityAreaModel();
				JSONObject child = jsonArr.optJSONObject(i);
				model.area_id = child.optString("area_id");
				model.area_name = child.optString("area_name");
				model.area_pid = child.optString("area_pid");
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 程序进入第一次
	 */
	public static boolean doFirstJob(String json) {
		// False is returned for null input, malformed text, a failed check and a missing result. A
		// false return therefore covers every failure as well as a real false is_packapp value.
		if (json == null)
			return false;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return false;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return false;
			}
			{
				// This writes the global SJApp.isMustUpdateApp on any successful response with an
				// object result, before and regardless of is_packapp. optBoolean gives false for a
				// missing key and also accepts the strings "true" and "false".
				JSONObject result = jsobj.optJSONObject("result");
				if(result != null){
					SJApp.isMustUpdateApp = result.optBoolean("mer_android_must_upgrade");
				} 
			}
			
			// Reads result again for the return value. When it is null, the update flag above was
			// left unchanged and false is returned.
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj == null) {
				return false;
			}
			// The caller's boolean comes only from is_packapp; for example {"is_packapp":true}
			// inside result gives true.
			return resultobj.optBoolean("is_packapp");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 检查登录
	 */
	public static UserModel checkLogin(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj == null) {
				return null;
			}
			// ticket sits beside user inside result, not inside the user object. It is read first
			// so it can be attached to the model built from user.
			String ticket = resultobj.optString("ticket");
			JSONObject userobj = resultobj.optJSONObject("user");
			// A result without a user object is a failure even when a ticket is present, so a null
			// return does not mean the login data was empty.
			if (userobj == null) {
				return null;
			}
			// mer_id, name, phone, email and txt_info all come from the user object as strings,
			// with "" for any that are missing.
			UserModel loginModel = new UserModel();
			loginModel.ticket = ticket;
			loginModel.mer_id = userobj.optString("mer_id");
			loginModel.name = userobj.optString("name");
			loginModel.phone = userobj.optString("phone");
			loginModel.name = userobj.optString("name");
			loginModel.email = userobj.optString("email");
			loginModel.txt_info = userobj.optString("txt_info");
			return loginModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得主要信息
	 */
	public static CommonInfoModel getMain(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj == null) {
				return null;
			}

			// Every field is a string copied from result, so a missing image or prompt key gives
			// "" rather than null, and callers should test for an empty string.
			CommonInfoModel cModel = new CommonInfoModel();
			cModel.site_phone = resultobj.optString("site_phone");
			cModel.have_group_name = resultobj.optString("have_group_name");
			cModel.have_meal_name = resultobj.optString("have_meal_name");
			cModel.have_shop_name = resultobj.optString("have_shop_name");
			cModel.have_appoint_name = resultobj.optString("have_appoint_name");
			cModel.sort_img_prompt = resultobj.optString("sort_img_prompt");
			cModel.discount_prompt = resultobj.optString("discount_prompt");
			cModel.sort_prompt = resultobj.optString("sort_prompt");
			cModel.out_img = resultobj.optString("out_img");
			cModel.more_img = resultobj.optString("more_img");
			cModel.morecolor_img = resultobj.optString("morecolor_img");
			cModel.closer_img = resultobj.optString("closer_img");			
			return cModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得【管理中心】页面信息
	 */
	public static Map getMainPageInfos(String json) {
		// Builds a map whose keys the caller must know: "qrcodeinfo", "list", "model" and "type".
		if (json == null)
			return null;
		try {
			// 0x00001 解析
			JSONObject jsobj = new JSONObject(json);
			// Same success test as the other parsers; failure returns null and leaves the outcome
			// in the shared error fields.
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// 0x00002 解析
			JSONObject resultobj = jsobj.optJSONObject("result");
			if (resultobj == null) {
				return null;
			}

			// 0x00003 解析
			Map info = new WeakHashMap();
			String qrcodeinfo = resultobj.optString("qrcodeinfo");
			info.put("qrcodeinfo", qrcodeinfo);

			// 0x00004 解析
			JSONArray listobj = resultobj.optJSONArray("wap_merchantAd");
			// Each ad entry becomes a KeyValueModel with url in _key and pic in _value. For
			// example, [{"url":"u","pic":"p"}] gives one model with _key "u" and _value "p".
			if (listobj != null && listobj.length() != 0) {
				int length = listobj.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					KeyValueModel kvModel = new KeyValueModel();
					JSONObject object = listobj.optJSONObject(i);
					kvModel._key = object.optString("url");
					kvModel._value = object.optString("pic");
					list.add(kvModel);
				}
				info.put("list", list);
			}

			// 0x00005 解析
			JSONObject count_number = resultobj.optJSONObject("count_number");
			if (count_number == null) {
				return null;
			}
			MainModel mModel = new MainModel();
			// The counters are kept as strings, so a numeric 15 arrives as "15" and callers parse
			// it if they need arithmetic.
			mModel.allincomecount = count_number.optString("allincomecount");
			mModel.webviwe = count_number.optString("webviwe");
			mModel.allordercount = count_number.optString("allordercount");
			mModel.monthordercount = count_number.optString("monthordercount");
			mModel.todayordercount = count_number.optString("todayordercount");
			mModel.fans_count = count_number.optString("fans_count");
			mModel.logo = count_number.optString("logo");
			
			// The version fields are read from result itself, not from count_number, yet they are
			// stored on the same MainModel. android_version_code is an int that defaults to 0.
			mModel.android_version_name = resultobj.optString("android_version_name");
			mModel.android_version_version_desc = resultobj.optString("android_version_version_desc");
			mModel.android_downurl = resultobj.optString("android_downurl");
			mModel.android_version_code = resultobj.optInt("android_version_code");
			
			info.put("model", mModel);
			
			// 0x00006 解析
			JSONArray type_name = resultobj.optJSONArray("type_name");
			if(type_name != null && type_name.length() !=0 ){
				int length = type_name.length();
				List typelist = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject child = type_name.optJSONObject(i);
					KeyValueModel typeModel = new KeyValueModel();
					typeModel._key = child.optString("type");
					typeModel._value = child.optString("name");
					typelist.add(typeModel);
				}
				info.put("type", typelist);
			}
			
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得主页左侧拉出的菜单的相关信息
	 */
	public static List getLeftPageInfos(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// "result" is an array of menu entries. A missing or empty array gives null.
			JSONArray jsonArr = jsobj.optJSONArray("result");
			if (jsonArr == null || jsonArr.length() == 0) {
				return null;
			}
			int length = jsonArr.length();
			List list = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArr.optJSONObject(i);
				LeftListModel model = new LeftListModel();
				model.name = object.optString("name");
				model.label = object.optString("label");
				model.img = object.optString("img");
				
				model.alias_name = object.optString("alias_name");
				// optString returns "" for a missing label, so label is never null here. An
				// unknown or empty label matches none of the branches and publishes nothing.
				if(model.label.equals("merchant")){
					// Entries labelled merchant, group or shop publish their alias_name into the
					// matching SJApp static. If several entries share a label, the last one in the
					// array wins.
					SJApp.SJName = model.alias_name;
				}else if(model.label.equals("group")){
					SJApp.groupName = model.alias_name;
				}else if(model.label.equals("shop")){
					SJApp.shopName = model.alias_name;
				}
				
				model.img_color = object.optString("img_color");
				
				// Sub-items come from so_list, each as a name/label pair. sonList is set only when
				// that array is non-empty, otherwise it keeps its default.
				JSONArray sonArr = object.optJSONArray("so_list");
				if (sonArr != null && sonArr.length() != 0) {
					int size = sonArr.length();
					List childlist = new ArrayList();
					for (int k = 0; k < size; k++) {
						Lable_NameModel labelModel = new Lable_NameModel();
						JSONObject child = sonArr.optJSONObject(k);
						labelModel.name = child.optString("name");
						labelModel.label = child.optString("label");
						childlist.add(labelModel);
					}
					model.sonList = childlist;
				}
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得新的X轴,Y轴的数据--折线图
	 */
	public static Map getXYData(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Keys are "xlist" and "y1", which are always present though possibly empty, and "y2",
			// which is present only when order_count has entries.
			Map map = new WeakHashMap();
			// The x-axis labels are kept as strings in array order, so index i of xlist lines up
			// with index i of each y list.
			JSONArray jsonArr = resultObj.optJSONArray("xAxis_arr");
			List xlist = new ArrayList();
			if (jsonArr != null) {
				int length = jsonArr.length();
				for (int i = 0; i < length; i++) {
					xlist.add(jsonArr.optString(i)); // 获得x轴上的内容
				}
			}
			// Income values go through optInt, which truncates decimals and turns non-numeric
			// entries into 0. For example, [12.5, "7", "x"] becomes [12, 7, 0].
			JSONArray y1Arr = resultObj.optJSONArray("income");
			List y1list = new ArrayList();
			if (y1Arr != null) {
				int length = y1Arr.length();
				for (int k = 0; k < length; k++) {
					y1list.add(y1Arr.optInt(k));
				}
			}
			JSONArray y2Arr = resultObj.optJSONArray("order_count");
			// Unlike y1, the y2 series is added only when non-empty, so a chart caller must check
			// for the key before drawing a second line.
			if(y2Arr != null && y2Arr.length() != 0){
				List y2list = new ArrayList();
				int length = y2Arr.length();
				for (int j = 0; j < length; j++) {
					y2list.add(y2Arr.optInt(j));
				}
				map.put("y2", y2list);
			}
			map.put("xlist", xlist);
			map.put("y1", y1list);
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得店铺的信息
	 */
	public static List getDianPuData(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Store items sit in result.data, next to a result-level page value.
			JSONArray dataArr = resultObj.optJSONArray("data");
			List dianpuList = new ArrayList();
			// The single page value is copied onto every item, so callers can read it from any
			// element. A missing data array gives an empty list rather than null.
			int page = resultObj.optInt("page");
			if (dataArr != null) {
				int length = dataArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject dianpu = dataArr.optJSONObject(i);
					MerchantModel model = new MerchantModel();
					model.mer_id = dianpu.optString("mer_id");
					model.name = dianpu.optString("name");
					model.store_id = dianpu.optString("store_id");
					model.status = dianpu.optInt("status");
					model.phone = dianpu.optString("phone");
					model.page = page;
					dianpuList.add(model);
				}
			}
			return dianpuList;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取预约
	 */
	public static List getAppointmentData(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Appointment items come from result.appoint_list, and the result-level page value is
			// copied into each item's totalPage.
			JSONArray dataArr = resultObj.optJSONArray("appoint_list");
			List dianpuList = new ArrayList();
			int page = resultObj.optInt("page");
			if (dataArr != null) {
				int length = dataArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject dianpu = dataArr.optJSONObject(i);
					AppiontModel model = new AppiontModel();
					model.totalPage = page;
					model.appoint_id = dianpu.optString("appoint_id");
					model.appoint_name = dianpu.optString("appoint_name");
					model.appoint_price = dianpu.optString("appoint_price");
					model.payment_money = dianpu.optString("payment_money");
					// appoint_type and appoint_status are ints that default to 0, while the prices
					// and pics stay strings.
					model.appoint_type = dianpu.optInt("appoint_type");
					model.pics = dianpu.optString("pics");
					model.appoint_status = dianpu.optInt("appoint_status");
					dianpuList.add(model);
				}
			}
			return dianpuList;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得店铺信息(快店)
	 */
	public static List getDianPuDataForKD(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Reads the same result.data layout and the same five fields into MerchantModel as
			// getDianPuData. Here too a missing array gives an empty list and a missing page gives
			// 0.
			JSONArray dataArr = resultObj.optJSONArray("data");
			List dianpuList = new ArrayList();
			int page = resultObj.optInt("page");
			if (dataArr != null) {
				int length = dataArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject dianpu = dataArr.optJSONObject(i);
					MerchantModel model = new MerchantModel();
					model.mer_id = dianpu.optString("mer_id");
					model.name = dianpu.optString("name");
					model.store_id = dianpu.optString("store_id");
					model.status = dianpu.optInt("status");
					model.phone = dianpu.optString("phone");
					model.page = page;
					dianpuList.add(model);
				}
			}
			return dianpuList;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得店铺分类的数据
	 */
	public static List getDianPuClassficationData(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jObj = new JSONObject(json);
			ERRORCODE = jObj.optString(Node.errorCode);
			ERRORMSG = jObj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jObj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// A missing list gives null, while an empty list gives an empty data list, so the two
			// cases can be told apart.
			JSONArray array = resultObj.optJSONArray("list");
			if (array == null) {
				return null;
			}
			List data = new ArrayList();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Builds up to three levels of category models, each level reading the same ten
				// fields and attaching its children through son_list.
				JSONObject fatherJson = array.optJSONObject(i);
				// 父分类数据
				DianPuClassficationModel fatherModel = new DianPuClassficationModel();
				fatherModel.status = fatherJson.optInt("status");
				fatherModel.sort_id = fatherJson.optString("sort_id");
				fatherModel.store_id = fatherJson.optString("store_id");
				fatherModel.sort_name = fatherJson.optString("sort_name");
				fatherModel.sort = fatherJson.optString("sort");
				fatherModel.is_weekshow = fatherJson.optInt("is_weekshow");
				fatherModel.week = fatherJson.optString("week");
				fatherModel.sort_discount = fatherJson.optString("sort_discount");
				fatherModel.image = fatherJson.optString("image");
				fatherModel.week_str = fatherJson.optString("week_str");
				// 父分类下的子分类数据
				{
					// childlen stays 0 when there are no children. It is only a loop bound and is
					// not stored on the model.
					int childlen = 0;
					JSONArray childarr = fatherJson.optJSONArray("son_list");
					if (childarr != null && childarr.length() != 0) {
						List childlist = new ArrayList();
						childlen = childarr.length();
						for (int j = 0; j < childlen; j++) {
							DianPuClassficationModel childModel = new DianPuClassficationModel();
							JSONObject childobj = childarr.optJSONObject(j);
							childModel.status = childobj.optInt("status");
							childModel.sort_id = childobj.optString("sort_id");
							childModel.store_id = childobj.optString("store_id");
							childModel.sort_name = childobj.optString("sort_name");
							childModel.sort = childobj.optString("sort");
							childModel.is_weekshow = childobj.optInt("is_weekshow");
							childModel.week = childobj.optString("week");
							childModel.sort_discount = childobj.optString("sort_discount");
							childModel.image = childobj.optString("image");
							childModel.week_str = childobj.optString("week_str");
							// 子分类中的子分类
							{
								// The third level is read from each child's son_list. Deeper
								// son_list arrays inside third-level items are not read, so the
								// tree is cut at three levels.
								JSONArray childchildarra = childobj
										.optJSONArray("son_list");
								if (childchildarra != null
										&& childchildarra.length() != 0) {
									List childchildlist = new ArrayList();
									int chiidchildlen = childchildarra.length();
									for (int z = 0; z < chiidchildlen; z++) {
										DianPuClassficationModel childchildModel = new DianPuClassficationModel();
										JSONObject childchildobj = childchildarra.optJSONObject(z);
										childchildModel.status = childchildobj.optInt("status");
										childchildModel.sort_id = childchildobj.optString("sort_id");
										childchildModel.store_id = childchildobj.optString("store_id");
										childchildModel.sort_name = childchildobj.optString("sort_name");
										childchildModel.sort = childchildobj.optString("sort");
										childchildModel.is_weekshow = childchildobj.optInt("is_weekshow");
										childchildModel.week = childchildobj.optString("week");
										childchildModel.sort_discount = childchildobj.optString("sort_discount");
										childchildModel.image = childchildobj.optString("image");
										childchildModel.week_str = childchildobj.optString("week_str");
										childchildlist.add(childchildModel);
									}
									// son_list is assigned only for a non-empty array. For
									// example, one top category with two children, each having one
									// grandchild, gives data of size 1, a son_list of size 2 and
									// two son_lists of size 1.
									childModel.son_list = childchildlist;
								}
							}
							childlist.add(childModel);
						}
						fatherModel.son_list = childlist;
					}
				}
				data.add(fatherModel);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得团购列表的数据
	 */
	public static List getGounpList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Orders come from result.list, and totalPage from result.page is copied onto every
			// item.
			JSONArray listarr = resultObj.optJSONArray("list");
			int totalPage = resultObj.optInt("page");
			// Unlike the store parsers, an empty or missing list returns null here, not an empty
			// list.
			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				TuanGouListModel model = new TuanGouListModel();
				model.nickname = obj.optString("nickname");
				model.totalPage = totalPage;
				model.phone = obj.optString("phone");
				model.address = obj.optString("address");
				model.num = obj.optString("num");
				// Both order_status and order_statuss are read as strings and kept side by side.
				model.order_status = obj.optString("order_status");
				model.order_statuss = obj.optString("order_statuss");
				model.order_id = obj.optString("order_id");
				model.final_price = obj.optString("final_price");
				model.created = obj.optString("created");
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得团购列表的数据
	 */
	public static List getGounpList_New(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Group items come from result.group_list. An empty or missing array returns null, and
			// page is copied into each item's totalPage.
			JSONArray listarr = resultObj.optJSONArray("group_list");
			int totalPage = resultObj.optInt("page");
			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				NewTuanGouListModel model = new NewTuanGouListModel();
				model.totalPage = totalPage;
				model.group_id = obj.optString("group_id");
				model.s_name = obj.optString("s_name");
				model.price = obj.optString("price");
				model.sale_count = obj.optString("sale_count");
				model.list_pic = obj.optString("list_pic");
				// status is the only int field; the prices, sale_count and list_pic stay strings.
				model.status = obj.optInt("status");
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得【点击进入团购列表】后，查看到的详细订单信息页面 返回的数据
	 */
	public static TuanGouInfoModel getGounpOrderInfo(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Every field is read with optString, so numbers such as price and total_money arrive
			// as their string form, for example 12.5 as "12.5", and missing ones as "".
			TuanGouInfoModel model = new TuanGouInfoModel();
			model.store_id = resultObj.optString("store_id");
			model.order_id = resultObj.optString("order_id");
			model.s_name = resultObj.optString("s_name");
			model.status = resultObj.optString("status");
			model.statuss = resultObj.optString("statuss");
			model.num = resultObj.optString("num");
			model.price = resultObj.optString("price");
			model.total_money = resultObj.optString("total_money");
			model.score_used_count = resultObj.optString("score_used_count");
			model.score_deducte = resultObj.optString("score_deducte");
			model.system_coupon = resultObj.optString("system_coupon");// 系统优惠券
			model.card_coupon = resultObj.optString("card_coupon");// 会员优惠券
			model.pay = resultObj.optString("pay");
			model.add_time = resultObj.optString("add_time");
			model.pay_time = resultObj.optString("pay_time");
			model.use_time = resultObj.optString("use_time");
			model.last_staff = resultObj.optString("last_staff");
			model.paytypestr = resultObj.optString("paytypestr");
			model.paytypestrs = resultObj.optString("paytypestrs");
			model.delivery_comment = resultObj.optString("delivery_comment");
			model.uid = resultObj.optString("uid");
			model.nickname = resultObj.optString("nickname");
			model.order_phone = resultObj.optString("order_phone");
			model.user_phone = resultObj.optString("user_phone");
			model.contact_name = resultObj.optString("contact_name");
			model.phone = resultObj.optString("phone");
			model.zipcode = resultObj.optString("zipcode");
			model.adress = resultObj.optString("adress");
			model.delivery_type = resultObj.optString("delivery_type");
			model.merchant_remark = resultObj.optString("merchant_remark");
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得餐饮的订单列表
	 */
	public static List getCanYinList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Orders come from result.order_list. page and count are read once and copied onto
			// every item.
			JSONArray listarr = resultObj.optJSONArray("order_list");
			int page = resultObj.optInt("page");
			int count = resultObj.optInt("count");

			// An empty or missing order_list returns null even when page and count are present.
			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				CanYinListModel model = new CanYinListModel();
				model.page = page;
				model.count = count;
				model.order_id = obj.optString("order_id");
				model.name = obj.optString("name");
				model.phone = obj.optString("phone");
				model.price = obj.optString("price");
				model.dateline = obj.optString("dateline");
				model.address = obj.optString("address");
				// type, clerk_status and status are ints that default to 0; all other fields are
				// strings.
				model.type = obj.optInt("type");
				model.clerk_status = obj.optInt("clerk_status");
				model.status = obj.optInt("status");
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得快店的订单列表
	 */
	public static List getKuaiDianList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Reads shop_order into the same CanYinListModel, so both order lists produce one
			// model type.
			JSONArray listarr = resultObj.optJSONArray("shop_order");
			int page = resultObj.optInt("page");
			int count = resultObj.optInt("count");

			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				CanYinListModel model = new CanYinListModel();
				model.page = page;
				model.count = count;
				model.order_id = obj.optString("order_id");
				// Key names differ from getCanYinList: username fills name, userphone fills phone
				// and create_time fills dateline.
				model.name = obj.optString("username");
				model.phone = obj.optString("userphone");
				model.price = obj.optString("price");
				model.dateline = obj.optString("create_time");
				model.address = obj.optString("address");
				model.type = obj.optInt("type");
				model.clerk_status = obj.optInt("clerk_status");
				// paid, pay_type_str and pay_status are filled only by this parser; getCanYinList
				// leaves them at their defaults.
				model.paid = obj.optInt("paid");
				model.status = obj.optInt("status");
				model.pay_type_str = obj.optString("pay_type_str");
				model.pay_status = obj.optString("pay_status");
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 提现记录
	 */
	public static List getQuXianRecordList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			JSONArray listarr = resultObj.optJSONArray("withdraw");
			// The page total is read from page_num here, not from page as in the order parsers.
			int totalPage = resultObj.optInt("page_num");

			// An empty or missing withdraw array returns null, so a caller cannot tell "no
			// records" from a failed response by the return value alone.
			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				WithDrawModel model = new WithDrawModel();
				model.id = obj.optString("id");
				model.time = obj.optString("time");
				// money and status are kept as strings exactly as sent.
				model.money = obj.optString("money");
				model.status = obj.optString("status");
				model.remark = obj.optString("remark");
				model.totalPage = totalPage;
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 收入记录
	 */
	public static List getInComeRecordList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			JSONArray listarr = resultObj.optJSONArray("income_list");
			// As with withdrawals, the total comes from page_num and is copied onto every item.
			int totalPage = resultObj.optInt("page_num");

			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				InComeModel model = new InComeModel();
				model.id = obj.optString("id");
				model.store_name = obj.optString("store_name");
				model.type = obj.optString("type");
				model.type_name = obj.optString("type_name");
				model.desc = obj.optString("desc");
				// money is a double. optDouble gives NaN when the key is missing or not numeric,
				// so callers that format it may see "NaN".
				model.money = obj.optDouble("money");
				model.totalPage = totalPage;
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取预约列表
	 */
	public static List getAppointList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// Appointment orders come from result.order_list with page and count copied onto each
			// item, the same layout as getCanYinList.
			JSONArray listarr = resultObj.optJSONArray("order_list");
			int page = resultObj.optInt("page");
			int count = resultObj.optInt("count");

			if (listarr == null || listarr.length() == 0) {
				return null;
			}
			int length = listarr.length();
			List data = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject obj = listarr.optJSONObject(i);
				AppointListModel model = new AppointListModel();
				model.page = page;
				model.count = count;
				model.order_id = obj.optString("order_id");
				model.appoint_name = obj.optString("appoint_name");
				model.truename = obj.optString("truename");
			    model.phone = obj.optString("phone");
			    model.appoint_date = obj.optString("appoint_date");
				model.payment_money = obj.optString("payment_money");
				model.appoint_price = obj.optString("appoint_price");
				// paid and service_status are ints that default to 0; the date and money fields
				// are strings.
				model.paid = obj.optInt("paid");
				model.service_status = obj.optInt("service_status");
				data.add(model);
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 返回的是【商户信息列表】页面的数据，按now_order、distribution、user分别放入Map返回
	 */
	public static Map getGroupInfos(String json) {
		// The map is created before the null test. After a successful check it is returned even
		// when none of its three keys could be filled.
		Map result = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// 获得now_order的数据
			JSONObject now_order = resultObj.optJSONObject("now_order");
			if (now_order != null) {
				NowOrderModel nodel = new NowOrderModel();
				nodel.s_name = now_order.optString("s_name");
				nodel.pic = now_order.optString("pic");
				nodel.order_id = now_order.optString("order_id");
				nodel.real_orderid = now_order.optString("real_orderid");
				nodel.group_id = now_order.optString("group_id");
				// status_s, is_pick_in_store, status, type and pass_array are read as ints,
				// defaulting to 0. optInt also gives 0 when pass_array is not a number, for
				// example an array.
				nodel.status_s = now_order.optInt("status_s");
				nodel.order_type = now_order.optString("order_type");
				nodel.is_pick_in_store = now_order.optInt("is_pick_in_store");
				nodel.status = now_order.optInt("status");
				nodel.type = now_order.optInt("type");
				nodel.pass_array = now_order.optInt("pass_array");
				nodel.group_pass = now_order.optString("group_pass");
				nodel.num = now_order.optString("num");
				nodel.price = now_order.optString("price");
				nodel.add_time = now_order.optString("add_time");
				nodel.pay_time = now_order.optString("pay_time");
				nodel.operation = now_order.optString("operation");
				nodel.use_time = now_order.optString("use_time");
				nodel.last_staff = now_order.optString("last_staff");
				nodel.paystatus = now_order.optString("paystatus");
				nodel.paytypestr = now_order.optString("paytypestr");
				nodel.delivery_comment = now_order.optString("delivery_comment");
				// total_money and total_moneys are both kept as separate strings.
				nodel.total_money = now_order.optString("total_money");
				nodel.total_moneys = now_order.optString("total_moneys");
				nodel.balance_pay = now_order.optString("balance_pay");
				nodel.merchant_balance = now_order.optString("merchant_balance");
				nodel.wx_cheap = now_order.optString("wx_cheap");
				nodel.payment_money = now_order.optString("payment_money");
				nodel.payment = now_order.optString("payment");
				result.put("now_order", nodel);
			}

			// 获得distribution的数据
			JSONObject distribution = resultObj.optJSONObject("distribution");
			if (distribution != null) {
				DistributionModel dmode = new DistributionModel();
				dmode.contact_name = distribution.optString("contact_name");
				dmode.phone = distribution.optString("phone");
				dmode.zipcode = distribution.optString("zipcode");
				dmode.adress = distribution.optString("adress");
				dmode.express_id = distribution.optString("express_id");
				dmode.express_type = distribution.optString("express_type");
				dmode.merchant_remark = distribution.optString("merchant_remark");
				dmode.delivery_type = distribution.optString("delivery_type");
				dmode.express_name = distribution.optString("express_name");
				result.put("distribution", dmode);
			}

			// 获得user的数据
			JSONObject user = resultObj.optJSONObject("user");
			if (user != null) {
				UserOtherModel umodel = new UserOtherModel();
				umodel.uid = user.optString("uid");
				umodel.nickname = user.optString("nickname");
				umodel.phone = user.optString("phone");
				umodel.user_phone = user.optString("user_phone");
				result.put("user", umodel);
			}
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 【餐饮】单页详细信息的 数据获取
	 */
	public static Map getCanYinInfos(String json) {
		// The map gets "order_details" and "info" independently; either may be absent while the
		// call still succeeds.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// 获得订单的信息
			JSONObject detail = resultObj.optJSONObject("order_details");
			if (detail != null) {
				CanYinDetailModel model = new CanYinDetailModel();
				model.name = detail.optString("name");
				model.phone = detail.optString("phone");
				model.price = detail.optString("price");
				model.dateline = detail.optString("dateline");
				model.address = detail.optString("address");
				model.note = detail.optString("note");
				model.paytypestr = detail.optString("paytypestr");
				model.paystatus = detail.optString("paystatus");
				model.status = detail.optInt("status");
				model.order_status = detail.optString("order_status");
				model.total_price = detail.optString("total_price");
				model.balance_pay = detail.optString("balance_pay");
				model.merchant_balance = detail.optString("merchant_balance");
				model.payment = detail.optString("payment");
				model.payment_money = detail.optString("payment_money");
				model.ptime = detail.optString("ptime");
				model.use_time = detail.optString("use_time");
				model.last_staff = detail.optString("last_staff");
				model.notes = detail.optString("notes");
				model.clerk_status = detail.optInt("clerk_status");
				map.put("order_details", model);
			}
			// 点菜的详细信息
			JSONArray array = resultObj.optJSONArray("info");
			if (array != null && array.length() != 0) {
				int length = array.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject infoobj = array.optJSONObject(i);
					CanYinMenuModel model = new CanYinMenuModel();
					model.name = infoobj.optString("name");
					model.num = infoobj.optString("num");
					model.price = infoobj.optString("price");
					model.total = infoobj.optString("total");
					list.add(model);
				}
				map.put("info", list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得【预约】单页详细信息的数据
	 */
	public static Map getAppointInfos(String json) {
		// Keys are "now_order" and "cue_list", each added only when present and non-empty.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			//now_order
			JSONObject now_orderobj = resultObj.optJSONObject("now_order");
			if(now_orderobj != null){
				AppointInFoModel model = new AppointInFoModel();
				model.appoint_id = now_orderobj.optString("appoint_id");
				model.appoint_name = now_orderobj.optString("appoint_name");
				model.order_id = now_orderobj.optString("order_id");
				model.appoint_date = now_orderobj.optString("appoint_date");
				model.paid = now_orderobj.optInt("paid");
				model.service_status = now_orderobj.optInt("service_status");
				model.payment_money = now_orderobj.optString("payment_money");
				model.appoint_price = now_orderobj.optString("appoint_price");
				model.order_time = now_orderobj.optString("order_time");
				model.pay_time = now_orderobj.optString("pay_time");
				model.paytypestr = now_orderobj.optString("paytypestr");
				model.balance_pay = now_orderobj.optString("balance_pay");
				model.merchant_balance = now_orderobj.optString("merchant_balance");
				model.pay_money = now_orderobj.optString("pay_money");
				model.last_time = now_orderobj.optString("last_time");
				model.last_staff = now_orderobj.optString("last_staff");
				model.content = now_orderobj.optString("content");
				model.uid = now_orderobj.optString("uid");
				model.nickname = now_orderobj.optString("nickname");
				model.phone = now_orderobj.optString("phone");
				// Coordinates are doubles read from "longs" and "lats". optDouble gives NaN when
				// either is missing, so callers should test for NaN before placing a map marker.
				model.longs = now_orderobj.optDouble("longs");
				model.lat = now_orderobj.optDouble("lats");
				map.put("now_order", model);
			}
			//cue_list
			JSONArray cue_listarr = resultObj.optJSONArray("cue_list");
			if(cue_listarr != null && cue_listarr.length() != 0){
				int length = cue_listarr.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject item = cue_listarr.optJSONObject(i);
					UserDefinedWriteModel cueModel = new UserDefinedWriteModel();
					cueModel.name = item.optString("name");
					cueModel.value = item.optString("value");
					cueModel.type = item.optInt("type");
					cueModel.address = item.optString("address");
					list.add(cueModel);
				}
				map.put("cue_list", list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 动态获取店员的相关信息
	 */
	public static List getDYDate(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// "result" is an array of staff directly, and a missing or empty array gives null.
			JSONArray dataArr = jsobj.optJSONArray("result");
			if (dataArr == null || dataArr.length() == 0) {
				return null;
			}
			int length = dataArr.length();
			List dylist = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject datayObj = dataArr.optJSONObject(i);
				DianYuanModel model = new DianYuanModel();
				// staff_id is stored in the model's id field; each staff entry also carries its
				// own ticket string.
				model.id = datayObj.optString("staff_id");
				model.store_id = datayObj.optString("store_id");
				model.name = datayObj.optString("name");
				model.username = datayObj.optString("username");
				model.storename = datayObj.optString("storename");
				model.tel = datayObj.optString("tel");
				model.ticket = datayObj.optString("ticket");
				dylist.add(model);
			}
			return dylist;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 动态打印机 相应页面的数据
	 */
	public static List getDYJDate(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// "result" is an array of printer entries, and a missing or empty array gives null.
			JSONArray dataArr = jsobj.optJSONArray("result");
			if (dataArr == null || dataArr.length() == 0) {
				return null;
			}
			int length = dataArr.length();
			List dylist = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject datayObj = dataArr.optJSONObject(i);
				DYJModel model = new DYJModel();
				model.pigcms_id = datayObj.optString("pigcms_id");
				model.mer_id = datayObj.optString("mer_id");
				model.store_id = datayObj.optString("store_id");
				model.mcode = datayObj.optString("mcode");
				model.mkey = datayObj.optString("mkey");
				model.username = datayObj.optString("username");
				model.mp = datayObj.optString("mp");
				model.count = datayObj.optString("count");
				model.paid = datayObj.optString("paid");
				model.qrcode = datayObj.optString("qrcode");
				model.name = datayObj.optString("name");
				// is_main is the only int and defaults to 0; the codes, keys and counts stay
				// strings.
				model.is_main = datayObj.optInt("is_main");
				dylist.add(model);
			}
			return dylist;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得店铺(用于动态获取打印机、店员时)
	 */
	public static List chooseDP(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			// A flat array of stores, and an empty or missing array gives null.
			JSONArray dataArr = jsobj.optJSONArray("result");
			if (dataArr == null || dataArr.length() == 0) {
				return null;
			}
			int length = dataArr.length();
			List dylist = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject datayObj = dataArr.optJSONObject(i);
				KeyValueModel model = new KeyValueModel();
				// Each store becomes a KeyValueModel with store_id in _key and name in _value, the
				// same pairing other pickers in this class use.
				model._key = datayObj.optString("store_id");
				model._value = datayObj.optString("name");
				dylist.add(model);
			}
			return dylist;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 【获取首页收入的详情】
	 */
	public static List getIncomeDetail(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// The list is returned only from the non-empty branch. A missing or empty income_info
			// falls through to the final return null.
			JSONArray array = resultObj.optJSONArray("income_info");
			if (array != null && array.length() != 0) {
				int length = array.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.optJSONObject(i);
					KeyValueModel model = new KeyValueModel();
					// Each entry maps name to _key and value to _value, both strings.
					model._key = obj.optString("name");
					model._value = obj.optString("value");
					list.add(model);
				}
				return list;
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 获得店铺列表（SparseArray：0为商家余额，1为店铺列表）
	 */
	public static SparseArray getShopList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject jObj = jsobj.optJSONObject("result");
			if (jObj == null) {
				return null;
			}

			// merchant_money is a merchant-wide string, "" when missing, and is put at index 0
			// whether or not any stores follow.
			String merchant_money = jObj.optString("merchant_money");
			SparseArray map = new SparseArray();
			// Index 0 is always set after a successful check. Index 1 is set only for a non-empty
			// store_list, so SparseArray.get(1) returns null when there are no stores.
			map.put(0, merchant_money);
			JSONArray array = jObj.optJSONArray("store_list");
			if (array != null && array.length() != 0) {
				int length = array.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.optJSONObject(i);
					ShopModel shopModel = new ShopModel();
					shopModel.store_id = object.optString("store_id");
					shopModel.name = object.optString("name");
					// Each ShopModel also carries the same merchant_money, so a single store row
					// holds the balance without a lookup at index 0.
					shopModel.merchant_money = merchant_money;
					list.add(shopModel);
				}
				map.put(1, list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得快店相关信息
	 */
	public static Map getKuaiDianInfos(String json) {
		// Keys are "order_details" and "info", each present only when its part of result exists.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			// 订单详情
			JSONObject detail = resultObj.optJSONObject("order_details");
			if (detail != null) {
				DKDetailModel model = new DKDetailModel();
				model.orderid = detail.optString("orderid");
				model.real_orderid = detail.optString("real_orderid");
				model.username = detail.optString("username");
				model.userphone = detail.optString("userphone");
				model.create_time = detail.optString("create_time");
				model.pay_time = detail.optString("pay_time");
				// expect_use_time, is_pick_in_store, score_used_count, score_deducte, use_time,
				// last_staff, status and paid are ints. A non-numeric value, such as a formatted
				// time string, becomes 0.
				model.expect_use_time = detail.optInt("expect_use_time");
				model.is_pick_in_store = detail.optInt("is_pick_in_store");
				model.address = detail.optString("address");
				model.deliver_str = detail.optString("deliver_str");					
				model.deliver_status_str = detail.optString("deliver_status_str");					
				model.note = detail.optString("note");
				model.invoice_head = detail.optString("invoice_head");
				model.pay_status = detail.optString("pay_status");
				model.pay_type_str = detail.optString("pay_type_str");
				model.status_str = detail.optString("status_str");
				model.score_used_count = detail.optInt("score_used_count");
				model.score_deducte = detail.optInt("score_deducte");
				model.merchant_balance = detail.optString("merchant_balance");
				model.balance_pay = detail.optString("balance_pay");
				model.payment_money = detail.optString("payment_money");
				model.card_id = detail.optString("card_id");
				model.card_price = detail.optString("card_price");
				model.coupon_price = detail.optString("coupon_price");
				model.payment = detail.optString("payment");
				model.use_time = detail.optInt("use_time");
				model.last_staff = detail.optInt("last_staff");
				model.status = detail.optInt("status");
				model.goods_price = detail.optString("goods_price");
				model.freight_charge = detail.optString("freight_charge");
				model.total_price = detail.optString("total_price");
				model.merchant_reduce = detail.optString("merchant_reduce");
				model.balance_reduce = detail.optString("balance_reduce");
				model.price = detail.optString("price");
				model.notes = detail.optString("notes");
				model.paid = detail.optInt("paid");
				map.put( "order_details", model);
			}
			// 点菜的信息
			JSONArray jsonArr = resultObj.optJSONArray("info");
			if (jsonArr != null && jsonArr.length() != 0) {
				int length = jsonArr.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject child = jsonArr.optJSONObject(i);
					CanYinMenuModel model = new CanYinMenuModel();
					model.name = child.optString("name");
					model.num = child.optString("num");
					model.price = child.optString("price");
					model.total = child.optString("total");
					list.add(model);
				}
				map.put( "info", list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获得团中多人拼团的订单信息
	 */
	public static List getDuoDisCountList(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject resultObj = jsobj.optJSONObject("result");
			if (resultObj == null) {
				return null;
			}
			
			// The entries come from result.pass_array. The owner's own status comes from
			// result.now_order.
			JSONArray pass_arrayarr = resultObj.optJSONArray("pass_array");
			// 该订单所属用户自己的状态,写入每一项
			JSONObject now_order = resultObj.optJSONObject("now_order");
			// userstatus defaults to 0 when now_order is missing. For example, a now_order.status
			// of 2 and three pass entries give three models, each with userstatus 2.
			int userstatus = 0;
			if(now_order != null){
				userstatus = now_order.optInt("status");
			}
			
			// The list is returned only when pass_array is non-empty; otherwise control falls
			// through to the final return null.
			if(pass_arrayarr != null && pass_arrayarr.length() != 0){
				int length = pass_arrayarr.length();
				List pass_arraylist = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject odata = pass_arrayarr.optJSONObject(i);
					DuoDisCountModel nModel = new DuoDisCountModel();
					nModel.group_pass = odata.optString("group_pass");
					// status and need_pay are ints per pass entry, and group_pass is its string
					// code.
					nModel.status = odata.optInt("status");
					nModel.need_pay = odata.optInt("need_pay");
					nModel.userstatus = userstatus;
					pass_arraylist.add(nModel);
				}
				return pass_arraylist;
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 解析商品管理的模块
	 */
	public static List FoodItemManager(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return null;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject obj = jsobj.optJSONObject("result");
			if (obj == null)
				return null;
			// The result-level page value is stored in each item's count field.
			int count = obj.optInt("page");
			JSONArray listarr = obj.optJSONArray("list");
			// A missing or empty list falls through to the final return null instead of returning
			// an empty list.
			if (listarr != null && listarr.length() != 0) {
				int length = listarr.length();
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject item = listarr.optJSONObject(i);
					FoodItemModel model = new FoodItemModel();
					model.count = count;
					model.goods_id = item.optString("goods_id");
					model.name = item.optString("name");
					model.price = item.optString("price");
					model.unit = item.optString("unit");
					model.sell_count = item.optString("sell_count");
					// Images are objects with url and sql. url fills imgurl and sql is copied
					// unchanged.
					JSONArray imgs = item.optJSONArray("image");
					// imageList is an empty list when the item has no images, so pictures can be added to it.
					model.imageList = new ArrayList();
					if (imgs != null && imgs.length() != 0) {
						List imgList = new ArrayList();
						int imgLen = imgs.length();
						for (int j = 0; j < imgLen; j++) {
							JSONObject imgObj = imgs.optJSONObject(j);
							MyImgModel mImgModel = new MyImgModel();
							mImgModel.imgurl = imgObj.optString("url");
							mImgModel.sql = imgObj.optString("sql");
							imgList.add(mImgModel);
						}
						// A non-empty image array replaces the empty default list with the filled
						// one.
						model.imageList = imgList;
					}
					list.add(model);
				}
				return list;
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 解析返回结果中的数量
	 */
	public static Integer getCount(String json) {
		// Null input gives a null Integer, while every other failure gives 0, so callers that
		// unbox the result must handle the null case separately.
		if (json == null)
			return null;
		try {
			JSONObject jsobj = new JSONObject(json);
			ERRORCODE = jsobj.optString(Node.errorCode);
			ERRORMSG = jsobj.optString(Node.errorMsg);
			// A failed check returns 0 instead of null, which makes it indistinguishable from a
			// real count of 0.
			if (null == ERRORCODE || !ERRORCODE.equals("0")) {
				return 0;
			}
			if (null == ERRORMSG || !ERRORMSG.equals("success")) {
				return 0;
			}
			// The count is the "result" value itself, read with optInt. 5 and "5" both give 5, and
			// a missing or non-numeric result gives 0.
			int count = jsobj.optInt("result");
			return count;
		} catch (JSONException e) {
			return 0;
		}
	}
}
