package app.ads;

/**
 * Called once an ad step is over, whether an ad was shown or not.
 */
public interface AdCallback {
    void onDone();
}
