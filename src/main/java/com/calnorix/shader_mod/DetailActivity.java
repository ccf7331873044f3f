/*
 * Shows a detail screen for one item whose title, id and subtitle arrive as intent extras: the
 * title, an image looked up by name from the id, a button that starts another installed app, and a
 * button that opens MainActivity through an interstitial ad. A one-time rating dialog appears once
 * the clock passes a time held in a string resource. Ad requests use the consent choice read in
 * onCreate, so a choice saved through the consent form only applies after onCreate runs again. The
 * interstitial is loaded in onResume whenever none is held, and its load callback, on success or
 * failure, then loads the banner. After the interstitial is dismissed or fails to show,
 * proceedToNext reads launchMainAfterAd to choose between opening MainActivity and closing.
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

import androidx.annotation.NonNull;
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

public class DetailActivity extends AppCompatActivity {

    private Button continueButton, launchAppButton;
    private AdView bannerAdView;
    /**
     * Non-null only between a successful load and the moment the ad shows or fails to show;
     * showInterstitialAd and finish test it to decide whether to show the ad or move on.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Set true by the continue button and false by finish; proceedToNext reads it to pick between
     * opening MainActivity and closing this screen.
     */
    private boolean launchMainAfterAd;
    /**
     * Assigned only in onCreate and read by both ad loaders.
     */
    private boolean personalizedAds;
    String title, modId, subtitle;
    public static final String RATE_PREFS_NAME = "idqo2x6";
    private static final String RATING_SHOWN_KEY = "yg9hsxw";
    public static final String CONSENT_PREFS_NAME = "Crwclxb18";
    private static final String KEY_NON_PERSONALIZED = "xbsvttnokj";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.souit1ocide39ngb);

        // Seconds since the epoch, compared below with a value parsed from a string resource,
        // which must hold a whole number; Long.parseLong runs outside the try block.
        long now_time = System.currentTimeMillis() / 1000L;

        bannerAdView = findViewById(R.id.bannerAdView);
        final SharedPreferences preferences = getSharedPreferences(CONSENT_PREFS_NAME, Context.MODE_PRIVATE);
        // A stored true leads to requests carrying "npa"="1", while a stored false or a missing key
        // leads to plain requests.
        if (preferences.getBoolean(KEY_NON_PERSONALIZED, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        title = getIntent().getStringExtra("rgh0ydubna4mfyler");
        modId = getIntent().getStringExtra("V5yyyfrapig");
        subtitle = getIntent().getStringExtra("lkg7biryc");

        final SharedPreferences ratingPreferences = getSharedPreferences(RATE_PREFS_NAME, Context.MODE_PRIVATE);
        //Rate Dialog
        if (now_time > Long.parseLong(getString(R.string.Ehg7arc9)) && !ratingPreferences.getBoolean(RATING_SHOWN_KEY, false)) {
            try {
                final RatingBar ratingBar;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.n5qwez8sl5xpw9u4z, null);
                ratingBar = alertLayout.findViewById(R.id.Jup46p3mnohd);
                builder.setMessage(getString(R.string.O9qx7mzjui));
                builder.setTitle(getString(R.string.uixfx5jiwomsv));
                // With cancel disabled and only a positive button, that button is the way out of
                // the dialog.
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.icxl3zfb), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, 4 or 4.5 stars opens the store listing, while 3.5 shows a
                        // toast instead.
                        if (ratingBar.getRating() >= 4) {
                            try {
                                // The market scheme is tried first; if no app handles it,
                                // ActivityNotFoundException falls back to the web listing.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        } else {
                            Toast.makeText(DetailActivity.this, getString(R.string.Cfrvyk6dohuin0s), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setView(alertLayout);
                builder.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // commit writes synchronously, so the flag is on disk before the rest of onCreate
            // runs.
            ratingPreferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }


        TextView textView = findViewById(R.id.Xz7mkfwvvqgvm);
        textView.setText(title);

        ImageView imageView = findViewById(R.id.go03nptwggtdj);
        // For example, a modId of "x" looks up the drawable "d9xmbyvc7brywx20". If the name
        // is unknown, getIdentifier returns 0 and setImageResource gets 0.
        String imageName = "d9xmbyvc7bryw" + modId + "20";
        imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        continueButton = findViewById(R.id.vxrvmjuxn2crlomi);
        launchAppButton = findViewById(R.id.kheu9vlnvvonm);


        launchAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent launchIntent;
                    // getLaunchIntentForPackage returns null when that package is not installed or
                    // has no launcher entry, which leads to the dialog below.
                    launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Ndvs23artwj));

                    if (launchIntent != null) {
                        // Starts the other app in its own task instead of on top of this one.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);//null pointer check in case package name was not found
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                        builder.setMessage(getString(R.string.Qimbysawha)).setTitle(getString(R.string.Oanrc4bkgl))
                                .setPositiveButton(getString(R.string.J5zmpirqaalgc6nx6), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }

                } catch (Exception ignore) { }
            }

        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before showing the ad, so the dismiss callback opens MainActivity rather
                // than closing this screen.
                launchMainAfterAd = true;
                showInterstitialAd();
            }
        });



    }

    /**
     * Overriding finish routes back and close through the interstitial: if an ad is loaded, it is
     * shown and the activity stays open until the dismiss or fail callback calls proceedToNext.
     * That callback calls finish again, and by then the ad has been cleared on show or on the
     * failure, so the second call really closes.
     */
    @Override
    public void finish() {
        // Cleared here, so an ad dismissed after back or close leads proceedToNext to finish
        // rather than to MainActivity.
        launchMainAfterAd = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the ad is cleared as soon as it shows, returning here after MainActivity loads a
        // fresh one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.htcwkwm8, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Every item id, including unlisted ones, returns true, so the superclass handler is never
        // reached.
        switch (menuItem.getItemId()) {

            case R.id.G7fpxk7vxtgqj:
                try {
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception ignore) {
                }
                return true;


            case R.id.oxndlbiisi5clept:
                // The same string resource is parsed as the privacy URL for the consent form.
                Uri uri = Uri.parse(getString(R.string.Mtzriilmpdvk49));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;


            case R.id.Zvzsht7uf0d5or7:
                try {
                    showConsentForm();
                } catch (Exception e) { }
                return true;

            default:
                return true;

        }


    }


    private void showConsentForm() {
        // Stays null if the string is not a valid URL, and is then passed to the builder as null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Mtzriilmpdvk49));

        } catch (MalformedURLException e) {
        }

        // The form offers both the personalized and the non-personalized option, and it is shown
        // only from onConsentFormLoaded, once loading completes.
        consentForm = new ConsentForm.Builder(this, privacyUrl).withNonPersonalizedAdsOption().withListener(new ConsentFormListener() {

            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                // Any status other than PERSONALIZED, including NON_PERSONALIZED and UNKNOWN,
                // stores true, which makes the next onCreate request non-personalized ads.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_NON_PERSONALIZED, false).commit();
                } else {
                    getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_NON_PERSONALIZED, true).commit();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {

            }
        }).withPersonalizedAdsOption().build();

        // Loading is asynchronous; the listener above shows the form when it is ready.
        consentForm.load();
    }


    private void showInterstitialAd() {
        // The banner is hidden in both branches, including when no ad is held and the app moves
        // straight on.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToNext();
        }
    }

    private void proceedToNext() {
        // For example, continue sets the flag, so MainActivity opens and this screen stays
        // underneath; after back the flag is false, and finish now closes, because the ad was
        // already cleared.
        if (launchMainAfterAd) {
            startActivity(new Intent(DetailActivity.this, MainActivity.class));
        } else {
            finish();
        }

    }

    private void loadInterstitialAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // Sent to the AdMob adapter as a network extra, marking the request as
            // non-personalized.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The ad unit id comes from a string resource, and the result arrives only through the
        // callbacks below.
        InterstitialAd.load(DetailActivity.this, getString(R.string.Weta6uwqzwwxw),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The full-screen callback is attached right after loading, before either
                        // show path can run.
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedToNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared on show, so a later finish closes directly and the next
                                // onResume requests a new ad.
                                interstitialAd = null;
                            }


                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedToNext();
                            }
                        });

                        // The banner is requested only after the interstitial load ends, whether
                        // it succeeded or failed.
                        loadBannerAd();

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        interstitialAd = null;
                        loadBannerAd();

                    }
                });
    }

    private void loadBannerAd() {
        AdRequest bannerAdRequest;
        if (personalizedAds) {
            bannerAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The banner stays hidden until the listener sees a successful load; each call to
        // loadBannerAd replaces the listener.
        bannerAdView.loadAd(bannerAdRequest);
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
}
