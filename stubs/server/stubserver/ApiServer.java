// Part of the replacement of the app's back end (stubs/server): an HTTP server on 127.0.0.1 answering /api/<path> from the Store
// and serving placeholder images under /img/.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	private final Store mStore = new Store();
	private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();
	private HttpServer mServer;
	private ExecutorService mExecutor;
	private int mPort;
	/** The URI (path and query) of each request, in the order received. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public ApiServer() {
		AccountApi.register(mRoutes);
		HomeApi.register(mRoutes);
		PersonCenterApi.register(mRoutes);
		RecommendApi.register(mRoutes);
		for (List<JsonObject> rows : mStore.tables().values())
			for (JsonObject row : rows)
				makeImages(row);
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
	}

	public int start() {
		return start(0);
	}

	public int start(int port) {
		try {
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mServer.createContext("/api/", this::api);
		mServer.createContext("/img/", this::img);
		mServer.setExecutor(mExecutor = Executors.newCachedThreadPool());
		mServer.start();
		return mPort = mServer.getAddress().getPort();
	}

	public void stop() {
		if (mServer != null)
			mServer.stop(0);
		if (mExecutor != null)
			mExecutor.shutdownNow();
		mServer = null;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mPort + "/api/";
	}

	public Store store() {
		return mStore;
	}

	private void api(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestURI().toString());
		String path = ex.getRequestURI().getPath().substring("/api/".length());
		if (!path.endsWith("/"))
			path += "/";
		Handler h = mRoutes.get(path);
		int code = 200;
		JsonObject answer;
		try {
			Map<String, String> p = params(ex);
			if (h == null) {
				code = 404;
				answer = obj("returnvalue", "false", "msg", "no such path: " + path);
			} else
				synchronized (mStore) {
					answer = h.handle(mStore, p);
				}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = obj("returnvalue", "false", "msg", String.valueOf(e));
		}
		send(ex, code, "application/json; charset=UTF-8", out(answer).toString().getBytes(StandardCharsets.UTF_8));
	}

	private void img(HttpExchange ex) throws IOException {
		byte[] png = mStore.image(ex.getRequestURI().getPath().substring(1));
		if (png == null)
			send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/png", png);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Query parameters, then a form or multipart body. A multipart file is stored as an image; its field holds "img/upload/<n>.<ext>". */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decodeForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
		else if (body.length > 0)
			decodeForm(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decodeForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), data = part.substring(split + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png";
				String path = "img/upload/" + (mStore.table("uploads").size() + 1) + ext;
				mStore.putImage(path, bytes);
				mStore.add("uploads", obj("path", path, "file", file, "size", String.valueOf(bytes.length)));
				p.put(name, path);
			} else
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** The answer as sent: scalars as strings, null as "", "img/..." expanded to this server's absolute URL. */
	private JsonElement out(JsonElement e) {
		if (e == null || e.isJsonNull())
			return new JsonPrimitive("");
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray())
				a.add(out(x));
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				o.add(x.getKey(), out(x.getValue()));
			return o;
		}
		String s = e.getAsString();
		return new JsonPrimitive(s.startsWith("img/") ? "http://127.0.0.1:" + mPort + "/" + s : s);
	}

	/** A solid-colour PNG for every "img/....png" text in the seed. */
	private void makeImages(JsonElement e) {
		if (e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				makeImages(x);
		else if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				makeImages(x.getValue());
		else if (e.isJsonPrimitive() && e.getAsString().startsWith("img/") && mStore.image(e.getAsString()) == null) {
			String name = e.getAsString();
			boolean wide = name.contains("banner") || name.contains("lead");
			BufferedImage img = new BufferedImage(wide ? 320 : 96, wide ? 160 : 96, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", bos);
			} catch (IOException x) {
				throw new IllegalStateException(x);
			}
			mStore.putImage(name, bos.toByteArray());
		}
	}

	// ---- helpers for the handlers ----

	/** {"k1":"v1","k2":"v2",...} */
	public static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	/** {"returnvalue":value} */
	public static JsonObject ret(String value) {
		return obj("returnvalue", value);
	}

	/** {"count":"N","list":[...]} with N = the number of rows given. */
	public static JsonObject list(List<? extends JsonElement> rows) {
		JsonArray a = new JsonArray();
		for (JsonElement r : rows)
			a.add(r);
		JsonObject o = obj("count", String.valueOf(rows.size()));
		o.add("list", a);
		return o;
	}

	/** The rows of page p["pageno"] (from 1, default 1) of size p["pagesize"] (default all). */
	public static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int size = intParam(p, "pagesize", 0), no = Math.max(1, intParam(p, "pageno", 1));
		if (size <= 0)
			return new ArrayList<T>(rows);
		int from = Math.min(rows.size(), (no - 1) * size);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static int intParam(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A copy of the row with only the given fields (absent ones as ""). */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields)
			o.add(f, row.has(f) ? row.get(f).deepCopy() : new JsonPrimitive(""));
		return o;
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
