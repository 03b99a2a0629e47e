/*
 * Runs a record-entry screen where a step button sets a type code, reads the GPS position and
 * opens the camera, and Enter then posts the photo as Base64 JPEG text with the typed count,
 * remark and coordinates to the server. On start it fetches a record detail for the login ID,
 * stores the four returned type IDs in PrefManager, and details() turns those IDs into checked
 * boxes and enabled or locked buttons. State moves between asynchronous steps through fields: a
 * button click sets stTypeId, getLocation sets stLat and stLng, ImageConvert sets stImagePath, and
 * validation sets stNoOfArticle, stRemark and stMapId, all of which InsertData reads. After a
 * successful insert, the type ID in the reply decides which buttons stay usable. Picking the first
 * radio option opens MainActivity with the same login ID.
 */
package emrs.cbse.com.acer.emrs_representative;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

public class Main2Activity extends AppCompatActivity {
    Button btnReceive,btnCompilation,btnHandOver,btnEnter;
    private String StLoginId;
    /**
     * Tags the camera launch so that onActivityResult handles only results from that launch.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Request code for the runtime camera permission asked for by the step buttons;
     * onRequestPermissionsResult relaunches the camera only for this code.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    MaterialCheckBox scb1,scb2,scb3;
    /**
     * stTypeId is the step code a button sets ("1" or "2") and is sent as TypeID; rTypeId is the
     * TypeID the server returns after an insert. stIdentity1 to stIdentity4 hold the type IDs from
     * the record-detail reply. stImagePath holds Base64 JPEG text produced by ImageConvert, not a
     * file path.
     */
    String stTypeId,stIdentity1,stIdentity2,stIdentity3,stIdentity4,stNoOfArticle,stImagePath,stLat,stLng,stRemark,stMapId,rTypeId;
    TextView tv1,tv2,tv3,tvMessage;
    RadioGroup radioGroup;
    EditText edNoOfArticle,edRemark,edMapId;
    PrefManager prefManager;
    GpsTracker gpsTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity2_main);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tvMessage = findViewById(R.id.tvmessage);
        // The login ID comes only from the launching intent; without that extra StLoginId stays
        // null and both server requests carry no user value.
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            StLoginId = extra.getString("LoginID");
        }
        // A recreated screen gets back the step and location that the open camera was started for.
        if (savedInstanceState != null) {
            // Without this restore, stTypeId would be null when the camera result arrives after
            // recreation, and the equals() call in onActivityResult would throw.
            stTypeId=savedInstanceState.getString("TypeID");
            stLat=savedInstanceState.getString("Lat");
            stLng=savedInstanceState.getString("Long");
        }
        radioGroup = findViewById(R.id.radioGroup);
        prefManager=new PrefManager(this);
        edMapId = findViewById(R.id.edMapId);
        edNoOfArticle = findViewById(R.id.edNofofArtical);
        edRemark = findViewById(R.id.edRemark);
        scb1 = findViewById(R.id.scb1);
        scb2 = findViewById(R.id.scb2);
        scb3 = findViewById(R.id.scb3);
        // The tick labels stay hidden until a step is known to be done; onActivityResult and
        // details() reveal tv2 and tv3.
        tv1.setVisibility(View.INVISIBLE);
        tv2.setVisibility(View.INVISIBLE);
        tv3.setVisibility(View.INVISIBLE);
        // The checkboxes only display progress: the user cannot toggle them, and the code ticks
        // them with setChecked.
        scb1.setEnabled(false);
        scb2.setEnabled(false);
        scb3.setEnabled(false);
        // The fetch is queued, and Retrofit delivers its callback on the main thread only after
        // onCreate returns, so details() can safely use btnEnter and the step buttons that are
        // looked up further down in this method.
        getRecordData();
        // The default option is set before the listener is attached, so this initial selection
        // does not fire the listener and open MainActivity.
        radioGroup.check(R.id.radioFemale);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radioGroup.findViewById(checkedId);
                // The switch uses the button's position inside the group, not its ID, so
                // reordering the layout changes which option navigates.
                int index = radioGroup.indexOfChild(radioButton);
                // only the first option switches to the other screen
                switch (index) {
                    case 0:
                        // This activity is not finished, so going back from MainActivity returns
                        // here.
                        Intent i = new Intent(Main2Activity.this, MainActivity.class);
                        i.putExtra("LoginID", StLoginId);
                        startActivity(i);
                        break;
                }
            }
        });
        // Refills the mapping ID saved by a previous successful insert; only text is restored,
        // since edMapId visibility is changed only after a save.
        if(prefManager.getMapingId()!=null && !prefManager.getTypeId1().trim().isEmpty())
        {
            edMapId.setText(prefManager.getMapingId());
        }
        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so with no network the user gets a toast and the
                // fields are not validated.
                if (isNetworkConnected()) {
                    if (validation()) {
                        // validation() must pass first because it copies the trimmed count, remark
                        // and mapping ID into the fields InsertData sends.
                        InsertData();
                    }
                }
                else
                {
                    Toast.makeText(Main2Activity.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            //checking permission
            checkPermission();
        }
        btnReceive = findViewById(R.id.btnrecive);
        btnCompilation = findViewById(R.id.btninspection);
        btnHandOver = findViewById(R.id.btnhandover);
        //for location permission
        try
        {
            // Location permission is requested here with code 101, but onRequestPermissionsResult
            // acts only on the camera code, so granting it only lets later button clicks read the
            // position.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},101);
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        // Each step button follows the same order: set the type code, read the location, then open
        // the camera. Coordinates are taken at click time, before the photo. If location
        // permission is missing, a request is made and stLat and stLng keep their earlier values.
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receive sends type "2", the same code the hand-over button uses.
                stTypeId="2";
                //getting location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(Main2Activity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},101);

                    } else {

                        getLocation();
                    }
                } else {

                    getLocation();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // When the camera permission is missing, the camera is not opened here;
                    // onRequestPermissionsResult opens it if the user grants the permission, so
                    // the button need not be pressed again.
                    if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        // Without an EXTRA_OUTPUT uri, the camera app returns only a small
                        // thumbnail bitmap in the "data" extra, which onActivityResult reads.
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
                else
                {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }

            }
        });
        btnCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compilation is the only step button clickable at start, and it sends type "1".
                stTypeId="1";
                //getting location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(Main2Activity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},101);

                    } else {

                        getLocation();
                    }
                } else {

                    getLocation();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
                else
                {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        });
        btnHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stTypeId="2";
                //getting location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(Main2Activity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},101);

                    } else {

                        getLocation();
                    }
                } else {

                    getLocation();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
                else
                {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        });
        // These calls must come after setOnClickListener, because attaching a listener makes a
        // view clickable again. At start only compilation is usable, and its rounded_gray_button2
        // background marks it as the active one. details() may change this once the record fetch
        // returns.
        btnReceive.setClickable(false);
        btnCompilation.setClickable(true);
        btnHandOver.setClickable(false);
        btnReceive.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
        btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button2));
        btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Handling the camera permission requesting action
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // Only one permission was requested, so grantResults[0] is its outcome; an empty array
            // means the dialog was dismissed, and that case is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }


        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns a result other than RESULT_OK, and the photo, type code and
        // labels are then left unchanged.
        if (requestCode == CAMERA_REQUEST  && data!=null && resultCode == Activity.RESULT_OK)
        {
            if(data.getExtras()!=null)
            {
                // The thumbnail comes from the "data" extra; a camera app that returns no bitmap
                // leaves stImagePath unchanged, and validation then still asks for an image.
                Bitmap photo= (Bitmap) data.getExtras().get("data");
                if(photo!=null) {

                    // Converting first means stImagePath is set before the preview screen opens,
                    // so Enter can submit as soon as the user comes back.
                    ImageConvert(photo);
                    Intent img=new Intent(Main2Activity.this, ImageActivity.class);
                    // The bitmap itself goes into the intent as a Parcelable extra under "name".
                    img.putExtra("name",photo);
                    startActivity(img);
                    // Type "1" reveals tv2 and type "2" reveals tv3. Type "3" changes nothing, and
                    // another value such as null is not handled here.
                    if(stTypeId.equals("1"))
                    {
                        tv2.setVisibility(View.VISIBLE);
                    }
                    else if (stTypeId.equals("2"))
                    {
                        tv3.setVisibility(View.VISIBLE);
                    }
                    else if (stTypeId.equals("3"))
                    {

                    }
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TypeID",stTypeId);
        outState.putString("Lat",stLat);
        outState.putString("Long",stLng);
    }
    private void checkPermission() {
        // The helper's request is separate from the MY_CAMERA_PERMISSION_CODE requests made by the
        // buttons.
        MarshMallowPermission mp = new MarshMallowPermission(this);
        if(!mp.checkPermissionForCamera()){
            mp.requestPermissionForCamera();
        }
    }
    /**
     * Builds the insert body from fields set earlier by a button click, getLocation, ImageConvert
     * and validation, then posts it asynchronously. Every path through the callbacks and the catch
     * below dismisses the progress dialog.
     */
    public void InsertData()
    {
        try
        {
            ProgressHelper.showDialog(this, "Please Wait...");
            ProgressHelper.isDialogVisible();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Mode","RecordData");
            jsonObject.addProperty("UserID",StLoginId);
            jsonObject.addProperty("TypeID",stTypeId);
            jsonObject.addProperty("NoOfArtical",stNoOfArticle);
            jsonObject.addProperty("ImagePath",stImagePath);
            jsonObject.addProperty("Lat",stLat);
            // Shift, RoleID, DeviceID, TokenID, the three student counts and MappingUserId are
            // fixed values sent with every insert. The typed mapping ID is not sent; it is only
            // stored in preferences on success.
            jsonObject.addProperty("Shift","2");
            jsonObject.addProperty("Long",stLng);
            jsonObject.addProperty("RoleID","2");
            jsonObject.addProperty("DeviceID","1234567");
            jsonObject.addProperty("TokenID","YOUR_TOKEN_ID");
            jsonObject.addProperty("Remark",stRemark);
            jsonObject.addProperty("NoOfTotalStud","0");
            jsonObject.addProperty("NoOfAbsentStud","0");
            jsonObject.addProperty("NoOfPresentStud","0");
            jsonObject.addProperty("MappingUserId"," ");
            // A new service proxy is created for each call from the shared Retrofit client.
            APIService apiService = RetroInstance.getRetroClient().create(APIService.class);
            Call<InsertModel> call = apiService.insertData(jsonObject);
            call.enqueue(new Callback<InsertModel>() {

                @Override
                public void onResponse(Call<InsertModel> call, Response<InsertModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();

                            if (response.body() != null) {
                                String stMsg = response.body().getMsg();
                                rTypeId=response.body().getTypeID();
                                // Success is detected only by this exact message text; any other
                                // message is shown as a toast and leaves the form as it is. A null
                                // message throws here and ends in the catch below, which shows the
                                // exception text.
                                if (stMsg.equals("Data saved successfully")) {

                                    // Clearing the image means the next insert needs a new photo,
                                    // because validation rejects an empty stImagePath.
                                    stImagePath="";
                                    // The mapping ID field is hidden after the first successful
                                    // save; its value is kept in preferences instead.
                                    edMapId.setVisibility(View.GONE);
                                    edNoOfArticle.setText("");
                                    edRemark.setText("");
                                    // The returned type decides the next state. For example,
                                    // rTypeId "1" makes hand-over the active button and changes
                                    // the count hint, while "2" or "3" lock every step button,
                                    // show tvMessage and make Enter unclickable. Any other value
                                    // only clears the form.
                                    if(rTypeId.equals("1"))
                                    {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes distributed");
                                        scb2.setChecked(true);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(true);
                                        btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button2));
                                    }
                                    else if(rTypeId.equals("2"))
                                    {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
                                        btnReceive.setClickable(false);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(false);
                                        btnReceive.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        scb3.setChecked(true);
                                        tvMessage.setVisibility(View.VISIBLE);
                                        btnEnter.setClickable(false);

                                    }
                                    else if (rTypeId.equals("3"))
                                    {
                                        edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
                                        btnReceive.setClickable(false);
                                        btnCompilation.setClickable(false);
                                        btnHandOver.setClickable(false);
                                        btnReceive.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
                                        scb3.setChecked(true);
                                        tvMessage.setVisibility(View.VISIBLE);
                                        btnEnter.setClickable(false);
                                    }
                                    // Saving the mapping ID lets the next onCreate refill edMapId.
                                    prefManager.setMapingId(stMapId);
                                    Toast.makeText(Main2Activity.this, stMsg, Toast.LENGTH_SHORT).show();
                                } else {

                                    ProgressHelper.dismissDialog();
                                    Toast.makeText(Main2Activity.this, stMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ProgressHelper.dismissDialog();
                                Toast.makeText(Main2Activity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ProgressHelper.dismissDialog();
                            Toast.makeText(Main2Activity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(Main2Activity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<InsertModel> call, Throwable t) {
                    // Network errors (IOException) and other failures are handled the same way:
                    // the dialog is dismissed and the throwable's message is shown.
                    if (t instanceof IOException) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(Main2Activity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(Main2Activity.this,t.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
        catch (Exception ex)
        {
            // This catch covers errors while building or queueing the request; the dialog must
            // still be dismissed here, because no callback will run.
            System.out.println(ex.getMessage());
            ProgressHelper.dismissDialog();
        }
    }
    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes. NO_WRAP leaves out the line
     * breaks that the default flags insert every 76 characters, so the value is a single line.
     * Base64 yields 4 characters per 3 bytes, so a 3000-byte JPEG becomes 4000 characters.
     */
    public void ImageConvert(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] byteArray = baos.toByteArray();
        stImagePath = Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
    /**
     * Checks run in this order: article count, then remark, then photo. The first failure is the
     * only one reported. The photo is checked first but reported last. The empty checks use
     * untrimmed text, so an entry of only spaces passes and becomes "" after the trim below.
     */
    private boolean validation()
    {
        boolean valid = true;
        if(stImagePath==null || stImagePath.trim().isEmpty())
        {
            valid=false;
        }
        if (edNoOfArticle.getText().toString().equalsIgnoreCase("")) {
            edNoOfArticle.setError("Please Enter No of Article");
            edNoOfArticle.requestFocus();
            return false;
        }
        else if (edRemark.getText().toString().equalsIgnoreCase("")) {
            edRemark.setError("Please Enter Remark");
            edRemark.requestFocus();
            return false;
        }
        else if (valid==false) {
            Toast.makeText(Main2Activity.this,"Please capture an image ",Toast.LENGTH_SHORT).show();
            return false;
        }

        // These copies are what InsertData sends; they are updated only when every check passes.
        stNoOfArticle=edNoOfArticle.getText().toString().trim();
        stRemark=edRemark.getText().toString().trim();
        stMapId=edMapId.getText().toString().trim();
        return true;
    }
    private boolean isNetworkConnected() {
        // A non-null active network means some network is attached, not that the server can be
        // reached; a failed request is then reported through onFailure.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    public void getLocation() {
        // A new tracker is created on each call, so every click reads a fresh position.
        gpsTracker = new GpsTracker(Main2Activity.this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            Log.i("rny",latitude+","+longitude);
            stLat = String.valueOf(latitude);
            stLng = String.valueOf(longitude);
        } else {
            // When no location is available the coordinates become "0" and the settings prompt is
            // shown; validation does not check coordinates, so an insert can still go out with
            // "0".
            stLng = "0";
            stLat= "0";
            gpsTracker.showSettingsAlert();
        }
    }
    /**
     * Asks the server for the record detail of this login ID (sent as Description) and hands the
     * result to details() through PrefManager. The progress dialog is dismissed on every path.
     */
    public void getRecordData()
    {
        try
        {
            ProgressHelper.showDialog(this, "Please Wait...");
            ProgressHelper.isDialogVisible();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Type","RecordDetail");
            jsonObject.addProperty("Value","2");
            jsonObject.addProperty("Shift","2");
            jsonObject.addProperty("CustodianM","");
            jsonObject.addProperty("Description",StLoginId);
            APIService apiService = RetroInstance.getRetroClient().create(APIService.class);
            Call<List<getRecordModel>> call = apiService.getRecord(jsonObject);
            call.enqueue(new Callback<List<getRecordModel>>() {

                @Override
                public void onResponse(Call<List<getRecordModel>> call, Response<List<getRecordModel>> response) {
                    try {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();
                            // String concatenation turns a null body into "null", so this log
                            // line cannot throw.
                            Log.i("rny","Response"+response.body());
                            if (response.body() != null) {
                                // Only the first list element is read; an empty list throws
                                // IndexOutOfBoundsException, which the catch below shows as a
                                // toast.
                                String stMsg = response.body().get(0).getMsg();
                                // The fetch counts as successful only when this exact text
                                // matches; otherwise the stored type IDs keep their earlier values
                                // and details() is not called.
                                if (stMsg.equals("success")) {
                                    ProgressHelper.dismissDialog();
                                    stIdentity1=response.body().get(0).getTypeID1();
                                    stIdentity2=response.body().get(0).getTypeID2();
                                    stIdentity3=response.body().get(0).getTypeID3();
                                    stIdentity4=response.body().get(0).getTypeID4();
                                    // All four IDs are stored, including null or blank ones, and
                                    // these overwrite earlier values; details() reads only the
                                    // first two.
                                    prefManager.setTypeId1(stIdentity1);
                                    prefManager.setTypeId2(stIdentity2);
                                    prefManager.setTypeId3(stIdentity3);
                                    prefManager.setTypeId4(stIdentity4);
                                    Toast.makeText(Main2Activity.this, stMsg, Toast.LENGTH_SHORT).show();
                                    // details() runs only after the IDs are stored, because it
                                    // reads them back from PrefManager, not from the reply.
                                    details();
                                } else {
                                    ProgressHelper.dismissDialog();
                                    Toast.makeText(Main2Activity.this, stMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ProgressHelper.dismissDialog();
                                Toast.makeText(Main2Activity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            ProgressHelper.dismissDialog();
                            Toast.makeText(Main2Activity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(Main2Activity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<getRecordModel>> call, Throwable t) {

                    if (t instanceof IOException) {
                        // Handle network error
                        ProgressHelper.dismissDialog();
                        // Inform the user about the error
                        Log.e("NetworkError", "Network error: " + t.getMessage());
                        Toast.makeText(Main2Activity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(Main2Activity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ProgressHelper.dismissDialog();
            System.out.println(ex.getMessage());
        }
    }
    /**
     * Applies the stored type IDs to the screen with two independent checks in order, so when both
     * IDs are set the second block runs last and leaves every button locked. For example, a
     * non-blank type ID 1 with a blank type ID 2 makes hand-over the active button and sets the
     * "distributed" hint.
     */
    public void details()
    {
        if(prefManager.getTypeId1()!=null && !prefManager.getTypeId1().trim().isEmpty())
        {
            edNoOfArticle.setHint("Enter total no of sealed boxes distributed");
            scb2.setChecked(true);
            btnCompilation.setClickable(false);
            btnHandOver.setClickable(true);
            btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
            btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button2));
            tv2.setVisibility(View.VISIBLE);
        }
        // A non-blank type ID 2 overrides the first block's result: it locks all step buttons and
        // Enter, and shows tvMessage.
        if(prefManager.getTypeId2()!=null && !prefManager.getTypeId2().trim().isEmpty())
        {
            edNoOfArticle.setHint("Enter total no of sealed boxes inspected");
            scb3.setChecked(true);
            tv3.setVisibility(View.VISIBLE);
            btnReceive.setClickable(false);
            btnCompilation.setClickable(false);
            btnHandOver.setClickable(false);
            btnReceive.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
            btnCompilation.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
            btnHandOver.setBackground(ContextCompat.getDrawable(Main2Activity.this, R.drawable.rounded_gray_button));
            tvMessage.setVisibility(View.VISIBLE);
            btnEnter.setClickable(false);
        }

    }
    /**
     * Set by the first back press and cleared by a delayed task, so only a second press within the
     * delay window closes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // Handle back button presses
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

        // Reset flag after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000); // 2 seconds
    }

}
