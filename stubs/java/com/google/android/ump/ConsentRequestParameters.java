/* Stand-in for the User Messaging Platform consent SDK (not served by the registries): consent is never required. */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
