// Part of the replacement of the app's back end (stubs/server): one route's handler.
package stubserver;

import java.util.Map;

import com.google.gson.JsonObject;

/** Answers one API path: p holds the query / form / multipart fields; runs while holding the store's lock. */
public interface Handler {
	JsonObject handle(Store s, Map<String, String> p) throws Exception;
}
