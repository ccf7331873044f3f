/*
 * Runs each test once per detail screen, DetailActivity and AdActivity, each opened through
 * ProgressScreensTest.open for entry 3. A screen shows a rating dialog when it opens. rate fills
 * that dialog's rating bar, confirms it and idles, so a test can then check whether the store page
 * opened or a toast appeared. Other tests press the launch button before and after faking an
 * installed game, and press continue to reach MainActivity.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The detail screens: the rating prompt, the button that opens the game, and continue. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Each row holds the screen, its three extra keys, the expected drawable, and string resources
     * for the game package, the not-installed message and the low-rating toast. It ends with view
     * ids in the order title, image, rating bar, launch, continue.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {DetailActivity.class, new String[] {"rgh0ydubna4mfyler", "lkg7biryc", "V5yyyfrapig"},
                        R.drawable.d9xmbyvc7bryw320, R.string.Ndvs23artwj, R.string.Qimbysawha, R.string.Cfrvyk6dohuin0s,
                        new int[] {R.id.Xz7mkfwvvqgvm, R.id.go03nptwggtdj, R.id.Jup46p3mnohd, R.id.kheu9vlnvvonm, R.id.vxrvmjuxn2crlomi}},
                {AdActivity.class, new String[] {"t3ajbdvtt", "cjlo9ypiama40", "Prnt0d7t6zvtjmplm"},
                        R.drawable.dd3r9ljd1iwzrh9fi320, R.string.J7r6odpc2szpn, R.string.Pyspmdz1t, R.string.Xdczw764mvmqiy,
                        new int[] {R.id.Xmlw9jootzl81d, R.id.Rbrjgsw9hlwjaocu, R.id.Knj9tw4z6rc, R.id.Yjnio9r7jc9, R.id.Z2h2ir3}},
        });
    }

    private final Class<? extends Activity> screen;
    private final String[] keys;
    private final int image;
    private final int gamePackage;
    private final int notInstalledMessage;
    private final int lowRatingToast;
    private final int[] titleImageRatingLaunchContinue;

    public DetailScreensTest(Class<? extends Activity> screen, String[] keys, int image, int gamePackage,
                             int notInstalledMessage, int lowRatingToast, int[] titleImageRatingLaunchContinue) {
        this.screen = screen;
        this.keys = keys;
        this.image = image;
        this.gamePackage = gamePackage;
        this.notInstalledMessage = notInstalledMessage;
        this.lowRatingToast = lowRatingToast;
        this.titleImageRatingLaunchContinue = titleImageRatingLaunchContinue;
    }

    /**
     * Requires the latest dialog to be the rating prompt and to be showing. It sets the stars,
     * confirms with the positive button and idles so the screen's response runs, then returns the
     * prompt for identity checks.
     */
    private AlertDialog rate(float stars) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(titleImageRatingLaunchContinue[2])).setRating(stars);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void showsTheEntryAndTheRatingPromptOnceAndFourStarsOpenTheStorePage() {
        Activity activity = ProgressScreensTest.open(screen, keys);
        assertEquals("Shader Mod 3", ((TextView) activity.findViewById(titleImageRatingLaunchContinue[0])).getText().toString());
        ImageView imageView = activity.findViewById(titleImageRatingLaunchContinue[1]);
        // getCreatedFromResId proves the image came from the row's drawable, not merely that some
        // image was set.
        assertEquals(image, shadowOf(imageView.getDrawable()).getCreatedFromResId());

        AlertDialog prompt = rate(4);
        // With 4 stars, the screen starts a view of the app's market page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calnorix.shader_mod", store.getDataString());

        // Opening a second instance must show no new dialog: the latest dialog is still the first
        // prompt, so the prompt appears only once.
        ProgressScreensTest.open(screen, keys);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fewerThanFourStarsShowTheToast() {
        Activity activity = ProgressScreensTest.open(screen, keys);
        rate(3);
        // With 3 stars nothing is started; the only response is a toast with the row's string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(lowRatingToast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchButtonSaysTheGameIsMissingThenStartsItOnceInstalled() {
        Activity activity = ProgressScreensTest.open(screen, keys);
        // The game's package name comes from a string resource, and the fake install below is
        // built from the same value.
        String game = activity.getString(gamePackage);

        // The first press comes before any install: the screen shows a dialog with the row's
        // message and starts nothing.
        activity.findViewById(titleImageRatingLaunchContinue[3]).performClick();
        AlertDialog notInstalled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notInstalled.isShowing());
        assertEquals(activity.getString(notInstalledMessage),
                ((TextView) notInstalled.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers the package with one activity that has a MAIN/LAUNCHER filter, so the package
        // manager can resolve a launch intent for it.
        PackageInfo info = new PackageInfo();
        info.packageName = game;
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(game, game + ".Launcher");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        activity.findViewById(titleImageRatingLaunchContinue[3]).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK; it targets an activity in another
        // package.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void continueOpensTheHomeScreenAfterTheInterstitial() {
        Activity activity = ProgressScreensTest.open(screen, keys);

        activity.findViewById(titleImageRatingLaunchContinue[4]).performClick();
        // Idling lets the interstitial path that follows the continue press finish before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
