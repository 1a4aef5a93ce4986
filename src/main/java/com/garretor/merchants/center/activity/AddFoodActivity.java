/*
 * Drives a screen for adding or editing a product: it collects name, price and unit plus up to
 * five images, uploads each newly added image, then submits the product with the image titles the
 * server returned. Images come from the camera or the gallery through selectImage, pass through
 * the system crop step and a compression step in onActivityResult, and are added both to the grid
 * adapter and to updateImgPath. On confirm, a background thread posts every new path through
 * UploadUtil, and onUploadDone collects returned titles in titleList. Once titleList reaches
 * indexLen, or a five-second handler message fires, uploadAllMessage joins the titles and calls
 * ActionUtil.addFood. When the intent carries a FoodItemModel, the form and titleList are
 * prefilled and the submission is flagged as an edit of its goods_id.
 */
package com.garretor.merchants.center.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.MyImgAdapter;
import com.garretor.merchants.center.adapter.MyImgAdapter.interDeleteItem;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.FoodItemModel;
import com.garretor.merchants.center.model.MyImgModel;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.FileUtils;
import com.garretor.merchants.center.util.StringUtil;
import com.garretor.merchants.center.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品
 *
 */

public class AddFoodActivity extends BaseActivity3 implements OnClickListener,
        UploadUtil.OnUploadProcessListener {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these and
     * PHOTO_REQUEST_CUT, so the three values must stay distinct.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;

    /**
     * Both flags start true and nothing here changes them, so every image goes capture or pick,
     * then crop, then compress before it reaches the grid.
     */
    private boolean isCrop = true;
    private boolean isCompress = true;

    private TextView title;

    private ImageView top_backs;

    private GridView gridview;

    private static final int PHOTO_REQUEST_CUT = 30;// 结果

    private static final int width = 500;// 宽度
    private static final int height = 500;// 高度

    private AlertDialog chooseImgDialog;

    private CheckBox checkBox1, checkBox2;

    /**
     * 存储文件夹
     */
    private String PATH;
    /**
     * File URI handed to the camera as its output target, pointing at imagePaths.
     */
    public Uri cameraUri;
    /**
     * Starts as PATH/crop.png; crop() swaps in a timestamped name before each crop, and
     * onActivityResult reads it back to find the cropper's output.
     */
    private String cropImgPath;
    /**
     * 手机上面拍的原始路径
     */
    public String imagePaths;
    String filename;
    /**
     * 压缩后数据的路径
     */
    public String imageNewPaths;

    private MyImgAdapter adapter;
    private UploadUtil uploadUtil;
    /**
     * Local paths of images added in this session and not yet uploaded; kept in step with the
     * adapter so a grid deletion can remove the matching path.
     */
    private List<String> updateImgPath;
    private TextView btn_sure;

    /**
     * Number of titles expected once all uploads finish: titles already known plus new paths. Set
     * in uploadHeadImg and compared against titleList in onUploadDone.
     */
    int indexLen = 0;

    private FoodItemModel model;

    private EditText name, price, unit;
    private String sort_id;
    private String store_id;

    private ActionUtil actionUtil;

    /**
     * Server-side image titles: seeded from the model's images when editing, grown by each
     * successful upload, and joined into the submitted image list.
     */
    private List<String> titleList;
    /**
     * Only set when editing; sent to addFood along with the edit flag.
     */
    private String goods_id;


    /**
     * 上传图片
     */
    public void selectImage() {
        // The dialog is built once and reused; later calls only show it again, with its three
        // listeners already attached.
        if (chooseImgDialog == null) {
            chooseImgDialog = new AlertDialog.Builder(this).create();
            chooseImgDialog.setCancelable(true);
            // show() comes before the window's content is replaced, because AlertDialog installs
            // its own layout when first shown and would otherwise cover the custom one.
            chooseImgDialog.show();
            Window window = chooseImgDialog.getWindow();
            // 设置窗口的内容页面
            window.setContentView(R.layout.selectimg);
            window.setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // 设置窗口动画
            window.setWindowAnimations(R.style.mystyle);
            // 设置窗口的对齐方式
            window.setGravity(Gravity.BOTTOM);

            LinearLayout taking_photo = window
                    .findViewById(R.id.paizhao);
            // Each option dismisses the dialog first, then opens the camera or the gallery; cancel
            // only dismisses.
            taking_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    openCarcme();
                }
            });
            LinearLayout photo = window
                    .findViewById(R.id.xiangce);
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
            LinearLayout cancle = window
                    .findViewById(R.id.quxiao);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                }
            });
        } else {
            chooseImgDialog.show();
        }

    }

    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name under PATH gives each capture a fresh file; the path stays in
        // imagePaths so onActivityResult can find the photo.
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        // 将拍照所得的相片保存到临时目录，这里用一个uri标记它
        File file = new File(imagePaths);
        // Creates the folder when the target is absent, or removes a leftover file of the same
        // name, so the camera writes to an empty target.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        cameraUri = Uri.fromFile(file);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With EXTRA_OUTPUT set, the camera writes the full photo to this file instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);

    }

    private void chosePic() {
        // 选择图片
        Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseIntent.setAction(Intent.ACTION_PICK);
        chooseIntent.setType("image/*");
        startActivityForResult(chooseIntent, REQ_CHOOSE);
    }

    /**
     * Adds the same path to the adapter and to updateImgPath, so the grid and the upload list stay
     * matched; deletion looks paths up by loacteImgUrl.
     */
    private void showImgs(String loacteImgUrl) {
        MyImgModel tempModel = new MyImgModel();
        tempModel.loacteImgUrl = loacteImgUrl;

        adapter.addModel(tempModel);

        updateImgPath.add(loacteImgUrl);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:

                name = findViewById(R.id.name);
                price = findViewById(R.id.price);
                unit = findViewById(R.id.unit);


                // Fields are checked in order and the first empty one stops with a message;
                // nothing is uploaded.
                if (StringUtil.isEmpty(name.getText().toString().trim())) {
                    Toast("商品名称不能为空！");
                    return;
                }
                if (StringUtil.isEmpty(price.getText().toString().trim())) {
                    Toast("商品价格不能为空！");
                    return;
                }
                if (StringUtil.isEmpty(unit.getText().toString().trim())) {
                    Toast("商品单位不能为空！");
                    return;
                }
                // Without known titles at least one new image is needed; when titles already
                // exist, as when editing, submission goes ahead even with no new images.
                if (titleList == null || titleList.size() == 0) {

                    if (updateImgPath != null && updateImgPath.size() == 0) {
                        Toast("至少上传1张图片！");
                        return;
                    }
                    showProgressDialog("正在上传...", true);
                    // Uploading runs off the UI thread; a new MyThread is started on every confirm
                    // click.
                    new MyThread().start();
                } else {
                    showProgressDialog("正在上传...", true);
                    new MyThread().start();
                }

                break;
            // Clicking either box checks it and unchecks the other, so exactly one stays checked.
            // crop() reads checkBox1 to pick the ratio.
            case R.id.checkBox1:
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                break;

            case R.id.checkBox2:
                checkBox2.setChecked(true);
                checkBox1.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Carries uploadHeadImg onto a background thread, since the uploads are started from its run
     * method.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();

            uploadHeadImg();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the camera, the file at imagePaths existing is taken as the sign a photo was taken;
        // otherwise the result is dropped.
        if (requestCode == REQ_CAMERA) {
            // 拍照
            if (isCrop) {
                File file = new File(imagePaths);
                if (!file.exists())
                    return;
                Uri uri = Uri.fromFile(file);
                crop(uri);
            } else if (isCompress) {
                // 随机生成文件名称
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                if (!new File(imagePaths).exists())
                    return;
                FileUtils.compressFile(imagePaths, imageNewPaths);
                showImgs(imageNewPaths);
            } else {
                showImgs(imagePaths);
            }
        } else if (requestCode == REQ_CHOOSE) {
            // 选择图片
            if (null == data)
                return;
            // The gallery URI is resolved to a file path and wrapped as a file URI for the
            // cropper; a null result means no path was found and a toast has already shown.
            if (isCrop) {
                Uri chosedImageUri = afterChosePic(data);
                if (chosedImageUri == null)
                    return;
                crop(chosedImageUri);
            } else if (isCompress) {
                // 随机生成文件名称
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(getPicPath(data), imageNewPaths);
                showImgs(imageNewPaths);
            } else {
                showImgs(getPicPath(data));
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (isCompress) {
                // 随机生成文件名称
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                if (!new File(cropImgPath).exists())
                    return;
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                showImgs(imageNewPaths);
            } else {
                if (!new File(cropImgPath).exists())
                    return;
                showImgs(cropImgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取图片路径的方法
     */
    private String getPicPath(Intent data) {
        // Looks up the MediaStore DATA column for the picked URI; without a cursor it falls back
        // to the URI's own path. An empty path shows a toast and returns null, and the cursor is
        // closed on both branches.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
                null, null);
        String picturePath;// 图片的路径
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(picturePath)) {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return picturePath;
        }

    }

    /**
     * Same lookup as getPicPath, but returns the found path wrapped as a file URI so crop() can
     * use it.
     */
    private Uri afterChosePic(Intent data) {
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
                null, null);
        String picturePath;// 图片的路径
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(picturePath)) {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(this, "您选择的图片不存在!", Toast.LENGTH_SHORT).show();
            return null;
        } else {

            if (cursor != null) {
                cursor.close();
            }

            return Uri.fromFile(new File(picturePath));
        }

    }

    @Override
    public void onDestroy() {
        // Removes the whole temp folder with every captured, cropped and compressed file, and
        // drops pending handler messages so the upload timeout cannot fire after the screen is
        // gone.
        FileUtils.DeleteFile(new File(PATH));
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 删除文件
     */
    public static void DeleteFile(File file) {
        // Recursive delete: a missing path returns at once, a file is deleted directly, and a
        // directory is emptied depth-first before being removed itself.
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }

            for (File f : childFile) {
                DeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // 裁剪图片意图

        File file = new File(cropImgPath);
        // Deletes the file at the current cropImgPath, which holds the previous crop's output or
        // PATH/crop.png on the first call, before a new name is assigned below.
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        if (!checkBox1.isChecked()) {
            intent.putExtra("aspectX", 9);
            intent.putExtra("aspectY", 5);
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 9 * 100);
            intent.putExtra("outputY", 5 * 100);
        } else {
            if (Build.MODEL.contains("HUAWEI")) {
                intent.putExtra("aspectX", 9998);// 输出是X方向的比例
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", 1);// 输出是X方向的比例
                intent.putExtra("aspectY", 1);
            }
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
        }
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false the cropped image is written to EXTRA_OUTPUT, not returned in the
        // intent, so onActivityResult reads it from cropImgPath.
        intent.putExtra("return-data", false);

        // The new name is chosen before it is put in the intent, so onActivityResult checks the
        // same path the cropper writes to.
        cropImgPath = PATH + "/crop" + System.currentTimeMillis() + ".png";

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImgPath)));

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 检查是否存在SDCard
     */
    private boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void uploadHeadImg() {
        // Example: editing a product with 2 known titles and adding 1 new image gives indexLen 3,
        // so the third title collected triggers submission.
        indexLen = 0;
        indexLen = updateImgPath.size();

        if (titleList != null && titleList.size() != 0)
            indexLen += titleList.size();

        // Each new path is posted as a "file" part with ticket, device id and store id as form
        // fields; results arrive one by one in onUploadDone.
        if (updateImgPath != null && updateImgPath.size() != 0) {
            for (String tempPath : updateImgPath) {

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("ticket", SJApp.ticket);
                paramMap.put("Device-Id", SJApp.deviceUuid);
                paramMap.put("store_id", store_id);
                uploadUtil.uploadFile(tempPath, "file", "https://api.shop.example/appapi.php?c=WapMerchant&a=up_img", paramMap);
            }
            // 超时后不再等待剩余上传结果，直接提交
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        } else {
            // No new images: submit at once with the titles already known.
            uploadAllMessage();
        }
    }

    /**
     * Handles the timeout message (what 1): with any titles collected it submits them, otherwise
     * it only closes the progress dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (titleList.size() > 0) {
                    uploadAllMessage();
                } else {
                    hideProgressDialog();
                }
            }
        }

        ;
    };
    boolean isUploading = false;

    /**
     * Both the 5-second timeout and the last upload callback can reach here. The isUploading flag
     * lets only the first call through until the server refuses the submission.
     */
    private void uploadAllMessage() {
        if (isUploading)
            return;
        isUploading = true;
        // Titles are joined with a leading ';' that is cut off below, e.g. ["a","b"] becomes
        // ";a;b" and then "a;b".
        String urlTitle = "";

        if (titleList != null && titleList.size() != 0) {
            for (String item : titleList) {
                urlTitle = urlTitle + ";" + item;
            }
        }

        // A model from the intent marks this submission as an edit of goods_id rather than a new
        // product.
        boolean edit = model != null;

        // The product is only submitted when at least one title exists.
        if (!StringUtil.isEmpty(urlTitle)) {
            urlTitle = urlTitle.substring(1);


            actionUtil.addFood(store_id, sort_id, name.getText().toString().trim(), unit.getText().toString().trim(),
                    price.getText().toString().trim(), urlTitle, edit, goods_id);

            // Success closes the dialog and finishes the screen; failure shows the server message
            // and keeps the form open for another try.
            actionUtil.setBaseModel(new InterFaces.interBaseModel() {

                @Override
                public void success() {
                    hideProgressDialog();
                    Toast("上传成功!");
                    finish();
                }

                @Override
                public void faild(String msg) {
                    Toast(msg);
                    hideProgressDialog();
                    // 重新提交时新图片会再上传一次，先去掉本次上传得到的标题
                    while (titleList.size() > indexLen - updateImgPath.size()) {
                        // Keeps the titles known before this upload: with 2 old titles and 1 new
                        // image, indexLen is 3 and titles are popped until 2 remain.
                        titleList.remove(titleList.size() - 1);
                    }
                    // Reopens the gate so the next confirm click can submit again.
                    isUploading = false;
                }
            });
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Only responses containing "success" are parsed; the title inside "result" is appended,
        // and when the count reaches indexLen the timeout is cancelled and the product submitted.
        if (!StringUtil.isEmpty(message) && message.contains("success")) {
            try {
                JSONObject jb = new JSONObject(message);
                jb = jb.optJSONObject("result");

                if (jb != null) {
                    titleList.add(jb.optString("title"));
                    if (titleList.size() == indexLen) {
                        mHandler.removeMessages(1);
                        uploadAllMessage();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

    /**
     * Wires views, the temp folder, the image grid and its delete callback, the upload listener
     * and the price filter, then prefills the form when a model was passed in.
     */
    @Override
    public void ininlayout() {
        checkBox1 = findViewById(R.id.checkBox1);

        checkBox2 = findViewById(R.id.checkBox2);

        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);

        // checkBox2 starts checked, so crops default to the 9:5 frame.
        checkBox2.setChecked(true);
        checkBox1.setChecked(false);

        uploadUtil = UploadUtil.getInstance();
        title = findViewById(R.id.title);

        model = (FoodItemModel) getIntent().getSerializableExtra("model");

        if (model != null) {
            title.setText("修改商品");
        } else
            title.setText("添加商品");

        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);


        // Temp folder for captures, crops and compressed copies; created up front so the camera
        // and cropper have a place to write, and deleted in onDestroy.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/sjcenter/temp";
        new File(PATH).mkdirs();

        cropImgPath = PATH + "/crop.png";

        gridview = findViewById(R.id.gridview);

        gridview.setSelector(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        adapter = new MyImgAdapter(getApplicationContext());
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The cell at position equal to the list size is the add button; taps on image
                // cells do nothing. A null list opens the chooser on any tap, and five images is
                // the cap.
                List<MyImgModel> list = adapter.getList();
                // 判断是否是加号
                if (list == null) {
                    selectImage();
                } else if (list.size() == position) {
                    if (list == null || list.size() < 5) {
                        selectImage();
                    } else
                        Toast.makeText(AddFoodActivity.this, "最多只能上传5张图片！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        updateImgPath = new ArrayList<>();

        uploadUtil.setOnUploadProcessListener(this);

        // A deleted image loses its first matching local path in updateImgPath and, when its sql
        // value is set, its first matching title in titleList, so neither is uploaded or
        // submitted.
        adapter.setDeleteItem(new interDeleteItem() {

            @Override
            public void delete(int position) {

                MyImgModel tempMode = adapter.getList().get(position);

                if (updateImgPath != null && updateImgPath.size() != 0) {
                    for (int i = 0, len = updateImgPath.size(); i < len; i++) {

                        String tempPath = updateImgPath.get(i);

                        if (StringUtil.isEmpty(tempPath))
                            continue;

                        if (tempPath.equals(tempMode.loacteImgUrl)) {
                            updateImgPath.remove(i);
                            break;
                        }
                    }
                }

                if (!StringUtil.isEmpty(tempMode.sql) && titleList != null && titleList.size() != 0) {
                    for (int i = 0, len = titleList.size(); i < len; i++) {

                        String imageTitle = titleList.get(i);

                        if (tempMode.sql.equals(imageTitle)) {
                            titleList.remove(i);
                            break;
                        }
                    }
                }

                adapter.getList().remove(position);

                adapter.notifyDataSetChanged();

            }
        });

        // Created after the delete listener is set but before the edit prefill below adds to it.
        titleList = new ArrayList<>();

        name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        unit = findViewById(R.id.unit);
        sort_id = getIntent().getStringExtra("sort_id");
        store_id = getIntent().getStringExtra("store_id");

        actionUtil = ActionUtil.getInstance();

        // Price rules: at most two decimals ("12.345" becomes "12.34"), a lone "." becomes "0.",
        // and a leading zero not followed by '.' is cut to "0" ("05" becomes "0"). setText
        // re-enters this watcher, and the rewritten text passes the checks on that pass.
        price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        price.setText(s);
                        price.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only an input of exactly "." matches.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    price.setText(s);
                    price.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        price.setText(s.subSequence(0, 1));
                        price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Editing: the model's image titles seed titleList, so indexLen counts them and they are
        // submitted again with any new ones.
        if (model != null) {
            name.setText(model.name);
            unit.setText(model.unit);
            price.setText(model.price);
            adapter.setList(model.imageList);
            goods_id = model.goods_id;
            if (model.imageList != null && model.imageList.size() != 0) {
                for (MyImgModel item : model.imageList) {
                    titleList.add(item.sql);
                }
            }
        }
    }

    @Override
    public int getConentLayout() {
        // Layout used for this screen, returned to the base activity.
        return R.layout.activity_addfood;
    }
}
