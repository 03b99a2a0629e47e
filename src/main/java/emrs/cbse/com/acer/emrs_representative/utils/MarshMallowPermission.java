/*
 * Wraps the runtime camera permission for one activity: checkPermissionForCamera reports the
 * current grant, and requestPermissionForCamera shows the system prompt, whose answer arrives in
 * that activity's onRequestPermissionsResult.
 */
package emrs.cbse.com.acer.emrs_representative.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The camera permission asked for at startup. Its request code is not the activities' camera
 * code, so the grant only prepares a later tap and does not open the camera by itself.
 */
public class MarshMallowPermission {
    /**
     * The activity compares a result's request code with this value to tell this request from its
     * others.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }
}
