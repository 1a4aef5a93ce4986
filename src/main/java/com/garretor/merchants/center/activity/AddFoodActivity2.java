/*
 * Collects up to five product photos, taken with the camera or picked and cropped from the
 * gallery, and compresses each into a folder under external storage. It shows them in a grid and
 * uploads them when the confirm button is tapped. A chosen image goes from selectImage to
 * cameraPhoto or chosePic, comes back through onActivityResult, and is compressed into a new file.
 * That file is passed to showImgs, which appends its path to both the adapter and updateImgPath.
 * Confirm starts one MyThread per path, each calling uploadHeadImg. onUploadDone counts the
 * answers, so the temp folder is removed only once the activity is destroyed and no counted upload
 * is pending.
 */
package com.garretor.merchants.center.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.MyImgAdapter;
import com.garretor.merchants.center.model.MyImgModel;
import com.garretor.merchants.center.util.FileUtils;
import com.garretor.merchants.center.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFoodActivity2 extends BaseActivity implements View.OnClickListener,
        UploadUtil.OnUploadProcessListener {
    private TextView title;

    private ImageView top_backs;

    private TextView btn_sure;

    private GridView gridview;

    private MyImgAdapter adapter;

    /**
     * Local paths to upload, kept in the same order as the adapter's models: showImgs appends to
     * both, and the delete callback removes from both.
     */
    private List<String> updateImgPath;

    private UploadUtil uploadUtil;
    String filename;
    // 以下是手机上使用的参数
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照

    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /** 照相功能 */
    Uri imageUri;
    Uri cameraUri;

    /**
     * Request code for the gallery chooser; onActivityResult uses it to take the crop-and-compress
     * branch.
     */
    private final int SYS_INTENT_REQUEST = 0xFF01;
    /**
     * Request code for the camera capture, answered through afterOpenCamera.
     */
    private final int CAMERA_INTENT_REQUEST = 0xFF02;
    /**
     * Counter built into each temp file name. It is raised only after an image has been stored, so
     * chosePic and the onActivityResult that follows it build the same temp_<n>lpp.png name.
     */
    int imageIndex;
    /**
     * Full path of the pending camera shot, set in cameraPhoto and read back in afterOpenCamera.
     */
    String imagePaths;
    /** Uploads asked for and not yet answered; the temp folder is deleted only after them. */
    private int uploading;
    /**
     * Set under the activity's lock in onDestroy; tells the onUploadDone that brings the count to
     * zero that it must remove the temp folder.
     */
    private boolean destroyed;

    /**
     * 选择图片来源（拍照或相册）
     */

    public void selectImage() {
        // The dialog is shown first, and only then is its window given the custom layout, full
        // width and bottom gravity. Each of the three rows dismisses it before acting.
        AlertDialog alertDialog = new AlertDialog.Builder(AddFoodActivity2.this).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.selectimg);
        // 设置窗口宽度为充满全屏
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout paizhao = window.findViewById(R.id.paizhao);
        LinearLayout xiangce = window.findViewById(R.id.xiangce);
        LinearLayout quxiao = window.findViewById(R.id.quxiao);
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                cameraPhoto();

            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                chosePic();

            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 照相
     */
    private void cameraPhoto() {
        // 激活相机
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name uses the current time in milliseconds, so each shot gets its own file. A file
        // that already exists is deleted; otherwise the parent folders are created so the camera
        // can write there.
        String tempDir = Environment.getExternalStorageDirectory().getPath()
                + "/fuiou_wmp/temp/";
        imagePaths = tempDir + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) // 删除已存在的临时文件
        {
            file.delete();
        }

        // The file Uri is passed as EXTRA_OUTPUT so the camera writes the full-size image to
        // imagePaths instead of returning a small bitmap in the result.
        cameraUri = Uri.fromFile(file);
        // 告诉相机将其照片的完整大小生成到我们指定的文件路径
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraintent, CAMERA_INTENT_REQUEST);
    }

    /**
     * 选择照片
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The crop extras ask a picker that supports them for a square 700x700 crop, saved as PNG
        // at this Uri rather than returned in the result. onActivityResult then reads that file
        // under the same name, built from imageIndex.
        imageUri = Uri.parse("file:///sdcard/fuiou_wmp/temp/temp_" + imageIndex
                + "lpp" + ".png");
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);

        Intent wrapperIntent = Intent.createChooser(intent, null);
        startActivityForResult(wrapperIntent, SYS_INTENT_REQUEST);
    }

    /**
     * 压缩照相后的图片
     */
    private void afterOpenCamera() {
        // Registers the shot with the media store, then writes a compressed copy as
        // compress<n>.jpg. For example, with imageIndex 3 the grid gets
        // .../fuiou_wmp/temp/compress3.jpg and the counter moves to 4.
        File file = new File(imagePaths);
        addImageGallery(file); // 刷新图库
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
        compressPath += File.separator + "compress" + imageIndex + ".jpg";
        imageIndex++;
        FileUtils.compressFile(file.getPath(), compressPath);
        showImgs(compressPath);
    }

    /**
     * 新拍照片后，让图库更新
     */
    private void addImageGallery(File file) {
        // Inserts a media store row pointing at the file, so gallery apps list the new shot.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Path of the latest cropped or compressed file; onDestroy reuses the field for the temp
     * folder path.
     */
    private String compressPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery branch: the picker should have written temp_<n>lpp.png. If that file is missing,
        // the user gets a message and nothing is added; otherwise it is compressed into
        // temp_<n>lppp.png. Example: with imageIndex 0 the grid gets .../temp/temp_0lppp.png and
        // imageIndex becomes 1.
        if (requestCode == SYS_INTENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        String tempDir = Environment.getExternalStorageDirectory()
                                .getPath() + "/fuiou_wmp/temp";
                        compressPath = tempDir + File.separator + "temp_"
                                + imageIndex + "lpp" + ".png";
                        String path = tempDir + File.separator + "temp_"
                                + imageIndex + "lppp" + ".png";
                        File compressFile = new File(compressPath);
                        if (!compressFile.exists() && compressPath != null) {
                            if (compressPath.endsWith(".png")
                                    || compressPath.endsWith(".PNG")
                                    || compressPath.endsWith(".jpg")
                                    || compressPath.endsWith(".JPG")) {
                                Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        FileUtils.compressFile(compressPath, path);
                        showImgs(path);
                        imageIndex++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Camera branch; a cancelled capture, or any result other than RESULT_OK, adds nothing.
        if (requestCode == CAMERA_INTENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                afterOpenCamera();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the image to the grid and to updateImgPath in the same step, which keeps the delete
     * callback's index and path lookups in step.
     */
    private void showImgs(String loacteImgUrl) {
        MyImgModel model = new MyImgModel();
        model.loacteImgUrl = loacteImgUrl;
        adapter.addModel(model);
        updateImgPath.add(loacteImgUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                this.finish();
                break;

            case R.id.btn_sure:
                // Each path gets its own thread, and uploading is raised under the activity's lock
                // before that thread starts. Example: three images give uploading 3, and tapping
                // confirm again adds three more.
                for (String path : updateImgPath) {
                    synchronized (this) {
                        uploading++;
                    }
                    new MyThread(path).start();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes everything under fuiou_wmp/temp: camera shots, crops and compressed copies.
        // While uploads still read those files, the last one to answer removes them.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
        // The flag and the count share the lock with onUploadDone. The folder is removed here when
        // nothing is pending; otherwise it is removed in the onUploadDone that brings the count to
        // zero.
        synchronized (this) {
            destroyed = true;
            if (uploading == 0) {
                DeleteFile(new File(compressPath));
            }
        }
        super.onDestroy();
    }

    /**
     * 删除文件和文件夹
     *
     * @param file 要删除的文件夹或文件
     */
    public static void DeleteFile(File file) {
        // Deletes depth-first. A missing path returns at once and a file is deleted. A folder is
        // deleted only after each child has gone through this same method, and an empty folder, or
        // one whose listFiles returns null, is deleted directly.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] allFiles = file.listFiles();
            if (allFiles == null || allFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < allFiles.length; i++) {
                DeleteFile(allFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 判断是否有SD卡
     *
     * @return
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传头像
     */
    private synchronized void uploadHeadImg(String filePath) {
        // Runs on a MyThread. Because the method is synchronized on the activity, the threads
        // enter uploadFile one at a time. The form carries the app's ticket and device id, and the
        // image goes under the field name file.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ticket", SJApp.ticket);
        params.put("Device-Id", SJApp.deviceUuid);
        uploadUtil.uploadFile(filePath, "file",
                "https://api.example/appapi.php?c=WapMerchant&a=up_img",
                params);
    }

    /**
     * Moves an upload off the main thread; the confirm handler creates one instance per path.
     */
    class MyThread extends Thread {
        private String path;

        public MyThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            uploadHeadImg(path);
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        Log.i("KKK", "responseCode=" + responseCode + "message=" + message);
        // The decrement and the destroyed check share the lock with onDestroy. Example: with 2
        // pending and the activity destroyed, the first answer leaves 1, and the second reaches 0
        // and removes the temp folder.
        synchronized (this) {
            if (--uploading == 0 && destroyed) {
                DeleteFile(new File(Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp"));
            }
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Log.i("KKK", "uploadSize=" + uploadSize);
    }

    @Override
    public void initUpload(int fileSize) {
        Log.i("KKK", "fileSize=" + fileSize);
    }

    @Override
    public void ininlayout() {
        // Keeps the upload helper; further down, this activity registers as its listener so
        // onUploadDone receives the answers.
        uploadUtil = UploadUtil.getInstance();
        title = findViewById(R.id.title);
        title.setText("添加商品");
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        gridview = findViewById(R.id.gridview);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new MyImgAdapter(getApplicationContext());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the slot just past the last image opens the picker, and only while fewer
                // than five images are shown; a null list also opens it.
                List<MyImgModel> list = adapter.getList();
                if (list != null) {
                    if (list.size() == position) {
                        if (list != null && list.size() >= 5) {
                            Toast.makeText(AddFoodActivity2.this, "最多只能上传5张图片！", Toast.LENGTH_SHORT).show();
                        } else {
                            selectImage();
                        }
                    }
                } else {
                    selectImage();
                }
            }
        });
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        updateImgPath = new ArrayList<String>();

        UploadUtil.getInstance().setOnUploadProcessListener(this); // 设置监听器监听上传状态
        adapter.setDeleteItem(new MyImgAdapter.interDeleteItem() {

            @Override
            public void delete(int index) {
                // Removes the model at the tapped index from the adapter's list, then the first
                // equal path from updateImgPath, so the upload list matches the grid.
                updateImgPath.remove(adapter.getList().remove(index).loacteImgUrl);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_addfood;
    }
}
