/*
 * Runs server requests from the Android UI on a background thread and hands each outcome back to a
 * listener on the main thread. Every request method builds an AsyncTask whose doInBackground calls
 * the method of the same name on DataUtil's shared instance. Its onPostExecute then inspects the
 * result and calls sccess/success or faild on one listener field; getMain is the one exception and
 * stores its result in SJApp instead. Callers get the shared object from getInstance, register the
 * listener kind a request reports to through its setter, and only then start the request. Several
 * requests share one listener field, so whichever listener was set last receives all of their
 * results.
 */
package com.garretor.merchants.center.util;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.BaseModel;
import com.garretor.merchants.center.model.CommonInfoModel;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.model.TuanGouInfoModel;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.store.UserStore;

import java.util.List;
import java.util.Map;

public class ActionUtil {
    /**
     * Created lazily by getInstance and never reset, so listeners stored on it stay in place after
     * the screen that set them is gone, until some caller replaces them.
     */
    private static ActionUtil mActionUtil;
    /**
     * Static and overwritten by every request method, so it refers only to the most recently
     * started task; earlier tasks keep running and cancel cannot reach them.
     */
    private static AsyncTask task;
    private UserStore userStore;
    /**
     * Listener for checkLogin only; both branches check it for null, so leaving it unset simply
     * drops the result.
     */
    private InterFaces.interUserModle userModle;
    /**
     * Shared by getXYData, getChartData, getGroupInfos, getKuaiDianInfos and getAppointInfos. The
     * last three dereference it directly, so setMap must have been called before their results
     * arrive.
     */
    private InterFaces.interMap map;
    /**
     * Listener for doFirstJob; it receives the returned Boolean without any inspection.
     */
    private InterFaces.interDoFirstJob doFirstJob;
    /**
     * Shared by SJGetIn, deleteFoodsClassfication, updateStatus, updateStatusForTG,
     * updateEWaiInfos, addFood, deleteFood, updateStatusForAppiont, deleteDianYuan, deleteDYj,
     * addDianYuan, addDYJ and quxian. All of them dereference it directly, so setBaseModel is a
     * precondition for each of those calls.
     */
    private InterFaces.interBaseModel baseModel;
    /**
     * Used only by AddFoodsClassfication, which dereferences it directly on both outcomes.
     */
    private InterFaces.interBaseModel2 baseModel2;
    /**
     * Used only by getCityData and dereferenced directly, so it must be set before that request
     * completes.
     */
    private InterFaces.InterGetCityData getCityData;
    /**
     * Used only by getMainPageInfos, which null-checks it before each call.
     */
    private InterFaces.interMapForMain mapForMain;
    /**
     * Shared by getLeftPageInfos, getDianPuData, getAppointmentData, getCanYinDate,
     * getDianPuDataForKD and getDianPuClassficationData; only the last of these checks it for
     * null.
     */
    private InterFaces.interListOther listOther;
    /**
     * Used only by FoodItemManager and dereferenced directly there.
     */
    private InterFaces.interList list;
    /**
     * Shared by getGounpList, getKDList and getGounpList_New, each of which null-checks it.
     */
    private InterFaces.interListForTuangou listForTuangou;
    private InterFaces.interTuanGouInfo tuanGouInfo;
    /**
     * Shared by getKuaiDianList, getKuaiDianList_New, getQuXianRecordList and getInComeRecordList,
     * all of which null-check it.
     */
    private InterFaces.interListForKuaiDian listForKuaiDian;
    /**
     * Shared by getAppointList, getDYDate, getDYJDate, chooseDP and getIncomeDetail, all of which
     * null-check it.
     */
    private InterFaces.interListForYuYue listForYuYue;
    private InterFaces.interListForCanYin listForCanYin;
    /**
     * Used only by getShopList, which null-checks it.
     */
    private InterFaces.interListForShopList forShopList;
    private InterFaces.interMainModel mainModel;
    private InterFaces.interGetCountForMain getCountForMain;
    private InterFaces.interGetCount getCount;


