/*
 * Wraps the server calls the merchant app makes. Each public method picks a URL from UrlUtil,
 * fills a string map of form fields and posts it through one NetUtil. It then passes the raw
 * response text to a ParserUtil method and returns what that parser yields, with no further
 * checks. Every request sends SJApp.deviceUuid as Device-Id. All requests except checkLogin,
 * doFirstJob and SJGetIn also send SJApp.ticket, read when the method runs, so whatever value that
 * field holds at that moment is what the server sees. Each method returns only after executePost
 * returns.
 */
package com.garretor.merchants.center.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.BaseModel;
import com.garretor.merchants.center.model.CommonInfoModel;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.model.TuanGouInfoModel;
import com.garretor.merchants.center.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据工具类。
 * 
 * 从网络获取或者解析数据。
 */
public class DataUtil {
	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static DataUtil mDataUtil;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static DataUtil getInstance() {
		if (mDataUtil == null) {
			mDataUtil = new DataUtil();
		}
		return mDataUtil;
	}

	/**
	 * Every request from this instance goes through this one NetUtil. Callers using getInstance
	 * therefore share it.
	 */
	private NetUtil mNetUtil = new NetUtil();

	/**
	 * Package-private, so classes outside this package can only obtain an instance through
	 * getInstance.
	 */
	DataUtil() {

	}


	/**
	 * 登录，自动或者手动
	 * 
	 * @param name
	 *            用户账号
	 * @param pwd
	 *            密码
	 * @param token
	 *            长效验证码
	 * @return 用户信息
	 */
	public UserModel checkLogin(String name, String pwd, String token) {
		String url = UrlUtil.checkLogin();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		if (!StringUtil.isEmpty(name)) {
			param.put("account", name);
		}
		if (!StringUtil.isEmpty(pwd)) {
			param.put("pwd", pwd);
		}
		if (!StringUtil.isEmpty(token)) {
			param.put("ticket",token);
		}
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.checkLogin(result);
	}

	/**
	 * 首次进入app工作
	 * 
	 * @return
	 */
	public boolean doFirstJob() {
		String url = UrlUtil.doFirstJob();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.doFirstJob(json);
	}

	/**
	 * 返回首页的信息
	 * 
	 * @return 
	 */
	public CommonInfoModel getMain() {
		String url = UrlUtil.getMain();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getMain(result);
	}
	
