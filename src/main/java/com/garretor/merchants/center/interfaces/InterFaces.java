/*
 * Groups the app's callback types as nested interfaces, so callers name them as InterFaces plus
 * the inner name. Most pair a success method, which receives the parsed answer, with a failure
 * method. OnAlterListener, onClickItem, interOnClickItem and interGetOrder instead carry a user's
 * choice or tap back to the screen that owns the list or dialog.
 */
package com.garretor.merchants.center.interfaces;

import android.util.SparseArray;

import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.model.NewTuanGouListModel;
import com.garretor.merchants.center.model.TuanGouInfoModel;
import com.garretor.merchants.center.model.UserModel;

import java.util.List;
import java.util.Map;

/**
 * 回调接口集合。
 *
 * ActionUtil reports each server call through one of these; the adapters and dialogs report taps
 * through the others.
 */
public class InterFaces {

	/**
	 * 登录结果
	 */
	public interface interUserModle {
		void sccess(UserModel modle);

		void faild();
	}

	/**
	 * 首次进入app（is_packapp）
	 */
	public interface interDoFirstJob {
		void sccess(boolean is_packapp);
	}

	/**
	 * 无返回数据的请求：成功，或失败及服务器的原因（可能为null）
	 */
	public interface interBaseModel {
		void success();

		void faild(String msg);
	}

	/**
	 * 添加/编辑分类：成功时带回保存后的分类
	 */
	public interface interBaseModel2 {
		void success(DianPuClassficationModel model);

		void faild(String msg);
	}

	/**
	 * 省/市/区列表
	 */
	public interface InterGetCityData {
		/**
		 * The List is raw, so the element type depends on the request and callers cast each entry
		 * themselves.
		 */
		void success(List list);

		void faild();
	}

	public interface interMap {
		void sccess(Map map);

		void faild();
	}

	/**
	 * 【管理中心】页面信息
	 */
	public interface interMapForMain {
		void sccess(Map map);

		void faild();
	}

	public interface interListOther {
		void sccess(List list);

		void faild();
	}

	public interface interList {
		void sccess(List list);

		void faild();
	}

	/**
	 * 团购/快店列表
	 */
	public interface interListForTuangou {
		/**
		 * Unlike the raw-list callbacks, this list is typed, so rows need no cast.
		 */
		void sccess(List<NewTuanGouListModel> list);

		void faild();
	}

	public interface interTuanGouInfo {
		void sccess(TuanGouInfoModel model);

		void faild();
	}

	public interface interListForKuaiDian {
		void sccess(List list);

		void faild();
	}

	public interface interListForYuYue {
		void sccess(List list);

		void faild();
	}

	public interface interListForCanYin {
	}

	/**
	 * 店铺列表（0为商家余额，1为店铺列表）
	 */
	public interface interListForShopList {
		void sccess(SparseArray array);

		void faild();
	}

	public interface interMainModel {
	}

	public interface interGetCountForMain {
	}

	public interface interGetCount {
	}

	/**
	 * 接单：订单号及其在列表中的位置
	 */
	public interface interGetOrder {
		void getOrder(String order_id, int position);
	}

	/**
	 * 店员/打印机列表的操作
	 */
	public interface interOnClickItem {
		void modify(int position);

		/**
		 * id names the item in the request, while position indexes the shown list; the two are
		 * separate values.
		 */
		void delete(String id, int position);

		void openDianYuanCenter(String ticket, String name);
	}

	/**
	 * 开启/关闭（店铺、团购）
	 */
	public interface onClickItem {
		void open(int position, String store_id);

		void close(int position, String store_id);
	}

	/**
	 * 对话框的确定/取消
	 */
	public interface OnAlterListener {
		/**
		 * UpDateDialog calls positive after switching itself to the progress view, so the dialog
		 * is still showing; negative runs only after dismiss.
		 */
		void positive();

		void negative();
	}
}
