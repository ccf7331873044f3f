// Stand-in for Google Mobile Ads' AdRequest: no ad is requested from anywhere, so the network
// extras that the app adds ("npa" = "1" for non-personalized ads) go no further.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
