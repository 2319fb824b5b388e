package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and consent checks that decide whether ads are requested.
 */
public class AdsUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads are shown only online and once the consent flag stored by setConsentFlag is set.
     */
    public static boolean shouldShowAds(Context context) {
        return isNetworkAvailable(context) && PrefsStore.getInstance(context).prefs.getBoolean("isConsent", false);
    }
}
