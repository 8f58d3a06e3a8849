/*
 * A Builder collects a URL, a tag and a priority. getAsJsonArray then starts a worker thread named
 * after the tag and running at the priority's thread priority. The worker reads the whole response
 * body as UTF-8, parses it, and posts either the array or a RequestError wrapping the failure to
 * the main looper. Each call creates its own thread and Handler, and nothing is shared between
 * calls.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * An HTTP GET run on its own thread, its result handed to the callback on the main thread.
 */
public class SimpleRequestWrapper {

    private final String url;
    private final String tag;
    private final RequestPriority priority;

    private SimpleRequestWrapper(Builder builder) {
        url = builder.url;
        tag = builder.tag;
        priority = builder.priority;
    }

    public static Builder create(String url) {
        return new Builder(url);
    }

    /**
     * Fetches the URL and parses the body as a JSON array. A connection failure, an HTTP error
     * status or a body that is not a JSON array reaches onError.
     */
    public void getAsJsonArray(JsonArrayCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            try {
                JSONArray array = new JSONArray(get());
                main.post(() -> callback.onResponse(array));
            } catch (Exception e) {
                // Failures from opening the connection, reading the body or parsing all end here,
                // so the callback gets either onResponse or onError, never both.
                RequestError error = new RequestError(e);
                main.post(() -> callback.onError(error));
            }
        }, "request " + tag);
        worker.setPriority(priority.threadPriority);
        worker.start();
    }

    private String get() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for an HTTP error status, which is how such responses reach
        // onError.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once the whole body is read, so a UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }

    public static class Builder {
        private final String url;
        private String tag = "";
        private RequestPriority priority = RequestPriority.MEDIUM;

        Builder(String url) {
            this.url = url;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public SimpleRequestWrapper build() {
            return new SimpleRequestWrapper(this);
        }
    }
}
