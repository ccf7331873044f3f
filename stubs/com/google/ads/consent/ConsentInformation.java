// Stand-in for the consent SDK's ConsentInformation: no consent server is asked. The status is
// kept on the device, UNKNOWN until a consent form sets one, and the location comes from the
// device's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConsentInformation {

    private static final String PREFS_NAME = "consent_information";
    private static final String STATUS_KEY = "consent_status";
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** One per application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConsentInformation(application);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reports the stored status on the main thread after this call returns, or a failure when no
     * publisher id or an empty one is given.
     */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0 || Arrays.asList(publisherIds).contains("")) {
                    listener.onFailedToUpdateConsentInfo("No valid publisher id");
                } else {
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(STATUS_KEY, consentStatus.name()).apply();
    }

    /** True when the device's country is unknown or in the European Economic Area. */
    public boolean isRequestLocationInEeaOrUnknown() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country.isEmpty() || EEA_COUNTRIES.contains(country);
    }
}
