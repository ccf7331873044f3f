/*
 * Checks the consent gate that runs before the home screen. Under an EEA locale qualifier with no
 * stored status, it shows a dialog and waits for a choice. Outside the EEA, or when a status is
 * already stored, it skips the dialog. On each path it must write the boolean "xbsvttnokj" in
 * prefs "Crwclxb18", then start MainActivity and finish.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private static SharedPreferences consentPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Crwclxb18", 0);
    }

    /**
     * Reading the next started intent consumes it; the intent must target MainActivity, and the
     * gate must already be finishing.
     */
    private static void assertOpensMainAndFinishes(ConsentActivity gate) {
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstStartInEeaShowsTheFormAndSavesTheChoiceBeforeOpeningMain() {
        ConsentActivity gate = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // Idling runs the work the gate posted to the main looper, and that work decides whether
        // the form appears.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Until a button is pressed, nothing is started and the gate stays open.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());

        // The negative button stores true under the key, as the check below shows.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(consentPrefs().getBoolean("xbsvttnokj", false));
        assertOpensMainAndFinishes(gate);
    }

    @Test
    public void outsideEeaSavesPersonalizedWithoutTheForm() {
        ConsentActivity gate = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The default of true makes a missing key fail, so passing proves that false was written.
        assertFalse(consentPrefs().getBoolean("xbsvttnokj", true));
        assertOpensMainAndFinishes(gate);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void storedChoiceInEeaIsReusedWithoutTheForm() {
        // Stores a status through the consent SDK before launch, so the gate finds a choice
        // already made.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);

        ConsentActivity gate = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(consentPrefs().getBoolean("xbsvttnokj", true));
        assertOpensMainAndFinishes(gate);
    }
}
