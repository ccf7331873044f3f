/*
 * Shows a screen for one item passed in the launching Intent, runs a simulated progress bar when
 * the user presses start, and on continue shows an interstitial ad before opening the next screen
 * with the same item data. Ad loading begins in onResume. The interstitial request goes first, and
 * whether it loads or fails, its callback then requests the banner. Both requests are personalized
 * or not according to a flag that the consent form stores. The canLaunchNext flag decides what
 * follows a closed interstitial: continue sets it so the next screen opens, while finish clears it
 * so the activity closes.
 */
package com.calnorix.shader_mod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    String title;
    String imageId;
    String subtitle;
    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread, which is how the worker thread updates views.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by the worker thread, which increments it, and by main-thread runnables, which read
     * it when they run, so a shown value can be ahead of the step that posted it.
     */
    private int progress = 0;
    private AdView bannerAd;
    /**
     * Holds a loaded ad that has not been shown yet. It is null before loading, after a failed
     * load and once the ad is shown, and onResume treats null as the cue to request another.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set only by the continue button and cleared by finish; launchNextScreen reads it after an
     * interstitial closes or when none is ready.
     */
    private boolean canLaunchNext;
    public static final String PREFS_NAME = "syqlyxxp";
    private static final String NON_PERSONALIZED_KEY = "Odyh2ttxwnumvyc5z";
    private ConsentForm consentForm;
    /**
     * Fixed once in onCreate from the stored flag and read by both the banner and the interstitial
     * request.
     */
    private boolean personalizedAds;

    private void loadConsentForm() {
        // Stays null if the string resource does not parse as a URL, and the builder then receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.oiox9udfjd9gkfh));
        } catch (MalformedURLException e) {
        }
        // Loading is asynchronous and the form is shown from onConsentFormLoaded, so load() has to
        // be called after build() for anything to appear.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
            .withNonPersonalizedAdsOption()
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    consentForm.show();
                }
                @Override
                public void onConsentFormOpened() {
                    // Consent form was displayed.
                }
                @Override
                public void onConsentFormClosed(
                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // The stored flag is the one onCreate reads as nonPersonalized. It only
                    // takes effect for ad requests made after the next onCreate.
                    if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                            .edit()
                                .putBoolean(NON_PERSONALIZED_KEY, false)
                                .commit();
                    } else {
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit()
                                .putBoolean(NON_PERSONALIZED_KEY, true)
                                .commit();
                    }
                    // Consent form was closed.
                    // Consent status must be UNKNOWN, PERSONALIZED, or NON_PERSONALIZED.
                    // User prefers ad-free, either true or false.
                }
                @Override
                public void onConsentFormError(String errorDescription){
                    // Consent form error.
                }
            })
            .withPersonalizedAdsOption()
            .build();
        consentForm.load();
    }
    private void showInterstitial() {
        // Hides the banner so it does not stay on screen behind or after the full-screen ad.
        bannerAd.setVisibility(View.GONE);
        // With no ready ad the flow goes straight on; otherwise the FullScreenContentCallback
        // calls launchNextScreen once the ad is dismissed or fails to show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            launchNextScreen();
        }
    }
    private void launchNextScreen(){
        // When finish has cleared the flag, this path calls finish again, and because
        // onAdShowedFullScreenContent already nulled the ad, that second call reaches
        // super.finish.
        if(canLaunchNext){
            // Passes the three item values under the same keys onCreate reads, so the next screen
            // receives the same item.
            Intent myIntent = new Intent(this, AdActivity.class);
            myIntent.putExtra("t3ajbdvtt", title);
            myIntent.putExtra("cjlo9ypiama40", subtitle);
            myIntent.putExtra("Prnt0d7t6zvtjmplm", imageId);
            // This activity is not finished here; coming back to it runs onResume, which loads a
            // fresh interstitial.
            startActivity(myIntent);
        }else {
            finish();
        }
    }

    private void loadBannerAd(){
        AdRequest adRequest;
        // if personalized ads
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks the ad network for non-personalized ads.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
                                   @Override
                                   public void onAdLoaded() {
                                       // The banner is made visible only on a successful load; a
                                       // failed load leaves its visibility unchanged.
                                       bannerAd.setVisibility(View.VISIBLE);
                                   }

                                   @Override
                                   public void onAdFailedToLoad(LoadAdError errorCode) {
                                   }
                               });
    }
    @Override
    public void finish() {
        // Clearing the flag makes the dismissal callback close the activity instead of opening the
        // next screen. With an ad loaded, finish shows it, dismissal calls launchNextScreen, and
        // that calls finish again, which now reaches super.finish.
        canLaunchNext = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }
    private void loadInterstitialAd(){
        AdRequest adRequest;
        // if personalized ads
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Both outcomes of this asynchronous load request the banner, so the banner is only
        // requested after the interstitial load has finished.
        InterstitialAd.load(this,getString(R.string.g3akza4iidlsu), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Null makes showInterstitial and finish skip the ad and go straight on.
                interstitialAd = null;
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        launchNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is shown, so the same ad is never shown twice
                        // and onResume will load a replacement.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        interstitialAd = null;
                        launchNextScreen();
                    }
                });
                loadBannerAd();
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Requests an ad only when none is held, which covers the first start and every return
        // from the next screen.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.Qt2r2wmmf3tyntm:
                final String privacyUrl = getString(R.string.oiox9udfjd9gkfh);
                Uri uri = Uri.parse(privacyUrl);
                // Starting the view Intent throws when no app can handle it; that exception is
                // swallowed, and the item still counts as handled.
                try {
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(privacyIntent);
                } catch (Exception e) {
                }
                return true;
            case R.id.azb0xmc:
                try {
                    // Opens the main screen on top of this one without finishing this activity.
                    Intent myIntent = new Intent(this, MainActivity.class);
                    startActivity(myIntent);
                } catch (Exception e) {
                }
                return true;
            case R.id.iolghgo8p6abb:
                try {
                    // There is no return here, so control falls through to default, which also
                    // returns true.
                    loadConsentForm();
                } catch (Exception e) {
                }
            default:
                return true;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.uivd3azhn4wgrwd, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h2esook1qcdrm9d7l);
        bannerAd = findViewById(R.id.bannerAdView);
        // This is true when the key has never been written, that is, before the consent form has
        // been closed once, so requests stay non-personalized until a choice is stored.
        boolean nonPersonalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, true);
        // The stored flag is inverted here, so personalizedAds is true only after the consent form
        // has stored a PERSONALIZED choice.
        if (nonPersonalized){
            personalizedAds = false;
        }else {
            personalizedAds = true;
        }
        // Missing extras come back as null, and setText then shows an empty title.
        title = getIntent().getStringExtra("t3ajbdvtt");
        imageId = getIntent().getStringExtra("Prnt0d7t6zvtjmplm");
        subtitle = getIntent().getStringExtra("cjlo9ypiama40");
        final TextView titleText = findViewById(R.id.Xmlw9jootzl81d);
        titleText.setText(title);
        ImageView imageView = findViewById(R.id.Rbrjgsw9hlwjaocu);
        // For an imageId of "3" the name is "dd3r9ljd1iwzrh9fi310"; getIdentifier returns 0 when
        // no drawable has that name, and a null imageId puts "null" in the middle.
        String aDrawableName = "dd3r9ljd1iwzrh9fi" + imageId + "10";
        imageView.setImageResource(getResources().getIdentifier(aDrawableName, "drawable", getPackageName()));
        statusText = findViewById(R.id.mchsmczdac3xc1crx);
        percentText = findViewById(R.id.Pzeihlpjmna3jkgjp);
        progressBar = findViewById(R.id.c8bxoxm);
        startButton = findViewById(R.id.uikmbpjny7xyod3r);
        continueButton = findViewById(R.id.hqqj2giv17yhuzcx);
        // Kept hidden until a progress run completes.
        continueButton.setVisibility(View.INVISIBLE);
        // Started on a new worker thread by the start button, so its sleeps do not block the UI,
        // and it touches views only through posted runnables.
        final Runnable fakeLoadThread = new Runnable() {
            @Override
            public void run() {
                //introductory for loading time
                SystemClock.sleep(1403);
                // Starting from 0, the loop makes exactly 100 increments and ends at 100.
                while(progress < 100){
                    // Each step sleeps 4 to 343 ms, because nextInt(340) gives 0 to 339, plus 4.
                    // Over 100 steps, with the 1403 ms lead-in, a run takes about 1.8 to 35.7
                    // seconds.
                    SystemClock.sleep(new Random().nextInt(340) + 4);
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Handler messages run in posting order, so this runs after every queued progress
                // update; resetting progress to 0 lets the next run start from zero.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.khvq5yliteh1db7));
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding start keeps a second worker thread from incrementing the
                // same counter while one is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Zelphshs9io3rgftf));
                statusText.setVisibility(View.VISIBLE);
                new Thread(fakeLoadThread).start();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back in its pre-start state, so the start button is ready when
                // the user returns here.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Has to be set before showInterstitial, because both of its paths end in
                // launchNextScreen, which reads this flag.
                canLaunchNext = true;
                showInterstitial();
            }
        });
    }
}
