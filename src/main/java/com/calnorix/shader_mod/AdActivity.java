/*
 * Shows an item screen whose title and drawable come from the launching intent, with banner and
 * interstitial ads whose requests are personalized or not according to a stored consent flag.
 * onResume loads the interstitial, and its load callback, on success or failure, then loads the
 * banner, so banner loading always follows the interstitial attempt. Leaving through the continue
 * button or finish() shows the interstitial when one is held, and its dismiss or show-failure
 * callback calls proceedAfterAd, which opens MainActivity or finishes depending on openMainOnExit.
 * The options menu opens the privacy policy, MainActivity or the consent form, whose result
 * rewrites the stored flag, and a one-time rating dialog may appear on creation.
 */
package com.calnorix.shader_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class AdActivity extends AppCompatActivity {

    /**
     * Hidden until a banner finishes loading, and hidden again before any exit path shows the
     * interstitial.
     */
    private AdView bannerAdView;
    /**
     * Non-null only between a successful load and the moment the ad shows or fails to show; while
     * null, exit paths skip the ad and continue at once.
     */
    private InterstitialAd interstitialAd;
    private Button launchAppButton, continueButton;
    /**
     * Set only by the continue button and cleared by finish(); proceedAfterAd reads it to choose
     * between opening MainActivity and finishing.
     */
    private boolean openMainOnExit;
    /**
     * Kept in a field because the listener's onConsentFormLoaded must reach the built form to show
     * it.
     */
    private ConsentForm consentForm;
    String title, extraInfo, imageName;

    /**
     * Read by both ad loaders when they build a request; set in onCreate from the stored flag and
     * updated when the consent form closes, so a change only affects requests made afterwards.
     */
    private boolean personalizedAds;

    public static final String RATING_PREFS_NAME = "laim19iuko";
    private static final String RATING_SHOWN_KEY = "xsg9hsqo5";

    /**
     * Stored with the opposite sense of personalizedAds: true here means non-personalized
     * requests.
     */
    private static final String NON_PERSONALIZED_KEY = "Odyh2ttxwnumvyc5z";
    public static final String PREFS_NAME = "syqlyxxp";

    /**
     * Loading is asynchronous and the form shows itself from onConsentFormLoaded, so this returns
     * before any choice is made. If the privacy URL string does not parse, privacyUrl stays null
     * and is handed to the builder that way.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.oiox9udfjd9gkfh)); // Uygulamanızın gizlilik politikası URL'si
        } catch (MalformedURLException e) {
            // Hata durumunda null olarak bırakılır
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();  // Formu yükledikten sonra göster
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // sadece kişiye özel reklamları gösterir
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            // Kişiye özel olmayan reklamları göstermek için ayarları yapar
                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                        // Also updates the in-memory flag so later ad loads in this activity use
                        // the choice without a restart; ads already loaded are not replaced.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // formu açarken hata oluştu
                    }
                })
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * The banner is hidden before the interstitial covers the screen; with no interstitial held,
     * the screen moves on immediately.
     */
    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Reached directly or from the interstitial's dismiss and show-failure callbacks. The true
     * branch starts MainActivity without finishing this activity, so it stays on the back stack;
     * the false branch goes through the overridden finish().
     */
    private void proceedAfterAd() {
        if (openMainOnExit) {
            Intent intent = new Intent(AdActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // Personalized requests are plain; otherwise the extra "npa" = "1" is attached through
        // AdMobAdapter to mark the request non-personalized.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build(); // Kişiye özel reklam için standart istek
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Kişiye özel olmayan reklamlar için ayar
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only on a successful load; on failure it keeps
                // whatever visibility it had.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Every exit path tries to show the interstitial first. openMainOnExit is cleared so that the
     * dismiss callback's proceedAfterAd() calls finish() again. By then interstitialAd is null,
     * because the show or failure callback cleared it, so the second call reaches super.finish().
     */
    @Override
    public void finish() {
        openMainOnExit = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Builds its request the same way as loadBannerAd, and the ad unit id comes from a string
     * resource.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build(); // Kişiye özel reklam için standart istek
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Kişiye özel olmayan reklamlar için ayar
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.wkouat61e1z7kqa), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Stored before the content callback is attached so the exit paths can show it
                // once it is held.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared so a later exit does not try this ad again, then the screen
                        // continues as if no ad had been loaded.
                        interstitialAd = null;
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, since an interstitial object is shown
                        // once; the later dismiss callback then proceeds.
                        interstitialAd = null;
                    }
                });
                // Banner loading is chained here and in the failure branch, so both requests use
                // the same personalizedAds value and the banner request starts only after the
                // interstitial attempt ends.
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
        // Loads only when none is held. For example, after an ad is shown and dismissed the field
        // is null, so the next onResume requests a fresh interstitial and, through its callback, a
        // fresh banner.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item id is checked on its own, and unmatched ids still return true, so every
        // selection is reported as handled.
        int selected = item.getItemId();
        if (selected == R.id.Qt2r2wmmf3tyntm) {
            // Uses the same privacy URL string as the consent form; if no app can open it, the
            // exception is swallowed.
            Uri uri = Uri.parse(getString(R.string.oiox9udfjd9gkfh));
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(privacyIntent);
            } catch (Exception ex) {

            }
        }
        if (selected == R.id.azb0xmc) {
            try {
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
        if (selected == R.id.iolghgo8p6abb) {
            try {
                loadConsentForm();
            } catch (Exception ex) {
            }
        }
        return true;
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
        setContentView(R.layout.kgv3krk);

        // Seconds since the epoch, compared below with the number parsed from a string resource.
        long now = System.currentTimeMillis() / 1000;

        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key counts as true, which means non-personalized ads until a choice is stored.
        boolean nonPersonalized = prefs.getBoolean(NON_PERSONALIZED_KEY, true);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        title = getIntent().getStringExtra("t3ajbdvtt");
        imageName = getIntent().getStringExtra("Prnt0d7t6zvtjmplm");
        extraInfo = getIntent().getStringExtra("cjlo9ypiama40");
        // The rating dialog appears only when the current seconds exceed the parsed resource
        // number and the shown flag is not yet set.
        if (now > Long.parseLong(getString(R.string.P0iqlazns)) && !getSharedPreferences(RATING_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY, false)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View rateView = inflater.inflate(R.layout.mauprgecoo9fixh, null);
                final RatingBar ratingBar = rateView.findViewById(R.id.Knj9tw4z6rc);
                builder.setMessage(getString(R.string.Or2m9xzmduj));
                builder.setTitle(getString(R.string.Tfgay6iospehf));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.nz04ybuk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 4 or more opens the store listing, trying the market scheme
                        // first and falling back to the web listing on ActivityNotFoundException;
                        // for example 3.5 stars only shows a toast.
                        if (ratingBar.getRating() >= 4) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        } else {
                            Toast.makeText(AdActivity.this, getString(R.string.Xdczw764mvmqiy), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setView(rateView);
                builder.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Written outside the try, so the flag is set even when building the dialog throws,
            // and the dialog is attempted at most once per stored preferences.
            SharedPreferences.Editor editor = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean(RATING_SHOWN_KEY, true).commit();
        }

        TextView textView = findViewById(R.id.Xmlw9jootzl81d);
        textView.setText(title);

        ImageView imageView = findViewById(R.id.Rbrjgsw9hlwjaocu);
        // The drawable name is a fixed prefix, the imageName extra and a fixed suffix; if the
        // extra is missing, Java string concatenation inserts "null" into the name.
        String imgRsName = "dd3r9ljd1iwzrh9fi" + imageName + "20";
        // getIdentifier returns 0 when no drawable has that name.
        int rsId = getResources().getIdentifier(imgRsName, "drawable", getPackageName());
        imageView.setImageResource(rsId);

        continueButton = findViewById(R.id.Z2h2ir3);
        launchAppButton = findViewById(R.id.Yjnio9r7jc9);
        launchAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The target package name comes from a string resource;
                    // getLaunchIntentForPackage returns null when that app is not installed or has
                    // no launcher entry, which leads to the dialog below.
                    String packageName = getString(R.string.J7r6odpc2szpn);
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // NEW_TASK starts the other app in its own task rather than on top of this
                        // one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
                        builder.setMessage(getString(R.string.Pyspmdz1t))
                                .setTitle(getString(R.string.y6vhnbsb5psyl1f2))
                                .setPositiveButton(getString(R.string.Ulyzzzkmni), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showAdThenProceed so that, after the ad, proceedAfterAd opens
                // MainActivity instead of finishing.
                openMainOnExit = true;
                showAdThenProceed();
            }
        });
    }
}
