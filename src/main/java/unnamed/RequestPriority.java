package unnamed;

/**
 * Priority of a request: the thread priority its worker runs at.
 */
public enum RequestPriority {
    MEDIUM(Thread.NORM_PRIORITY);

    final int threadPriority;

    RequestPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
