package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide list of trackers that tasks hand their results to.
 */
public class TrackerRegistry {
    private static final TrackerRegistry INSTANCE = new TrackerRegistry();

    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    public static TrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Tracker tracker) {
        trackers.add(tracker);
    }

    public List<Tracker> getTrackers() {
        return trackers;
    }
}
