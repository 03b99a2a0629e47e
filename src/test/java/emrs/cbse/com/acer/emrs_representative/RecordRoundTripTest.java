/*
 * Runs whole step submissions against the loopback RecordServer, with camera and location granted
 * before each test. It checks that a saved step moves the highlight to the next button, clears the
 * form, hides the mapping field and stores the mapping id; that a relaunch rebuilds the finished
 * steps from the RecordDetail answer alone; that Enter checks fields, photo and network before
 * posting; and that a refused or failed post leaves the form as typed.
 */
package emrs.cbse.com.acer.emrs_representative;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import emrs.cbse.com.acer.emrs_representative.network.RetroInstance;
import emrs.cbse.com.acer.emrs_representative.utils.PrefManager;
import emrs.cbse.com.acer.emrs_representative.utils.ProgressHelper;

public class RecordRoundTripTest extends AppTest {

    @Before
    public void grantCameraAndLocation() {
        // JUnit runs AppTest's @Before first, so the server is already up and BASE_URL set when
        // the grants are made.
        grant(CAMERA, ACCESS_FINE_LOCATION);
    }

    @Test
    public void eachShiftSavesItsStepsAndALaterLaunchRebuildsThem() {
        for (Class<? extends Activity> screen : SCREENS) {
            // A different mapping id per screen shows that each shift keeps and restores its own.
            String mappingId = "M-" + screen.getSimpleName();
            // Both screens use login rep7, and the server keys records by user and shift, so shift
            // 2 starts with no finished step even after shift 1 has two.
            Activity activity = launch(screen, "rep7");
            // The other shift's finished steps do not show on this one.
            assertActive(activity, R.id.btninspection, true);
            type(activity, R.id.edMapId, mappingId);

            // The first step posted is the one highlighted at launch.
            submitStep(activity, R.id.btninspection);
            assertEquals("Data saved successfully", ShadowToast.getTextOfLatestToast());
            assertActive(activity, R.id.btninspection, false);
            assertActive(activity, R.id.btnhandover, true);
            assertTrue(((CheckBox) activity.findViewById(R.id.scb2)).isChecked());
            assertEquals("", text(activity, R.id.edNofofArtical));
            assertEquals("", text(activity, R.id.edRemark));
            assertEquals(View.GONE, activity.findViewById(R.id.edMapId).getVisibility());
            assertEquals(mappingId, new PrefManager(activity).getMapingId());

            submitStep(activity, R.id.btnhandover);
            assertAllLocked(activity);

            // A fresh launch has only the server's RecordDetail answer to go on, so this checks
            // the restore path rather than leftover screen state.
            Activity later = launch(screen, "rep7");
            assertAllLocked(later);
            assertEquals(View.VISIBLE, later.findViewById(R.id.tv2).getVisibility());
            assertEquals(View.VISIBLE, later.findViewById(R.id.tv3).getVisibility());
            // The mapping id comes back once a TypeID1 is stored, which the launch before did.
            assertEquals(mappingId, text(launch(screen, "rep7"), R.id.edMapId));
        }
    }

    @Test
    public void enterPostsNothingUntilTheFormIsCompleteAndOnline() {
        Activity activity = launch(MainActivity.class, "rep1");
        EditText count = activity.findViewById(R.id.edNofofArtical);
        EditText remark = activity.findViewById(R.id.edRemark);
        View enter = activity.findViewById(R.id.btnEnter);

        // The checks run in order: count, then remark, then photo, then network; each click stops
        // at the first failure and never shows a progress dialog.
        enter.performClick();
        assertEquals("Please Enter No of Articale", count.getError());
        type(activity, R.id.edNofofArtical, "5");
        enter.performClick();
        assertEquals("Please Enter Remark", remark.getError());
        type(activity, R.id.edRemark, "sealed");
        enter.performClick();
        assertEquals("Please capture an image ", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());

        takePhoto(activity, R.id.btninspection);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network fails the screen's connectivity check even though the form is
        // complete and a photo taken.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enter.performClick();
        assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
        // No dialog means no request went out.
        assertFalse(ProgressHelper.isDialogVisible());
    }

    @Test
    public void aRefusedOrFailedPostIsToldAndKeepsTheForm() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Reset each round, since the second half of the loop leaves BASE_URL at a path with
            // no handler.
            RetroInstance.BASE_URL = server.url();
            // The cast picks the String overload, as a bare null would be ambiguous with
            // launch(Class, Intent); with no LoginID the post lacks a UserID, and the server
            // answers 200 with a refusal Msg that the screen shows as a toast.
            Activity activity = launch(screen, (String) null);
            fillStep(activity, R.id.btninspection);
            activity.findViewById(R.id.btnEnter).performClick();
            awaitReply();
            assertEquals("UserID is required", ShadowToast.getTextOfLatestToast());
            // A refusal keeps the typed values and the current step highlighted.
            assertEquals("5", text(activity, R.id.edNofofArtical));
            assertActive(activity, R.id.btninspection, true);

            // The JDK HttpServer answers 404 for a path with no context, which Retrofit delivers
            // as an unsuccessful response, not a failure callback.
            RetroInstance.BASE_URL = server.url() + "missing/";
            // The form still holds the refused attempt's values and photo, so the same step is
            // posted again.
            activity.findViewById(R.id.btnEnter).performClick();
            awaitReply();
            assertFalse(ProgressHelper.isDialogVisible());
            assertEquals("Request failed with response code:404", ShadowToast.getTextOfLatestToast());
            assertEquals("sealed", text(activity, R.id.edRemark));
        }
    }

    private static void fillStep(Activity activity, int stepButton) {
        takePhoto(activity, stepButton);
        type(activity, R.id.edNofofArtical, "5");
        type(activity, R.id.edRemark, "sealed");
    }

    /**
     * Waits for the answer, so the caller can assert on its toast and on the updated buttons.
     */
    private static void submitStep(Activity activity, int stepButton) {
        fillStep(activity, stepButton);
        activity.findViewById(R.id.btnEnter).performClick();
        awaitReply();
    }

    private static void assertAllLocked(Activity activity) {
        // Enter is checked with the step buttons, so a finished shift cannot post again.
        for (int button : new int[]{R.id.btnrecive, R.id.btninspection, R.id.btnhandover, R.id.btnEnter}) {
            assertFalse(activity.findViewById(button).isClickable());
        }
        for (int step : new int[]{R.id.btnrecive, R.id.btninspection, R.id.btnhandover}) {
            assertActive(activity, step, false);
        }
        // scb3 is ticked only once the last step is stored.
        assertTrue(((CheckBox) activity.findViewById(R.id.scb3)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvmessage).getVisibility());
    }
}
