package com.garretor.merchants.center.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture files: shrink a photo for upload, delete a folder, save a bitmap to the gallery.
 */
public class FileUtils {
	/** Longest side, in pixels, of a compressed picture. */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/**
	 * Writes a smaller JPEG copy of the picture at srcPath to destPath (creating its folder): the
	 * picture is scaled down so that its longest side is at most 1280 pixels. The source is kept.
	 *
	 * @return the file at destPath; it does not exist when the source could not be read
	 */
	public static File compressFile(String srcPath, String destPath) {
		File dest = new File(destPath);
		if (srcPath == null) {
			return dest;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return dest;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap.recycle();
		}
		return dest;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Saves the bitmap as a JPEG in the media store (the gallery).
	 *
	 * @return the content URI of the new picture, as a string
	 * @throws IOException when the media store refuses the picture
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title,
			String description, String filename) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (url == null) {
			throw new IOException("the media store did not take the picture");
		}
		OutputStream os = null;
		try {
			os = cr.openOutputStream(url);
			if (os == null || !source.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
				throw new IOException("could not write the picture");
			}
		} catch (IOException e) {
			cr.delete(url, null, null);
			throw e;
		} finally {
			if (os != null) {
				os.close();
			}
		}
		return url.toString();
	}
}
