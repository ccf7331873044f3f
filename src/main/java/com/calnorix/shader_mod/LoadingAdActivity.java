/*
 * Runs a staged loading screen for one selected item and sends the user onward through full-screen
 * and banner ads. onCreate reads the item's title, file name and image code from the launching
 * intent and shows its preview. It also wires a start button that animates a progress bar from a
 * worker thread, and a continue button that triggers the ad. onResume requests an interstitial,
 * and each load outcome then requests the banner; both requests are personalized or
 * non-personalized according to a stored flag that the menu's consent form writes. The
 * pendingLaunch flag decides where the flow ends once the interstitial closes: DetailActivity when
 * continue set it, or closing the activity when finish() cleared it.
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

public class LoadingAdActivity extends AppCompatActivity {
    /**
     * Preference key that holds true when the user chose anything other than personalized ads;
     * onCreate reads it and the consent form writes it.
     */
    private static final String nonPersonalizedKey = "xbsvttnokj";
    public static final String sharedPrefsName = "Crwclxb18";
    /**
     * Created during construction on the main thread, so runnables posted to it from the loading
     * thread run on the UI thread, where views may be changed.
     */
    private final Handler handler = new Handler();
    String title;
    String imageCode;
    String fileName;
    /**
     * Percent advanced by the loading thread, from 0 to 100; it is reset to 0 when loading
     * finishes and when continue is tapped.
     */
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button startButton;
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set only in onCreate from the stored flag, so a consent change made on this screen takes
     * effect the next time the activity is created.
     */
    private boolean personalizedAds;
    /**
     * True only after the continue button is tapped; it tells openNextScreen to start
     * DetailActivity instead of closing.
     */
    private boolean pendingLaunch;
    private Button continueButton;

    /**
     * Builds and loads a consent form that offers both ad options; the form shows itself from
     * onConsentFormLoaded, so nothing appears until loading completes.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed privacy URL leaves privacyUrl null, and it is passed to the builder as
            // is.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Only an explicit personalized choice stores false; non-personalized and
                        // unknown results both store true, which onCreate later reads as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(sharedPrefsName, MODE_PRIVATE).edit()
                                    .putBoolean(nonPersonalizedKey, false).commit();
                        } else {
                            getSharedPreferences(sharedPrefsName, MODE_PRIVATE).edit()
                                    .putBoolean(nonPersonalizedKey, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Hides the banner so it does not sit under the interstitial. With no loaded ad the next
     * screen opens at once; otherwise the ad's callbacks call openNextScreen after it is dismissed
     * or fails to show.
     */
    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(LoadingAdActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Runs after the interstitial closes or cannot be shown. Example: continue sets pendingLaunch,
     * so DetailActivity starts with the three values read in onCreate; after finish() the flag is
     * false and the activity closes.
     */
    private void openNextScreen() {
        if (pendingLaunch) {
            Intent intent = new Intent(this, DetailActivity.class);
            // These extra keys must match the ones read in onCreate and by DetailActivity.
            intent.putExtra("rgh0ydubna4mfyler", title);
            intent.putExtra("lkg7biryc", fileName);
            intent.putExtra("V5yyyfrapig", imageCode);

            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad loads; a failed load leaves its
                // visibility unchanged.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    /**
     * Overridden so that leaving the screen shows a loaded interstitial first. Clearing
     * pendingLaunch makes the ad's dismiss callback call openNextScreen, which calls finish again.
     * Because the ad reference was nulled when the ad showed, that second call reaches
     * super.finish.
     */
    @Override
    public void finish() {
        pendingLaunch = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(LoadingAdActivity.this);
        } else {
            super.finish();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner is requested only after this load succeeds or fails, so the two ads are
        // always requested in that order.
        InterstitialAd.load(LoadingAdActivity.this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once the ad shows means the same ad is
                                // never shown twice, and the next onResume loads a fresh one.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloading while an unshown ad is held; each load that does run also requests the
        // banner again.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true below, including ids not handled here.
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.menu_privacy_policy) {
            Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.menu_consent) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        bannerAdView = findViewById(R.id.bannerAdView);
        // A missing preference defaults to false, so ads are personalized until the consent form
        // stores otherwise.
        if (getSharedPreferences(sharedPrefsName, MODE_PRIVATE).getBoolean(nonPersonalizedKey, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        title = getIntent().getStringExtra("rgh0ydubna4mfyler");
        imageCode = getIntent().getStringExtra("V5yyyfrapig");
        fileName = getIntent().getStringExtra("lkg7biryc");
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        ImageView imageView = findViewById(R.id.preview_image);
        // Builds the drawable name from the image code. A null code becomes the text "null"
        // through Java string concatenation, and getIdentifier returns 0 when no drawable has that
        // name.
        String imageName = "d9xmbyvc7bryw" + imageCode + "20";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);
        statusText = findViewById(R.id.status_text);
        percentText = findViewById(R.id.percent_text);
        progressBar = findViewById(R.id.progress_bar);
        startButton = findViewById(R.id.start_button);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setVisibility(View.INVISIBLE);
        // Advances the progress display with random delays, then shows the continue button
        final Runnable loadingTask = () -> {
            // Runs on a worker thread. The first delay is 1517 ms, then each of 100 steps sleeps 4
            // to 403 ms (nextInt(400) gives 0 to 399), so a full run takes between 1917 ms and
            // 41817 ms.
            SystemClock.sleep(1517);
            while (progress < 100) {
                SystemClock.sleep(new Random().nextInt(400) + 4);
                progress++;
                // Each step posts its UI update to the handler because views can't be changed from
                // this thread; the posted code reads the progress field when it runs, not the
                // value it had at posting time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText(String.valueOf(progress) + "%");
                        progressBar.setProgress(progress);
                    }
                });
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(getString(R.string.loading_finished_text));
                    // Reset here so a later start begins from 0; the label is set to 100% directly
                    // because progress has already been cleared.
                    progress = 0;
                    percentText.setText("100%");
                    continueButton.setVisibility(View.VISIBLE);
                }
            });
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding the start button stops a second loading thread from being
                // started while one is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.loading_started_text));
                statusText.setVisibility(View.VISIBLE);

                new Thread(loadingTask).start();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns every view to its state before start, so after coming back from the next
                // screen the user can run the loading again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Must be set before showAdThenProceed, because openNextScreen checks it when the
                // ad ends or when no ad is loaded.
                pendingLaunch = true;
                showAdThenProceed();
            }
        });
    }
}
