/*
 * Runs each test once per screen that has an options menu. For each screen it checks the menu's
 * home, privacy policy and consent items. It also checks that the banner shows only after the
 * posted interstitial load runs. Last, it checks that finish() waits for the interstitial on every
 * screen except MainActivity. InterstitialAndConsentTest also uses chooseInConsentForm.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** What every screen with an options menu shares: its menu, its ads and how it closes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each of the three arrays lists the home, privacy policy and consent ids, in that order.
     */
    private static final int[] MENU = {R.id.G7fpxk7vxtgqj, R.id.oxndlbiisi5clept, R.id.Zvzsht7uf0d5or7};
    private static final int[] MAIN_MENU = {R.id.menu_home, R.id.menu_privacy_policy, R.id.menu_consent};
    private static final int[] OTHER_MENU = {R.id.azb0xmc, R.id.Qt2r2wmmf3tyntm, R.id.iolghgo8p6abb};

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row holds the screen, its menu ids, and the prefs file and key that store the
        // consent choice. It ends with whether finish() is held back until the interstitial is
        // shown.
        return Arrays.asList(new Object[][] {
                {MainActivity.class, MENU, "Crwclxb18", "xbsvttnokj", false},
                {ModLoadingActivity.class, MENU, "Crwclxb18", "xbsvttnokj", true},
                {LoadingAdActivity.class, MAIN_MENU, "Crwclxb18", "xbsvttnokj", true},
                {DetailActivity.class, MENU, "Crwclxb18", "xbsvttnokj", true},
                {DownloadActivity.class, MENU, "Crwclxb18", "xbsvttnokj", true},
                {LoadingActivity.class, OTHER_MENU, "syqlyxxp", "Odyh2ttxwnumvyc5z", true},
                {AdActivity.class, OTHER_MENU, "syqlyxxp", "Odyh2ttxwnumvyc5z", true},
        });
    }

    private final Class<? extends Activity> screen;
    private final int[] homePolicyConsent;
    private final String prefsName;
    private final String nonPersonalizedKey;
    private final boolean closesThroughInterstitial;

    public ScreensTest(Class<? extends Activity> screen, int[] homePolicyConsent, String prefsName,
                       String nonPersonalizedKey, boolean closesThroughInterstitial) {
        this.screen = screen;
        this.homePolicyConsent = homePolicyConsent;
        this.prefsName = prefsName;
        this.nonPersonalizedKey = nonPersonalizedKey;
        this.closesThroughInterstitial = closesThroughInterstitial;
    }

    @Test
    public void menuOpensHomeAndPolicyAndSavesTheConsentChoice() {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // A PopupMenu with no anchor only supplies an empty Menu to build into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));

        assertTrue(activity.onOptionsItemSelected(menu.findItem(homePolicyConsent[0])));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The policy item's return value is not checked; only its VIEW intent on the policy URL
        // string is.
        activity.onOptionsItemSelected(menu.findItem(homePolicyConsent[1]));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), policy.getDataString());

        // Negative must store true and positive must store false. Each default is the opposite
        // value, so a missing key fails both checks.
        chooseInConsentForm(activity, menu.findItem(homePolicyConsent[2]), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.getSharedPreferences(prefsName, 0).getBoolean(nonPersonalizedKey, false));

        chooseInConsentForm(activity, menu.findItem(homePolicyConsent[2]), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.getSharedPreferences(prefsName, 0).getBoolean(nonPersonalizedKey, true));
    }

    /** Opens the consent form from the menu and picks the option on the given button. */
    static void chooseInConsentForm(Activity activity, MenuItem consentItem, int button) {
        activity.onOptionsItemSelected(consentItem);
        // The first idle lets the form appear; the second runs what the button press posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog must be the consent form opened just above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerAppearsAfterTheInterstitialLoad() {
        // Resumed without idling, so the interstitial load result has not been delivered yet.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create().start().resume();
        View banner = controller.get().findViewById(R.id.bannerAdView);
        assertEquals(View.GONE, banner.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void closingShowsTheLoadedInterstitialFirst() {
        Activity activity = Robolectric.buildActivity(screen).setup().get();

        activity.finish();
        // On screens that close through an interstitial, finish() leaves the screen open for now;
        // MainActivity finishes at once.
        assertEquals(!closesThroughInterstitial, activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, every screen must be finishing, and none of them may have started another
        // screen.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
