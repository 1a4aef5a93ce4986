/*
 * Builds the merchant app's server endpoint addresses and decides which pages the web shell may
 * host itself. Each getter joins ROOT_URL to one appapi.php query, where c picks a controller
 * (WapMerchant, Storestaff, Map or Merchantapp) and a picks an action. Every call returns a new
 * string with no shared state, and none of the getters add request parameters. isOwnPage needs
 * ROOT to be the host inside ROOT_URL, so the two constants must change together.
 */
package com.garretor.merchants.center.util;

public class UrlUtil {

	/**
	 * This is the bare host name that isOwnPage compares with parsed hosts. It has to equal the
	 * host in ROOT_URL, or the app's own API pages would be treated as foreign and opened in the
	 * browser.
	 */
	public static final String ROOT = "merchant-api.example";
	/**
	 * This prefix goes in front of every endpoint below. It has no trailing slash because each
	 * path starts with one, e.g. ROOT_URL + "/appapi.php?c=WapMerchant&a=login".
	 */
	public static final String ROOT_URL = "https://merchant-api.example";
	public static final boolean isOpenCache = true;
	public static final String DYPACKAGENAME = "com.garretor.shopassistant.center";

	/**
	 * Whether the web shell may show this page in place, with its JavaScript bridge: the web
	 * package's own files and the merchant's hosts. Any other site opens in the browser.
	 */
	public static boolean isOwnPage(String url) {
		// getHost can be null, for example for a file: path with no authority. The constant-first
		// equals calls below then return false instead of throwing, and the file: prefix test
		// still accepts those local pages.
		String host = android.net.Uri.parse(url).getHost();
		return url.startsWith("file:") || ROOT.equals(host) || "shop-center.example".equals(host);
	}

	/**
	 * Only the sign-in address is built here; any credentials are not part of this string.
	 */
	public static String checkLogin() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=login";
	}

	public static String getMainPageInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=index";
	}

	public static String getLeftPageInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=leftMenu";
	}

	public static String getGounpList() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=store_list";
	}

	public static String getGounpList_New() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=glist";
	}

	public static String getGounpList2() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=gorder";
	}

	/**
	 * This returns the same gdetail address as getGounpOrderInfo, so editing one of them leaves
	 * the other unchanged.
	 */
	public static String getGroupInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=gdetail";
	}

	/**
	 * This calls shop_list on the Storestaff controller, while getDianPuDataForKD calls shop_list
	 * on WapMerchant. They are two separate endpoints that share an action name.
	 */
	public static String getKuaiDianList() {
		return ROOT_URL + "/appapi.php?c=Storestaff&a=shop_list";
	}

	public static String getKuaiDianInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=sdetail";
	}

	public static String getShopList() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=merchant_money_info";
	}

	public static String getPeiZhi() {
		return ROOT_URL + "/appapi.php?c=Storestaff&a=index";
	}

	public static String locationChange() {
		return ROOT_URL + "/appapi.php?c=Map&a=baiduToGcj02";
	}

	public static String updateEWaiInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=group_remark";
	}

	public static String getMain() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=indexshow";
	}

	public static String getOrder() {
		return ROOT_URL +
				 "/appapi.php?c=Storestaff&a=check_confirm";
	}

	public static String checkOrder() {
		return ROOT_URL +
				 "/appapi.php?c=Storestaff&a=group_verify";
	}

	public static String getDYDate() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=staff";
	}

	public static String getCityData() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=select_area";
	}

	public static String modifyFoodsClassfication() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=sortEdit";
	}

	public static String AddFoodsClassfication() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=sortAdd";
	}

	public static String deleteFoodsClassfication() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=sort_del";
	}

	public static String getDianPuClassficationData() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=goodsSort";
	}

	public static String SJGetIn() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=mer_reg";
	}

	/**
	 * This differs from checkOrder only in the action: group_array_verify here, group_verify
	 * there, both on Storestaff.
	 */
	public static String checkSinglOrder() {
		return ROOT_URL
				+ "/appapi.php?c=Storestaff&a=group_array_verify";
	}

	public static String chooseDP() {
		return ROOT_URL
				+ "/appapi.php?c=WapMerchant&a=Merchant_store";
	}

	public static String baoCunKuaiDi() {
		return ROOT_URL + "/appapi.php?c=Storestaff&a=group_express";
	}

	public static String checkAppoint() {
		return ROOT_URL + "/appapi.php?c=Storestaff&a=appoint_verify";
	}

	public static String deleteDianYuan() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=staff_dell";
	}

	public static String addDianYuan() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=staff_add";
	}

	public static String getAppointmentData() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=appoint";
	}

	public static String quxian() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=withdraw";
	}

	public static String getAppointList() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=order_list";
	}

	public static String getAppointListWithFindVaule() {
		return ROOT_URL
				+ "/appapi.php?c=WapMerchant&a=appoint_find";
	}

	public static String getAppointInfos() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=order_detail";
	}

	public static String updateStatusForAppiont() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=appoint_status";
	}

	public static String updateStatusForTG() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=gorder_status";
	}

	/**
	 * getDianPuData and getXYData both point to the getchart action and build identical strings.
	 */
	public static String getDianPuData() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=getchart";
	}

	public static String getXYData() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=getchart";
	}

	public static String getDianPuDataForKD() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=shop_list";
	}

	public static String getChartData() {
		return ROOT_URL
				+ "/appapi.php?c=WapMerchant&a=merchant_money_date";
	}

	public static String getKDList() {
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=sorder";
	}

	public static String getGounpOrderInfo(){
		return ROOT_URL+"/appapi.php?c=WapMerchant&a=gdetail";
	}

	public static String addDYJ(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=hardware_add";
	}
	public static String deleteDYj(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=hardware_dell";
	}
	public static String getDYJDate(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=hardware";
	}
	public static String getKDOrder(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=shop_order_confirm";
	}
	public static String beSureXiaoFeiKD(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=shop_consumption";
	}
	/**
	 * Editing uses the same WapMerchant controller as addDianYuan but the staff_edit action, so
	 * add and edit go to separate actions; addFood2 follows the same pattern with goods_edit.
	 */
	public static String addDianYuan2(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=staff_edit";
	}
	public static String updateStatus(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=store_status";
	}
	public static String FoodItemManager(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=goods_list";
	}
	public static String deleteFood(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=goods_del";
	}
	public static String addFood(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=goods_add";
	}
	public static String addFood2(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=goods_edit";
	}
	public static String beSureXiaoFei(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=meal_consumption";
	}
	public static String getCanYinDate(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=meal_list";
	}
	public static String getCanYinInfos(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=meal_edit";
	}
	public static String getCanYinList(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=meal_list";
	}
	/**
	 * doFirstJob and getUpdate both return the Merchantapp config address and differ only in name.
	 */
	public static String doFirstJob(){
		return ROOT_URL + "/appapi.php?c=Merchantapp&a=config";
	}
	public static String getUpdate(){
		return ROOT_URL + "/appapi.php?c=Merchantapp&a=config";
	}
	public static String groupZiTi(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=group_pick";
	}
	public static String getDuoDisCountList(){
		return ROOT_URL + "/appapi.php?c=Storestaff&a=group_pass_array";
	}
	public static String getInComeRecordList(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=get_income_list";
	}
	public static String getIncomeDetail(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=income_info";
	}
	/**
	 * This is the withdrawal history list; the withdraw action itself is reached through quxian.
	 */
	public static String getQuXianRecordList(){
		return ROOT_URL + "/appapi.php?c=WapMerchant&a=withdraw_list";
	}

}
