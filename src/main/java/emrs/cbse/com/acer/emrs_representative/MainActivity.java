/*
 * Drives a representative's record screen. It loads which steps are already recorded for the login
 * ID, lets the user capture a photo with GPS coordinates for the next step, and posts that step to
 * the server. onCreate wires the views and buttons and starts getRecordData, whose reply stores
 * TypeID1 to TypeID4 in PrefManager and calls details() to check boxes and enable only the next
 * step button. A step button sets stTypeId, reads the location into stLat and stLng, and opens the
 * camera; onActivityResult turns the photo into Base64 JPEG text in stImagePath. The enter button
 * then runs validation() and InsertData(), whose reply TypeID advances the same buttons, and
 * onSaveInstanceState keeps stTypeId and the coordinates across recreation.
 */
package emrs.cbse.com.acer.emrs_representative;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.JsonObject;

import emrs.cbse.com.acer.emrs_representative.activity.ImageActivity;
import emrs.cbse.com.acer.emrs_representative.model.InsertModel;
import emrs.cbse.com.acer.emrs_representative.model.getRecordModel;
import emrs.cbse.com.acer.emrs_representative.network.APIService;
import emrs.cbse.com.acer.emrs_representative.network.RetroInstance;
import emrs.cbse.com.acer.emrs_representative.utils.GpsTracker;
import emrs.cbse.com.acer.emrs_representative.utils.MarshMallowPermission;
import emrs.cbse.com.acer.emrs_representative.utils.PrefManager;
import emrs.cbse.com.acer.emrs_representative.utils.ProgressHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the whole form state in fields shared by the button handlers and the two Retrofit
 * callbacks. On Android, Retrofit's enqueue delivers its callbacks on the main thread, so all of
 * this code touches the fields from one thread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * CAMERA_REQUEST tags the capture result checked in onActivityResult.
     * MY_CAMERA_PERMISSION_CODE tags the camera permission request that onRequestPermissionsResult
     * answers by opening the camera. The location permission request uses the literal 101 instead.
     */
    private static final int CAMERA_REQUEST=1888,MY_CAMERA_PERMISSION_CODE=100;
    TextView tvMessage;
    EditText edMapId,edNoOfArticle,edRemark;
    private String StLoginId;
    /**
     * stImagePath holds the Base64 text of the captured JPEG, not a file path. stTypeId is the
     * step chosen by the last button pressed, and rTypeId is the step the server reports back
     * after an insert. stIdentity1 to stIdentity4 receive the TypeID1 to TypeID4 values from the
     * record query.
     */
    String stLat,stLng,stImagePath,stNoOfArticle,stRemark,stIdentity1,stIdentity2,stIdentity3,stIdentity4,stMapId,stTypeId,rTypeId;
    Button btnEnter,btnReceive,btnHandOver,btnCompilation;
    TextView tv1,tv2,tv3;
    PrefManager prefManager;
    RadioGroup radioGroup;
    GpsTracker gpsTracker;
    /**
     * onCreate disables all three boxes, so scb2 and scb3 are only ever checked by code, not by
     * the user.
     */
    MaterialCheckBox scb1,scb2,scb3;
    /**
     * Set by the first back press and cleared by a delayed Handler task, which gives a two-second
     * window for the exit press.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tvMessage = findViewById(R.id.tvmessage);
        // The login ID comes from the launching intent. Without it, StLoginId stays null for the
        // whole screen, including both request bodies.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            StLoginId = extras.getString("LoginID");
        }
        // A recreated screen gets back the step and location that the open camera was started for.
        if (savedInstanceState != null) {
            stTypeId = savedInstanceState.getString("TypeID");
            stLat = savedInstanceState.getString("Lat");
            stLng = savedInstanceState.getString("Long");
        }
        radioGroup = findViewById(R.id.radioGroup);
        prefManager = new PrefManager(this);
        edMapId = findViewById(R.id.edMapId);
        edNoOfArticle = findViewById(R.id.edNofofArtical);
        edRemark = findViewById(R.id.edRemark);
        scb1 = findViewById(R.id.scb1);
        scb2 = findViewById(R.id.scb2);
        scb3 = findViewById(R.id.scb3);
        // All three markers start hidden. tv2 and tv3 are revealed later by details() from stored
        // steps, or by onActivityResult after a photo.
        tv1.setVisibility(View.INVISIBLE);
        tv2.setVisibility(View.INVISIBLE);
        tv3.setVisibility(View.INVISIBLE);
        scb1.setEnabled(false);
        scb2.setEnabled(false);
        scb3.setEnabled(false);
        // The record query is asynchronous, so its reply reaches details() only after onCreate has
        // finished. That reply then overrides the initial button state set at the end of this
        // method.
        getRecordData();

        // The first option is checked before the listener is attached, so this selection launches
        // nothing. Only picking the second option (index 1) opens Main2Activity with the same
        // login ID.
        radioGroup.check(R.id.radioMale);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radioGroup.findViewById(checkedId);
                int index = radioGroup.indexOfChild(radioButton);
                switch (index) {
                    case 0:
                        break;
                    case 1:
                        Intent mIntent = new Intent(MainActivity.this, Main2Activity.class);
                        mIntent.putExtra("LoginID",StLoginId);
                        startActivity(mIntent);
                        break;
                }
            }
        });

        // Reads preferences left by an earlier run, because this run's record query has not
        // replied yet. The saved mapping ID is shown only if a step-1 value was stored.
        if (prefManager.getMapingId() != null && !prefManager.getTypeId1().trim().isEmpty()) {
            edMapId.setText(prefManager.getMapingId());
        }

        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs first, then validation(). InsertData() is called only
                // when both pass, and validation() is what copies the typed values into the fields
                // that get sent.
                if(isNetworkConnected()) {
                    if (validation()) {
                        InsertData();
                    }
                }else {
                    Toast.makeText(MainActivity.this,"Please check your internet",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // On Android 6.0 and later, camera permission is requested up front through
        // MarshMallowPermission. Location permission is requested just below with code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        btnReceive = findViewById(R.id.btnrecive);
        btnCompilation = findViewById(R.id.btninspection);
        btnHandOver = findViewById(R.id.btnhandover);
        // A failure in the location permission check only prints its message and does not stop
        // onCreate.
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Receive and hand over both record step "2"; only the compilation button records
                // step "1".
                stTypeId = "2";

                // Location is read only when permission is already granted. Otherwise the request
                // is shown, and stLat and stLng keep their previous values, which may be null.
                // onRequestPermissionsResult acts only on the camera code, so after this grant the
                // coordinates are taken on a later click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);

                    } else {
                            getLocation();
                    }
                } else {
                        getLocation();
                }

                // Opens the camera at once if allowed. If not, the permission result for
                // MY_CAMERA_PERMISSION_CODE opens it in onRequestPermissionsResult. Before Android
                // 6.0, permissions are granted at install, so the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);

                    }
                }
                else{
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
        });
        btnCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same location-then-camera sequence follows as for receive; only the step
                // value differs.
                stTypeId = "1";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);

                    } else {
                        getLocation();
                    }
                } else {
                    getLocation();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);

                    }
                }
                else{
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
        });
        btnHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same step value as receive. The TypeID in the server's reply, not this value,
                // decides which buttons come next.
                stTypeId = "2";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);

                    } else {
                        getLocation();
                    }
                } else {
                    getLocation();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);

                    }

                }
                else{
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
        });

        // Sets the initial state shown before the record query replies: only compilation is
        // clickable and gets the rounded_gray_button2 background. These calls must come after
        // setOnClickListener, because that call makes a view clickable again.
        btnReceive.setClickable(false);
        btnCompilation.setClickable(true);
        btnHandOver.setClickable(false);

        btnReceive.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
        btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button2));
        btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here. A grant opens the camera straight away, using
        // the stTypeId already set by the button that asked.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no output file given, the camera returns only a thumbnail Bitmap in the "data"
        // extra. A cancelled capture or missing extras leaves stImagePath as it was.
        if (requestCode == CAMERA_REQUEST && data != null && resultCode == RESULT_OK && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                // Encoding happens before ImageActivity starts, so stImagePath is ready for
                // validation() when the user comes back. The Bitmap itself goes to ImageActivity
                // as a Parcelable extra under "name".
                ImageConvert(photo);
                Intent intent = new Intent(MainActivity.this, ImageActivity.class);
                intent.putExtra("name", photo);
                startActivity(intent);
                // stTypeId was set by the step button that opened the camera, and onCreate restores
                // it if the activity was recreated meanwhile.
                if (stTypeId.equals("1")){
                    // This is the same marker details() shows for a stored step 1, just as tv3 is
                    // for step 2. A step of "3" changes nothing here.
                    tv2.setVisibility(View.VISIBLE);
                }else if (stTypeId.equals("2")){
                    tv3.setVisibility(View.VISIBLE);
                }else if (stTypeId.equals("3")){

                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the "TypeID", "Lat" and "Long" lookups in onCreate. stImagePath is
        // not saved here.
        outState.putString("TypeID", stTypeId);
        outState.putString("Lat", stLat);
        outState.putString("Long", stLng);
    }
    private void checkPermission() {
        // Delegates the camera check and request to MarshMallowPermission. Nothing happens when
        // the permission is already held.
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();

        }
    }

    public void InsertData() {
        try {
            // The dialog shown here is dismissed on every path below: each response branch, both
            // failure branches and the outer catch.
            ProgressHelper.showDialog(MainActivity.this, "Please Wait...");
            ProgressHelper.isDialogVisible();

            // The step, article count, Base64 image, coordinates and remark come from fields set
            // by the step button, onActivityResult and validation(). The remaining properties are
            // fixed values sent unchanged with every insert.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Mode", "RecordData");
            jsonObject.addProperty("UserID", StLoginId);
            jsonObject.addProperty("TypeID", stTypeId);
            jsonObject.addProperty("NoOfArtical", stNoOfArticle);
            jsonObject.addProperty("ImagePath", stImagePath);
            jsonObject.addProperty("Lat", stLat);
            jsonObject.addProperty("Shift", "1");
            jsonObject.addProperty("Long", stLng);
            jsonObject.addProperty("RoleID", "2");
            jsonObject.addProperty("DeviceID", "1234567");
            jsonObject.addProperty("TokenID", "YOUR_TOKEN_ID");
            jsonObject.addProperty("Remark", stRemark);
            jsonObject.addProperty("NoOfTotalStud", "0");
            jsonObject.addProperty("NoOfAbsentStud", "0");
            jsonObject.addProperty("NoOfPresentStud", "0");
            jsonObject.addProperty("MappingUserId", " ");

            // A new service proxy is created for each call from the client that RetroInstance
            // provides. The request runs in the background, and the callbacks below update the
            // views.
            APIService mAPIService = RetroInstance.getRetroClient().create(APIService.class);
            mAPIService.insertData(jsonObject).enqueue(new Callback<InsertModel>() {
                @Override
                public void onResponse(Call<InsertModel> call, Response<InsertModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();
                            if (response.body() != null) {
                                String msg = response.body().getMsg();
                                rTypeId = response.body().getTypeID();
                                // Success is recognised only by this exact message text. Any other
                                // message is shown as a toast and leaves the form and buttons
                                // untouched.
                                if (msg.equals("Data saved successfully")) {
                                    // Clearing the image forces a new photo before the next
                                    // insert, because validation() rejects a blank stImagePath.
                                    stImagePath = "";
                                    edMapId.setVisibility(View.GONE);
                                    edNoOfArticle.setText("");
                                    edRemark.setText("");
                                    // The server's TypeID picks the next state. "1" checks scb2
                                    // and moves the active button from compilation to hand over.
                                    // "2" and "3" both check scb3, gray out every step button,
                                    // show tvMessage and block the enter button.
                                    if (rTypeId.equals("1")) {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes distributed");
                                        scb2.setChecked(true);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(true);
                                        btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button2));
                                    } else if (rTypeId.equals("2")) {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
                                        btnReceive.setClickable(false);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(false);

                                        btnReceive.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        scb3.setChecked(true);
                                        tvMessage.setVisibility(View.VISIBLE);
                                        btnEnter.setClickable(false);
                                    } else if (rTypeId.equals("3")) {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
                                        btnReceive.setClickable(false);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(false);

                                        btnReceive.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
                                        scb3.setChecked(true);
                                        tvMessage.setVisibility(View.VISIBLE);
                                        btnEnter.setClickable(false);
                                    }

                                    // Stored after every successful insert, with stMapId taken
                                    // from validation(). onCreate puts it back into edMapId on a
                                    // later launch once a step-1 value is stored.
                                    prefManager.setMapingId(stMapId);
                                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    ProgressHelper.dismissDialog();
                                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ProgressHelper.dismissDialog();
                                Toast.makeText(MainActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            ProgressHelper.dismissDialog();
                            Toast.makeText(MainActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<InsertModel> call, Throwable t) {
                    // IOException marks a network or I/O failure. Both branches dismiss the dialog
                    // and show the throwable's message.
                    if (t instanceof IOException) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (Exception e) {
            // Errors while building or enqueueing the request only print and close the dialog; no
            // toast is shown.
            System.out.println(e.getMessage());
            ProgressHelper.dismissDialog();
        }
    }


    /**
     * Compresses at JPEG quality 70 into memory and replaces stImagePath with the Base64 text.
     * NO_WRAP leaves out line breaks, so the text goes into the JSON ImagePath property as one
     * unbroken string.
     */
    public void ImageConvert(Bitmap photo) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte bArray[] = stream.toByteArray();
        stImagePath = Base64.encodeToString(bArray, Base64.NO_WRAP);
    }

    /**
     * Checks run in order: article count, then remark, then image. Only the first failure is
     * reported. The trimmed field values are copied into stNoOfArticle, stRemark and stMapId only
     * when every check passes.
     */
    private boolean validation() {
        // The image counts as missing unless a non-blank encoded image is present.
        boolean imageMissing = true;
        if (stImagePath != null && !stImagePath.trim().isEmpty()) {
            imageMissing = false;
        }
        if (edNoOfArticle.getText().toString().equalsIgnoreCase("")) {
            edNoOfArticle.setError("Please Enter No of Articale");
            edNoOfArticle.requestFocus();
            return false;
        } else if (edRemark.getText().toString().equalsIgnoreCase("")) {
            edRemark.setError("Please Enter Remark");
            edRemark.requestFocus();
            return false;
        } else if (imageMissing) {
            Toast.makeText(this, "Please capture an image ", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // These trimmed copies are what InsertData() sends. stMapId can be empty, because
            // edMapId is never checked above.
            stNoOfArticle = edNoOfArticle.getText().toString().trim();
            stRemark = edRemark.getText().toString().trim();
            stMapId = edMapId.getText().toString().trim();
        }
        return true;
    }

    /**
     * Returns true when the system reports an active default network. This shows that a network
     * exists, not that the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 0 s sets the flag and shows the toast. A second press at 1.5 s
        // finishes the activity, while one at 2.5 s finds the flag cleared and starts over.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(MainActivity.this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here, so the reset runs on the same thread as the presses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    public void getLocation() {
        // A new GpsTracker is created on every call rather than reusing the one from an earlier
        // step.
        gpsTracker = new GpsTracker(MainActivity.this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            Log.i("rny", latitude + "," + longitude);
            // Coordinates are kept as strings by concatenation, so 12.5 becomes "12.5", matching
            // the string properties in the insert body.
            stLat = "" + latitude;
            stLng = "" + longitude;

        } else {
            // With no location available, "0" is sent for both values and the settings alert is
            // shown. The calling button still goes on to open the camera.
            stLng = "0";
            stLat = "0";
            gpsTracker.showSettingsAlert();
        }
    }

    public void getRecordData() {
        try {
            // Runs during onCreate. Every reply path and the outer catch dismiss this dialog.
            ProgressHelper.showDialog(MainActivity.this, "Please Wait...");
            ProgressHelper.isDialogVisible();

            // Asks for the recorded steps of this login ID, which is passed as Description, with
            // fixed Type, Value and Shift values.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Type", "RecordDetail");
            jsonObject.addProperty("Value", "2");
            jsonObject.addProperty("Shift", "1");
            jsonObject.addProperty("CustodianM", "");
            jsonObject.addProperty("Description", StLoginId);

            APIService mAPIService = RetroInstance.getRetroClient().create(APIService.class);
            mAPIService.getRecord(jsonObject).enqueue(new Callback<List<getRecordModel>>() {
                @Override
                public void onResponse(Call<List<getRecordModel>> call, Response<List<getRecordModel>> response) {
                    try {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();
                            Log.i("rny", "Response" + response.body());
                            if (response.body() != null) {
                                // Only the first list entry is read, and only the exact text
                                // "success" counts. An empty list throws inside the try, and the
                                // exception text is shown as a toast.
                                String msg = response.body().get(0).getMsg();
                                if (msg.equals("success")) {
                                    ProgressHelper.dismissDialog();
                                    stIdentity1 = response.body().get(0).getTypeID1();
                                    stIdentity2 = response.body().get(0).getTypeID2();
                                    stIdentity3 = response.body().get(0).getTypeID3();
                                    stIdentity4 = response.body().get(0).getTypeID4();

                                     // Persisting the four values lets details() and a later
                                     // onCreate read them from PrefManager. details() reads them
                                     // back from there, not from these fields.
                                     prefManager.setTypeId1(stIdentity1);
                                     prefManager.setTypeId2(stIdentity2);
                                     prefManager.setTypeId3(stIdentity3);
                                     prefManager.setTypeId4(stIdentity4);
                                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    // Called only after a "success" reply. On any other outcome,
                                    // the initial button state from onCreate stays.
                                    details();
                                } else {
                                    ProgressHelper.dismissDialog();
                                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ProgressHelper.dismissDialog();
                                Toast.makeText(MainActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ProgressHelper.dismissDialog();
                            Toast.makeText(MainActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<getRecordModel>> call, Throwable t) {
                    // Network failures are also logged under the NetworkError tag; other
                    // throwables only show their message.
                    if (t instanceof IOException) {
                        ProgressHelper.dismissDialog();
                        Log.e("NetworkError", "Network error: " + t.getMessage());
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            ProgressHelper.dismissDialog();
            System.out.println(e.getMessage());

        }
    }

    /**
     * Applies stored progress from PrefManager. A non-blank TypeID1 checks scb2, shows tv2 and
     * moves the active button from compilation to hand over. TypeID3 and TypeID4 are stored but
     * not read here.
     */
    public void details() {
        if (prefManager.getTypeId1() != null && !prefManager.getTypeId1().trim().isEmpty()) {
            edNoOfArticle.setHint("Enter total no of sealed boxes distributed");
            scb2.setChecked(true);
            btnCompilation.setClickable(false);
            btnHandOver.setClickable(true);
            btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
            btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button2));
            tv2.setVisibility(View.VISIBLE);
        }
        // Checked after TypeID1, so when both are present this locked state wins. It checks scb3,
        // shows tv3 and tvMessage, and blocks every step button as well as enter.
        if (prefManager.getTypeId2() != null && !prefManager.getTypeId2().trim().isEmpty()) {
            edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
            scb3.setChecked(true);
            tv3.setVisibility(View.VISIBLE);
            btnReceive.setClickable(false);
            btnCompilation.setClickable(false);
            btnHandOver.setClickable(false);

            btnReceive.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
            btnCompilation.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
            btnHandOver.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.rounded_gray_button));
            tvMessage.setVisibility(View.VISIBLE);
            btnEnter.setClickable(false);
        }
    }
}
