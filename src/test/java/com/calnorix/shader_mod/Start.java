/*
 * Walks the app's screens in the order the app starts them. Beginning with the launcher intent, it
 * launches each intent's activity with Robolectric and idles the main looper. It then follows the
 * next intent that activity started, until a screen starts nothing. The last screen's visible
 * texts are printed, and its window is drawn into a PNG.
 */
package com.calnorix.shader_mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app with Robolectric as its host: launches the manifest's launcher activity, then
 * each activity that the app itself starts, prints the screen it reaches and what it shows, and
 * writes a PNG of that screen under target/. Run it with: mvn test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Lets the class run outside a test runner. JUnit runs the test, failure traces go to stderr,
     * and the exit code is 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER activity. Without one it is
        // null, and the loop never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = null;
        while (intent != null) {
            if (controller != null) {
                // The previous screen is paused and stopped as if the new one covered it. It is
                // destroyed only if it is finishing; otherwise it stays stopped.
                controller.pause().stop();
                if (controller.get().isFinishing()) {
                    controller.destroy();
                }
            }
            System.out.println("Started " + intent.getComponent().getShortClassName());
            controller = launch(intent);
            // Idling runs posted work, which may start the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            // Consumes the next started intent; null ends the loop.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }

        Activity activity = controller.get();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        // The class's NATIVE graphics mode makes Robolectric render real pixels, so drawing the
        // decor view yields a usable image.
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        // The path is relative to the working directory, and a target directory must exist there
        // for the file to open.
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Loads the class named by the intent's component and sets it up with that intent. asSubclass
     * throws if the class is not an Activity.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(activityClass, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so the output follows the view tree's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
