package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in backend (stubs/server): stands in for the app's backend (and its SMS gateway
 * and the courier-tracking service) over HTTPS on port 443 of the address that stubs/hosts gives the host names (127.0.0.1),
 * with the certificate for all those names that the build makes (target/standin.p12, or -Dstandin.keystore; password
 * standin), the one the test JVM trusts. Every host name reaches it; it routes on the last two parts of the path (userApi/userLogin) whatever the host or prefix, reads
 * form, JSON and multipart bodies, keeps uploads in memory and serves them back under /site/, and serves
 * one placeholder PNG for every seeded picture. The data lives in Store, seeded from
 * stubs/server/seed.json (or -Dstandin.seed).
 */
public class StandInServer {

	/** Base of pictures and uploads, as UpLoadPhotoActivity builds it. */
	static final String SITE = "https://app.service.example/site/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final byte[] PNG = png();
	/** The page the app's share links point to. */
	static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>足疗到家</title></head>"
			+ "<body><h1>足疗到家</h1><p>关爱健康 从脚做起</p></body></html>";

	private static Store store;

	/** While set (by a test), every request is answered 503 with no body: a backend that can't be reached. */
	public static volatile boolean unavailable;

	/** Starts the server once per JVM; returns when it is listening. Its threads are daemons. */
	public static synchronized void start() {
		if (store != null) {
			return;
		}
		try {
			String seed = System.getProperty("standin.seed", "stubs/server/seed.json");
			Store s = new Store(Paths.get(seed));
			// the address that stubs/hosts gives the app's host names (127.0.0.1)
			InetAddress address = InetAddress.getByName("app.example");
			HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			server.setHttpsConfigurator(new HttpsConfigurator(tls()));
			server.createContext("/", ex -> handle(s, ex));
			// the dispatcher thread takes the daemon flag of the thread that starts it
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			store = s;
			System.out.println("stand-in server listening on " + address.getHostAddress() + ":443");
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	/** TLS with the build's key for the app's host names. */
	static SSLContext tls() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	/** The running server's store. */
	public static Store store() {
		start();
		return store;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	static void handle(Store s, HttpExchange ex) throws IOException {
		if (unavailable) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (last.contains(".")) {
				synchronized (s) {
					out = path.contains("/site/upload/") ? s.files.get(path.substring(path.indexOf("upload/"))) : null;
				}
				type = "image/png";
				if (path.endsWith("/slide/index.html")) {
					out = PAGE.getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else if (path.contains("/site/img/") || path.endsWith("/logo.png")) {
					out = PNG;
				}
			} else {
				Map<String, String> p = params(s, ex);
				String[] parts = path.split("/");
				String group = parts.length > 1 ? parts[parts.length - 2] : "";
				Object reply;
				synchronized (s) {
					reply = route(s, group, last, p);
				}
				out = reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	static Object route(Store s, String group, String m, Map<String, String> p) {
		switch (group) {
		case "userApi":
			return UserApi.handle(s, m, p);
		case "indexInfoApi":
			return IndexInfoApi.handle(s, m, p);
		case "shopsApi":
			return ShopsApi.handle(s, m, p);
		case "technicianApi":
			return TechnicianApi.handle(s, m, p);
		case "commodityApi":
			return CommodityApi.handle(s, m, p);
		case "ordersApi":
			return OrdersApi.handle(s, m, p);
		case "pingApi":
			return PingApi.handle(s, m, p);
		case "postApi":
			return PostApi.handle(s, m, p);
		case "userBill":
			return UserBill.handle(s, m, p);
		case "expressApi":
			return ExpressApi.handle(s, m, p);
		default:
			return null;
		}
	}

	/** Query string, then the body: a form (UTF-8), a JSON object, or a multipart upload (saved as "_file"). */
	static Map<String, String> params(Store s, HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (ct.startsWith("multipart/")) {
			synchronized (s) {
				String file = upload(s, body, ct);
				if (file != null) {
					p.put("_file", file);
				}
			}
		} else if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				if (!e.getValue().isJsonNull()) {
					p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			}
		} else {
			form(text, p);
		}
		return p;
	}

	static void form(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Keeps the first file part of a multipart body; returns its path under /site/, e.g. upload/3.png. */
	static String upload(Store s, byte[] body, String ct) {
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int i = text.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = text.substring(i + 9, text.indexOf("\r\n", i)).replace("\"", "");
		int start = text.indexOf("\r\n\r\n", i) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
		String path = "upload/" + (s.files.size() + 1) + ext;
		s.files.put(path, Arrays.copyOfRange(body, start, end < 0 ? body.length : end));
		return path;
	}

	// ---- reply helpers shared by the API classes ----

	static Map<String, Object> ok(Object res) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", "true");
		r.put("res", res);
		return r;
	}

	static Map<String, Object> fail(String code) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", "false");
		r.put("res", code);
		return r;
	}

	/** {"state":"true","res":{"Listdates":[…]}} */
	static Map<String, Object> listdates(List<?> rows) {
		return ok(obj("Listdates", rows));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The given keys of a row, in order, "" for a missing one. */
	static Map<String, Object> pick(Map<String, String> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			String v = row == null ? null : row.get(k);
			m.put(k, v == null ? "" : v);
		}
		return m;
	}

	static List<Map<String, Object>> pickAll(List<Map<String, String>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			out.add(pick(r, keys));
		}
		return out;
	}

	/** A ";"-joined list of pictures as a list. */
	static List<String> pics(String joined) {
		List<String> out = new ArrayList<>();
		for (String x : String.valueOf(joined).split(";")) {
			if (!x.isEmpty() && !"null".equals(x)) {
				out.add(x);
			}
		}
		return out;
	}

	static String first(String joined) {
		List<String> l = pics(joined);
		return l.isEmpty() ? "" : l.get(0);
	}

	/** A picture path the app sends back, made absolute under /site/. */
	static String abs(String pic) {
		if (pic == null || pic.isEmpty() || pic.startsWith("http")) {
			return pic == null ? "" : pic;
		}
		return SITE + pic;
	}

	/** Squared distance of a row's coordinates from a point given as strings. */
	static double dist(Map<String, String> row, String lngKey, String latKey, String lng, String lat) {
		double dx = Store.dbl(row.get(lngKey)) - Store.dbl(lng);
		double dy = Store.dbl(row.get(latKey)) - Store.dbl(lat);
		return dx * dx + dy * dy;
	}

	static String v(Map<String, String> p, String key) {
		String x = p.get(key);
		return x == null ? "" : x;
	}

	/** An 8×8 solid light-grey PNG, the placeholder for every picture. */
	static byte[] png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).put(new byte[3]).array());
			byte[] raw = new byte[8 * 25];
			for (int i = 0; i < raw.length; i++) {
				raw[i] = i % 25 == 0 ? 0 : (byte) 0xDD;
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
