/*
 * Wraps the UMP consent API in one process-wide instance. requestConsent refreshes the consent
 * information, then loads and shows the consent form if one is required, and passes the outcome to
 * the caller's ConsentCallback. canRequestAds reads the current state from the same
 * ConsentInformation.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The instance is created lazily and without synchronization. Only the context from the first
     * call is used, and later context arguments are ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsent(Activity activity, ConsentCallback callback) {
        try {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).build();
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

            // The same callback receives the error from whichever step ends the flow: the info
            // update failing, or the form step completing.
            consentInformation.requestConsentInfoUpdate(
                    activity, params,
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity, formError -> callback.onResult(formError)
                    ),
                    formError -> callback.onResult(formError)
            );
        } catch (Exception e) {
            // If an exception is thrown here it is only printed and the callback is never invoked,
            // so a caller waiting for onResult gets no answer.
            e.printStackTrace();
        }
    }

    public interface ConsentCallback {
        void onResult(FormError error);
    }
}
