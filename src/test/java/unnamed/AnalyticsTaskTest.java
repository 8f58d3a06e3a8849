/*
 * Checks that AnalyticsTask hands a payload only to registered trackers named in its set, and
 * drops a payload equal to the previous one even when the key order differs. It also pins the JSON
 * equality rules of ConnectionUtils.payloadsEqual. run() executes one task, waits for it to
 * finish, and then drains the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTaskTest {
    private final List<String> heard = new ArrayList<>();
    private final TaskConfig.ConfigBuilder config = new TaskConfig.ConfigBuilder();

    @Test
    public void publishesToItsTrackersUnlessRepeated() throws Exception {
        // Tracker "b" is registered but is not in the task's set {a, c}, so it never hears
        // anything, and "c" has no tracker at all.
        TrackerRegistry.getInstance().register(new Tracker("a", (s, t) -> heard.add("a" + s + t)));
        TrackerRegistry.getInstance().register(new Tracker("b", (s, t) -> heard.add("b" + s + t)));
        run("{\"k\":1,\"m\":[2]}", 5);
        // Same content with the keys swapped counts as a repeat, so timestamp 6 never reaches a
        // tracker.
        run("{\"m\":[2],\"k\":1}", 6);
        run("{\"k\":2}", 7);
        assertEquals(Arrays.asList("a{\"k\":1,\"m\":[2]}5", "a{\"k\":2}7"), heard);
    }

    @Test
    public void payloadsEqualRules() throws Exception {
        assertTrue(ConnectionUtils.payloadsEqual(null, null));
        assertFalse(ConnectionUtils.payloadsEqual(new JSONObject(), null));
        // Nested objects compare by value, and an int 1 parsed from text equals a long 1.
        assertTrue(ConnectionUtils.payloadsEqual(new JSONObject("{\"a\":{\"b\":1}}"), new JSONObject().put("a", new JSONObject().put("b", 1L))));
        // Array order matters.
        assertFalse(ConnectionUtils.payloadsEqual(new JSONObject("{\"a\":[1,2]}"), new JSONObject("{\"a\":[2,1]}")));
        // An extra key makes the two payloads unequal.
        assertFalse(ConnectionUtils.payloadsEqual(new JSONObject("{\"a\":1}"), new JSONObject("{\"a\":1,\"b\":1}")));
    }

    private void run(String payload, long timestamp) throws Exception {
        // execute().get() blocks until the background part finishes; idling the looper then runs
        // the delivery posted to the main thread.
        new AnalyticsTask(config, new HashSet<>(Arrays.asList("a", "c")), new JSONObject(payload), timestamp).execute().get();
        ShadowLooper.idleMainLooper();
    }
}
