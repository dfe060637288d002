/* Stand-in for the ad service's request (an outside ad library, not rebuilt here): the
 * members the app calls, carrying nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
