/*
 * Shows a mod's title and image, runs a timed progress display while copying a bundled asset into
 * private storage, then shows an interstitial before opening LoadingAdActivity. onCreate reads the
 * consent flag that ConsentActivity wrote, and it decides whether both ad requests ask for
 * non-personalized ads. An interstitial is requested on each resume when none is held, and the
 * banner is requested once that load succeeds or fails. The continue button, the finish override
 * and the ad callbacks share interstitialAd and shouldOpenNext, which decide whether the ad is
 * shown and where control goes after it. The options menu can reopen the main screen or the
 * consent form, or open a link.
 */
package com.calnorix.shader_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ModLoadingActivity extends AppCompatActivity {

    /**
     * Must match ConsentActivity's key and file name to read the stored choice; true means
     * non-personalized.
     */
    private static final String NON_PERSONALIZED_KEY = "xbsvttnokj";
    public static final String PREFS_NAME = "Crwclxb18";

    /**
     * title, fileName and modId come from the launching intent and are passed on unchanged to
     * LoadingAdActivity.
     */
    String title;
    String fileName;
    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;
    /**
     * Created while the activity is built on the main thread, so posted runnables can touch views
     * from the worker thread.
     */
    private final Handler handler = new Handler();
    /**
     * Written by the worker thread and by the click handlers on the main thread.
     */
    private int progress = 0;

    String modId;
    private ConsentForm consentForm;
    private boolean personalizedAds;

    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private boolean shouldOpenNext;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Mtzriilmpdvk49));
        } catch (MalformedURLException ignored) {}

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
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // This only stores the new choice; personalizedAds is read in onCreate, so
                        // the choice applies the next time this activity is created.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    // On an error the stored choice stays as it was.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void showAdThenProceed() {
        bannerAd.setVisibility(View.GONE);
        // With no interstitial held (still loading, failed, or already shown), the next step runs
        // at once.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextOrFinish();
        }
    }

    /**
     * shouldOpenNext selects the destination. It is set to true by the continue button and to
     * false by finish(), so a back press ends in finish after any ad.
     */
    private void openNextOrFinish() {
        if (shouldOpenNext) {
            // Uses the same extra keys that onCreate reads, so the next screen gets the same mod
            // data.
            Intent intent = new Intent(this, LoadingAdActivity.class);
            intent.putExtra("rgh0ydubna4mfyler", title);
            intent.putExtra("lkg7biryc", fileName);
            intent.putExtra("V5yyyfrapig", modId);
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
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The banner becomes visible only through onAdLoaded; a failed load leaves it unchanged.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }
        });
    }

    /**
     * Intercepts every finish call so a pending interstitial is shown first. The dismiss callback
     * calls openNextOrFinish, which calls finish again. By then interstitialAd is null, so
     * super.finish runs.
     */
    @Override
    public void finish() {
        // This must be cleared before the ad shows, or the dismiss callback would open the next
        // screen instead of closing.
        shouldOpenNext = false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Builds the request the same way as loadBannerAd, and loads the banner after this load ends
     * either way, so the banner request follows each interstitial request.
     */
    private void loadInterstitialAd() {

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

        InterstitialAd.load(this, getString(R.string.Zpq279zv1yvsygrk), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Held until shown; then onAdShowedFullScreenContent clears it, so it is
                        // not shown twice and the next onResume loads a new one.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // shouldOpenNext, set by the continue button or cleared by finish,
                                // picks the destination after dismissal.
                                openNextOrFinish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                // If the ad cannot show, control moves on as though it had been
                                // dismissed.
                                openNextOrFinish();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps a loaded but unshown ad instead of replacing it on each resume.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Each option swallows its exceptions, and true is returned for any item, even one that
        // matches no branch.
        if (itemId == R.id.G7fpxk7vxtgqj) {
            try {
                startActivity(new Intent(ModLoadingActivity.this, MainActivity.class));
            } catch (Exception ignored) {}
        } else if (itemId == R.id.Zvzsht7uf0d5or7) {
            try {
                showConsentForm();
            } catch (Exception ignored) {}
        } else if (itemId == R.id.oxndlbiisi5clept) {
            // Uses the same string resource as the consent form URL.
            Uri uri = Uri.parse(getString(R.string.Mtzriilmpdvk49));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {}
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.htcwkwm8, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quxghgahtpj1zkyjy);

        bannerAd = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so ads are personalized unless a non-personalized choice
        // was stored.
        if (prefs.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        title = getIntent().getStringExtra("rgh0ydubna4mfyler");
        modId = getIntent().getStringExtra("V5yyyfrapig");
        fileName = getIntent().getStringExtra("lkg7biryc");

        ((TextView) findViewById(R.id.Xz7mkfwvvqgvm)).setText(title);

        ImageView imageView = findViewById(R.id.go03nptwggtdj);
        // For example, modId "5" gives "d9xmbyvc7bryw510"; getIdentifier returns 0 when no
        // drawable of that name exists.
        String imageName = "d9xmbyvc7bryw" + modId + "10";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        statusText = findViewById(R.id.Tpgefz43rkgekgkn);
        percentText = findViewById(R.id.xsxadgzaxixfe);
        progressBar = findViewById(R.id.Ag5icmgiphsf);
        startButton = findViewById(R.id.idpejhukgpnumrm);
        continueButton = findViewById(R.id.Pmqmazp);
        // Continue stays hidden until the progress run reaches 100.
        continueButton.setVisibility(View.INVISIBLE);

        // Advances the progress display in random steps on a background thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // After this pause there are 100 steps of 4 to 473 ms each (nextInt(470) gives 0
                // to 469), about 24 s on average, about 25 s in all.
                SystemClock.sleep(1531);
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(470) + 4);
                    progress++;
                    // The posted runnable reads progress when it runs, so it may show a later
                    // value than the one just set.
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
                        statusText.setText(getString(R.string.Yn2u7rvvvq0));
                        // Reset so the next run starts from 0; since progress is now 0, the label
                        // is set to the literal "100%".
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        View.OnClickListener startListener = new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding start stops a second worker thread from starting while one
                // is running.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Nk6c7jf5hbsh1qo));
                statusText.setVisibility(View.VISIBLE);
                // The progress thread starts before the copy, which runs on the main thread inside
                // this handler; the display does not track the copy.
                new Thread(runnable).start();
                // Copies the bundled mod asset into the app's private files
                try (InputStream is = getAssets().open("mods/" + modId + getString(R.string.cfvpdhgwe));
                     FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((length = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A failed copy is only logged; the progress run still finishes and continue
                    // still appears.
                    e.printStackTrace();
                }
            }
        };
        startButton.setOnClickListener(startListener);

        View.OnClickListener continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Restores the pre-start layout so that, on returning here, the user can start
                // again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Must be set before showAdThenProceed so the dismiss callback opens
                // LoadingAdActivity instead of finishing.
                shouldOpenNext = true;
                showAdThenProceed();
            }
        };
        continueButton.setOnClickListener(continueListener);
    }
}
