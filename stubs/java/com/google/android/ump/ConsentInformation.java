/* Stand-in for the User Messaging Platform consent SDK (not served by the registries): consent is never required. */
package com.google.android.ump;

import android.app.Activity;

/** The info update always succeeds, and from then on ads may be requested, unless the user has
 * declined them (the system property "consent.declined" is true). */
public class ConsentInformation {
    private boolean updated;

    public boolean canRequestAds() {
        return updated && !Boolean.getBoolean("consent.declined");
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        updated = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