    /**
     * Each setter replaces the single stored listener of its kind on the shared instance.
     * onPostExecute reads the field when the result arrives, not when the request starts, so
     * swapping a listener also redirects results of requests already in flight. Passing null
     * detaches a listener, which only the null-checked call sites tolerate.
     */
    public void setDoFirstJob(InterFaces.interDoFirstJob doFirstJob) {
        this.doFirstJob = doFirstJob;
    }

    public void setBaseModel2(InterFaces.interBaseModel2 baseModel2) {
        this.baseModel2 = baseModel2;
    }

    public void setForShopList(InterFaces.interListForShopList forShopList) {
        this.forShopList = forShopList;
    }

    public void setMapForMain(InterFaces.interMapForMain mapForMain) {
        this.mapForMain = mapForMain;
    }

    public void setTuanGouInfo(InterFaces.interTuanGouInfo tuanGouInfo) {
        this.tuanGouInfo = tuanGouInfo;
    }

    public void setList(InterFaces.interList list) {
        this.list = list;
    }

    public void setMainModel(InterFaces.interMainModel mainModel) {
        this.mainModel = mainModel;
    }

    public void setGetCityData(InterFaces.InterGetCityData getCityData) {
        this.getCityData = getCityData;
    }

    public void setGetCountForMain(InterFaces.interGetCountForMain getCountForMain) {
        this.getCountForMain = getCountForMain;
    }

    public void setListForTuangou(InterFaces.interListForTuangou listForTuangou) {
        this.listForTuangou = listForTuangou;
    }

    public void setListForCanYin(InterFaces.interListForCanYin listForCanYin) {
        this.listForCanYin = listForCanYin;
    }

    public void setListForKuaiDian(InterFaces.interListForKuaiDian listForKuaiDian) {
        this.listForKuaiDian = listForKuaiDian;
    }

    public void setListForYuYue(InterFaces.interListForYuYue listForYuYue) {
        this.listForYuYue = listForYuYue;
    }

    public void setGetCount(InterFaces.interGetCount getCount) {
        this.getCount = getCount;
    }

    public void setListOther(InterFaces.interListOther listOther) {
        this.listOther = listOther;
    }

    public void setBaseModel(InterFaces.interBaseModel baseModel) {
        this.baseModel = baseModel;
    }

    public void setUserModle(InterFaces.interUserModle userModle) {
        this.userModle = userModle;
    }

