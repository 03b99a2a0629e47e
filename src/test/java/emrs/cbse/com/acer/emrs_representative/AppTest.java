/*
 * Base for the Robolectric screen tests. Each test gets a fresh RecordServer on a free loopback
 * port, and BASE_URL is pointed at it before any screen launches. Helpers launch a screen and then
 * pump the main looper until the startup request's progress dialog disappears; others grant
 * permissions, answer the camera with a photo, read and write text fields, and compare a step
 * button's background colour.
 */
package emrs.cbse.com.acer.emrs_representative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import emrs.cbse.com.acer.emrs_representative.network.RetroInstance;
import emrs.cbse.com.acer.emrs_representative.utils.ProgressHelper;
import recordserver.RecordServer;

/** Starts the stand-in record server for each test and launches the screens as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Shift 1, then shift 2. */
    static final List<Class<? extends Activity>> SCREENS = List.of(MainActivity.class, Main2Activity.class);
    /**
     * Replaced before and closed after every test, so stored records never carry over between
     * tests.
     */
    RecordServer server;

    @Before
    public void startServer() throws IOException {
        server = new RecordServer(0);
        // Set before any launch, because getRetroClient reads BASE_URL each time it is called.
        RetroInstance.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.close();
    }

    static void grant(String... permissions) {
        // Grants on the application's shadow, so the permission checks of every activity and
        // GpsTracker in this test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static <T extends Activity> T launch(Class<T> screen, String loginId) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("LoginID", loginId));
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // A request started during setup is only answered once awaitReply pumps the looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitReply();
        return activity;
    }

    /** Runs the main looper until the request under way is answered (its progress dialog gone), 10 s at most. */
    static void awaitReply() {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // idle() only runs tasks already posted, such as Retrofit callbacks handed to the main
            // looper; it cannot wait for the HTTP reply, hence the loop.
            shadowOf(Looper.getMainLooper()).idle();
        } while (ProgressHelper.isDialogVisible() && System.currentTimeMillis() < deadline && pause());
    }

    private static boolean pause() {
        try {
            Thread.sleep(20);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Taps a step button and answers its camera intent with a photo; returns the photo. */
    static Bitmap takePhoto(Activity activity, int stepButton) {
        activity.findViewById(stepButton).performClick();
        // The tap must have started an activity for a result; with none pending this is null and
        // the next line throws.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Any small bitmap does; callers compare it by identity.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Delivered as the "data" extra, the key under which an ACTION_IMAGE_CAPTURE result
        // carries its thumbnail.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    /** rounded_gray_button2 marks the active step button, rounded_gray_button an inactive one. */
    static void assertActive(Activity activity, int stepButton, boolean active) {
        Drawable expected = ContextCompat.getDrawable(activity, active ? R.drawable.rounded_gray_button2 : R.drawable.rounded_gray_button);
        // Only the fill colours are compared, since the same drawable loaded twice gives two
        // different objects.
        assertEquals(color(expected), color(activity.findViewById(stepButton).getBackground()));
    }

    private static int color(Drawable shape) {
        // Throws a ClassCastException unless the background is a GradientDrawable, as shape
        // drawables are.
        return ((GradientDrawable) shape).getColor().getDefaultColor();
    }
}
