/*
 * Runs one test per progress screen, each opened for entry 3 with the extras the previous screen
 * would pass. The test checks the title and image, presses start, and waits through awaitVisible
 * for the background run to reveal continue. It then checks the finished status, 100% and a full
 * bar. Finally it presses continue and requires the next screen to receive the same three extras.
 * DetailScreensTest and ModLoadingActivityTest also use open and awaitVisible.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The screens with a progress run: start fills the bar, then continue opens the next screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ProgressScreensTest {

    /**
     * Extra keys shared by the entry screens. OTHER_KEYS serves LoadingActivity here and
     * AdActivity in DetailScreensTest.
     */
    private static final String[] ENTRY_KEYS = {"rgh0ydubna4mfyler", "lkg7biryc", "V5yyyfrapig"};
    private static final String[] OTHER_KEYS = {"t3ajbdvtt", "cjlo9ypiama40", "Prnt0d7t6zvtjmplm"};

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row holds the screen, its extra keys, the expected drawable, the finished status
        // string and the expected next screen. It ends with view ids in the order given by the
        // last field's name. The rows chain DownloadActivity to ModLoadingActivity to
        // LoadingAdActivity to DetailActivity, and LoadingActivity to AdActivity.
        return Arrays.asList(new Object[][] {
                {ModLoadingActivity.class, ENTRY_KEYS, R.drawable.d9xmbyvc7bryw310, R.string.Yn2u7rvvvq0, LoadingAdActivity.class,
                        new int[] {R.id.Xz7mkfwvvqgvm, R.id.go03nptwggtdj, R.id.idpejhukgpnumrm, R.id.Pmqmazp,
                                R.id.Tpgefz43rkgekgkn, R.id.xsxadgzaxixfe, R.id.Ag5icmgiphsf}},
                {LoadingAdActivity.class, ENTRY_KEYS, R.drawable.d9xmbyvc7bryw320, R.string.loading_finished_text, DetailActivity.class,
                        new int[] {R.id.title_text, R.id.preview_image, R.id.start_button, R.id.continue_button,
                                R.id.status_text, R.id.percent_text, R.id.progress_bar}},
                {DownloadActivity.class, ENTRY_KEYS, R.drawable.d9xmbyvc7bryw310, R.string.nabsmnjlnwoq, ModLoadingActivity.class,
                        new int[] {R.id.Xz7mkfwvvqgvm, R.id.go03nptwggtdj, R.id.aavrfjy4, R.id.Pmqmazp,
                                R.id.Tpgefz43rkgekgkn, R.id.xsxadgzaxixfe, R.id.Ag5icmgiphsf}},
                {LoadingActivity.class, OTHER_KEYS, R.drawable.dd3r9ljd1iwzrh9fi310, R.string.khvq5yliteh1db7, AdActivity.class,
                        new int[] {R.id.Xmlw9jootzl81d, R.id.Rbrjgsw9hlwjaocu, R.id.uikmbpjny7xyod3r, R.id.hqqj2giv17yhuzcx,
                                R.id.mchsmczdac3xc1crx, R.id.Pzeihlpjmna3jkgjp, R.id.c8bxoxm}},
        });
    }

    private final Class<? extends Activity> screen;
    private final String[] keys;
    private final int image;
    private final int finishedText;
    private final Class<? extends Activity> next;
    private final int[] titleImageStartContinueStatusPercentBar;

    public ProgressScreensTest(Class<? extends Activity> screen, String[] keys, int image, int finishedText,
                               Class<? extends Activity> next, int[] titleImageStartContinueStatusPercentBar) {
        this.screen = screen;
        this.keys = keys;
        this.image = image;
        this.finishedText = finishedText;
        this.next = next;
        this.titleImageStartContinueStatusPercentBar = titleImageStartContinueStatusPercentBar;
    }

    /** Opens the screen for entry 3, as the screen before it does. */
    static <T extends Activity> T open(Class<T> screen, String[] keys) {
        // The second extra is the string resource that the install screen uses as the private file
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(keys[0], "Shader Mod 3")
                .putExtra(keys[1], RuntimeEnvironment.getApplication().getString(R.string.xcvmqbera6ypahv))
                .putExtra(keys[2], "3");
        // setup runs create, start, postCreate, resume and visible, so the views are attached and
        // clickable.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the progress worker has shown the view. */
    static void awaitVisible(View view) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms each, about five seconds. Sleeping gives the worker
        // thread time to advance, and idling runs the UI updates it posted to the main looper.
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the view never became visible within those rounds.
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void showsTheEntryThenAProgressRunThenContinueOpensTheNextScreenWithIt() throws InterruptedException {
        int[] ids = titleImageStartContinueStatusPercentBar;
        Activity activity = open(screen, keys);
        assertEquals("Shader Mod 3", ((TextView) activity.findViewById(ids[0])).getText().toString());
        ImageView imageView = activity.findViewById(ids[1]);
        assertEquals(image, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        View continueButton = activity.findViewById(ids[3]);
        // Continue starts INVISIBLE, not GONE, and appears only once the run ends.
        assertEquals(View.INVISIBLE, continueButton.getVisibility());

        activity.findViewById(ids[2]).performClick();
        awaitVisible(continueButton);

        assertEquals(activity.getString(finishedText), ((TextView) activity.findViewById(ids[4])).getText().toString());
        assertEquals("100%", ((TextView) activity.findViewById(ids[5])).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(ids[6])).getProgress());

        continueButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity consumes the intent, so it is read only once.
        Intent nextIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), nextIntent.getComponent().getClassName());
        assertEquals("Shader Mod 3", nextIntent.getStringExtra(keys[0]));
        assertEquals(activity.getString(R.string.xcvmqbera6ypahv), nextIntent.getStringExtra(keys[1]));
        assertEquals("3", nextIntent.getStringExtra(keys[2]));
        // Continue starts the next screen without finishing this one.
        assertFalse(activity.isFinishing());
    }
}
