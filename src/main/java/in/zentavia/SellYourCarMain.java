/*
 * Runs the screen where a seller lists a car: they pick a brand, fill dropdowns whose choices come
 * from a server, enter kilometres and a price, and attach one to four pictures. Picking a brand
 * starts a fetch of models, transmissions, fuel types, colours and states for that brand, and
 * picking a state starts a fetch of its locations. Each fetch runs in an AsyncTask that copies its
 * results into the shared lists behind the dropdown adapters. The chosen values live in the
 * s-prefixed string fields, and four hasImage flags record which picture slots hold a photo. On
 * submit the form is validated and the details are posted. The reply becomes stockid, and one
 * upload task per filled slot sends its picture with that id; a success dialog appears once every
 * upload has answered "1".
 */
package in.zentavia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity to add a Stock.Seller can add a baic Details and pics of a car.
 * <p/>
 * A minimum of 1 image and maximum of 4 image can be uploaded
 */

public class SellYourCarMain extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Connectivity helper, created again before each fetch or submit. Its answer is stored in
     * isInternetPresent and decides whether a task starts or a Snackbar asks the user to check the
     * connection.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    Button btn_selectImage;
    /**
     * The four picture slots are filled in order, 1 to 4. Slot 1 becomes tappable in initViews,
     * and each later slot gets a placeholder and becomes tappable once the slot before it receives
     * a picture.
     */
    ImageView iv_carImagesToUpload1, iv_carImagesToUpload2, iv_carImagesToUpload3, iv_carImagesToUpload4;
    /**
     * One checkbox per slot. It stays hidden until that slot holds a picture, and checking it
     * offers to delete the picture.
     */
    CheckBox cb_carImagesToUpload1, cb_carImagesToUpload2, cb_carImagesToUpload3, cb_carImagesToUpload4;
    /**
     * Anchor view for every Snackbar on this screen.
     */
    View coordinatorLayoutView;



    //spinners
    ArrayAdapter<String> arrayAdapterModel, spinLocationAdapter;
    /**
     * These fields are set again by findViewById each time getSpinnerData or getLocationData runs.
     * Each run replaces the adapters and listeners instead of adding to them.
     */
    MaterialBetterSpinner spinnerBrand, spinnerModel, spinnerTransmission, spinnerYear, spinnerFuelType,
            spinnerVehicleColor, spinnerState, spinnerLocation;
    TextView txt_brand;
    EditText edt_expectedAmount, edt_kms;
    Button btn_customerSubmitNewStock;
    String brand, brandImage;
    /**
     * Brand names for the brand dropdown. They are lowercase, added once by setBrand, and also
     * used to build the drawable name of the brand logo.
     */
    ArrayList<String> BRANDLIST = new ArrayList<String>();
    /**
     * Backing lists for the dropdown adapters. An ArrayAdapter keeps the list it was given, so
     * clearing or filling these lists changes what a dropdown offers once its adapter is notified.
     */
    ArrayList<String> MODELLIST = new ArrayList<String>();
    ArrayList<String> YEARMANUFACTURED = new ArrayList<String>();
    ArrayList<String> TRANSMISSION = new ArrayList<String>();
    ArrayList<String> FUELTYPE = new ArrayList<String>();
    ArrayList<String> VEHICLECOLOR = new ArrayList<String>();
    ArrayList<String> STATE = new ArrayList<String>();
    ArrayList<String> LOCATION = new ArrayList<String>();
    /**
     * Current dropdown selections, sent as form fields on submit. An empty value means nothing was
     * chosen; isUploadDataOk rejects that for every field except sTransmission.
     */
    String sBrand = "", sModel = "", sTransmission = "", sFuel = "", sColor = "", sYear = "", sState = "", sLocation = "";
    /**
     * Which of the four slots hold a picture. The flags decide which slot a new picture goes to,
     * whether a tap opens the picker, how many uploads start, and whether the one-picture minimum
     * is met.
     */
    boolean hasImage1 = false, hasImage2 = false, hasImage3 = false, hasImage4 = false;
    /**
     * imagesNo is the number of uploads started for the current submission, and
     * imageUploadCompleted counts "1" replies. Both are reset in submitStockTask.onPostExecute,
     * and the success dialog appears when the two become equal.
     */
    int imagesNo=0, imageUploadCompleted=0;
    /**
     * Brand logo above the form. It is hidden when no drawable matches the chosen brand.
     */
    ImageView iv_carBrands;
    UserSessionManager session;
    /**
     * Progress bar shared by the two fetch tasks. It is shown in their onPreExecute and hidden in
     * their onPostExecute.
     */
    private ProgressBar bar;

    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    int SELECT_FILE = 1;
    int REQUEST_CAMERA = 0;
    /**
     * Server reply from the stock submission, sent with every image upload as "stockid". It starts
     * empty and is set only in submitStockTask.onPostExecute.
     */
    public String stockid = "";

    /**
     * Progress dialog for the stock submission. It is created and shown in
     * submitStockTask.onPreExecute and dismissed when the reply arrives.
     */
    ProgressDialog pd;
    // Select image from gallery
    private int PICK_IMAGE_REQUEST = 1;
    //vibrator
    Vibrator vibrator;

    //capturing image from camera
    private static final int CAMERA_PHOTO = 111;
    /**
     * Where a camera capture is written. onActivityResult reads the picture back through this URI
     * after a CAMERA_PHOTO result.
     */
    private Uri imageToUploadUri;
    /**
     * Upper bound on a picture's pixel count (width times height), used by both getResizedBitmap
     * overloads. A bitmap above it is scaled to about this area with its aspect ratio kept.
     */
    final int IMAGE_MAX_SIZE = 500000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; every view lookup in this class
        // depends on it.
        setContentView(R.layout.sell_your_car_main);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Select Details");
        coordinatorLayoutView = findViewById(R.id.snackbarPosition);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        // Used only for the 100 ms buzz when a slot's delete checkbox is checked.
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        //spinners
        setBrand();

        //expected amount
        edt_expectedAmount = (EditText) findViewById(R.id.edt_expectedAmount);
        edt_kms = (EditText) findViewById(R.id.edt_kms);
        btn_customerSubmitNewStock = (Button) findViewById(R.id.btn_customerSubmitNewStock);
        // initViews runs after setContentView because it looks up the picture slots. It makes only
        // slot 1 tappable.
        initViews();
    }


    /**
     * Fills the fixed brand list and wires the brand dropdown. The rest of the form depends on a
     * brand, because choosing one is what loads the other dropdowns. BRANDLIST is never cleared
     * here, so a second call would list every brand twice; onCreate calls it once.
     */
    public void setBrand() {

        BRANDLIST.add("audi");
        BRANDLIST.add("benz");
        BRANDLIST.add("bmw");
        BRANDLIST.add("chevrolet");
        BRANDLIST.add("datsun");
        BRANDLIST.add("ferrari");
        BRANDLIST.add("fiat");
        BRANDLIST.add("force");
        BRANDLIST.add("ford");
        BRANDLIST.add("honda");
        BRANDLIST.add("hyundai");
        BRANDLIST.add("izuzu");
        BRANDLIST.add("jaguar");
        BRANDLIST.add("jeep");
        BRANDLIST.add("lamborghini");
        BRANDLIST.add("land rover");
        BRANDLIST.add("mahindra");
        BRANDLIST.add("mahindra ssangyong");
        BRANDLIST.add("maruti");
        BRANDLIST.add("mini");
        BRANDLIST.add("mitsubishi");
        BRANDLIST.add("nissan");
        BRANDLIST.add("opel");
        BRANDLIST.add("porsche");
        BRANDLIST.add("premier");
        BRANDLIST.add("renault");
        BRANDLIST.add("rolls-royce");
        BRANDLIST.add("skoda");
        BRANDLIST.add("tata");
        BRANDLIST.add("toyota");
        BRANDLIST.add("volkswagen");
        BRANDLIST.add("volvo");


        iv_carBrands = (ImageView) findViewById(R.id.iv_carBrands);

        // Only the brand adapter is built once; the dependent adapters are rebuilt on every brand
        // pick in getSpinnerData.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, BRANDLIST);
        spinnerBrand = (MaterialBetterSpinner)
                findViewById(R.id.spinner_brand);
        spinnerBrand.setAdapter(arrayAdapter);
        spinnerBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is lowercased to match the list entries and the drawable name built
                // below, since Android resource names are lowercase.
                sBrand = spinnerBrand.getText().toString().toLowerCase();
                // Model and transmission depend on the brand, so a new brand clears them. The
                // year, fuel, colour, state and location choices are kept.
                sModel = "";
                sTransmission = "";
                // Rebuilds every dependent dropdown and, if online, starts the server fetch for
                // this brand.
                getSpinnerData();
                // Builds a resource name from the brand, such as "@drawable/carbrands_audi" for
                // "audi".
                String drawableName = "@drawable/carbrands_" + sBrand;
                // getIdentifier returns 0 when no drawable has that name. The branch below then
                // hides the logo instead of failing.
                int imageResource = getResources().getIdentifier(drawableName, null, getPackageName());

                if (imageResource != 0) {
                    Drawable res = ContextCompat.getDrawable(SellYourCarMain.this, imageResource);
                    iv_carBrands.setImageDrawable(res);
                    iv_carBrands.setVisibility(View.VISIBLE);
                } else {
                    iv_carBrands.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Runs on every brand pick. It empties all dependent lists, rebuilds the year list locally,
     * binds fresh adapters and listeners to each dropdown, and then, if online, starts
     * getSpinnerDataTask. That task's onPostExecute fills the lists for the chosen brand.
     */
    public void getSpinnerData() {

        // The lists are cleared before the adapters are made, so no choices from the previous
        // brand remain while the new fetch runs.
        MODELLIST.clear();
        TRANSMISSION.clear();
        YEARMANUFACTURED.clear();
        FUELTYPE.clear();
        VEHICLECOLOR.clear();
        STATE.clear();
        LOCATION.clear();


        // The year list needs no server call. It runs from the current year in the default time
        // zone down to 1960 inclusive, newest first, so a current year of Y gives Y − 1959
        // entries.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        int y1 = c.get(Calendar.YEAR);

        for (int i = y1; i >= 1960; i--) {

            String s1 = String.valueOf(i);
            YEARMANUFACTURED.add(s1);
        }
        // arrayAdapterModel is a field because getSpinnerDataTask.onPostExecute rebinds and
        // notifies it after filling MODELLIST.
        arrayAdapterModel = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, MODELLIST);
        spinnerModel = (MaterialBetterSpinner)
                findViewById(R.id.spinner_model);
        spinnerModel.setAdapter(arrayAdapterModel);
        spinnerModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The model is stored as shown, without lowercasing, unlike the brand.
                sModel = spinnerModel.getText().toString();

            }
        });

        // The adapter wraps TRANSMISSION itself, so names that getSpinnerDataTask appends later
        // appear here.
        ArrayAdapter<String> spinTransmissionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, TRANSMISSION);
        spinnerTransmission = (MaterialBetterSpinner)
                findViewById(R.id.spinner_transmissionType);
        spinnerTransmission.setAdapter(spinTransmissionAdapter);
        spinnerTransmission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Transmission is optional: isUploadDataOk never checks it, so an empty value is
                // sent if nothing is picked.
                sTransmission = spinnerTransmission.getText().toString();
            }
        });

        // The year list is already filled, so this dropdown works before the server fetch
        // finishes.
        ArrayAdapter<String> spinYearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, YEARMANUFACTURED);
        spinnerYear = (MaterialBetterSpinner)
                findViewById(R.id.spinner_yearManufatured);
        spinnerYear.setAdapter(spinYearAdapter);
        spinnerYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sYear = spinnerYear.getText().toString();

            }
        });

        ArrayAdapter<String> spinFuelTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, FUELTYPE);
        spinnerFuelType = (MaterialBetterSpinner)
                findViewById(R.id.spinner_fuelType);
        spinnerFuelType.setAdapter(spinFuelTypeAdapter);
        spinnerFuelType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sFuel = spinnerFuelType.getText().toString();
            }
        });

        ArrayAdapter<String> spinVehicleColorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, VEHICLECOLOR);
        spinnerVehicleColor = (MaterialBetterSpinner)
                findViewById(R.id.spinner_vehicleColor);
        spinnerVehicleColor.setAdapter(spinVehicleColorAdapter);
        spinnerVehicleColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sColor = spinnerVehicleColor.getText().toString();
            }
        });


        ArrayAdapter<String> spinStateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, STATE);
        spinnerState = (MaterialBetterSpinner)
                findViewById(R.id.spinner_state);
        spinnerState.setAdapter(spinStateAdapter);
        spinnerState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A state choice starts the location fetch. LOCATION is cleared first so locations
                // of an earlier state are not offered.
                sState = spinnerState.getText().toString();
                LOCATION.clear();
                getLocationData();
            }
        });
        // When offline, no task starts and the dependent lists stay empty until a brand is picked
        // again with a connection.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(SellYourCarMain.this);
        if (isInternetPresent) {
            new getSpinnerDataTask().execute();

        } else {
            // The Ok action has an empty handler, so tapping it only dismisses the bar.
            Snackbar.make(coordinatorLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Follows the getSpinnerData pattern for the location dropdown alone: clear LOCATION, bind a
     * fresh adapter and listener, then fetch the state's locations in getLocationDataTask, which
     * refills LOCATION and notifies spinLocationAdapter. sLocation keeps any earlier choice until
     * the user picks again.
     */
    public void getLocationData() {

        LOCATION.clear();

        // spinLocationAdapter is a field so that getLocationDataTask.onPostExecute can rebind and
        // notify it.
        spinLocationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, LOCATION);
        spinnerLocation = (MaterialBetterSpinner)
                findViewById(R.id.spinner_location);
        spinnerLocation.setAdapter(spinLocationAdapter);
        spinnerLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sLocation = spinnerLocation.getText().toString();
            }
        });
        // The connection is checked again here because a state can be picked long after the brand
        // fetch.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(SellYourCarMain.this);
        if (isInternetPresent) {
            new getLocationDataTask().execute();

        } else {
            Snackbar.make(coordinatorLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Prepares the picture area. Only slot 1 starts as an active, tappable placeholder; the other
     * slots and all checkboxes are only looked up for later use.
     */
    public void initViews() {

        // Placeholder image for an empty slot. The result handlers use the same drawable to reveal
        // the next slot and to reset a deleted one.
        Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);
        iv_carImagesToUpload1 = (ImageView) findViewById(R.id.iv_carImagesToUpload1);
        iv_carImagesToUpload1.setImageDrawable(res);
        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only slot 1 gets the touch listener now. Slots 2 to 4 get it when the slot before them
        // is filled, so pictures are added in order.
        iv_carImagesToUpload1.setOnTouchListener(this);


        // Looked up here so the result handlers can fill them. Their visibility comes from the
        // layout until a picture arrives.
        iv_carImagesToUpload2 = (ImageView) findViewById(R.id.iv_carImagesToUpload2);
        iv_carImagesToUpload3 = (ImageView) findViewById(R.id.iv_carImagesToUpload3);
        iv_carImagesToUpload4 = (ImageView) findViewById(R.id.iv_carImagesToUpload4);

        cb_carImagesToUpload1 = (CheckBox) findViewById(R.id.cb_carImagesToUpload1);
        cb_carImagesToUpload2 = (CheckBox) findViewById(R.id.cb_carImagesToUpload2);
        cb_carImagesToUpload3 = (CheckBox) findViewById(R.id.cb_carImagesToUpload3);
        cb_carImagesToUpload4 = (CheckBox) findViewById(R.id.cb_carImagesToUpload4);

    }

    /**
     * Shared touch handler for the four slots. A tap on an empty slot opens the picker; a tap on a
     * filled slot does nothing, since removal goes through that slot's checkbox.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a tap's first touch opens the picker; its moves and lift are consumed as well.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
        // The switch maps the touched view to its slot. Any other view falls through and is still
        // consumed.
        switch (v.getId()) {

            case R.id.iv_carImagesToUpload1:
                if (!hasImage1) {
                    selectImage();
                }
                break;
            case R.id.iv_carImagesToUpload2:
                if (!hasImage2) {
                    selectImage();
                }
                break;
            case R.id.iv_carImagesToUpload3:
                if (!hasImage3) {
                    selectImage();
                }
                break;
            case R.id.iv_carImagesToUpload4:
                if (!hasImage4) {
                    selectImage();
                }
                break;

        }
        // Returning true consumes every event of the gesture, so the image views run no click
        // handling of their own.
        return true;
    }


    /**
     * Offers the gallery or cancel. It does not record which slot was tapped, because the result
     * handler puts the picture in the first free slot.
     */
    private void selectImage() {
        final CharSequence[] items = {"Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(SellYourCarMain.this);
        builder.setTitle("Add Images!");
        builder.setIcon(R.drawable.add_camera);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their text, so renaming an entry in items needs the same
                // change in these comparisons.
                if (items[item].equals("Choose from Gallery")) {
                    galleryIntent();


                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //Function to start cameraIntent

    private void cameraIntent1() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagesFolder));
        imageToUploadUri = FileProvider.getUriForFile(SellYourCarMain.this, "in.zentavia.provider", imagesFolder);
        startActivityForResult(cameraIntent, CAMERA_PHOTO);
    }

    private void cameraIntent() {
        if (Build.VERSION.SDK_INT >= 24) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File photoFile = null;
                try {
                    // If the file cannot be created, photoFile stays null and no capture starts.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                if (photoFile != null) {
                    // The authority string must match a FileProvider the app declares, or
                    // getUriForFile throws IllegalArgumentException.
                    imageToUploadUri = FileProvider.getUriForFile(SellYourCarMain.this, "in.zentavia.provider", photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageToUploadUri);
                    startActivityForResult(cameraIntent, CAMERA_PHOTO);
                }
            }


        } else {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagesFolder));
            // Below API 24 the plain file URI goes to the camera and is also kept for reading the
            // result.
            imageToUploadUri = Uri.fromFile(imagesFolder);
            startActivityForResult(cameraIntent, CAMERA_PHOTO);
        }
    }

    /**
     * Creates a new empty JPEG in the app's external Pictures directory. The timestamped prefix
     * and the random part that createTempFile adds keep captures from sharing a name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "carsales_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }


    /**
     * Opens the system chooser for any image source. The result arrives in onActivityResult with
     * request code SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        // ACTION_GET_CONTENT returns the chosen picture as a URI in the result's data, which
        // onSelectFromGalleryResult reads.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Sends picker results to the slot-filling handlers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker leaves every slot unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == CAMERA_PHOTO) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // With EXTRA_OUTPUT the camera writes to the given file and may return no data
                    // Intent. The saved imageToUploadUri is then the only reference to the
                    // picture.
                    if (imageToUploadUri != null) {
                        Uri selectedImage = imageToUploadUri;
                        getContentResolver().notifyChange(selectedImage, null);
                        String uri = imageToUploadUri.getPath();
                        Bitmap bitmap = getResizedBitmap(uri);
                        if (bitmap != null) {

                            onCaptureImageResult(bitmap);
                        }
                    } else {
                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();

                }
            }

        }
    }



    /**
     * Puts one gallery picture into the first empty slot, reveals the next slot, and wires the
     * delete prompt for the filled one.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        // A missing URI or a read failure leaves bm null. The method then returns without touching
        // any slot or showing a message.
        if (data != null && data.getData() != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm == null) {
            return;
        }

        // The picture is shrunk to about IMAGE_MAX_SIZE pixels before display. The displayed
        // bitmap is the one uploaded later, so this also bounds the upload size.
        Bitmap sBitmap = getResizedBitmap(bm);
        // The flags are copied first because each branch below sets its own flag to true. Testing
        // the live flags would let one picture fall through into every later slot. With the
        // copies, at most one branch runs: flags (true, false, true, false) fill slot 2 only, and
        // with all four set no branch runs and the picture is dropped.
        final Boolean temp1 = hasImage1;
        final Boolean temp2 = hasImage2;
        final Boolean temp3 = hasImage3;
        final Boolean temp4 = hasImage4;
        // Shared placeholder for revealing the next slot and for resetting a slot when its picture
        // is deleted.
        final Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);
        if (!temp1) {
            iv_carImagesToUpload1.setImageBitmap(sBitmap);
            iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            // The box is unchecked before the new listener is attached. Any listener left from an
            // earlier picture acts only when checked, so this reset shows no prompt.
            cb_carImagesToUpload1.setChecked(false);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking asks for confirmation in a Snackbar, and only "Yes" clears the
                    // slot. If the bar times out, the box stays checked, and unchecking it does
                    // nothing.
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Deleting restores the placeholder and clears the flag.
                                        // The slot becomes tappable again and receives the next
                                        // picture; later slots keep their pictures.
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            // Slot 2 is revealed as the next target only if it is empty. If slot 1 was deleted and
            // refilled while slot 2 kept its picture, slot 2 is left alone.
            if (!hasImage2) {
                iv_carImagesToUpload2.setImageDrawable(res);
                iv_carImagesToUpload2.setVisibility(View.VISIBLE);
                iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload2.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage1 = true;
        }
        // Slot 2 is chosen only when slot 1 was already filled before this call, as the copied
        // flags show.
        if (temp1 && !temp2) {
            iv_carImagesToUpload2.setImageBitmap(sBitmap);
            iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            cb_carImagesToUpload2.setChecked(false);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            // Slot 3 is revealed only when empty, for the same reason as slot 2 above.
            if (!hasImage3) {
                iv_carImagesToUpload3.setImageDrawable(res);
                iv_carImagesToUpload3.setVisibility(View.VISIBLE);
                iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload3.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage2 = true;
        }
        // Slot 3 needs slots 1 and 2 filled before this call.
        if (temp1 && temp2 && !temp3) {
            iv_carImagesToUpload3.setImageBitmap(sBitmap);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            cb_carImagesToUpload3.setChecked(false);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            // The copied temp4 is tested here instead of hasImage4. They are equal at this point,
            // because nothing above changes hasImage4.
            if (!temp4) {
                iv_carImagesToUpload4.setImageDrawable(res);
                iv_carImagesToUpload4.setVisibility(View.VISIBLE);
                iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload4.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage3 = true;
        }
        // Slot 4 is the last, so no further slot is revealed and no reveal step follows.
        if (temp1 && temp2 && temp3 && !temp4) {
            iv_carImagesToUpload4.setImageBitmap(sBitmap);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload4.setVisibility(View.VISIBLE);
            cb_carImagesToUpload4.setChecked(false);
            cb_carImagesToUpload4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload4.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload4.setImageDrawable(res);
                                        iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload4.setVisibility(View.GONE);
                                        hasImage4 = false;

                                    }

                                })
                                .show();

                    }
                }
            });

            hasImage4 = true;
        }

    }

    /**
     * Fills a slot with a camera picture. getResizedBitmap(String) has already shrunk it, so no
     * second resize happens here.
     */
    private void onCaptureImageResult(Bitmap thumbnail) {
        // The slot choice, flag copies and delete prompt match onSelectFromGalleryResult line for
        // line. A change to one handler needs the same change in the other.
        final Boolean temp1 = hasImage1;
        final Boolean temp2 = hasImage2;
        final Boolean temp3 = hasImage3;
        final Boolean temp4 = hasImage4;
        final Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);
        if (!temp1) {
            iv_carImagesToUpload1.setImageBitmap(thumbnail);
            iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            cb_carImagesToUpload1.setChecked(false);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            if (!hasImage2) {
                iv_carImagesToUpload2.setImageDrawable(res);
                iv_carImagesToUpload2.setVisibility(View.VISIBLE);
                iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload2.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage1 = true;
        }
        if (temp1 && !temp2) {
            iv_carImagesToUpload2.setImageBitmap(thumbnail);
            iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            cb_carImagesToUpload2.setChecked(false);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            if (!hasImage3) {
                iv_carImagesToUpload3.setImageDrawable(res);
                iv_carImagesToUpload3.setVisibility(View.VISIBLE);
                iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload3.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage2 = true;
        }
        if (temp1 && temp2 && !temp3) {
            iv_carImagesToUpload3.setImageBitmap(thumbnail);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            cb_carImagesToUpload3.setChecked(false);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;

                                    }

                                })
                                .show();

                    }
                }
            });
            if (!temp4) {
                iv_carImagesToUpload4.setImageDrawable(res);
                iv_carImagesToUpload4.setVisibility(View.VISIBLE);
                iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_carImagesToUpload4.setOnTouchListener(SellYourCarMain.this);
            }
            hasImage3 = true;
        }
        if (temp1 && temp2 && temp3 && !temp4) {
            iv_carImagesToUpload4.setImageBitmap(thumbnail);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload4.setVisibility(View.VISIBLE);
            cb_carImagesToUpload4.setChecked(false);
            cb_carImagesToUpload4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (cb_carImagesToUpload4.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(coordinatorLayoutView, "Delete the image.. ? ",
                                Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        iv_carImagesToUpload4.setImageDrawable(res);
                                        iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload4.setVisibility(View.GONE);
                                        hasImage4 = false;

                                    }

                                })
                                .show();

                    }
                }
            });

            hasImage4 = true;
        }


    }

    /**
     * Submit entry point. Validation runs first and shows its own Toast, so an invalid form never
     * checks the network. A valid form with a connection starts submitStockTask, which then starts
     * the image uploads.
     */
    public void customerSubmitNewStock(View v) {
        if (isUploadDataOk()) {
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet(SellYourCarMain.this);
            if (isInternetPresent) {
                // The task reads both text fields when it is constructed here on the UI thread.
                new submitStockTask().execute();

            } else {
                Snackbar.make(coordinatorLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Encodes a bitmap as a JPEG at quality 100 and returns it as Base64 text. Base64.DEFAULT
     * breaks the output into lines, which the receiving side must accept. It runs on the upload
     * task's worker thread.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Checks the form in a fixed order: brand, model, fuel, colour, year, kilometres, state,
     * location, price, pictures. It stops at the first gap, shows one Toast naming it and returns
     * false. It returns true only when every check passes.
     */
    public boolean isUploadDataOk() {
        // equalsIgnoreCase(null) is always false, so each test in effect asks only whether the
        // value is non-empty.
        if (!sBrand.equalsIgnoreCase(null) && !sBrand.isEmpty()) {
            if (!sModel.equalsIgnoreCase(null) && !sModel.isEmpty()) {
                if (!sFuel.equalsIgnoreCase(null) && !sFuel.isEmpty()) {
                    if (!sColor.equalsIgnoreCase(null) && !sColor.isEmpty()) {
                        if (!sYear.equalsIgnoreCase(null) && !sYear.isEmpty()) {
                            // Kilometres and price are trimmed, so an entry of only spaces counts
                            // as missing. The text is not checked to be a number.
                            if (!edt_kms.getText().toString().trim().equalsIgnoreCase(null) && !edt_kms.getText().toString().trim().isEmpty()) {
                                if (!sState.equalsIgnoreCase(null) && !sState.isEmpty()) {
                                    if (!sLocation.equalsIgnoreCase(null) && !sLocation.isEmpty()) {
                                        if (!edt_expectedAmount.getText().toString().trim().equalsIgnoreCase(null) && !edt_expectedAmount.getText().toString().trim().isEmpty()) {

                                            // Any one filled slot satisfies the picture rule,
                                            // whichever slot it is.
                                            if (hasImage1 || hasImage2 || hasImage3 || hasImage4) {


                                            } else {
                                                Toast.makeText(SellYourCarMain.this, "Please upload minimum one image", Toast.LENGTH_LONG).show();
                                                return false;
                                            }
                                            return true;

                                        } else {
                                            Toast.makeText(SellYourCarMain.this, "Please enter a Price", Toast.LENGTH_LONG).show();
                                            return false;
                                        }
                                    } else {
                                        Toast.makeText(SellYourCarMain.this, "Please select Location", Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                } else {
                                    Toast.makeText(SellYourCarMain.this, "Please select State", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            } else {
                                Toast.makeText(SellYourCarMain.this, "Please enter Kilometers driven", Toast.LENGTH_LONG).show();
                                return false;
                            }
                        } else {
                            Toast.makeText(SellYourCarMain.this, "Please select Year", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } else {
                        Toast.makeText(SellYourCarMain.this, "Please select Color", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    Toast.makeText(SellYourCarMain.this, "Please select Fuel type", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(SellYourCarMain.this, "Please select Model", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(SellYourCarMain.this, "Please select Brand", Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /*Upload image for seller*/
    class UploadImage extends AsyncTask<Bitmap, Void, String> {
        /**
         * Each task has its own dialog, so each upload dismisses only the dialog it showed.
         */
        ProgressDialog loading;
        /**
         * The handler sends the form POST; its reply string drives onPostExecute.
         */
        ImageUploadRequestHandler rh = new ImageUploadRequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog shows only while uploads remain. execute() runs onPreExecute at once, so
            // uploads started together show their dialogs together.
            if (imageUploadCompleted < imagesNo) {
                loading = ProgressDialog.show(SellYourCarMain.this, "Uploading Images.Please wait...", null, true, false);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A reply of "1" counts as a success. The success dialog appears only when the count
            // reaches imagesNo; with slots 1 and 3 filled, imagesNo is 2 and the second "1" brings
            // it up.
            if (s.equalsIgnoreCase("1")) {
                imageUploadCompleted++;
                loading.dismiss();
                if (imageUploadCompleted == imagesNo) {
                    android.app.AlertDialog.Builder dlgAlert = new android.app.AlertDialog.Builder(SellYourCarMain.this);
                    dlgAlert.setTitle("Successful");
                    dlgAlert.setMessage("Uploaded  successfully ...")
                            .setCancelable(false)
                            .setIcon(R.drawable.success)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The OK button opens MainMenu, and finish() removes this
                                    // screen from the back stack.
                                    Intent i = new Intent(SellYourCarMain.this, MainMenu.class);
                                    startActivity(i);
                                    finish();
                                }
                            });
                    // create alert dialog
                    android.app.AlertDialog alertDialog = dlgAlert.create();
                    // show alert dialog
                    alertDialog.show();


                }
            } else if (s.equalsIgnoreCase("Error")) {
                // An "Error" reply shows a retry dialog and leaves the success count unchanged, so
                // the success dialog cannot appear for this submission.
                loading.dismiss();
                android.app.AlertDialog.Builder dlgAlert = new android.app.AlertDialog.Builder(SellYourCarMain.this);
                dlgAlert.setTitle("Please try again");
                dlgAlert.setMessage("Unable to upload the images. please try again...")
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // create alert dialog
                android.app.AlertDialog alertDialog = dlgAlert.create();
                // show alert dialog
                alertDialog.show();

            }
        }

        /**
         * Runs on a worker thread. It encodes the bitmap and posts it with the stock id under the
         * form keys "image" and "stockid".
         */
        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            String uploadImage = getStringImage(bitmap);
            HashMap<String, String> data = new HashMap<>();
            data.put(UPLOAD_KEY, uploadImage);
            // stockid was set in submitStockTask.onPostExecute just before this task started, so
            // every upload of one submission carries the same id.
            data.put("stockid", stockid);
            return rh.sendPostRequest(UPLOAD_URL, data);
        }
    }

    /**
     * Upload endpoint and the form key for the Base64 image, both used by
     * UploadImage.doInBackground.
     */
    public static final String UPLOAD_URL = "https://carsales.example/images/uploadStockImage.php";
    public static final String UPLOAD_KEY = "image";

    /**
     * The toolbar up arrow acts as back; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the models, transmissions, fuel types, colours and states for sBrand. The worker
     * thread collects them into the task's own lists, and onPostExecute copies them into the
     * shared adapter lists on the UI thread, since lists behind an adapter must change only on
     * that thread.
     */
    private class getSpinnerDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * An AsyncTask instance runs only once, so each brand pick builds a new task with fresh
         * fields.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // Filled on the worker thread, handed to the spinners' lists in onPostExecute
        ArrayList<String> modelNames = new ArrayList<String>(), transTypes = new ArrayList<String>(),
                fuelTypeNames = new ArrayList<String>(), colorNames = new ArrayList<String>(), stateNames = new ArrayList<String>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is hidden again in onPostExecute, whether or not the fetch succeeded.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... paramVarArgs) {

            try {
                URL url = new URL("http://carsales.example/CarApp/v2/getBrandDetails.php");
                // 1. create HttpURLConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                // The task waits up to 30 s to connect and 15 s for each read.
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so a redirect's own reply is what gets read.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // 2. build the form-encoded query

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("brand", sBrand);

                // The brand is form-encoded as brand=<value>. getEncodedQuery returns the body
                // without a leading "?".
                String query = builder.build().getEncodedQuery();
                // Open a stream which can write to the URL
                OutputStream os = urlConnection.getOutputStream();
                // Initialize writer with output stream and UTF-8 encoding
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Write the query
                writer.write(query);
                // Flush the stream
                writer.flush();
                // Close the stream
                writer.close();
                // Close the output stream
                os.close();
                // 3. make POST request to the given URL
                urlConnection.connect();

            } catch (Exception e) {
                // A failure while sending is only printed; the read below still runs on the same
                // connection.
                System.out.println(e.toString());


            }
            // 4. read the response

            try {
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    JsonStr = null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    JsonStr = null;
                }
                // JsonStr becomes the whole body, even when the body is empty.
                JsonStr = buffer.toString();


            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                // If the data couldn't be read, there's no point in attempting
                // to parse it.
                JsonStr = null;
            } finally {
                // The connection and reader are released whether or not reading succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }
            try {

                // If nothing was read, JsonStr is null and trim throws. The catch below logs it,
                // the lists stay empty and the dropdowns offer nothing.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                // The body should be an array of objects. Each nested value is read with getString
                // and parsed again, which accepts either a nested array or a string holding one.
                // Entries from all objects are appended, so two objects give combined lists.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    JSONArray modelarray = new JSONArray(jsonobject.getString("models"));
                    for (int j = 0; j < modelarray.length(); j++) {
                        JSONObject models = modelarray.getJSONObject(j);
                        String modelName = models.getString("modelName");
                        modelNames.add(modelName);
                    }
                    JSONArray transmissionarray = new JSONArray(jsonobject.getString("transtype"));
                    for (int j = 0; j < transmissionarray.length(); j++) {
                        JSONObject transmissionTypes = transmissionarray.getJSONObject(j);
                        String transmissionType = transmissionTypes.getString("transType");
                        transTypes.add(transmissionType);
                    }

                    JSONArray fueltypearray = new JSONArray(jsonobject.getString("fueltype"));
                    for (int j = 0; j < fueltypearray.length(); j++) {
                        JSONObject fueltypes = fueltypearray.getJSONObject(j);
                        String fuelType = fueltypes.getString("fuelType");
                        fuelTypeNames.add(fuelType);
                    }
                    JSONArray colorarray = new JSONArray(jsonobject.getString("color"));
                    for (int j = 0; j < colorarray.length(); j++) {
                        JSONObject colorTypes = colorarray.getJSONObject(j);
                        String colorName = colorTypes.getString("colorName");
                        colorNames.add(colorName);
                    }

                    JSONArray statearray = new JSONArray(jsonobject.getString("state"));
                    for (int j = 0; j < statearray.length(); j++) {
                        JSONObject states = statearray.getJSONObject(j);
                        String stateName = states.getString("stateName");
                        stateNames.add(stateName);
                    }


                }

            } catch (Exception e) {
                // A malformed entry stops parsing there. Items collected before it are kept and
                // shown.
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so changing the adapter lists here is allowed.
            bar.setVisibility(View.GONE);
            // MODELLIST and LOCATION are cleared here. The other lists were cleared by
            // getSpinnerData just before this task started, so appending leaves this brand's
            // values.
            MODELLIST.clear();
            LOCATION.clear();
            MODELLIST.addAll(modelNames);
            TRANSMISSION.addAll(transTypes);
            FUELTYPE.addAll(fuelTypeNames);
            VEHICLECOLOR.addAll(colorNames);
            STATE.addAll(stateNames);
            // Rebinding and notifyDataSetChanged make the model dropdown show the new list.
            spinnerModel.setAdapter(arrayAdapterModel);
            arrayAdapterModel.notifyDataSetChanged();
        }
    }

    /*Async task for setting values to pass*/
    private class submitStockTask extends AsyncTask<Void, Void, String> {

        /**
         * One task instance per submission; its fields belong to that run only.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        /**
         * Read on the UI thread when customerSubmitNewStock creates the task, so edits made during
         * the upload are not sent.
         */
        String price = edt_expectedAmount.getText().toString().trim();
        String sKms = edt_kms.getText().toString().trim();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pd is a field so onPostExecute can dismiss it.
            pd = new ProgressDialog(SellYourCarMain.this);
            pd.setTitle("Uploading Stock details ");
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... paramVarArgs) {

            // The customer id comes from the saved session under "cid" and is sent with the stock.
            session = new UserSessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserDetails();
            String cid = user.get("cid");


            try {
                URL url = new URL("https://carsales.example/CarApp/v2/uploadNewStockDetailsCustomer.php");
                // 1. create HttpURLConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // 2. build the form-encoded query

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cid", cid)
                        .appendQueryParameter("brand", sBrand)
                        .appendQueryParameter("model", sModel)
                        .appendQueryParameter("transmission", sTransmission)
                        .appendQueryParameter("fuel", sFuel)
                        .appendQueryParameter("year", sYear)
                        .appendQueryParameter("color", sColor)
                        .appendQueryParameter("state", sState)
                        .appendQueryParameter("location", sLocation)
                        .appendQueryParameter("price", price)
                        .appendQueryParameter("kms", sKms);
                // Every field is form-encoded into the body, and an empty selection is sent as an
                // empty value.
                String query = builder.build().getEncodedQuery();
                // Open a stream which can write to the URL
                OutputStream os = urlConnection.getOutputStream();
                // Initialize writer with output stream and UTF-8 encoding
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Write the query
                writer.write(query);
                // Flush the stream
                writer.flush();
                // Close the stream
                writer.close();
                // Close the output stream
                os.close();
                // 3. make POST request to the given URL
                urlConnection.connect();

            } catch (Exception e) {
                System.out.println(e.toString());


            }
            // 4. read the response

            try {
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    JsonStr = null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                // If the data couldn't be read, there's no point in attempting
                // to parse it.
                JsonStr = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }

            // No response is returned as "", like any other reply that is no stock id
            return JsonStr == null ? "" : JsonStr.trim();


        }

        @Override
        protected void onPostExecute(String s) {
            // Whatever the server replied, including "", becomes stockid for the image uploads.
            stockid = s;
            if (pd != null) {
                pd.dismiss();
            }

            // imagesNo gets its final value before any upload starts. UploadImage.onPreExecute
            // runs inside execute() and compares against it.
            imagesNo = 0;
            imageUploadCompleted = 0;
            if (hasImage1)
                imagesNo++;
            if (hasImage2)
                imagesNo++;
            if (hasImage3)
                imagesNo++;
            if (hasImage4)
                imagesNo++;


            // Slots are uploaded in order 1 to 4, and only those whose flag is set.
            if (hasImage1) {
                // A set flag means the slot shows a picture set with setImageBitmap, which an
                // ImageView wraps in a BitmapDrawable. Placeholders are never read.
                Bitmap bitmap1 = ((BitmapDrawable) iv_carImagesToUpload1.getDrawable()).getBitmap();
                UploadImage im1 = new UploadImage();
                // Since API 11, AsyncTask.execute runs tasks one after another on one background
                // thread, so the uploads go out in slot order.
                im1.execute(bitmap1);
            }

            if (hasImage2) {
                Bitmap bitmap2 = ((BitmapDrawable) iv_carImagesToUpload2.getDrawable()).getBitmap();
                UploadImage im2 = new UploadImage();
                im2.execute(bitmap2);
            }

            if (hasImage3) {
                Bitmap bitmap3 = ((BitmapDrawable) iv_carImagesToUpload3.getDrawable()).getBitmap();
                UploadImage im3 = new UploadImage();
                im3.execute(bitmap3);
            }

            if (hasImage4) {
                Bitmap bitmap4 = ((BitmapDrawable) iv_carImagesToUpload4.getDrawable()).getBitmap();
                UploadImage im4 = new UploadImage();
                im4.execute(bitmap4);
            }

        }
    }

    /**
     * Decodes a picture from a file path at about IMAGE_MAX_SIZE pixels without loading it at full
     * size first. One pass reads only the dimensions; a second decodes a subsampled image and
     * scales it to the exact area. It returns null if the file cannot be read.
     */
    private Bitmap getResizedBitmap(String uri) {

        File f = new File(uri);
        Uri selectedImage = Uri.fromFile(f);

        Bitmap bitmap;
        try {
            InputStream input = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight and returns no bitmap.
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

            input.close();
            int scale = 1;

            // Finds the smallest whole scale whose subsampled area fits. For example, 4000×3000
            // (12,000,000 px) needs scale 5, giving 480,000 ≤ 500,000, because scale 4 still gives
            // 750,000.
            while (onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
                scale++;
            }
            Log.d("", "scale = " + scale + ", orig-width: " + onlyBoundsOptions.outWidth + ", orig-height: " + onlyBoundsOptions.outHeight);
            // The stream is reopened because the bounds pass consumed it.
            input = getContentResolver().openInputStream(selectedImage);
            if (scale > 1) {
                // Stepping back one keeps the decoded image at or above the target, so the final
                // resize only shrinks; in the example, scale 4 decodes about 1000×750. The decoder
                // rounds inSampleSize down to a power of two, so 3 acts as 2.
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = scale;
                bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
                //resize to desired dimensions
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Log.d("", "1th scale operation dimensions - width: " + width + ", height: " + height);
                // Solves for the size with area IMAGE_MAX_SIZE and the same aspect ratio: y =
                // sqrt(max·h/w) and x = y·w/h. From 1000×750 this gives y ≈ 612.4 and x ≈ 816.5,
                // so 816×612 after truncation.
                double y = Math.sqrt(IMAGE_MAX_SIZE / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = null;

                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) y, true);
                // The intermediate bitmap is recycled to free its memory at once; only
                // scaledBitmap is returned.
                bitmap.recycle();
                bitmap = scaledBitmap;
                System.gc();
            } else {
                // At scale 1 the picture is already small enough and is decoded at full size.
                bitmap = BitmapFactory.decodeStream(input);
            }
            input.close();
            Log.d("", "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
        } catch (IOException e) {
            // An IOException yields null, which onActivityResult checks before filling a slot.
            Log.e("", e.getMessage(), e);
            return null;
        }
        return bitmap;


    }


    /**
     * Shrinks an in-memory bitmap to about IMAGE_MAX_SIZE pixels with its aspect ratio kept, or
     * returns it unchanged. For example, 1600×1200 (1,920,000 px) becomes 816×612.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width * height > IMAGE_MAX_SIZE) {
            double y = Math.sqrt(IMAGE_MAX_SIZE / (((double) width) / height));
            double x = (y / height) * width;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) y, true);
            // The input is recycled when a scaled copy is made, so callers must use only the
            // returned bitmap.
            bitmap.recycle();
            return scaledBitmap;
        } else {
            return bitmap;
        }
    }


    /**
     * Fetches the locations for sState, with the same request and reading steps as
     * getSpinnerDataTask. onPostExecute hands them to LOCATION on the UI thread.
     */
    private class getLocationDataTask extends AsyncTask<Void, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // Filled on the worker thread, handed to LOCATION in onPostExecute
        ArrayList<String> locations = new ArrayList<String>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared bar also covers this fetch and is hidden in onPostExecute.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... paramVarArgs) {

            try {
                URL url = new URL("http://carsales.example/CarApp/v2/getLocationsForState.php");
                // 1. create HttpURLConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // 2. build the form-encoded query

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("state", sState);

                // The state is form-encoded as state=<value> and is the only field sent.
                String query = builder.build().getEncodedQuery();
                // Open a stream which can write to the URL
                OutputStream os = urlConnection.getOutputStream();
                // Initialize writer with output stream and UTF-8 encoding
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Write the query
                writer.write(query);
                // Flush the stream
                writer.flush();
                // Close the stream
                writer.close();
                // Close the output stream
                os.close();
                // 3. make POST request to the given URL
                urlConnection.connect();

            } catch (Exception e) {
                System.out.println(e.toString());


            }
            // 4. read the response

            try {
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    JsonStr = null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                // If the data couldn't be read, there's no point in attempting
                // to parse it.
                JsonStr = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }
            try {

                // The body should be an array of objects, each with a "location" array of entries
                // holding locationName. Names from all objects are appended in order. A null or
                // malformed body is caught and logged, leaving the list empty.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    JSONArray cityarray = new JSONArray(jsonobject.getString("location"));
                    for (int j = 0; j < cityarray.length(); j++) {
                        JSONObject cities = cityarray.getJSONObject(j);
                        String locationName = cities.getString("locationName");
                        locations.add(locationName);
                    }
                }

            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bar.setVisibility(View.GONE);
            // LOCATION is cleared again here because getLocationData's clear happened before the
            // fetch. It then holds only this reply's names.
            LOCATION.clear();
            LOCATION.addAll(locations);
            // Rebinding and notifying make the location dropdown show the new names.
            spinnerLocation.setAdapter(spinLocationAdapter);
            spinLocationAdapter.notifyDataSetChanged();
        }
    }
}
