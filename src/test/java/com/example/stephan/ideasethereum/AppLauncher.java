/*
 * Runs a launch the way a launcher would. It resolves the package's launch intent, builds that
 * activity with Robolectric and lets the main looper run. It then follows each activity the
 * current one started, until one starts nothing. The last activity's decor view is drawn into a
 * bitmap and written as a PNG, and its visible texts are printed depth-first.
 */
package com.example.stephan.ideasethereum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (run only when named: mvn test -Dtest=AppLauncher): the
 * manifest's launcher activity, and each activity it starts in turn. Saves a picture of the last
 * window to target/launcher.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // The loop ends when an activity starts nothing. If the package has no launch intent, the
        // loop never runs, activity stays null, and the decor lookup below throws.
        while (intent != null) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            runLooper();
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is followed once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(decor);
    }

    private static void runLooper() throws InterruptedException {
        // Fifty idle passes, each followed by a 20 ms sleep, give background threads about one
        // second to post their results. Each idle() runs only the tasks already due; it does not
        // move the clock forward.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, even where a child's own
        // visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
