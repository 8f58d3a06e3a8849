package unnamed;

import org.json.JSONArray;

/**
 * Result of {@link SimpleRequestWrapper#getAsJsonArray}; called on the main thread.
 */
public interface JsonArrayCallback {

    void onResponse(JSONArray jsonArray);

    void onError(RequestError error);
}
