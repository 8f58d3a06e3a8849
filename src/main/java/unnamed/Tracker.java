package unnamed;

/**
 * A tracker known by its id, whose publisher receives the results of the tasks aimed at that id.
 */
public class Tracker {
    /**
     * Receives a result and the timestamp of the task that made it.
     */
    public interface StatePublisher {
        void publish(String state, long timestamp);
    }

    private final String id;
    private final StatePublisher statePublisher;

    public Tracker(String id, StatePublisher statePublisher) {
        this.id = id;
        this.statePublisher = statePublisher;
    }

    public String getId() {
        return id;
    }

    public StatePublisher getStatePublisher() {
        return statePublisher;
    }
}
