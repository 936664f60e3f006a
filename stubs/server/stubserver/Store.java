// Part of the replacement of the app's back end (stubs/server): the in-memory store, loaded from /stubserver/seed.json.
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();

	public Store() {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
				List<JsonObject> rows = table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray())
					rows.add(row.getAsJsonObject());
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> t = mTables.get(name);
		if (t == null)
			mTables.put(name, t = new ArrayList<JsonObject>());
		return t;
	}

	public synchronized Map<String, List<JsonObject>> tables() {
		return mTables;
	}

	/** The first row whose field equals value (as text), or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject o : table(table))
			if (str(o, field).equals(value))
				return o;
		return null;
	}

	public synchronized List<JsonObject> findAll(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : table(table))
			if (str(o, field).equals(value))
				out.add(o);
		return out;
	}

	/** 1 + the largest integer in the field (1 for an empty table), as text. */
	public synchronized String nextId(String table, String idField) {
		long max = 0;
		for (JsonObject o : table(table))
			max = Math.max(max, num(o, idField));
		return String.valueOf(max + 1);
	}

	public synchronized JsonObject add(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	public synchronized void putImage(String path, byte[] png) {
		mImages.put(path, png);
	}

	public synchronized byte[] image(String path) {
		return mImages.get(path);
	}

	/** A field as text; "" when absent or null. */
	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field as a number; 0 when absent or not numeric. */
	public static long num(JsonObject o, String field) {
		try {
			return (long) Double.parseDouble(str(o, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
