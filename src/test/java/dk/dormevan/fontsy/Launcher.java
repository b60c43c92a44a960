/*
 * Runs a single Robolectric test that builds the app's activity chain by hand, starting from
 * StartActivity and ending at whichever activity is started last. Two local HTTP servers are
 * created and their base URLs are placed in system properties before any activity is built, so
 * anything read from those properties points at loopback. Robolectric records started intents but
 * does not launch them, so the loop pops each recorded intent and builds that activity itself. The
 * last activity built is the one whose decor view is rendered and walked for text.
 */
package dk.dormevan.fontsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dk.dormevan.fontsy.activities.StartActivity;
import stubs.lanviren.LanvirenServer;
import stubs.tordetec.AdServer;
import stubs.voxel.VoxelApiServer;

/**
 * What ./start runs: the host's part of starting the app under Robolectric. It starts the
 * stand-in servers on loopback and points the settings at them, makes the stand-in Google Play
 * billing service the device's, starts the launcher activity and follows each activity the app
 * starts, then writes the screen to target/screen.png and its visible texts to stdout. Robolectric
 * has already created the application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LanvirenServer lanviren = new LanvirenServer();
        // The key and secret come from the app's own string resources, so the server is registered
        // with the same pair the app holds.
        lanviren.addApp(app.getString(R.string.lanviren_api_key), app.getString(R.string.lanviren_secret));
        System.setProperty("lanviren.api_url", lanviren.baseUrl());
        VoxelApiServer voxel = new VoxelApiServer();
        System.setProperty("voxel.api_url", voxel.baseUrl());
        // The returned instance is discarded; the call is there only to create the shared ad
        // server before the first activity exists.
        AdServer.shared();
        StandInBillingService.register(app);

        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each popped intent is one the previous activity started. Building that activity may
        // queue further intents, and the loop stops once the queue is empty. If an activity starts
        // two, both are built, and the later one becomes the one rendered.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // The intent must name an explicit component: an intent with no component has no class
            // name to load here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // Advances the main looper's virtual clock by one second, so tasks the new activity
            // posted with a delay run before the queue is polled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view was measured and laid out by setup(), so its width and height are the
        // screen size here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " (" + file.getAbsolutePath() + "):");
        printTexts(screen);
        lanviren.stop();
        voxel.stop();
    }

    /**
     * Depth-first walk that prunes any subtree not VISIBLE, whether INVISIBLE or GONE. It prints
     * every TextView with non-empty text, indented by two spaces. Subclasses such as EditText and
     * Button match as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
