/*
 * Shows a screen of eight selectable items and puts an AdMob interstitial between a selection and
 * the ModLoadingActivity screen. Each item has a button and an image tile. A click on either
 * stores that item's title, subtitle and index, then calls showInterstitial. If an ad is loaded,
 * it is shown and launchModLoadingScreen runs when the ad closes or fails to show; if none is
 * loaded, it runs at once. onResume loads a new interstitial whenever none is held, keeping the
 * loading layout up until the load finishes either way. The load callback then shows the content
 * and requests the banner. A consent form opened from the menu writes the preference that onCreate
 * reads to pick personalized or non-personalized requests.
 */
package com.calnorix.shader_mod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds a loaded interstitial until it is shown. It is set to null once the ad appears or fails
     * to show, so onResume loads a new one on the next return to this screen.
     */
    private InterstitialAd interstitialAd;
    /**
     * These are written by the last click and read later by launchModLoadingScreen, which may run
     * only after the ad is dismissed. So they must be set before showInterstitial is called.
     */
    String title,subtitle,selectedIndex;
    /**
     * Hidden by showInterstitial and made visible again only by the listener in loadBannerAd, once
     * a later banner load succeeds.
     */
    private AdView bannerAdView;
    /**
     * Preference key under PREFS_NAME holding true when the user did not choose personalized ads.
     */
    private static final String NON_PERSONALIZED_PREF_KEY = "xbsvttnokj";
    public static final String PREFS_NAME = "Crwclxb18";
    private ConsentForm consentForm;
    /**
     * Read from preferences only in onCreate, so a consent choice made later takes effect on the
     * next onCreate; both ad loaders branch on it.
     */
    private boolean personalizedAds;
    /**
     * Shown and hidden opposite to loadingLayout, so exactly one of the two is visible during and
     * after an interstitial load.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;



    /**
     * Builds a consent form that offers both personalized and non-personalized options and shows
     * it as soon as it finishes loading; the result is only persisted, not applied to the current
     * requests.
     */
    private void showConsentForm() {

        // Stays null if the string resource is not a well-formed URL, because the exception is
        // swallowed.
        URL yourPrivacyPolicyUrl = null;
        try {
            yourPrivacyPolicyUrl = new URL(getString(R.string.Mtzriilmpdvk49));
        } catch (MalformedURLException e1) {
        }

        consentForm = new ConsentForm.Builder(MainActivity.this, yourPrivacyPolicyUrl).withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown from the load callback, since show is only meaningful
                        // after load has completed.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, stores true under the key, which onCreate turns into
                        // personalizedAds = false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_PREF_KEY, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_PREF_KEY, true).commit();
                        }
                    }
                }).withPersonalizedAdsOption()
                .build();
        // Starts the asynchronous load; onConsentFormLoaded above then displays the form.
        consentForm.load();
    }



    /**
     * The ad field may be null either because no load has finished or because a previous ad was
     * already shown, and both cases go straight to the next screen.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null)
            interstitialAd.show(MainActivity.this);
        else
            launchModLoadingScreen();
    }

    /**
     * The extras carry the fields set by the last click, so it must run only after a click has
     * assigned them.
     */
    private void launchModLoadingScreen() {
        Intent i = new Intent(MainActivity.this, ModLoadingActivity.class);
        i.putExtra("rgh0ydubna4mfyler", title);
        i.putExtra("lkg7biryc", subtitle);
        i.putExtra("V5yyyfrapig", selectedIndex);
        startActivity(i);
    }

    /**
     * Builds a plain request when personalizedAds is true, otherwise attaches the AdMob "npa"="1"
     * extra to ask for non-personalized ads.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden on failure, because only a successful load makes it visible.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });

    }

    /**
     * Called from onResume after MobileAds initialization, and both callbacks end by swapping the
     * loading layout for the content and requesting a banner, so the screen never stays on the
     * loading view whatever the outcome.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The ad unit id comes from a string resource; the request differs only by the same
        // personalization branch used for the banner.
        InterstitialAd.load(MainActivity.this,getString(R.string.Csshd134iizocg), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                            loadingLayout.setVisibility(View.GONE);
                            interstitialAd = ad;
                            contentLayout.setVisibility(View.VISIBLE);
                            // The callback sets the field to null once the ad shows or fails to
                            // show, so a later onResume loads a new ad.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The field was already cleared in
                                    // onAdShowedFullScreenContent, so dismissal only needs to
                                    // continue to the next screen.
                                    launchModLoadingScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    // A failed show still leads to the next screen, so the user's
                                    // click is never lost.
                                    launchModLoadingScreen();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    interstitialAd = null;
                                }
                            });
                        loadBannerAd();
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                            loadingLayout.setVisibility(View.GONE);
                        // Leaving the field null makes showInterstitial skip the ad and launch the
                        // next screen directly.
                        interstitialAd = null;
                        contentLayout.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();
        // A held ad that was never shown is kept, so returning to this screen does not reload it;
        // after an ad shows the field is null and a new load starts, e.g. on coming back from
        // ModLoadingActivity.
        if(interstitialAd == null){
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // MobileAds.initialize runs on each such resume, and the interstitial request is made
            // only from its completion callback.
            MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(final InitializationStatus initializationStatus) {
                                   loadInterstitialAd();
                                }
                            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true inside its own case; exceptions from the started
        // activities or the consent form are discarded.
        switch (id) {
            case R.id.G7fpxk7vxtgqj:
                try {
                    // Starts another instance of this same activity on top of the current one
                    // rather than returning to an existing one.
                    Intent homeIntent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(homeIntent);
                }
                catch (Exception e)
                { }
                return true;

            case R.id.Zvzsht7uf0d5or7:
                try {
                    showConsentForm();
                }
                catch (Exception e)
                { }
                return true;

            case R.id.oxndlbiisi5clept:
                String url = getString(R.string.Mtzriilmpdvk49);
                Uri webaddress = Uri.parse(url);
                // Opens the same privacy policy string resource used by the consent form in
                // whatever app handles ACTION_VIEW for that URI.
                Intent gotoPrivacy = new Intent(Intent.ACTION_VIEW, webaddress);
                try {
                    startActivity(gotoPrivacy);
                }
                catch (Exception e)
                { }
                return true;



        }


        // Unmatched item ids are also reported as handled, so they are never passed on to super.
        return true;




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.htcwkwm8, menu);
        return true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_bwcf5kbvu);

        bannerAdView = findViewById(R.id.bannerAdView);


        // getBoolean defaults to false, so with no stored choice the negation gives
        // personalizedAds = true; only a stored true makes requests non-personalized.
        personalizedAds = !getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_PREF_KEY, false);

        // These must be assigned before onResume runs, which the activity lifecycle guarantees
        // since onResume follows onCreate.
        contentLayout = findViewById(R.id.zf90m1avm);
        loadingLayout = findViewById(R.id.B0b4eb4t);


        // Buttons and tiles are paired by number: button n and tile n set identical title,
        // subtitle and index, e.g. button 3 and tile 3 both set selectedIndex "3" with the same
        // two strings.
        final Button clicktoDownload1, clicktoDownload2, clicktoDownload3, clicktoDownload4, clicktoDownload5, clicktoDownload6, clicktoDownload7, clicktoDownload8;
        ConstraintLayout imageTile1, imageTile2, imageTile3, imageTile4, imageTile5, imageTile6, imageTile7, imageTile8;

        clicktoDownload1 = findViewById(R.id.Xtcq6dj3ppc);
        clicktoDownload2 = findViewById(R.id.Hnawf8pydt1bptd6c);
        clicktoDownload3 = findViewById(R.id.Waq1jw6vq0mqgvvtq);
        clicktoDownload4 = findViewById(R.id.Yjrnhuqfo8wbi635m);
        clicktoDownload5 = findViewById(R.id.Ovdcs1u62x0bb8eg);
        clicktoDownload6 = findViewById(R.id.Dwubr4r);
        clicktoDownload7 = findViewById(R.id.S2i0kqs8in8x);
        clicktoDownload8 = findViewById(R.id.ybhbjik6);

        imageTile1 = findViewById(R.id.z64mk0c1);
        imageTile2 = findViewById(R.id.z64mk0c2);
        imageTile3 = findViewById(R.id.z64mk0c3);
        imageTile4 = findViewById(R.id.z64mk0c4);
        imageTile5 = findViewById(R.id.z64mk0c5);
        imageTile6 = findViewById(R.id.z64mk0c6);
        imageTile7 = findViewById(R.id.z64mk0c7);
        imageTile8 = findViewById(R.id.z64mk0c8);

        // Every listener sets the three fields before calling showInterstitial, because
        // launchModLoadingScreen may read them only later, after the ad closes.
        clicktoDownload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Mksgmfuhurilomzvg);
                subtitle = getString(R.string.Ycjtdte);
                // The index is passed on as a String, "1" to "8", not as an int.
                selectedIndex = "1";
                showInterstitial();
            }
        });

        imageTile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Mksgmfuhurilomzvg);
                subtitle = getString(R.string.Ycjtdte);
                selectedIndex = "1";
                showInterstitial();
            }
        });

        clicktoDownload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.vqcgvxk1d);
                subtitle = getString(R.string.mbls75re99);
                selectedIndex = "2";
                showInterstitial();
            }
        });

        imageTile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.vqcgvxk1d);
                subtitle = getString(R.string.mbls75re99);
                selectedIndex = "2";
                showInterstitial();
            }
        });

        clicktoDownload3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Aszpgxf2a);
                subtitle = getString(R.string.xcvmqbera6ypahv);
                selectedIndex = "3";
                showInterstitial();
            }
        });

        imageTile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Aszpgxf2a);
                subtitle = getString(R.string.xcvmqbera6ypahv);
                selectedIndex = "3";
                showInterstitial();
            }
        });

        clicktoDownload4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Nynuvla1);
                subtitle = getString(R.string.Lnsflxz9x1wb4e9e);
                selectedIndex = "4";
                showInterstitial();
            }
        });

        imageTile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Nynuvla1);
                subtitle = getString(R.string.Lnsflxz9x1wb4e9e);
                selectedIndex = "4";
                showInterstitial();
            }
        });

        clicktoDownload5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.b9yuepd37aze);
                subtitle = getString(R.string.Bkzft9rb);
                selectedIndex = "5";
                showInterstitial();
            }
        });

        imageTile5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.b9yuepd37aze);
                subtitle = getString(R.string.Bkzft9rb);
                selectedIndex = "5";
                showInterstitial();            }
        });

        clicktoDownload6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Pt5yl1gn9owpu);
                subtitle = getString(R.string.Dknkq5a);
                selectedIndex = "6";
                showInterstitial();
            }
        });

        imageTile6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Pt5yl1gn9owpu);
                subtitle = getString(R.string.Dknkq5a);
                selectedIndex = "6";
                showInterstitial();
            }
        });

        clicktoDownload7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Ub7vd79v6w6);
                subtitle = getString(R.string.jlpjibd);
                selectedIndex = "7";
                showInterstitial();
            }
        });

        imageTile7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Ub7vd79v6w6);
                subtitle = getString(R.string.jlpjibd);
                selectedIndex = "7";
                showInterstitial();
            }
        });

        // Last pair; it sets index "8" and follows the same path through showInterstitial as the
        // others.
        clicktoDownload8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Hce2vkecql3p);
                subtitle = getString(R.string.Uc7qzffnexd2cbbb);
                selectedIndex = "8";
                showInterstitial();

            }
        });

        imageTile8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = getString(R.string.Hce2vkecql3p);
                subtitle = getString(R.string.Uc7qzffnexd2cbbb);
                selectedIndex = "8";
                showInterstitial();
            }
        });
    }
}
