/*
 * Launches the app's splash screen under Robolectric with native graphics rendering. It follows
 * the intent that screen starts to build the next activity, then prints that screen's visible
 * texts and renders its decor view to a PNG. Servers.start and the "media" content provider are
 * set up first, so they already exist when the splash activity is created.
 */
package jp.dallevan.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import jp.dallevan.activity.SplashActivity;
import jp.dallevan.host.GalleryProvider;
import jp.dallevan.host.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the server replacements, MainApplication from the manifest (Robolectric),
 * SplashActivity, then the activity it starts, whose visible texts are printed and which is drawn to start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs this class through JUnitCore outside a test runner, prints each failure's trace, and
     * exits with 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Servers.start();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reads the intent the splash activity started during its setup, without actually
        // launching anything.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds the activity of the class the intent names and passes the same intent, so the new
        // activity sees the intent's extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks posted to the main looper, so the screen's views have settled before they
        // are read and drawn.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Math.max keeps each side at least 1, because createBitmap rejects a zero width or
        // height; a root that was never laid out (0x0) gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown, meaning it or an
     * ancestor is not visible, is skipped along with all its children. The text of a non-empty
     * TextView, buttons included, is printed with a two-space indent.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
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
