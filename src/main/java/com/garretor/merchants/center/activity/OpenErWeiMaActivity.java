package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.dialog.ScanModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫
 * Shows the camera preview and decodes a QR or bar code from its frames. The first decode
 * returns RESULT_OK with the text under "str" and the ScanModel it was started with under
 * "model"; leaving by back returns RESULT_CANCELED with no data. The camera is opened in
 * onResume and released in onPause; the preview starts once the SurfaceView's surface exists.
 */
public class OpenErWeiMaActivity extends Activity implements Camera.PreviewCallback {

	private ScanModel model;
	private Camera camera;
	private SurfaceHolder holder;
	// Set while the preview surface exists.
	private boolean hasSurface = false;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		model = (ScanModel) getIntent().getSerializableExtra("model");
		TextView title = findViewById(R.id.title);
		if (model != null && !TextUtils.isEmpty(model.getTitle())) {
			title.setText(model.getTitle());
		} else {
			title.setText("扫一扫");
		}
		findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				hasSurface = true;
				if (camera != null) {
					startPreview();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
					int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				hasSurface = false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The sensor is landscape; turn the picture upright on a portrait screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Decodes one preview frame (NV21: the luminance plane comes first). The frame is read as the
	 * sensor delivers it and, if nothing is found, turned a quarter clockwise, as a portrait screen
	 * shows it, so a bar code held level on screen is also read. Frames after the first decode
	 * are ignored.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		Result result = decode(data, width, height);
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			result = decode(rotated, height, width);
		}
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("str", result.getText());
			intent.putExtra("model", model);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private Result decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0,
				0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return reader.decode(bitmap);
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
