package com.garretor.merchants.center.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Uploads one file with form fields as a multipart/form-data POST. Uploads run one after another
 * on this class's own thread; each reports to the listener that was set when it was asked for,
 * on that thread: initUpload (file size), onUploadProcess (bytes sent so far), then onUploadDone
 * (the HTTP response code and body, or -1 and the reason when no response came).
 */
public class UploadUtil {
	private static UploadUtil uploadUtil;
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "UploadUtil");
			thread.setDaemon(true);
			return thread;
		}
	});
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * @param filePath the file to send
	 * @param fileKey the form field name of the file
	 * @param requestURL where to POST
	 * @param param the other form fields
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePath, fileKey, requestURL, param, listener);
			}
		});
	}

	private void toUploadFile(String filePath, String fileKey, String requestURL,
			Map<String, String> param, OnUploadProcessListener listener) {
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			done(listener, -1, "file not found: " + filePath);
			return;
		}
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
				}
			}
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(contentType(file.getName())).append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));

			if (listener != null) {
				listener.initUpload((int) file.length());
			}
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[8192];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				curLen += len;
				if (listener != null) {
					listener.onUploadProcess(curLen);
				}
			}
			is.close();
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			int responseCode = conn.getResponseCode();
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String result = "";
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = in.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				in.close();
				result = new String(out.toByteArray(), CHARSET);
			}
			done(listener, responseCode, result);
		} catch (IOException e) {
			e.printStackTrace();
			done(listener, -1, "upload failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	private void done(OnUploadProcessListener listener, int responseCode, String message) {
		if (listener != null) {
			listener.onUploadDone(responseCode, message);
		}
	}

	public interface OnUploadProcessListener {
		/**
		 * @param responseCode the HTTP status, or -1 when the upload did not get an answer
		 * @param message the response body, or the reason of the failure
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * @param uploadSize bytes of the file sent so far
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * @param fileSize size of the file in bytes
		 */
		void initUpload(int fileSize);
	}
}
