// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the merchant server that the app reaches at https://merchant-api.example (and the
 * hosts shop-center.example, api.shop.example and api.example, which reach the same server).
 * Test sources only: an HTTPS server on 127.0.0.1:443 that answers /appapi.php?c=..&a=.. posts
 * with {"errorCode":"0","errorMsg":"success","result":...} computed by the endpoint registered for
 * c and a, and serves GET files (web package, update file, pictures) put with putFile.
 * The state lives in memory, seeded from seed.json and seed_shop.json beside this class.
 */
public class MerchantServer {

	/** Where the seed files are, relative to the working directory (Maven runs tests from the project root). */
	static final String SEED_DIR = "stubs/server/com/garretor/merchants/center/stubserver/";
	/** The same files on the class path. */
	static final String SEED_RESOURCE = "/com/garretor/merchants/center/stubserver/";
	static final Charset UTF8 = Charset.forName("UTF-8");

	private static MerchantServer instance;

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private State state;
	private HttpsServer https;

	private MerchantServer() {
		CoreEndpoints.register(this);
		ShopEndpoints.register(this);
	}

	/**
	 * Starts the server once per JVM on 127.0.0.1:443, or the address the property stub.address gives (keystore from the system property
	 * stub.keystore, default target/stub.jks, password changeit); later calls return the same one.
	 */
	public static synchronized MerchantServer get() {
		if (instance == null) {
			MerchantServer server = new MerchantServer();
			server.reset();
			try {
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException("merchant server stand-in did not start: " + e, e);
			}
			instance = server;
		}
		return instance;
	}

	/**
	 * Reloads the state from the seed files. The files served stay; the seeded ones are put again.
	 */
	public synchronized void reset() {
		JsonObject data = new JsonObject();
		merge(data, "seed.json", true);
		merge(data, "seed_shop.json", false);
		state = new State(data);
		CoreEndpoints.prepare(this);
	}

	/** Registers the endpoint of /appapi.php?c=..&a=.. */
	public void on(String c, String a, Endpoint e) {
		endpoints.put(c + "/" + a, e);
	}

	/** Serves GET path (e.g. "/upload/x.jpg") with these bytes. */
	public void putFile(String path, byte[] body) {
		files.put(path, body);
	}

	public State state() {
		return state;
	}

	/** Starts the server and waits (for trying by hand). */
	public static void main(String[] args) throws InterruptedException {
		get();
		System.out.println("merchant server stand-in: https://127.0.0.1:443/appapi.php?c=..&a=..");
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				forever.wait();
			}
		}
	}

	// ---------------------------------------------------------------- seeds

	private void merge(JsonObject data, String name, boolean needed) {
		byte[] bytes = readSeed(name);
		if (bytes == null) {
			if (needed) {
				throw new IllegalStateException("seed file not found: " + name);
			}
			return;
		}
		JsonObject seed = JsonParser.parseString(new String(bytes, UTF8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> member : seed.entrySet()) {
			data.add(member.getKey(), member.getValue());
		}
	}

	/**
	 * A file beside this class (name relative to its directory): from the directory in the system
	 * property stub.seed.dir, else the class path, else stubs/server/... under the working
	 * directory; null when none has it.
	 */
	byte[] readSeed(String name) {
		try {
			String dir = System.getProperty("stub.seed.dir");
			if (dir != null && new File(dir, name).isFile()) {
				return readAll(new FileInputStream(new File(dir, name)));
			}
			InputStream in = MerchantServer.class.getResourceAsStream(SEED_RESOURCE + name);
			if (in != null) {
				return readAll(in);
			}
			File file = new File(SEED_DIR + name);
			if (file.isFile()) {
				return readAll(new FileInputStream(file));
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + name + ": " + e, e);
		}
	}

	// ---------------------------------------------------------------- http

	private void start() throws Exception {
		String keystore = System.getProperty("stub.keystore", "target/stub.jks");
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, password);
		// SunJSSE by name: a test runner may have put another provider first.
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);

		https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange(exchange);
			}
		});
		https.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "merchant-server");
				t.setDaemon(true);
				return t;
			}
		}));
		https.start();
	}

	private void exchange(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if ("/appapi.php".equals(path)) {
				api(exchange, body);
			} else {
				byte[] file = files.get(path);
				if (file == null) {
					send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF8));
				} else {
					send(exchange, 200, contentType(path), file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", answer("500", String.valueOf(e), null));
		} finally {
			exchange.close();
		}
	}

	private void api(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		parseUrlencoded(exchange.getRequestURI().getRawQuery(), query);
		Map<String, String> form = new LinkedHashMap<String, String>(query);
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		Map<String, String> partNames = new LinkedHashMap<String, String>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(type), form, parts, partNames);
		} else {
			parseUrlencoded(new String(body, UTF8), form);
		}
		String c = query.get("c");
		String a = query.get("a");
		Endpoint endpoint = endpoints.get(c + "/" + a);
		if (endpoint == null) {
			send(exchange, 404, "application/json; charset=utf-8", answer("404", "no action c=" + c + "&a=" + a, null));
			return;
		}
		byte[] answer;
		synchronized (this) {
			Call call = new Call(c, a, form, parts, partNames, state, this);
			try {
				answer = answer("0", "success", endpoint.handle(call));
			} catch (Refused refused) {
				answer = answer(refused.code, refused.getMessage(), null);
			}
		}
		send(exchange, 200, "application/json; charset=utf-8", answer);
	}

	private byte[] answer(String code, String msg, JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errorCode", code);
		answer.addProperty("errorMsg", msg);
		if (code.equals("0")) {
			answer.add("result", result == null || result.isJsonNull() ? new JsonPrimitive("") : result);
		}
		return gson.toJson(answer).getBytes(UTF8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length != 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (p.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		} else if (p.endsWith(".js")) {
			return "application/javascript; charset=utf-8";
		} else if (p.endsWith(".css")) {
			return "text/css; charset=utf-8";
		} else if (p.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (p.endsWith(".zip")) {
			return "application/zip";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- request bodies

	static void parseUrlencoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
	private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private static String boundary(String contentType) {
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	/**
	 * Splits a multipart/form-data body: parts with a filename go to files (and fileNames), the
	 * others to form as UTF-8 text.
	 */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
			Map<String, byte[]> files, Map<String, String> fileNames) {
		if (boundary == null) {
			return;
		}
		Charset latin1 = Charset.forName("ISO-8859-1");
		byte[] delimiter = ("--" + boundary).getBytes(latin1);
		byte[] next = ("\r\n--" + boundary).getBytes(latin1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
				pos += 2;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(latin1), pos);
			if (headerEnd < 0) {
				return;
			}
			String headers = new String(body, pos, headerEnd - pos, UTF8);
			int start = headerEnd + 4;
			int end = indexOf(body, next, start);
			if (end < 0) {
				return;
			}
			byte[] content = new byte[end - start];
			System.arraycopy(body, start, content, 0, content.length);
			String disposition = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line;
				}
			}
			if (disposition != null) {
				Matcher name = PART_NAME.matcher(disposition);
				Matcher file = PART_FILE.matcher(disposition);
				if (name.find()) {
					if (file.find()) {
						files.put(name.group(1), content);
						fileNames.put(name.group(1), file.group(1));
					} else {
						form.put(name.group(1), new String(content, UTF8));
					}
				}
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
