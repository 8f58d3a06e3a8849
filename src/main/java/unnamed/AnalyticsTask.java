/*
 * Sends a JSON analytics payload in a background task and passes the result to matching trackers.
 * doInBackground turns the payload into a string, skipping it when it equals the last payload
 * stored in the config. onPostExecute hands the string to onResult, which publishes it with the
 * task's timestamp to every registered tracker whose id is in trackerIds.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class AnalyticsTask extends BaseTask {
  public AnalyticsTask(TaskConfig.ConfigBuilder config, HashSet<String> trackerIds, JSONObject payload, long timestamp) {
    super(config, trackerIds, payload, timestamp);
  }

  public String buildPayload(Object... params) {
    // Skip sending when the payload equals the last one
    if (ConnectionUtils.payloadsEqual(this.payload, this.config.getLastPayload())) {
      return null;
    }
    // Stored before sending, so an identical payload in the next task is skipped.
    this.config.setLastPayload(this.payload);
    return this.payload.toString();
  }

  @Override
  public Object doInBackground(Object[] params) {
    return buildPayload(params);
  }

  public final void dispatchToListeners(String result) {
    TrackerRegistry trackerRegistry = TrackerRegistry.getInstance();
    if (trackerRegistry != null) {
      Iterator<Tracker> itr = trackerRegistry.getTrackers().iterator();
      while(itr.hasNext()) {
        Tracker tracker = itr.next();
        if(this.trackerIds.contains(tracker.getId())) {
          tracker.getStatePublisher().publish(result, this.timestamp);
        }
      }
    }
  }

  @Override
  public void onPostExecute(Object result) {
    onResult((String)result);
  }

  @Override
  public void onResult(String result) {
    if (!TextUtils.isEmpty(result)) {
      dispatchToListeners(result);
    }
    // The base handler runs for every result, including null from a skipped duplicate.
    super.onResult(result);
  }
}