	/**
	 * Same request shape as getMain (ticket plus Device-Id); only the URL and the parser differ.
	 */
	public Map getMainPageInfos() {
		String url = UrlUtil.getMainPageInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getMainPageInfos(result);
	}
	public List getLeftPageInfos() {
		String url = UrlUtil.getLeftPageInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getLeftPageInfos(result);
	}
	/**
	 * act is sent as given, even when null or empty, unlike the optional fields in getChartData.
	 */
	public Map getXYData(String act) {
		String url = UrlUtil.getXYData();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("act", act);
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getXYData(result);
	}
	/**
	 * Each filter is sent only when non-empty, so omitted filters are left to the server. The
	 * response goes through the same ParserUtil.getXYData parser as getXYData. Example: type "1",
	 * period "", storeId "5" sends type=1 and store_id=5 but no period.
	 */
	public Map getChartData(String type,String period,String storeId) {
		String url = UrlUtil.getChartData();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(type)) {
			param.put("type", type);
		}
		if (!StringUtil.isEmpty(period)) {
			param.put("period", period);
		}
		if (!StringUtil.isEmpty(storeId)) {
			param.put("store_id", storeId);
		}
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getXYData(result);
	}
	/**
	 * The page number travels as text: pageIndex 2 becomes pindex "2". The URL comes from
	 * UrlUtil.getGounpList and the result from ParserUtil.getDianPuData.
	 */
	public List getDianPuData(int pageIndex) {
		String url = UrlUtil.getGounpList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("pindex",pageIndex + "");
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getDianPuData(result);
	}

	public List getAppointmentData(int pageIndex) {
		String url = UrlUtil.getAppointmentData();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("pindex",pageIndex + "");
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getAppointmentData(result);
	}
	/**
	 * Uses its own URL but parses with ParserUtil.getDianPuData, like getDianPuData.
	 */
	public List getCanYinDate(int pageIndex) {
		String url = UrlUtil.getCanYinDate();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("pindex",pageIndex + "");
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getDianPuData(result);
	}
	public List getDianPuDataForKD(int pageIndex) {
		String url = UrlUtil.getDianPuDataForKD();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("pindex",pageIndex + "");
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getDianPuDataForKD(result);
	}

	/**
	 * store_id is always sent, even when null, together with the page number as pindex.
	 */
	public List getDianPuClassficationData(String store_id,int pageIndex) {
		String url = UrlUtil.getDianPuClassficationData();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("store_id", store_id);
		param.put("pindex",pageIndex + "");
		param.put("Device-Id", SJApp.deviceUuid);
		String result = mNetUtil.executePost(url, param);
		return ParserUtil.getDianPuClassficationData(result);
	}
	/**
	 * 商家入住
	 * @param mername 商家名称
	 * @param username 商家账号
	 * @param email 商家邮箱
	 * @param phone 商家电话号码
	 * @param pwd 密码
	 * @return
	 */
	public BaseModel SJGetIn(String mername, String username, String email,
			String phone, String pwd,String city_id,String area_id,String spread_code) {
		String url = UrlUtil.SJGetIn();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("mername", mername);
		param.put("account", username);
		param.put("email", email);
		param.put("phone", phone);
		// spread_code is added only when TextUtils finds it neither null nor empty. All other
		// fields are always sent.
		if(!TextUtils.isEmpty(spread_code)){
			param.put("spread_code", spread_code);
		}
		param.put("pwd", pwd);
		param.put("city_id", city_id);
		param.put("area_id", area_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 删除菜类
	 * @param store_id
	 * @param sort_id
	 * @return
	 */
	public BaseModel deleteFoodsClassfication(String store_id,String sort_id) {
		String url = UrlUtil.deleteFoodsClassfication();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("sort_id", sort_id);
		param.put("store_id", store_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 添加菜类或编辑菜类
	 * @param pid 编辑菜类时，必须
	 * @param pname 菜类名称
	 * @param isweeksale 是否分周售卖
	 * @param week 周几售卖
	 * @param disc 是否参与折扣=折扣率
	 * @param store_id
	 * @return
	 */
	public DianPuClassficationModel AddFoodsClassfication(String pid,String store_id,String pname,String isweeksale,String sort,String week,String disc,boolean isUpdate){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		if (!isUpdate) {
			url = UrlUtil.AddFoodsClassfication();
		}else {
			url = UrlUtil.modifyFoodsClassfication();
			param.put("sort_id", pid);
		}
		param.put("fid",pid);
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("sort_name", pname);
		param.put("store_id", store_id);
		param.put("is_weekshow", isweeksale);
		param.put("sort",sort);
		param.put("week", week);
		param.put("sort_discount", disc);
		String json = mNetUtil.executePost(url, param);
		// Parsed into a DianPuClassficationModel rather than the plain BaseModel that the other
		// write calls return.
		return ParserUtil.parserDianPuClassficationModel(json);
	}
	/**
	 * 更新店铺状态
	 * @param store_id
	 * @param status
	 * @return
	 */
	public BaseModel updateStatus(String store_id,String status) {
		String url = UrlUtil.updateStatus();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("store_id", store_id);
		param.put("status", status);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	
	/**
	 * 更新团购状态
	 * @param group_id
	 * @param status
	 * @return
	 */
	public BaseModel updateStatusForTG(String group_id,String status) {
		String url = UrlUtil.updateStatusForTG();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("group_id", group_id);
		param.put("status", status);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * Same pattern as updateStatusForTG, but the fields are appoint_id and appoint_status.
	 */
	public BaseModel updateStatusForAppiont(String appoint_id,String appoint_status) {
		String url = UrlUtil.updateStatusForAppiont();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("appoint_id", appoint_id);
		param.put("appoint_status", appoint_status);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 获取菜类数据 
	 * @param store_id
	 * @param sort_id
	 * @param pindex
	 * @return
	 */
	public List FoodItemManager(String store_id,String sort_id,int pindex) {
		String url = UrlUtil.FoodItemManager();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("pindex", pindex + "");
		param.put("store_id", store_id);
		param.put("sort_id", sort_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.FoodItemManager(json);
	}
	/**
	 * 获取城市列表
	 * @param pid
	 * @return
	 */
	public List getCityData(String pid) {
		String url = UrlUtil.getCityData();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", SJApp.ticket);
		param.put("pid", pid);
		param.put("Device-Id", SJApp.deviceUuid);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserGetCityData(json);
	}
	/**
	 * 获取团购列表
	 * @param group_id 团购id
	 * @param status 团购状态
	 * @param orderNo 订单号
	 * @param page 
	 * @return
	 */
	public List getGounpList(String group_id,String status,String orderNo,String page) {
		String url = UrlUtil.getGounpList2();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("status", status);
		param.put("keyword", orderNo);
		param.put("group_id", group_id);
		param.put("pindex", page);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getGounpList(json);
	}
	
	/**
	 * 获取快店列表
	 * @param storeId 店铺id
	 * @param status 订单状态
	 * @param orderNo 订单号
	 * @param page 
	 * @return
	 */
	public List getKDList(String storeId,String status,String orderNo,String page) {
		String url = UrlUtil.getKDList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("status", status);
		param.put("keyword", orderNo);
		param.put("store_id", storeId);
		param.put("pindex", page);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getGounpList(json);
	}
	/**
	 * 获取团购 新  列表
	 * @param orderNo
	 * @param page
	 * @return
	 */
	public List getGounpList_New(String orderNo,String page) {
		String url = UrlUtil.getGounpList_New();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("keyword", orderNo);
		param.put("pindex", page);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getGounpList_New(json);
	}
	/**
	 * 获取团购详情
	 * @param order_id 订单号
	 * @return
	 */
	public TuanGouInfoModel getGounpOrderInfo(String order_id) {
		String url = UrlUtil.getGounpOrderInfo();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getGounpOrderInfo(json);
	}
	/**
	 * Takes the same order_id request as getGounpOrderInfo but uses a different URL, and
	 * ParserUtil.getGroupInfos returns a Map.
	 */
	public Map getGroupInfos(String order_id) {
		String url = UrlUtil.getGroupInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getGroupInfos(json);
	}
	/**
	 * 团购备注
	 * @param order_id
	 * @param remark
	 * @return
	 */
	public BaseModel updateEWaiInfos(String order_id,String remark) {
		// The remark is sent under merchant_remark.
		String url = UrlUtil.updateEWaiInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		param.put("merchant_remark", remark);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	public Map getKuaiDianInfos(String order_id) {
		String url = UrlUtil.getKuaiDianInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getKuaiDianInfos(json);
	}
	/**
	 * 快店订单列表
	 * @param orderId 订单号
	 * @param time
	 * @param st 是否待接单
	 * @param ft 订单类型
	 * @param fv 订单状态
	 * @return
	 */
	public List getKuaiDianList(String orderId,String time,String st,String ft,String fv) {
		String url = UrlUtil.getKuaiDianList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(orderId)) {
			param.put("order_id", orderId);
		}
		// The && makes st.equals run only after StringUtil.isEmpty has returned false for st.
		if ( !StringUtil.isEmpty(st)  &&  st.equals("1")  ) {
			param.put("st", "1");
		}else {
			if (StringUtil.isEmpty(ft)) {
			}else {
				param.put("ft", ft);
			}
			if ( StringUtil.isEmpty(fv)) {
			}else {
				param.put("fv", fv);
			}
		}
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getKuaiDianList(json);
	}
	/**
	 * 取现记录列表
	 * @param page
	 * @return
	 */
	public List getQuXianRecordList(String page) {
		String url = UrlUtil.getQuXianRecordList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("page", page);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getQuXianRecordList(json);
	}
	/**
	 * 获取收益记录
	 * @param state 状态
	 * @param store_id 
	 * @param time
	 * @param page
	 * @return
	 */
	public List getInComeRecordList(String state,String store_id,String time,String page) {
		String url = UrlUtil.getInComeRecordList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(state)) {
			param.put("type", state);
		}
		if (!StringUtil.isEmpty(store_id)) {
			param.put("store_id", store_id);
		}
		if (!StringUtil.isEmpty(time)) {
			param.put("period", time);
		}
		param.put("page", page);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getInComeRecordList(json);
	}
	/**
	 * 获取快店  新  列表
	 * @param status
	 * @param orderNo
	 * @param page
	 * @param storeId
	 * @return
	 */
	public List getKuaiDianList_New(String status,String orderNo,String page,String storeId) {
		String url = UrlUtil.getKuaiDianList();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("status", status);
		param.put("keyword", orderNo);
		param.put("pindex", page);
		param.put("store_id", storeId);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getKuaiDianList(json);
	}
	/**
	 * 添加菜或修改
	 * @param store_id
	 * @param sort_id
	 * @param name
	 * @param unit
	 * @param price
	 * @param pic
	 * @param isUpdate
	 * @param goods_id 修改才需要
	 * @return
	 */
	public BaseModel addFood(String store_id,String sort_id,String name,String unit,String price,String pic,boolean isUpdate,String goods_id){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		if (!isUpdate) {
			url = UrlUtil.addFood();
		}else {
			url = UrlUtil.addFood2();
			param.put("goods_id", goods_id);
		}
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("sort_id", sort_id);
		param.put("store_id", store_id);
		param.put("name", name);
		param.put("unit", unit);
		param.put("price", price);
		param.put("pic", pic);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 删除菜
	 * @param store_id
	 * @param goods_id
	 * @return
	 */
	public BaseModel deleteFood(String store_id,String goods_id){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		url = UrlUtil.deleteFood();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("goods_id", goods_id);
		param.put("store_id", store_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 删除店员
	 * @param staff_id
	 * @return
	 */
	public BaseModel deleteDianYuan(String staff_id){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		url = UrlUtil.deleteDianYuan();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("staff_id", staff_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 删除电有机
	 * @param pigcms_id
	 * @return
	 */
	public BaseModel deleteDYj(String pigcms_id){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		url = UrlUtil.deleteDYj();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("pigcms_id", pigcms_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 取现
	 * @param money
	 * @param name
	 * @param remark
	 * @return
	 */
	public BaseModel quxian(String money,String name,String remark) {
		// Sends money and name every time, even when null.
		String url = null;
		url = UrlUtil.quxian();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("money", money);
		// remark is sent only when non-empty.
		param.put("name", name);
		if (!StringUtil.isEmpty(remark)) {
			param.put("remark",remark);
		}
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * 添加或修改店员
	 * @param id 修改才需要
	 * @param phone
	 * @param name
	 * @param username
	 * @param store_id
	 * @param password
	 * @return
	 */
	public BaseModel addDianYuan(String id,String phone,String name,String username,String store_id,String password){
		String url = null;
		Map<String, String> param = new HashMap<String, String>();
		if (StringUtil.isEmpty(id)) {
			url = UrlUtil.addDianYuan();
		}else {
			url = UrlUtil.addDianYuan2();
			param.put("staff_id", id);
		}
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("tel", phone);
		param.put("name", name);
		param.put("username", username);
		param.put("store_id", store_id);
		param.put("password", password);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * The URL is the same whether or not pigcms_id is given. The only difference is that a
	 * non-empty pigcms_id is added to the request.
	 */
	public BaseModel addDYJ(String mcode,String username,String mkey,String mp,String count,String paid,String store_id,String pigcms_id) {
		String url = UrlUtil.addDYJ();
		Map<String, String> param = new HashMap<String, String>();
		if (!StringUtil.isEmpty(pigcms_id)) {
			param.put("pigcms_id",pigcms_id);
		}
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		// The status is always sent as "1".
		param.put("status", "1");
		param.put("mcode", mcode);
		param.put("username", username);
		param.put("mkey", mkey);
		param.put("mp", mp);
		param.put("count", count);
		param.put("paid", paid);
		param.put("store_id", store_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.parserBaseModel(json);
	}
	/**
	 * An empty value posts to UrlUtil.getAppointList without search fields. A non-empty value
	 * switches to UrlUtil.getAppointListWithFindVaule and adds find_type and find_value. order_id
	 * and appoint_id are sent in both cases.
	 */
	public List getAppointList(String appoint_id,String order_id,String find_type,String value) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		param.put("appoint_id", appoint_id);
		String url = null;
		if (StringUtil.isEmpty(value)) {
			url = UrlUtil.getAppointList();
		}else {
			url = UrlUtil.getAppointListWithFindVaule();
			param.put("find_type",find_type);
			param.put("find_value", value);
		}
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getAppointList(json);
	}
	public Map getAppointInfos(String order_id) {
		String url = UrlUtil.getAppointInfos();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("order_id", order_id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getAppointInfos(json);
	}
	/**
	 * Sends only Device-Id and ticket, as do getDYJDate and chooseDP.
	 */
	public List getDYDate() {
		String url = UrlUtil.getDYDate();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getDYDate(json);
	}
	public List getDYJDate() {
		String url = UrlUtil.getDYJDate();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getDYJDate(json);
	}
	public List chooseDP() {
		String url = UrlUtil.chooseDP();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.chooseDP(json);
	}
	/**
	 * id is sent as given under the key id.
	 */
	public List getIncomeDetail(String id) {
		String url = UrlUtil.getIncomeDetail();
		Map<String, String> param = new HashMap<String, String>();
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		param.put("id", id);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getIncomeDetail(json);
	}
	/**
	 * type is added only when non-empty. The parser returns a SparseArray, which is keyed by int,
	 * rather than the List or Map the other calls return.
	 */
	public SparseArray getShopList(String type) {
		String url = UrlUtil.getShopList();
		Map<String, String> param = new HashMap<String, String>();
		if (!StringUtil.isEmpty(type)) {
			param.put("type", type);
		}
		param.put("Device-Id", SJApp.deviceUuid);
		param.put("ticket", SJApp.ticket);
		String json = mNetUtil.executePost(url, param);
		return ParserUtil.getShopList(json);
	}
}
