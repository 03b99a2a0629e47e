/*
 * Checks the two shift screens where no saved records are needed: the state at launch, switching
 * shift by radio button, the camera flow with its preview, permission answers, the back-press
 * exit, location reading and the photo viewer. Most tests loop over SCREENS so both shift
 * activities are held to the same behaviour, and each relies on AppTest for a fresh server and for
 * pumping the startup request.
 */
package emrs.cbse.com.acer.emrs_representative;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import emrs.cbse.com.acer.emrs_representative.activity.ImageActivity;
import emrs.cbse.com.acer.emrs_representative.utils.MarshMallowPermission;

public class StepScreensTest extends AppTest {

    @Test
    public void eachScreenOpensWithCompilationActiveLabelsHiddenAndBoxesDisabled() {
        for (Class<? extends Activity> screen : SCREENS) {
            // No permission is granted in this test, so the launch's own requests stay visible;
            // the last one must be fine location.
            Activity activity = launch(screen, "rep1");
            assertActive(activity, R.id.btninspection, true);
            assertActive(activity, R.id.btnrecive, false);
            assertActive(activity, R.id.btnhandover, false);
            // INVISIBLE rather than GONE, so the labels keep their place in the layout.
            for (int label : new int[]{R.id.tv1, R.id.tv2, R.id.tv3}) {
                assertEquals(View.INVISIBLE, activity.findViewById(label).getVisibility());
            }
            // Disabled boxes only show progress and cannot be toggled by the user.
            for (int box : new int[]{R.id.scb1, R.id.scb2, R.id.scb3}) {
                assertFalse(activity.findViewById(box).isEnabled());
            }
            assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void shiftRadioOpensTheOtherScreenWithTheSameLogin() {
        Activity shift1 = launch(MainActivity.class, "rep1");
        // radioFemale on shift 1 opens shift 2 and radioMale on shift 2 opens shift 1, each
        // passing the LoginID on.
        shift1.findViewById(R.id.radioFemale).performClick();
        Intent toShift2 = shadowOf(shift1).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), toShift2.getComponent().getClassName());
        assertEquals("rep1", toShift2.getStringExtra("LoginID"));

        Activity shift2 = launch(Main2Activity.class, toShift2);
        shift2.findViewById(R.id.radioMale).performClick();
        Intent toShift1 = shadowOf(shift2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toShift1.getComponent().getClassName());
        assertEquals("rep1", toShift1.getStringExtra("LoginID"));
    }

    @Test
    public void stepPhotoIsPreviewedAndRevealsItsStepLabel() {
        // Granted before launch, so the step tap goes straight to the camera instead of a
        // permission prompt, as takePhoto expects.
        grant(CAMERA, ACCESS_FINE_LOCATION);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = launch(screen, "rep1");
            Bitmap photo = takePhoto(activity, R.id.btninspection);
            // The photo result opens ImageActivity; assertSame requires the very Bitmap of the
            // result to reach the preview intent.
            Intent preview = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), preview.getComponent().getClassName());
            assertSame(photo, preview.getParcelableExtra("name"));
            // Only the photographed step's label turns visible; tv3 waits for the handover photo.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv2).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv3).getVisibility());

            takePhoto(activity, R.id.btnhandover);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv3).getVisibility());

            // The system may recreate the screen while the camera app is open.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(activity, screen).putExtra("LoginID", "rep1")).setup();
            // The tap starts the camera before recreation; its intent is kept to answer the
            // rebuilt instance.
            controller.get().findViewById(R.id.btninspection).performClick();
            Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            // Lets the startup request of this controller finish before recreating it.
            awaitReply();
            // recreate() destroys and rebuilds the activity with its saved state, so the result
            // below reaches a new instance that must still show the label of the step that was
            // tapped.
            controller.recreate();
            awaitReply();
            shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv2).getVisibility());
        }
    }

    @Test
    public void cameraOpensOnlyWhenTheStepButtonsRequestIsGranted() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = launch(screen, "rep1");
            // The startup request only prepares a later tap.
            activity.onRequestPermissionsResult(MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE,
                    new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertFalse(cameraOpened(activity));

            activity.findViewById(R.id.btninspection).performClick();
            // Without the camera grant, the tap asks for it with its own request code, read back
            // from the shadow so the test does not depend on its value.
            int request = shadowOf(activity).getLastRequestedPermission().requestCode;
            activity.onRequestPermissionsResult(request, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            // A denial only shows a toast.
            assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
            assertFalse(cameraOpened(activity));

            // A grant answered with the tap's code opens the camera without another tap.
            activity.onRequestPermissionsResult(request, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(cameraOpened(activity));
        }
    }

    /** Whether any activity started since the last look is the camera; permission requests start one too. */
    private static boolean cameraOpened(Activity activity) {
        boolean opened = false;
        // Drains the started intents so the next call sees only new ones; the |= keeps a camera
        // intent found anywhere in the queue.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened |= MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction());
        }
        return opened;
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = launch(screen, "rep1");
            activity.onBackPressed();
            assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
            // After 2000 ms of looper time the first press no longer counts, so the next press
            // only warns again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            // This press comes within two seconds of the previous one, so the activity finishes.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void locationIsZeroWithTheSettingsAlertUntilOneIsKnown() {
        grant(CAMERA, ACCESS_FINE_LOCATION);
        MainActivity activity = launch(MainActivity.class, "rep1");
        // With no last known location set, the tap leaves both coordinates as "0" and shows the
        // settings alert.
        activity.findViewById(R.id.btninspection).performClick();
        assertEquals("0", activity.stLat);
        assertEquals("0", activity.stLng);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must run
        // before the settings intent is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(12.5);
        known.setLongitude(77.25);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and giving it a fix lets the next tap's new GpsTracker find a position
        // through the first provider it tries.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        // Another step tap reads the location anew, so the coordinates follow the new fix.
        activity.findViewById(R.id.btnhandover).performClick();
        // 12.5 and 77.25 are exact in binary, so their String forms compare exactly.
        assertEquals("12.5", activity.stLat);
        assertEquals("77.25", activity.stLng);
    }

    @Test
    public void imageActivityShowsTheBitmapItIsGiven() {
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ImageActivity preview = launch(ImageActivity.class, new Intent().putExtra("name", photo));
        ImageView image = preview.findViewById(R.id.imageView);
        // setImageBitmap wraps the Bitmap in a BitmapDrawable, and assertSame shows it is the
        // given object itself.
        assertSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
