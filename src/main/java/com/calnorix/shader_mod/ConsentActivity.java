/*
 * Works out whether ads may be personalized, stores that choice in private shared preferences,
 * then opens MainActivity and closes itself. onCreate starts a consent status request; a known
 * status or a location outside the EEA is saved at once, while an unknown status inside the EEA
 * shows a consent form first. Each form or request outcome, including errors, goes through
 * saveConsentAndContinue, which writes the flag and moves on.
 */
package com.calnorix.shader_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Holds true when ads must be non-personalized, the inverse of allowPersonalized;
     * ModLoadingActivity reads the same key from the same preferences file.
     */
    private static final String NON_PERSONALIZED_KEY = "xbsvttnokj";
    public static final String PREFS_NAME = "Crwclxb18";

    private ConsentForm consentForm;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed string is swallowed here, and privacyUrl then goes to the builder as
            // null.
            privacyUrl = new URL(getString(R.string.Mtzriilmpdvk49));
        } catch (MalformedURLException ignored) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // consentForm is assigned before load() is called, so the field is already
                        // set when this callback runs.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                        // is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndContinue(true);
                        } else {
                            saveConsentAndContinue(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error still reaches the main screen, with the non-personalized
                        // default.
                        saveConsentAndContinue(false);
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
    private void requestConsentInfo() {

        String[] publisherIds = {getString(R.string.hjxuk9uxd7y8)};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // A known location outside the EEA skips the form and allows personalized ads.
                boolean inEeaOrUnknown = ConsentInformation.getInstance(getBaseContext())
                        .isRequestLocationInEeaOrUnknown();
                if (inEeaOrUnknown) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;
                        case UNKNOWN:
                            // The form appears only when no choice is known yet; a stored choice
                            // is reused.
                            showConsentForm();
                            break;
                    }
                } else {
                    saveConsentAndContinue(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the status cannot be fetched, non-personalized is saved and the app
                // continues.
                saveConsentAndContinue(false);
            }
        });
    }

    private void saveConsentAndContinue(boolean allowPersonalized) {
        if (allowPersonalized) {
            // commit() writes synchronously, so the flag is stored before the next activity
            // starts.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
        } else {
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Closing this screen keeps a back press from returning to the consent step.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cqx5qqy0m9);
        requestConsentInfo();
    }
}
