/*
 * Robolectric shadows that tests switch on one test at a time with @Config(shadows = ...). One
 * records whether each AdRequest asks for non-personalized ads as it is built. The other makes
 * every InterstitialAd report a failure to show instead of appearing. Both work through
 * @Implementation hooks, so the screens under test run their usual ad code unchanged.
 */
package com.calnorix.shader_mod;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/** Shadows of the ad stand-ins for the tests of what the screens ask of the ad SDK. */
public class AdShadows {

    /** Records, for each ad request built, whether it asks for non-personalized ads. */
    @Implements(AdRequest.Builder.class)
    public static class NonPersonalizedRequests {

        /**
         * Static, so it collects entries from every builder instance and every test in the JVM;
         * tests clear it before the requests they count.
         */
        static final List<Boolean> built = new ArrayList<>();

        @RealObject
        private AdRequest.Builder builder;
        private boolean nonPersonalized;

        @Implementation
        protected AdRequest.Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            // Only the latest extras bundle counts: a value of "1" under "npa" gives true, and any
            // other value or a missing key gives false.
            nonPersonalized = "1".equals(extras.getString("npa"));
            return builder;
        }

        @Implementation
        protected AdRequest build() {
            // A builder that was never given extras records the field's default, false.
            built.add(nonPersonalized);
            // @Direct calls the real build method, so this shadow does not call itself again.
            return reflector(BuilderReflector.class, builder).build();
        }

        @ForType(AdRequest.Builder.class)
        interface BuilderReflector {
            @Direct
            AdRequest build();
        }
    }

    /** Every interstitial fails to show, as one does when the SDK cannot present it. */
    @Implements(InterstitialAd.class)
    public static class FailingToShow {

        private FullScreenContentCallback callback;

        @Implementation
        protected void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Implementation
        protected void show(Activity activity) {
            // Posting to the main looper delivers the failure after show returns, so a test sees
            // its effect only once it idles or runs tasks.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad failed to show", "com.google.android.gms.ads"));
                }
            });
        }
    }
}
