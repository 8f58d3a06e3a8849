package unnamed;

import org.json.JSONObject;

/**
 * Settings shared by the tasks that are built with it.
 */
public class TaskConfig {
    /**
     * Holds the last payload a task recorded, so an equal one that follows can be skipped.
     */
    public static class ConfigBuilder {
        private volatile JSONObject lastPayload;

        public JSONObject getLastPayload() {
            return lastPayload;
        }

        public void setLastPayload(JSONObject lastPayload) {
            this.lastPayload = lastPayload;
        }
    }
}
