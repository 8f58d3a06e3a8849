package unnamed;

/**
 * Told by ConsentDialog when the user accepts.
 */
public interface ConsentListener {
    void onConsentAccepted();
}
