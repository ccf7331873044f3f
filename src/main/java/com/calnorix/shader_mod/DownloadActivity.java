/*
 * Shows an item's title and picture taken from intent extras, runs a simulated progress count to
 * 100% on a background thread, and, when the next button is pressed, shows an interstitial ad
 * before opening ModLoadingActivity with the same extras. proceedRequested ties the flows
 * together: the next button sets it and finish() clears it. openNextScreen() is called directly or
 * from the interstitial's dismiss or show-failure callback, and reads the flag to choose between
 * starting the next screen and finishing. onResume loads an interstitial whenever none is held,
 * and each load result then triggers the banner load. Ad requests follow a consent flag kept in
 * private shared preferences, which the consent form writes.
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

import androidx.annotation.NonNull;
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

public class DownloadActivity extends AppCompatActivity {
    /**
     * Shared preferences file name. It is public, so other classes can open the same file.
     */
    public static final String prefsFileName = "Crwclxb18";
    /**
     * Key of a boolean that is true when the user did not choose personalized ads.
     */
    private static final String noPersonalizedAdsKey = "xbsvttnokj";
    /**
     * Created during field initialization on the main thread, so runnables posted from the
     * progress thread run on the UI thread.
     */
    private final Handler handler = new Handler();
    private TextView statusText, percentText;
    private ProgressBar progressBar;
    private Button startButton, nextButton;
    /**
     * True only between a next-button click and a call to finish(). openNextScreen() uses it to
     * pick its branch.
     */
    private boolean proceedRequested;
    /**
     * Written by the progress thread and read by the runnables it posts to the UI thread.
     */
    private int progress = 0;
    private AdView bannerAdView;
    /**
     * Read only in onCreate, so a consent choice made through the menu affects ad requests only
     * after the activity is created again.
     */
    private boolean personalizedAds;
    /**
     * Null until a load succeeds, and null again once the ad shows or fails to show.
     */
    private InterstitialAd interstitialAd;
    String title, fileName, imageId;
    private ConsentForm consentForm;

    private void showConsentForm () {
        // Stays null if the string resource is not a valid URL, and the builder then receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Mtzriilmpdvk49));
        } catch (MalformedURLException ignore) {}

        // consentForm must be assigned before load() runs, because the loaded callback calls
        // show() on this field.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown status, stores
                        // the non-personalized flag.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // commit() writes synchronously, so the flag is stored before the
                            // listener returns.
                            getSharedPreferences(prefsFileName, MODE_PRIVATE).edit().putBoolean(noPersonalizedAdsKey, false).commit();
                        } else {
                            getSharedPreferences(prefsFileName, MODE_PRIVATE).edit().putBoolean(noPersonalizedAdsKey, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {}
                })
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();

    }

    private void showInterstitial () {
        // The banner is hidden before the full-screen ad and becomes visible again only when a
        // later banner load succeeds.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no ad loaded, the flow continues at once, just as it does after a dismissed ad.
            openNextScreen();
        }
    }

    private void openNextScreen () {
        if (proceedRequested) {
            Intent intent = new Intent(this, ModLoadingActivity.class);
            intent.putExtra("rgh0ydubna4mfyler", title);
            intent.putExtra("lkg7biryc", fileName);
            intent.putExtra("V5yyyfrapig", imageId);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd () {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // The banner becomes visible only here. A failed load leaves its visibility as it
                // was.
                bannerAdView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {}
        });
    }

    /**
     * Clearing proceedRequested first makes the interstitial's dismiss or failure callback go
     * through openNextScreen() back into finish(). By then the show or failure callback has nulled
     * interstitialAd, so the second call reaches super.finish(). Changing this order can loop or
     * skip the close.
     */
    @Override
    public void finish () {
        proceedRequested = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) interstitialAd.show(this);
        else super.finish();
    }

    private void loadInterstitialAd () {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The load is asynchronous. Both outcomes call loadBannerAd, so a banner request follows
        // every interstitial attempt.
        InterstitialAd.load(this, getString(R.string.As2h07qyxnms), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openNextScreen();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Nulled once shown, so the same ad is not shown twice and the next
                        // onResume loads a fresh one.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        openNextScreen();
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume () {
        super.onResume();
        // Skips loading while an unshown ad is held. Because each load ends in loadBannerAd, the
        // banner reloads on resume only when no interstitial is held.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        int itemId = item.getItemId();

        // Starts MainActivity on top of this activity without finishing it. Any exception from
        // startActivity is swallowed.
        if (itemId == R.id.G7fpxk7vxtgqj) {
            try {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            } catch (Exception e) {
            }

        } else if (itemId == R.id.Zvzsht7uf0d5or7) {
            try {
                showConsentForm ();
            } catch (Exception e) {
            }
        } else if (itemId == R.id.oxndlbiisi5clept) {
            // Opens the same URL resource that the consent form uses as its privacy link. An
            // exception, such as no activity handling the intent, is ignored.
            Uri uri = Uri.parse(getString(R.string.Mtzriilmpdvk49));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ignore) {}
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.htcwkwm8, menu);
        return true;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.znuebitu);

        bannerAdView = findViewById(R.id.bannerAdView);

        // A missing key reads as false, so personalized ads are the default until the form records
        // a choice.
        personalizedAds = !getSharedPreferences(prefsFileName, MODE_PRIVATE).getBoolean(noPersonalizedAdsKey, false);

        title = getIntent().getStringExtra("rgh0ydubna4mfyler");
        imageId = getIntent().getStringExtra("V5yyyfrapig");
        fileName = getIntent().getStringExtra("lkg7biryc");

        ((TextView) findViewById(R.id.Xz7mkfwvvqgvm)).setText(title);
        ImageView imageView = findViewById(R.id.go03nptwggtdj);
        // The drawable is looked up by a name built from the imageId extra. For example, imageId
        // "3" gives "d9xmbyvc7bryw310".
        String imageName = "d9xmbyvc7bryw" + imageId + "10";
        imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        statusText = findViewById(R.id.Tpgefz43rkgekgkn);
        percentText = findViewById(R.id.xsxadgzaxixfe);

        progressBar = findViewById(R.id.Ag5icmgiphsf);
        startButton = findViewById(R.id.aavrfjy4);
        nextButton = findViewById(R.id.Pmqmazp);
        // The next button stays hidden until the counting thread reaches 100%.
        nextButton.setVisibility(View.INVISIBLE);
        // Advances the progress display to 100% in steps with random delays
        Runnable runnable = new Runnable () {
            @Override
            public void run () {
                // This runs off the UI thread, so these sleeps do not block the screen. There is
                // an initial 1403 ms pause, then exactly 100 steps.
                SystemClock.sleep(1403);
                while (progress < 100) {
                    // nextInt(340) yields 0 to 339, so each step waits 4 to 343 ms. The 100 steps
                    // therefore take about 0.4 to 34.3 s after the initial pause.
                    SystemClock.sleep(new Random().nextInt(340) + 4);
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run () {
                            percentText.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run () {
                        statusText.setText(getString(R.string.nabsmnjlnwoq));
                        // Reset so the next start counts up from 0. The label is set to "100%"
                        // explicitly because progress is already 0 when later posts run.
                        progress = 0;
                        percentText.setText("100%");
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding the start button keeps a second counting thread from
                // starting while one is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.H1vqsulwlk));
                statusText.setVisibility(View.VISIBLE);
                new Thread(runnable).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Puts the screen back in its start state before leaving, so coming back to this
                // activity shows the start button again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Must be set before showInterstitial(), because the no-ad branch and the dismiss
                // callback read it to open ModLoadingActivity.
                proceedRequested = true;
                showInterstitial();
            }
        });
    }
}
