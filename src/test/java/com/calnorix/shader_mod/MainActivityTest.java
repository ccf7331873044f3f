/*
 * Tests the home screen. Its content must stay hidden behind a loading layout until the posted
 * interstitial load result runs. Each of its eight entries, whether opened by button or by tile,
 * must start ModLoadingActivity with that entry's title, file name and number.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * BUTTONS, TILES, TITLES and FILE_NAMES are parallel arrays: index i in each belongs to entry
     * i, for eight entries.
     */
    private static final int[] BUTTONS = {R.id.Xtcq6dj3ppc, R.id.Hnawf8pydt1bptd6c, R.id.Waq1jw6vq0mqgvvtq,
            R.id.Yjrnhuqfo8wbi635m, R.id.Ovdcs1u62x0bb8eg, R.id.Dwubr4r, R.id.S2i0kqs8in8x, R.id.ybhbjik6};
    private static final int[] TILES = {R.id.z64mk0c1, R.id.z64mk0c2, R.id.z64mk0c3, R.id.z64mk0c4,
            R.id.z64mk0c5, R.id.z64mk0c6, R.id.z64mk0c7, R.id.z64mk0c8};
    private static final int[] TITLES = {R.string.Mksgmfuhurilomzvg, R.string.vqcgvxk1d, R.string.Aszpgxf2a,
            R.string.Nynuvla1, R.string.b9yuepd37aze, R.string.Pt5yl1gn9owpu, R.string.Ub7vd79v6w6, R.string.Hce2vkecql3p};
    private static final int[] FILE_NAMES = {R.string.Ycjtdte, R.string.mbls75re99, R.string.xcvmqbera6ypahv,
            R.string.Lnsflxz9x1wb4e9e, R.string.Bkzft9rb, R.string.Dknkq5a, R.string.jlpjibd, R.string.Uc7qzffnexd2cbbb};

    @Test
    public void contentStaysBehindTheLoadingLayoutUntilTheInterstitialLoadSettles() {
        // Moves the activity to resumed without idling, so no posted work has run yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity home = controller.get();
        // Before idling, R.id.zf90m1avm must be gone and R.id.B0b4eb4t visible; after idling the
        // two swap.
        assertEquals(View.GONE, home.findViewById(R.id.zf90m1avm).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.B0b4eb4t).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.zf90m1avm).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.B0b4eb4t).getVisibility());
    }

    @Test
    public void eachEntrysButtonAndTileOpenTheInstallStepWithThatEntry() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int entry = 0; entry < 8; entry++) {
            for (int view : new int[] {BUTTONS[entry], TILES[entry]}) {
                home.findViewById(view).performClick();
                // Idling runs any work the click posted before the started intent is read. Reading
                // consumes the intent, so each click is checked on its own.
                shadowOf(Looper.getMainLooper()).idle();

                Intent next = shadowOf(home).getNextStartedActivity();
                assertEquals(ModLoadingActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(home.getString(TITLES[entry]), next.getStringExtra("rgh0ydubna4mfyler"));
                assertEquals(home.getString(FILE_NAMES[entry]), next.getStringExtra("lkg7biryc"));
                // The number extra counts from 1: entry 0 sends "1" and entry 7 sends "8".
                assertEquals(String.valueOf(entry + 1), next.getStringExtra("V5yyyfrapig"));
            }
        }
    }
}
