package unnamed;

/**
 * A failed request: the connection, HTTP or parse failure that ended it.
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
