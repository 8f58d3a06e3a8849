package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * A background task: doInBackground runs on one shared worker thread, so tasks run one after
 * another in the order they were started, and onPostExecute then runs on the main thread.
 */
public abstract class BaseTask {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public final TaskConfig.ConfigBuilder config;
    public final HashSet<String> trackerIds;
    public final JSONObject payload;
    public final long timestamp;

    public BaseTask(TaskConfig.ConfigBuilder config, HashSet<String> trackerIds, JSONObject payload, long timestamp) {
        this.config = config;
        this.trackerIds = trackerIds;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public abstract Object doInBackground(Object[] params);

    public abstract void onPostExecute(Object result);

    /**
     * Called by subclasses with their result; the base keeps nothing.
     */
    public void onResult(String result) {
    }

    /**
     * Starts the task; the returned future completes when doInBackground has run and its result
     * has been posted to the main thread.
     */
    public Future<?> execute(final Object... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        return WORKER.submit(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
