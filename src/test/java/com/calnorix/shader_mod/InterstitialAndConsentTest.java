/*
 * Exercises the screens' ad paths under the shadows in AdShadows. With FailingToShow, closing a
 * screen and opening an entry must still happen even though no interstitial appears. With
 * NonPersonalizedRequests, the recorded list shows which personalization each request carried,
 * before and after a choice is stored or picked.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** What the screens do when an interstitial fails to show, and which consent their requests carry. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAndConsentTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = AdShadows.FailingToShow.class)
    public void closingStillClosesWhenTheInterstitialFailsToShow() {
        // The six screens that close through an interstitial, according to ScreensTest's rows.
        for (Class<? extends Activity> screen : Arrays.asList(ModLoadingActivity.class, LoadingAdActivity.class,
                DetailActivity.class, DownloadActivity.class, LoadingActivity.class, AdActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle();

            activity.finish();
            // The failure callback arrives in a posted task. Up to five tasks run one at a time,
            // stopping as soon as the screen is finishing.
            for (int task = 0; task < 5 && !activity.isFinishing(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }

            // The screen's name is the assertion message, so a failure names the screen that did
            // not close.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    @Config(shadows = AdShadows.FailingToShow.class)
    public void anEntryOpensWhenTheInterstitialFailsToShowAndTheHomeScreenLoadsAFreshOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        idle();

        // Taps the first entry button; even though the show fails, the entry must still open
        // ModLoadingActivity.
        home.findViewById(R.id.Xtcq6dj3ppc).performClick();
        idle();
        assertEquals(ModLoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming runs the home screen's resume path again, and afterwards the banner
        // must be visible.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    @Config(shadows = AdShadows.NonPersonalizedRequests.class)
    public void requestsAreNonPersonalizedUntilTheScreensConsentFormStoresAChoice() {
        List<Boolean> requests = AdShadows.NonPersonalizedRequests.built;
        for (Class<? extends Activity> screen : Arrays.asList(LoadingActivity.class, AdActivity.class)) {
            // The list is static and shared, so it is cleared before each screen's requests are
            // counted.
            requests.clear();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle();
            // With no choice stored, each screen builds exactly two requests, and both are
            // non-personalized.
            assertEquals(screen.getSimpleName(), Arrays.asList(true, true), requests);

            // commit writes synchronously, so the next instance built reads false under the key.
            activity.getSharedPreferences("syqlyxxp", 0).edit().putBoolean("Odyh2ttxwnumvyc5z", false).commit();
            requests.clear();
            Robolectric.buildActivity(screen).setup();
            idle();
            assertEquals(screen.getSimpleName(), Arrays.asList(false, false), requests);
            // Clears the prefs so the next screen in the loop starts with no stored choice.
            activity.getSharedPreferences("syqlyxxp", 0).edit().clear().commit();
        }
    }

    @Test
    @Config(shadows = AdShadows.NonPersonalizedRequests.class)
    public void aChoiceFromTheMenuAppliesToTheScreensNextRequests() {
        // Starts from a stored false, so any later true can only come from the menu choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("syqlyxxp", 0).edit().putBoolean("Odyh2ttxwnumvyc5z", false).commit();
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity activity = controller.get();
        idle();
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // In the consent form, the negative button stores true, as ScreensTest checks.
        ScreensTest.chooseInConsentForm(activity, menu.findItem(R.id.iolghgo8p6abb), DialogInterface.BUTTON_NEGATIVE);
        // R.id.Z2h2ir3 is AdActivity's continue button in DetailScreensTest's rows.
        activity.findViewById(R.id.Z2h2ir3).performClick();
        idle();

        // Cleared so that only requests made during the resume below are counted.
        AdShadows.NonPersonalizedRequests.built.clear();
        controller.pause().resume();
        idle();

        assertEquals(Arrays.asList(true, true), AdShadows.NonPersonalizedRequests.built);
    }
}
