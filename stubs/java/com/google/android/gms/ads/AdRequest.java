/* Stand-in for Google Mobile Ads (not served by the registries): no ad is ever filled. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
