/*
 * Keeps one process-wide wrapper around the private "MyPrefs" preferences file, which stores the
 * consent flag. It also has a static helper that decodes Base64 text stored in reverse character
 * order.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PrefsStore {
    SharedPreferences prefs;
    private static PrefsStore instance;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The instance is created lazily and without synchronization, and only the first caller's
     * context opens the file.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void setConsentFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isConsent", flag);
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply();
    }


    public static String decodeReversedBase64(String reversedBase64) {
        // Reverse the string back to original Base64
        StringBuilder sb = new StringBuilder(reversedBase64);
        // The input holds Base64 characters in reverse order, so reversing it restores decodable
        // text.
        String base64 = sb.reverse().toString();

        // Decode Base64
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        // The bytes are turned into text with the platform default charset.
        return new String(decodedBytes);
    }
}