    public void setMap(InterFaces.interMap map) {
        this.map = map;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares the listener fields above.
     */
    public static ActionUtil getInstance() {
        if (mActionUtil == null) {
            mActionUtil = new ActionUtil();
        }
        return mActionUtil;
    }

    /**
     * Only a null UserModel from DataUtil.checkLogin counts as failure here; any non-null model
     * goes to userModle.sccess whatever it contains.
     */
    public void checkLogin(final String account, final String password, final String ticket) {
        // The task is assigned to the static field and started in one expression, so cancel can
        // reach it until the next request replaces the field.
        task = new AsyncTask<Void, Void, UserModel>() {
            @Override
            protected UserModel doInBackground(Void... params) {
                // Runs on a worker thread and reads only the captured final parameters, so no UI
                // state is touched before onPostExecute.
                return DataUtil.getInstance().checkLogin(account, password, ticket);
            }

            @Override
            protected void onPostExecute(UserModel userModel) {
                // onPostExecute runs on the main thread, so listeners may update views directly.
                // It is skipped if cancel stopped this task first.
                if (userModel != null) {
                    if (userModle != null) {
                        userModle.sccess(userModel);
                    }
                } else {
                    if (userModle != null) {
                        userModle.faild();
                    }
                }
            }
        }.execute();
    }

    public void doFirstJob() {
        task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The Boolean comes back exactly as DataUtil returns it; the listener decides what
                // true, false or null mean.
                return DataUtil.getInstance().doFirstJob();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (doFirstJob != null) {
                    doFirstJob.sccess(aBoolean);
                }
            }
        }.execute();
    }

    /**
     * Has no listener. A non-null result is stored through SJApp.store, and a null result leaves
     * whatever was stored before.
     */
    public void getMain() {

        // The result is applied on the main thread, after the background fetch has finished.
        task = new AsyncTask<Void, Void, CommonInfoModel>() {
            @Override
            protected CommonInfoModel doInBackground(Void... params) {
                return DataUtil.getInstance().getMain();
            }

            @Override
            protected void onPostExecute(CommonInfoModel commonInfoModel) {
                if (commonInfoModel != null) {
                    SJApp.store(commonInfoModel);
                }
            }
        }.execute();
    }

    public void SJGetIn(final String mername, final String account, final String email, final String phone,
                        final String pwd, final String city_id, final String area_id, final String code) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().SJGetIn(mername, account, email, phone, pwd, city_id, area_id, code);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Success needs errorMsg to equal exactly "success". For example, errorMsg
                // "success" calls success(); errorMsg "code expired" calls faild("code expired");
                // a null model calls faild(null), so the listener must accept a null message.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    // ActionUtil.this is required because the parameter baseModel shadows the
                    // listener field of the same name.
                    ActionUtil.this.baseModel.success();
                } else {

                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getCityData(final String area_pid) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getCityData(area_pid);
            }

            @Override
            protected void onPostExecute(List o) {
                // An empty list counts as failure here: an area_pid for which DataUtil returns []
                // triggers faild(), and sccess is reached only with at least one entry.
                if (o != null && o.size() != 0) {
                    getCityData.success(o);
                } else {
                    getCityData.faild();
                }
            }
        }.execute();

    }


    public void getMainPageInfos() {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getMainPageInfos();
            }

            @Override
            protected void onPostExecute(Map o) {
                // Only null is a failure; an empty Map still goes to sccess.
                if (o != null) {
                    if (mapForMain != null)
                        mapForMain.sccess(o);
                } else {
                    if (mapForMain != null)
                        mapForMain.faild();
                }
            }
        }.execute();
    }

    public void getLeftPageInfos() {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getLeftPageInfos();
            }

            @Override
            protected void onPostExecute(List o) {
                // A null list goes to faild and any other list, empty included, to sccess.
                // listOther is dereferenced directly, so setListOther must come before this call.
                if (o != null) {
                    listOther.sccess(o);
                } else {
                    listOther.faild();
                }
            }
        }.execute();
    }

    public void getXYData(final String act) {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getXYData(act);
            }

            @Override
            protected void onPostExecute(Map o) {
                // There is no failure branch: a null Map is passed to map.sccess as well, so that
                // listener must accept null. faild is never called from here.
                if (map != null)
                    map.sccess(o);
            }
        }.execute();
    }

    public void getChartData(final String type, final String period, final String store_id) {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getChartData(type, period, store_id);
            }

            @Override
            protected void onPostExecute(Map map) {
                // The parameter named map shadows the listener field, hence the ActionUtil.this
                // qualifier. As in getXYData, a null result still goes to sccess.
                if (ActionUtil.this.map != null) {
                    ActionUtil.this.map.sccess(map);
                }
            }
        }.execute();
    }

    public void getDianPuData(final int page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDianPuData(page);
            }

            @Override
            protected void onPostExecute(List list) {
                // An empty page counts as success here. If page 3 returns [], sccess gets an empty
                // list, while null goes to faild.
                if (list != null) {
                    listOther.sccess(list);
                } else {
                    listOther.faild();
                }
            }
        }.execute();

    }

    public void getAppointmentData(final int page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getAppointmentData(page);
            }

            @Override
            protected void onPostExecute(List list) {
                // Unlike getDianPuData, empty and null both go to faild, so for this request the
                // listener cannot tell a page with no rows from an error.
                if (list != null && list.size() != 0) {
                    listOther.sccess(list);
                } else {
                    listOther.faild();
                }
            }
        }.execute();
    }

    public void getCanYinDate(final int page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getCanYinDate(page);
            }

            @Override
            protected void onPostExecute(List list) {
                // Same rule as getAppointmentData: only a non-empty list reaches sccess.
                if (list != null && list.size() != 0) {
                    listOther.sccess(list);
                } else {
                    listOther.faild();
                }
            }
        }.execute();
    }

    public void getDianPuDataForKD(final int page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDianPuDataForKD(page);
            }

            @Override
            protected void onPostExecute(List list) {
                // Null-only failure, as in getDianPuData: an empty list is still passed to sccess.
                if (list != null) {
                    listOther.sccess(list);
                } else {
                    listOther.faild();
                }
            }
        }.execute();
    }

    public void getDianPuClassficationData(final String store_id, final int page) {

        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDianPuClassficationData(store_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                // This is the only listOther user that null-checks the listener; when it is unset,
                // both outcomes are dropped.
                if (list != null && list.size() != 0) {
                    if (listOther != null)
                        listOther.sccess(list);
                } else {
                    if (listOther != null)
                        listOther.faild();
                }
            }
        }.execute();
    }

    public void deleteFoodsClassfication(final String store_id, final String sort_id) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().deleteFoodsClassfication(store_id, sort_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule as SJGetIn, reported to the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void AddFoodsClassfication(final String sort_id, final String store_id, final String sort_name, final String is_weekshow, final String sort,
                                      final String week, final String sort_discount, final boolean isUpdate) {
        // sort_id, isUpdate and the other fields are forwarded unchanged to
        // DataUtil.AddFoodsClassfication; this method handles the outcome the same way whatever
        // isUpdate is.
        task = new AsyncTask<Void, Void, DianPuClassficationModel>() {
            @Override
            protected DianPuClassficationModel doInBackground(Void... params) {
                return DataUtil.getInstance().AddFoodsClassfication(sort_id, store_id, sort_name, is_weekshow,
                        sort, week, sort_discount, isUpdate);
            }

            @Override
            protected void onPostExecute(DianPuClassficationModel dianPuClassficationModel) {
                // On success, the returned DianPuClassficationModel itself is handed to
                // baseModel2.success. Failure passes its errorMsg, or null when no model came
                // back.
                if (dianPuClassficationModel != null && dianPuClassficationModel.errorMsg != null && dianPuClassficationModel.errorMsg.equals("success")) {
                    baseModel2.success(dianPuClassficationModel);
                } else {
                    baseModel2.faild(dianPuClassficationModel != null ? dianPuClassficationModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void FoodItemManager(final String store_id, final String sort_id, final int page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().FoodItemManager(store_id, sort_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                // Empty and null both go to faild. ActionUtil.this.list is required because the
                // parameter list shadows the listener field.
                if (list != null && list.size() != 0) {
                    ActionUtil.this.list.sccess(list);
                } else {
                    ActionUtil.this.list.faild();
                }
            }
        }.execute();
    }

    public void getGounpList(final String group_id, final String status, final String keyword, final String pindex) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getGounpList(group_id, status, keyword, pindex);
            }

            @Override
            protected void onPostExecute(List o) {
                // Empty and null both report faild to listForTuangou. getKDList and
                // getGounpList_New use the same rule on the same listener, so a result cannot be
                // told apart by which of the three produced it.
                if (o != null && o.size() != 0) {
                    if (listForTuangou != null) {
                        listForTuangou.sccess(o);
                    }
                } else {
                    if (listForTuangou != null) {
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }

    public void getKDList(final String group_id, final String status, final String keyword, final String pindex) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getKDList(group_id, status, keyword, pindex);
            }

            @Override
            protected void onPostExecute(List o) {
                // Reports through listForTuangou, not through listForKuaiDian.
                if (o != null && o.size() != 0) {
                    if (listForTuangou != null) {
                        listForTuangou.sccess(o);
                    }
                } else {
                    if (listForTuangou != null) {
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }

    public void getGounpOrderInfo(final String order_id) {
        task = new AsyncTask<Void, Void, TuanGouInfoModel>() {
            @Override
            protected TuanGouInfoModel doInBackground(Void... params) {
                return DataUtil.getInstance().getGounpOrderInfo(order_id);
            }

            @Override
            protected void onPostExecute(TuanGouInfoModel o) {
                // Null-only failure. tuanGouInfo is dereferenced directly, so setTuanGouInfo must
                // come first.
                if (o != null) {
                    tuanGouInfo.sccess(o);
                } else {
                    tuanGouInfo.faild();
                }
            }
        }.execute();
    }

    public void updateStatus(final String store_id, final String status) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().updateStatus(store_id, status);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule, reported to the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void updateStatusForTG(final String store_id, final String status) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().updateStatusForTG(store_id, status);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Identical handling to updateStatus; only the DataUtil method called differs.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getGounpList_New(final String keyword, final String pindex) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getGounpList_New(keyword, pindex);
            }

            @Override
            protected void onPostExecute(List o) {
                // Same empty-or-null failure rule as getGounpList, on the same listForTuangou
                // listener.
                if (o != null && o.size() != 0) {
                    if (listForTuangou != null) {
                        listForTuangou.sccess(o);
                    }
                } else {
                    if (listForTuangou != null) {
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }

    public void getGroupInfos(final String order_id) {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getGroupInfos(order_id);
            }

            @Override
            protected void onPostExecute(Map o) {
                // Unlike getXYData, a null Map here goes to map.faild, while an empty Map still
                // counts as success.
                if (o != null) {
                    map.sccess(o);
                } else {
                    map.faild();
                }
            }
        }.execute();
    }

    public void updateEWaiInfos(final String order_id, final String merchant_remark) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().updateEWaiInfos(order_id, merchant_remark);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getKuaiDianInfos(final String order_id) {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getKuaiDianInfos(order_id);
            }

            @Override
            protected void onPostExecute(Map o) {
                // Null-only failure, as in getGroupInfos, with map dereferenced directly.
                if (o != null) {
                    map.sccess(o);
                } else {
                    map.faild();
                }
            }
        }.execute();
    }

    public void getKuaiDianList(final String order_id, final String page, final String st, final String ft, final String fv) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getKuaiDianList(order_id, page, st, ft, fv);
            }

            @Override
            protected void onPostExecute(List o) {
                // All arguments, page included, are forwarded as strings without checks. Empty or
                // null results report faild.
                if (o != null && o.size() != 0) {
                    if (listForKuaiDian != null) {
                        listForKuaiDian.sccess(o);
                    }
                } else {
                    if (listForKuaiDian != null) {
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }

    public void getKuaiDianList_New(final String status, final String keyword, final String pindex, final String store_id) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getKuaiDianList_New(status, keyword, pindex, store_id);
            }

            @Override
            protected void onPostExecute(List o) {
                // Same empty-or-null failure rule as getKuaiDianList, on the same listForKuaiDian
                // listener.
                if (o != null && o.size() != 0) {
                    if (listForKuaiDian != null) {
                        listForKuaiDian.sccess(o);
                    }
                } else {
                    if (listForKuaiDian != null) {
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }

    public void addFood(final String store_id, final String sort_id, final String name
            , final String unit, final String price, final String pic, final boolean isUpdate, final String goods_id) {
        // isUpdate and goods_id are forwarded unchanged. The outcome is judged only by errorMsg,
        // whichever operation DataUtil performs.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().addFood(store_id, sort_id, name, unit, price, pic, isUpdate, goods_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void deleteFood(final String store_id, final String goods_id) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().deleteFood(store_id, goods_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void updateStatusForAppiont(final String appoint_id, final String appoint_status) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().updateStatusForAppiont(appoint_id, appoint_status);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getAppointList(final String appoint_id, final String order_id, final String find_type, final String find_value) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getAppointList(appoint_id, order_id, find_type, find_value);
            }

            @Override
            protected void onPostExecute(List o) {
                // Empty and null both report faild to listForYuYue.
                if (o != null && o.size() != 0) {
                    if (listForYuYue != null) {
                        listForYuYue.sccess(o);
                    }
                } else {
                    if (listForYuYue != null) {
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    public void getAppointInfos(final String order_id) {
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getAppointInfos(order_id);
            }

            @Override
            protected void onPostExecute(Map o) {
                // Null-only failure, with map dereferenced directly, so setMap must be called
                // first.
                if (o != null) {
                    map.sccess(o);
                } else {
                    map.faild();
                }
            }
        }.execute();
    }

    public void getDYDate() {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDYDate();
            }

            @Override
            protected void onPostExecute(List o) {
                // Reports through listForYuYue, which getAppointList, getDYJDate, chooseDP and
                // getIncomeDetail also use; the last setter receives all their results.
                if (o != null && o.size() != 0) {
                    if (listForYuYue != null) {
                        listForYuYue.sccess(o);
                    }
                } else {
                    if (listForYuYue != null) {
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    public void getDYJDate() {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDYJDate();
            }

            @Override
            protected void onPostExecute(List o) {
                // Same empty-or-null failure rule as getDYDate.
                if (o != null && o.size() != 0) {
                    if (listForYuYue != null) {
                        listForYuYue.sccess(o);
                    }
                } else {
                    if (listForYuYue != null) {
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    public void deleteDianYuan(final String staff_id) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().deleteDianYuan(staff_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void deleteDYj(final String staff_id) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().deleteDYj(staff_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void chooseDP() {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().chooseDP();
            }

            @Override
            protected void onPostExecute(List o) {
                // Although it is not an appointment request, it reports through listForYuYue with
                // the empty-or-null failure rule.
                if (o != null && o.size() != 0) {
                    if (listForYuYue != null) {
                        listForYuYue.sccess(o);
                    }
                } else {
                    if (listForYuYue != null) {
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    public void addDianYuan(final String staff_id, final String tel, final String name
            , final String username, final String store_id, final String password) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().addDianYuan(staff_id, tel, name, username, store_id, password);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule; staff_id and the other arguments go to DataUtil
                // unchanged.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void addDYJ(final String mcode, final String username, final String mkey, final String mp
            , final String count, final String paid, final String store_id, final String pigcms_id) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().addDYJ(mcode, username, mkey, mp, count, paid, store_id, pigcms_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule on the shared baseModel listener.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getShopList(final String type) {
        task = new AsyncTask<Void, Void, SparseArray>() {
            @Override
            protected SparseArray doInBackground(Void... params) {
                return DataUtil.getInstance().getShopList(type);
            }

            @Override
            protected void onPostExecute(SparseArray array) {
                // The SparseArray is passed on whole. Only null is a failure, so an array of size
                // 0 still reaches sccess.
                if (array != null) {
                    if (forShopList != null) {
                        forShopList.sccess(array);
                    }
                } else {
                    if (forShopList != null) {
                        forShopList.faild();
                    }
                }
            }
        }.execute();
    }

    public void quxian(final String money, final String name, final String remark) {
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().quxian(money, name, remark);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                // Same exact-"success" rule; money is forwarded as the string given, with no
                // parsing here.
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    ActionUtil.this.baseModel.success();
                } else {
                    ActionUtil.this.baseModel.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    public void getQuXianRecordList(final String page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getQuXianRecordList(page);
            }

            @Override
            protected void onPostExecute(List list) {
                {
                    // The surrounding braces only open a nested block. The usual empty-or-null
                    // failure rule applies, on listForKuaiDian.
                    if (list != null && list.size() != 0) {
                        if (listForKuaiDian != null) {
                            listForKuaiDian.sccess(list);
                        }
                    } else {
                        if (listForKuaiDian != null) {
                            listForKuaiDian.faild();
                        }
                    }
                }
            }
        }.execute();
    }

    public void getInComeRecordList(final String type, final String store_id, final String period, final String page) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getInComeRecordList(type, store_id, period, page);
            }

            @Override
            protected void onPostExecute(List list) {
                {
                    // Same handling as getQuXianRecordList, on the same listForKuaiDian listener.
                    if (list != null && list.size() != 0) {
                        if (listForKuaiDian != null) {
                            listForKuaiDian.sccess(list);
                        }
                    } else {
                        if (listForKuaiDian != null) {
                            listForKuaiDian.faild();
                        }
                    }
                }
            }
        }.execute();
    }

    public void getIncomeDetail(final String id) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getIncomeDetail(id);
            }

            @Override
            protected void onPostExecute(List list) {
                {
                    // Reports to listForYuYue, unlike the two record lists above, which use
                    // listForKuaiDian.
                    if (list != null && list.size() != 0) {
                        if (listForYuYue != null) {
                            listForYuYue.sccess(list);
                        }
                    } else {
                        if (listForYuYue != null) {
                            listForYuYue.faild();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Stops only the task most recently stored in the static field. cancel(true) may interrupt the
     * worker thread, and a cancelled task runs onCancelled instead of onPostExecute, so its
     * listener hears nothing.
     */
    public void cancel() {
        // The field is null until the first request has been started.
        if (task != null) {
            task.cancel(true);
        }
    }
}
