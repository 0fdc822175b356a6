/*
 * Lets a dealer edit one existing stock vehicle and save it back to the server. onCreate fills the
 * form from the launching intent's extras. getVehicleDetails then fills the year list and, when
 * online, getSpinnerDataTask appends the brand's models, fuels, colors and locations, while
 * fillImageViewWithImageUrls puts up to four existing pictures into the image slots. The four
 * hasImage flags are the shared slot state: they decide which slot opens the picker on touch,
 * which slot a new camera or gallery picture lands in, whether validation passes and which bitmaps
 * are uploaded. Saving runs isUploadDataOk, then submitStockTask posts the text fields, and only a
 * reply of "1" starts one UploadImage task per filled slot, with imagesNo and imageUploadCompleted
 * deciding when the success dialog appears.
 */
package in.zentavia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is both the touch listener for all four image slots and the selection listener for
 * the five spinners. onTouch and onItemSelected tell the sources apart by view id, so a new slot
 * or spinner needs both a listener registration and a case in the matching switch.
 */
public class DealerViewStockEditSave extends AppCompatActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener {


    private Toolbar toolbar;
    /**
     * Made visible by getSpinnerDataTask before its request and hidden again once the loaded lists
     * have been handed to the spinners.
     */
    private ProgressBar bar;

    /**
     * Each adapter wraps one of the lst_ lists below directly, so appending to a list and then
     * calling notifyDataSetChanged on its adapter is how new choices reach a spinner.
     */
    ArrayAdapter<String> adapterModel, adapterYear, adapterColor, adapterFuel, adapterLocation;

    UserSessionManager session;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Created and shown by submitStockTask.onPreExecute and dismissed in its onPostExecute; it is
     * a field so that both callbacks of the task reach the same dialog.
     */
    ProgressDialog pd;
    Vibrator vibrator;

    /**
     * Current vehicle values. They start from the intent extras, are overwritten by onItemSelected
     * whenever a spinner changes, then are checked by isUploadDataOk and sent by submitStockTask.
     */
    String stockid, brand, model, fuel, vehicleColor, location;
    /**
     * price and kms here only fill the two edit texts at start. submitStockTask declares its own
     * fields with the same names that read the edit texts again, and those are the values that get
     * sent.
     */
    String year, kms, price, dateCreated, imageUrl;
    TextView txt_brand;
    ImageView iv_carBrand;

    Spinner spnr_model, spnr_year, spnr_color, spnr_fuel, spnr_location;
    EditText edt_Amount, edt_Kms;
    /**
     * Each list gets the stored value at index 0 in onCreate, so a spinner's default position
     * shows the vehicle's current choice. The server's choices, and for the year list the
     * generated years, are appended after it.
     */
    List<String> lst_models = new ArrayList<String>();
    List<String> lst_year = new ArrayList<String>();
    List<String> lst_color = new ArrayList<String>();
    List<String> lst_fuel = new ArrayList<String>();
    List<String> lst_location = new ArrayList<String>();
    /**
     * Replaced in onCreate by the URL list from the extras; its size, one to four, selects the
     * branch taken in fillImageViewWithImageUrls.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    ImageView iv_carImagesToUpload1, iv_carImagesToUpload2, iv_carImagesToUpload3, iv_carImagesToUpload4;
    CheckBox cb_carImagesToUpload1, cb_carImagesToUpload2, cb_carImagesToUpload3, cb_carImagesToUpload4;
    /**
     * One flag per image slot, true while the slot holds a picture that will be uploaded. A flag
     * is set when a picture is loaded, picked or captured, and cleared only by a confirmed delete.
     */
    boolean hasImage1 = false, hasImage2 = false, hasImage3 = false, hasImage4 = false;

    /**
     * Upload bookkeeping: submitStockTask counts the filled slots into imagesNo before starting
     * any upload, and each UploadImage that gets "1" back increments imageUploadCompleted; the
     * success dialog appears when the two are equal.
     */
    int imagesNo = 0, imageUploadCompleted = 0;
    /**
     * Image upload endpoint and form keys: every UploadImage request carries the Base64 picture
     * under UPLOAD_KEY and the stock id under UPLOAD_STOCK_ID_KEY.
     */
    public static final String UPLOAD_URL = "http://stockportal.example/images/uploadEditedStockImage.php";
    public static final String UPLOAD_KEY = "image";
    public static final String UPLOAD_STOCK_ID_KEY = "stockid";

    /**
     * Request codes for the gallery and camera pickers. onActivityResult routes on them, so they
     * must stay distinct.
     */
    int SELECT_FILE = 1;
    int REQUEST_CAMERA = 0;

    private int PICK_IMAGE_REQUEST = 1;


    /**
     * Reads every extra before the layout is set, because the spinner lists must already hold the
     * stored values when their adapters are built further down. Then it wires views in order and
     * finishes by loading choices and images.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString with a null default leaves a field null when its key is missing instead of
            // throwing.
            stockid = bundle.getString("stockid", null);
            brand = bundle.getString("brand", null);
            model = bundle.getString("model", null);
            fuel = bundle.getString("fuel", null);
            year = bundle.getString("year", null);
            vehicleColor = bundle.getString("vehicleColor", null);
            location = bundle.getString("location", null);
            price = bundle.getString("price", null);
            kms = bundle.getString("kms", null);
            dateCreated = bundle.getString("dateCreated", null);
            imageUrl = bundle.getString("imageUrl", null);
            imageUrls = bundle.getStringArrayList("imageUrls");
            //To make the spinner set as selected first
            lst_models.add(model);
            lst_year.add(year);
            lst_color.add(vehicleColor);
            lst_fuel.add(fuel);
            lst_location.add(location);
        }
        setContentView(R.layout.dealer_view_stock_edit_save);
        bar = (ProgressBar) findViewById(R.id.progressBar);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        iv_carBrand = (ImageView) findViewById(R.id.iv_carBrand);
        // Builds a drawable resource name from the brand: a brand value b looks up
        // "@drawable/carbrands_b". getIdentifier returns 0 when no such drawable exists, and then
        // the logo view is hidden rather than left empty.
        String imgName = "@drawable/carbrands_" + brand;
        int id = getResources().getIdentifier(imgName, null, getPackageName());
        if (id != 0) {
            Drawable res = getResources().getDrawable(id);
            iv_carBrand.setImageDrawable(res);
            iv_carBrand.setVisibility(View.VISIBLE);
        } else iv_carBrand.setVisibility(View.GONE);

        txt_brand = (TextView) findViewById(R.id.tv_brand);
        // The brand is shown but has no spinner of its own; it goes back to the server exactly as
        // it came in the extras.
        txt_brand.setText(brand.toUpperCase());

        spnr_model = (Spinner) findViewById(R.id.spinner_model);
        // The adapter is built over lst_models itself, which is what lets getSpinnerDataTask
        // append to the list later and refresh the spinner with notifyDataSetChanged.
        adapterModel = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lst_models);
        spnr_model.setAdapter(adapterModel);
        spnr_model.setOnItemSelectedListener(this);

        spnr_year = (Spinner) findViewById(R.id.spinner_year);
        // getVehicleDetails, called at the end of onCreate, appends the generated years to this
        // same list.
        adapterYear = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lst_year);
        spnr_year.setAdapter(adapterYear);
        spnr_year.setOnItemSelectedListener(this);

        edt_Amount = (EditText) findViewById(R.id.edt_Amount);
        // The stored amount is shown behind a fixed prefix. submitStockTask strips that exact
        // prefix before sending, so the two strings must be changed together.
        edt_Amount.setText("\u20b9." + price);

        edt_Kms = (EditText) findViewById(R.id.edt_Kms);
        // Kilometers are edited as free text here, not through a spinner.
        edt_Kms.setText(kms);

        spnr_color = (Spinner) findViewById(R.id.spinner_color);
        adapterColor = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lst_color);
        spnr_color.setAdapter(adapterColor);
        spnr_color.setOnItemSelectedListener(this);

        spnr_fuel = (Spinner) findViewById(R.id.spinner_fuel);
        adapterFuel = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lst_fuel);
        spnr_fuel.setAdapter(adapterFuel);
        spnr_fuel.setOnItemSelectedListener(this);

        spnr_location = (Spinner) findViewById(R.id.spinner_location);
        adapterLocation = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lst_location);
        spnr_location.setAdapter(adapterLocation);
        spnr_location.setOnItemSelectedListener(this);

        // The toolbar becomes the action bar with the up arrow enabled; onOptionsItemSelected
        // turns a tap on that arrow into a back press.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Stock Details");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The four slots and their delete checkboxes are looked up before
        // fillImageViewWithImageUrls runs, since it sets images, scale types and listeners on
        // them.
        iv_carImagesToUpload1 = (ImageView) findViewById(R.id.iv_carImagesToUpload1);
        iv_carImagesToUpload2 = (ImageView) findViewById(R.id.iv_carImagesToUpload2);
        iv_carImagesToUpload3 = (ImageView) findViewById(R.id.iv_carImagesToUpload3);
        iv_carImagesToUpload4 = (ImageView) findViewById(R.id.iv_carImagesToUpload4);

        cb_carImagesToUpload1 = (CheckBox) findViewById(R.id.cb_carImagesToUpload1);
        cb_carImagesToUpload2 = (CheckBox) findViewById(R.id.cb_carImagesToUpload2);
        cb_carImagesToUpload3 = (CheckBox) findViewById(R.id.cb_carImagesToUpload3);
        cb_carImagesToUpload4 = (CheckBox) findViewById(R.id.cb_carImagesToUpload4);

        // Called last so that every adapter exists before getSpinnerDataTask can finish and call
        // notifyDataSetChanged on them.
        getVehicleDetails();
        fillImageViewWithImageUrls();
    }

    /**
     * Appends every year from the current one down to 1960, newest first, after the stored year at
     * index 0. For a current year Y that is Y - 1960 + 1 entries, so a stored year in that range
     * appears twice. It then starts getSpinnerDataTask when a connection is present; otherwise it
     * shows a snackbar, and the other spinners keep only their stored value.
     */
    public void getVehicleDetails() {
        Calendar calendar = Calendar.getInstance();
        // Uses the device's default zone, so the list follows the local calendar year.
        calendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        int year1 = calendar.get(Calendar.YEAR);
        int startYear = 1960;
        for (int y = year1; y >= startYear; y--) {

            String year = String.valueOf(y);
            lst_year.add(year);
        }

        //Get Saved Models, Colors etc from server
        cd = new ConnectionDetector(getApplicationContext());
        // Checked at call time, and the result is also kept in isInternetPresent.
        isInternetPresent = ConnectionDetector.isConnectingToInternet(this);
        if (isInternetPresent)
            new getSpinnerDataTask().execute();
        else
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        // The Ok action has no work of its own; tapping it only closes the bar.
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();


    }

    /**
     * Save handler. Nothing is sent unless isUploadDataOk passes; then a fresh connectivity check
     * decides between starting submitStockTask and showing a snackbar. A new task object is made
     * per click, so its price and kms fields capture the edit texts as they are at that moment.
     */
    public void saveEntryOnClick(View view) {
        //To upload other stock details
        if (isUploadDataOk()) {
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = ConnectionDetector.isConnectingToInternet(this);
            //Start uploading
            if (isInternetPresent)
                new submitStockTask().execute();
            else
                Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

        }
    }

    /**
     * Copies the chosen item's text into the field that matches the spinner's id; those fields are
     * what isUploadDataOk checks and submitStockTask sends. For example, picking the third entry
     * of the fuel spinner sets fuel to that entry's string, and picking position 0 again restores
     * the stored value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        switch (parent.getId()) {
            case R.id.spinner_model:
                model = item;
                break;
            case R.id.spinner_year:
                year = item;
                break;
            case R.id.spinner_kms:
                kms = item;
                break;
            case R.id.spinner_color:
                vehicleColor = item;
                break;
            case R.id.spinner_fuel:
                fuel = item;
                break;
            case R.id.spinner_location:
                location = item;
                break;
            // Views with any other id are ignored.
            default:
                break;
        }

    }


    /**
     * Required by the interface; with nothing selected, the fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * For n URLs (one to four), loads URL i into slot i through Picasso, shows the delete checkbox
     * of each loaded slot and marks those slots filled. Every remaining slot gets the add_image
     * placeholder and a touch listener so that a touch opens the picker. With zero or more than
     * four URLs no branch runs, so no slot gets a touch listener and all flags stay false.
     */
    public void fillImageViewWithImageUrls() {

        int imageurlsize = imageUrls.size();
        // The single placeholder drawable reused by every delete handler below; it is final so the
        // anonymous listeners can capture it.
        final Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);
        if (imageurlsize == 1) {
            // Picasso loads asynchronously, so the picture can appear after this method returns,
            // while hasImage1 is set at the end of the branch right away.
            Picasso.with(iv_carImagesToUpload1.getContext()).load(imageUrls.get(0)).into(iv_carImagesToUpload1);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            // The touch listener is attached even to a filled slot. onTouch ignores it while the
            // flag is true, so after a delete the same slot opens the picker.
            iv_carImagesToUpload1.setOnTouchListener(this);
            // Checking the box only asks for confirmation: just the Yes action resets the slot to
            // the placeholder, hides the box and clears the flag. Unchecking does nothing, and if
            // the bar closes without Yes the picture stays.
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        // A 100 ms buzz marks the start of a delete request.
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // CENTER_INSIDE shows the placeholder centered without
                                        // enlarging it, unlike the FIT_XY used for pictures placed
                                        // in a slot.
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        // With the flag false the slot counts as empty everywhere:
                                        // onTouch opens the picker for it, the next picked picture
                                        // can land in it, and it is neither counted nor uploaded
                                        // on save.
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });
            // Slots 2 to 4 get the placeholder and a touch listener but no checkbox listener; that
            // is attached only when a picture lands in them.
            iv_carImagesToUpload2.setImageDrawable(res);
            iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload2.setOnTouchListener(this);
            iv_carImagesToUpload3.setImageDrawable(res);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload3.setOnTouchListener(this);
            iv_carImagesToUpload4.setImageDrawable(res);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload4.setOnTouchListener(this);

            hasImage1 = true;

        } else if (imageurlsize == 2) {
            // Two URLs: the single-URL pattern for slots 1 and 2, with slots 3 and 4 left as
            // placeholders.
            Picasso.with(iv_carImagesToUpload1.getContext()).load(imageUrls.get(0)).into(iv_carImagesToUpload1);
            Picasso.with(iv_carImagesToUpload2.getContext()).load(imageUrls.get(1)).into(iv_carImagesToUpload2);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            iv_carImagesToUpload1.setOnTouchListener(this);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });

            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            iv_carImagesToUpload2.setOnTouchListener(this);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;
                                    }
                                }).show();
                    }


                }


            });
            iv_carImagesToUpload3.setImageDrawable(res);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload3.setOnTouchListener(this);
            iv_carImagesToUpload4.setImageDrawable(res);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload4.setOnTouchListener(this);

            hasImage1 = true;
            hasImage2 = true;

        } else if (imageurlsize == 3) {
            // Three URLs: slots 1 to 3 are loaded and get delete handling, and slot 4 gets the
            // placeholder.
            Picasso.with(iv_carImagesToUpload1.getContext()).load(imageUrls.get(0)).into(iv_carImagesToUpload1);
            Picasso.with(iv_carImagesToUpload2.getContext()).load(imageUrls.get(1)).into(iv_carImagesToUpload2);
            Picasso.with(iv_carImagesToUpload3.getContext()).load(imageUrls.get(2)).into(iv_carImagesToUpload3);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            iv_carImagesToUpload1.setOnTouchListener(this);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            iv_carImagesToUpload2.setOnTouchListener(this);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;
                                    }
                                }).show();
                    }


                }


            });
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            iv_carImagesToUpload3.setOnTouchListener(this);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;
                                    }
                                }).show();
                    }


                }


            });
            iv_carImagesToUpload4.setImageDrawable(res);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_carImagesToUpload4.setOnTouchListener(this);

            hasImage1 = true;
            hasImage2 = true;
            hasImage3 = true;

        } else if (imageurlsize == 4) {
            // Four URLs: every slot is loaded, so no placeholder is set and no picker opens until
            // a picture is deleted.
            Picasso.with(iv_carImagesToUpload1.getContext()).load(imageUrls.get(0)).into(iv_carImagesToUpload1);
            Picasso.with(iv_carImagesToUpload2.getContext()).load(imageUrls.get(1)).into(iv_carImagesToUpload2);
            Picasso.with(iv_carImagesToUpload3.getContext()).load(imageUrls.get(2)).into(iv_carImagesToUpload3);
            Picasso.with(iv_carImagesToUpload4.getContext()).load(imageUrls.get(3)).into(iv_carImagesToUpload4);

            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            iv_carImagesToUpload1.setOnTouchListener(this);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            iv_carImagesToUpload2.setOnTouchListener(this);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;
                                    }
                                }).show();
                    }


                }


            });
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            iv_carImagesToUpload3.setOnTouchListener(this);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;
                                    }
                                }).show();
                    }


                }


            });
            cb_carImagesToUpload4.setVisibility(View.VISIBLE);
            iv_carImagesToUpload4.setOnTouchListener(this);
            cb_carImagesToUpload4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload4.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload4.setImageDrawable(res);
                                        iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload4.setVisibility(View.GONE);
                                        hasImage4 = false;
                                    }
                                }).show();
                    }


                }


            });
            // With all four flags true, onTouch opens no picker, and a newly picked picture would
            // find no empty slot.
            hasImage1 = true;
            hasImage2 = true;
            hasImage3 = true;
            hasImage4 = true;

        }

    }

    /**
     * Consumes every touch on the image slots by returning true. On the finger-down event it opens
     * the add-image dialog only when the touched slot's flag says the slot is empty; a filled slot
     * reacts only through its checkbox.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // One picker for one tap: only the finger down opens it
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return true;
        switch (v.getId()) {
            case R.id.iv_carImagesToUpload1:
                if (!hasImage1)
                    selectImage();

                break;
            case R.id.iv_carImagesToUpload2:
                if (!hasImage2)
                    selectImage();

                break;
            case R.id.iv_carImagesToUpload3:
                if (!hasImage3)
                    selectImage();
                break;
            case R.id.iv_carImagesToUpload4:
                if (!hasImage4)
                    selectImage();
                break;
            default:
                break;


        }

        return true;
    }

    //To add images to image view dynamically
    private void selectImage() {

        // The click handler compares the tapped label with these same strings, so renaming an item
        // means changing both places.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Images!");
        builder.setIcon(R.drawable.add_camera);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Dispatch is by label text, not by index.
                if (items[item].equals("Take Photo")) {

                    cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {

                    galleryIntent();

                } else if (items[item].equals("Cancel")) {

                    // Cancel just closes the dialog; no slot or flag changes.
                    dialog.dismiss();

                }

            }

        });

        builder.show();

    }

    /**
     * Starts the camera without an output file. In that case the camera app returns only a small
     * bitmap in the result's "data" extra, which is what onCaptureImageResult reads.
     */
    private void cameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    /**
     * Asks for any image type through a chooser. The picked item comes back as a content Uri in
     * the result's data, which onSelectFromGalleryResult decodes.
     */
    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves every slot and flag
     * unchanged; the request code picks gallery or camera handling.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE)

                onSelectFromGalleryResult(data);

            else if (requestCode == REQUEST_CAMERA)

                onCaptureImageResult(data);

        }

    }

    /**
     * Decodes the chosen image at full size through the content resolver and puts it into the
     * first empty slot. A read failure is printed and leaves bm null, which ends the method with
     * no slot changed.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;

        if (data != null) {

            try {

                bm = MediaStore.Images.Media.getBitmap(this.getApplicationContext().getContentResolver(), data.getData());

            } catch (IOException e) {

                e.printStackTrace();

            }

        }
        //No image was read: the slot stays empty
        if (bm == null)
            return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        //If image not available
        Boolean h1 = hasImage1;
        Boolean h2 = hasImage2;
        Boolean h3 = hasImage3;
        Boolean h4 = hasImage4;
        // Placeholder captured by the delete handlers attached below.
        final Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);

        // FIT_XY stretches the picture to the slot's bounds.
        if (!h1) {
            iv_carImagesToUpload1.setImageBitmap(bm);
            iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            // The box is unchecked before the new listener is attached. Any older listener ignores
            // an unchecked state, so this raises no delete prompt, and a box left checked by an
            // unconfirmed delete is reset.
            cb_carImagesToUpload1.setChecked(false);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });


            // Marks the slot as filled for onTouch, validation and upload.
            hasImage1 = true;

        }
        // Slot 2 only when slot 1 was already filled at entry.
        if (h1 && !h2) {
            iv_carImagesToUpload2.setImageBitmap(bm);
            iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            cb_carImagesToUpload2.setChecked(false);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;
                                    }
                                }).show();
                    }


                }


            });


            hasImage2 = true;

        }
        // Slot 3 only when slots 1 and 2 were filled at entry.
        if (h1 && h2 && !h3) {
            iv_carImagesToUpload3.setImageBitmap(bm);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            cb_carImagesToUpload3.setChecked(false);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;
                                    }
                                }).show();
                    }


                }


            });


            hasImage3 = true;
        }
        // Slot 4 only when the first three slots were filled at entry.
        if (h1 && h2 && h3 && !h4) {
            iv_carImagesToUpload4.setImageBitmap(bm);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload4.setVisibility(View.VISIBLE);
            cb_carImagesToUpload4.setChecked(false);
            cb_carImagesToUpload4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload4.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload4.setImageDrawable(res);
                                        iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload4.setVisibility(View.GONE);
                                        hasImage4 = false;
                                    }
                                }).show();
                    }


                }


            });

            hasImage4 = true;
        }


    }

    /**
     * Writes a JPEG copy of the camera's returned bitmap to the root of external storage, named by
     * the current time in milliseconds plus ".jpg". It then places the in-memory bitmap into the
     * first empty slot exactly as the gallery path does.
     */
    private void onCaptureImageResult(Intent data) {

        //No photo came back: the slot stays empty
        if (data == null || data.getExtras() == null || data.getExtras().get("data") == null)
            return;
        // The "data" extra is the small bitmap the camera returns when no output file was given.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Encoded at quality 100 into memory before being written out.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // A name from currentTimeMillis gives each capture its own file unless two captures fall
        // in the same millisecond.
        File destination = new File(Environment.getExternalStorageDirectory(),

                System.currentTimeMillis() + ".jpg");


        FileOutputStream fo;

        // File errors are printed and ignored; the slot is still filled from the in-memory bitmap
        // either way.
        try {

            destination.createNewFile();

            fo = new FileOutputStream(destination);

            fo.write(bytes.toByteArray());

            fo.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }
        //If image not available
        Boolean h1 = hasImage1;
        Boolean h2 = hasImage2;
        Boolean h3 = hasImage3;
        Boolean h4 = hasImage4;
        final Drawable res = ContextCompat.getDrawable(this, R.drawable.add_image);
        if (!h1) {
            iv_carImagesToUpload1.setImageBitmap(thumbnail);
            iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload1.setVisibility(View.VISIBLE);
            cb_carImagesToUpload1.setChecked(false);
            cb_carImagesToUpload1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload1.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload1.setImageDrawable(res);
                                        iv_carImagesToUpload1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload1.setVisibility(View.GONE);
                                        hasImage1 = false;
                                    }
                                }).show();
                    }


                }


            });


            hasImage1 = true;

        }
        if (h1 && !h2) {
            iv_carImagesToUpload2.setImageBitmap(thumbnail);
            iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload2.setVisibility(View.VISIBLE);
            cb_carImagesToUpload2.setChecked(false);
            cb_carImagesToUpload2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload2.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload2.setImageDrawable(res);
                                        iv_carImagesToUpload2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload2.setVisibility(View.GONE);
                                        hasImage2 = false;
                                    }
                                }).show();
                    }


                }


            });


            hasImage2 = true;

        }
        if (h1 && h2 && !h3) {
            iv_carImagesToUpload3.setImageBitmap(thumbnail);
            iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload3.setVisibility(View.VISIBLE);
            cb_carImagesToUpload3.setChecked(false);
            cb_carImagesToUpload3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload3.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload3.setImageDrawable(res);
                                        iv_carImagesToUpload3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload3.setVisibility(View.GONE);
                                        hasImage3 = false;
                                    }
                                }).show();
                    }


                }


            });


            hasImage3 = true;
        }
        if (h1 && h2 && h3 && !h4) {
            iv_carImagesToUpload4.setImageBitmap(thumbnail);
            iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.FIT_XY);
            cb_carImagesToUpload4.setVisibility(View.VISIBLE);
            cb_carImagesToUpload4.setChecked(false);
            cb_carImagesToUpload4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb_carImagesToUpload4.isChecked()) {
                        vibrator.vibrate(100);
                        Snackbar.make(findViewById(R.id.drawer_layout), "Delete the image.. ? ", Snackbar.LENGTH_LONG)
                                .setAction("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iv_carImagesToUpload4.setImageDrawable(res);
                                        iv_carImagesToUpload4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        cb_carImagesToUpload4.setVisibility(View.GONE);
                                        hasImage4 = false;
                                    }
                                }).show();
                    }


                }


            });

            hasImage4 = true;
        }


    }

    /**
     * Checks brand, model, fuel, color, year, kms, location and price in that order and stops at
     * the first empty one with a toast naming it, returning false. True means every value is
     * non-empty and at least one slot is filled. kms and price come from the edit texts trimmed,
     * so a box holding only spaces counts as empty.
     */
    public boolean isUploadDataOk() {
        //To check whether vehicle details are selected
        if (brand.equalsIgnoreCase(null) || (brand.isEmpty())) {
            Toast.makeText(this, "Please select Brand", Toast.LENGTH_LONG).show();
            return false;
        }
        if (model.equalsIgnoreCase(null) || (model.isEmpty())) {
            Toast.makeText(this, "Please select Model", Toast.LENGTH_LONG).show();
            return false;
        }
        if (fuel.equalsIgnoreCase(null) || (fuel.isEmpty())) {
            Toast.makeText(this, "Please select Fuel type", Toast.LENGTH_LONG).show();
            return false;
        }
        if (vehicleColor.equalsIgnoreCase(null) || (vehicleColor.isEmpty())) {
            Toast.makeText(this, "Please select Color", Toast.LENGTH_LONG).show();
            return false;
        }
        if (year.equalsIgnoreCase(null) || (year.isEmpty())) {
            Toast.makeText(this, "Please select Year", Toast.LENGTH_LONG).show();
            return false;
        }
        if (edt_Kms.getText().toString().trim().equalsIgnoreCase(null) || (edt_Kms.getText().toString().trim().isEmpty())) {
            Toast.makeText(this, "Please enter Kilometers driven", Toast.LENGTH_LONG).show();
            return false;
        }
        if (location.equalsIgnoreCase(null) || (location.isEmpty())) {
            Toast.makeText(this, "Please select Location", Toast.LENGTH_LONG).show();
            return false;
        }
        // The price box starts with its prefix, so this check fails only when the box is cleared
        // completely.
        if (edt_Amount.getText().toString().trim().equalsIgnoreCase(null) || (edt_Amount.getText().toString().trim().isEmpty())) {
            Toast.makeText(this, "Please enter a Price", Toast.LENGTH_LONG).show();
            return false;
        }


        //At least one image is required
        if (!hasImage1 && !hasImage2 && !hasImage3 && !hasImage4) {
            Toast.makeText(this, "Please upload minimum one image", Toast.LENGTH_LONG).show();
            return false;

        }

        return true;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and returns it as Base64. Base64.DEFAULT wraps
     * the output into lines, so the text contains line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    //AsycClass For uploading all stock details
    private class submitStockTask extends AsyncTask<Void, Void, String> {
        /**
         * Connection and reader are fields so that the finally block can close whichever of them
         * got opened.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        /**
         * These initializers run when the task is constructed in saveEntryOnClick, on the UI
         * thread, and shadow the activity's price and kms. The prefix added in onCreate is
         * removed: a box reading the prefix followed by 450000 sends "450000", and a box typed
         * without the prefix is sent as typed.
         */
        String price = edt_Amount.getText().toString().trim().replace("\u20b9.", "");
        String kms = edt_Kms.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // title progress bar
            pd = new ProgressDialog(DealerViewStockEditSave.this);
            pd.setTitle("Updating Stock details ");
            pd.setMessage("Please wait...");
            // Cancelable: the back key closes the dialog, but the request keeps running and
            // onPostExecute still follows.
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            session = new UserSessionManager(getApplicationContext());
            // The dealer id comes from the stored session under the "did" key and is sent with the
            // update.
            String DEALER_ID = session.getUserDetails().get("did");
            try {


                URL url = new URL("http://stockportal.example/MobileApp/dealerUpdateStockDetails.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Bounds how long the background thread waits on the server: 30 s to connect, then
                // 15 s without data while reading.
                urlConnection.setReadTimeout(15000); //millisec
                urlConnection.setConnectTimeout(30000); //millisec
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // Form-encoded body: Uri.Builder percent-encodes each key and value, and
                // getEncodedQuery joins them as key=value pairs with & and no leading "?", for
                // example "dealerid=7&stockid=42&..." in the order appended.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dealerid", DEALER_ID)
                        .appendQueryParameter("stockid", stockid)
                        .appendQueryParameter("brand", brand)
                        .appendQueryParameter("model", model)
                        .appendQueryParameter("fuel", fuel)
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("color", vehicleColor)
                        .appendQueryParameter("location", location)
                        .appendQueryParameter("price", price)
                        .appendQueryParameter("kms", kms);

                String query = builder.build().getEncodedQuery();
                // Writing the body through the output stream sends the request; the reply is read
                // in the next block.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();


            } catch (Exception e) {
                System.out.println(e.toString());
            }


            // Will contain the raw JSON response as a string.
            try {
                // The reply is read line by line with a newline after each line, so a one-line
                // reply "1" becomes "1\n" here and is trimmed on return.
                InputStream inputStream = urlConnection.getInputStream();
                // Read the input stream into a StringBuffer.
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
                // On a read error the task returns null, which onPostExecute treats as failure.
                Log.e("ForecastFragment", "Error ", e);
                // Reading the response failed, there is nothing to return.
                JsonStr = null;
            } finally {
                // Disconnect and reader close run whether the read succeeded or not.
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
            // Trimmed so that onPostExecute can compare the whole reply with "1"; null passes
            // through as null.
            return JsonStr == null ? null : JsonStr.trim();

        }

        /**
         * Runs on the UI thread. Unless the trimmed reply is exactly "1" (a null reply included),
         * it shows a snackbar and uploads nothing. Otherwise it counts the filled slots into
         * imagesNo before starting any upload, because every UploadImage compares its completed
         * count with that total. With slots 1 and 3 filled, imagesNo is 2, two tasks start, and
         * the second "1" reply brings up the success dialog.
         */
        protected void onPostExecute(String jsonStr) {
            if (pd != null) {
                pd.dismiss();
            }
            if (jsonStr == null || !jsonStr.equalsIgnoreCase("1")) {
                Snackbar.make(findViewById(R.id.drawer_layout), "Unable to update the stock details. please try again...", Snackbar.LENGTH_LONG).show();
                return;
            }

            //To upload stock image
            imagesNo = 0;
            // Both counters restart at zero on every successful save, so a repeated save counts
            // only its own uploads.
            imageUploadCompleted = 0;
            if (hasImage1) {
                imagesNo++;
            }
            if (hasImage2) {
                imagesNo++;
            }
            if (hasImage3) {
                imagesNo++;
            }
            if (hasImage4) {
                imagesNo++;
            }

            // The bitmap is read back from the slot's ImageView, so the upload sends what the slot
            // currently shows.
            if (hasImage1) {
                Bitmap bm = (((BitmapDrawable) iv_carImagesToUpload1.getDrawable()).getBitmap());
                // Each slot gets its own task. execute queues them on AsyncTask's default serial
                // executor, so the uploads run one after another.
                UploadImage ui = new UploadImage();
                ui.execute(bm);
            }
            if (hasImage2) {
                Bitmap bm = (((BitmapDrawable) iv_carImagesToUpload2.getDrawable()).getBitmap());
                UploadImage ui = new UploadImage();
                ui.execute(bm);
            }
            if (hasImage3) {
                Bitmap bm = (((BitmapDrawable) iv_carImagesToUpload3.getDrawable()).getBitmap());
                UploadImage ui = new UploadImage();
                ui.execute(bm);
            }
            if (hasImage4) {
                Bitmap bm = (((BitmapDrawable) iv_carImagesToUpload4.getDrawable()).getBitmap());
                UploadImage ui = new UploadImage();
                ui.execute(bm);
            }
        }
    }

    //ASyncTask to get all the spinner items
    private class getSpinnerDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Same connection and reader handling as in submitStockTask.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // handed to the spinners on the UI thread
        List<String> loadedModels = new ArrayList<String>(), loadedFuels = new ArrayList<String>(), loadedColors = new ArrayList<String>(), loadedLocations = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            // Shows the progress bar before the request starts.
            super.onPreExecute();
            //Show the bar
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Posts only the brand; the reply carries the choices for that brand.
                URL url = new URL("http://stockportal.example/MobileApp/getBrandDetails.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // The body is "brand=" followed by the percent-encoded brand.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("brand", brand);
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();


            } catch (Exception e) {
                System.out.println(e.toString());
            }


            // Will contain the raw JSON response as a string.
            try {
                // Read the same way as in submitStockTask, with one newline added per line.
                InputStream inputStream = urlConnection.getInputStream();
                // Read the input stream into a StringBuffer.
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
                // Reading the response failed, there is nothing to parse.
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

            // Expects a JSON array of objects whose "models", "fueltype", "color" and "location"
            // entries hold arrays of objects with "modelName", "fuelType", "colorName" and
            // "locationName". Values from every object are appended in order; for example,
            // [{"models":[{"modelName":"A"}],...}] adds "A" to loadedModels. Any error, a null
            // reply included, is logged and stops parsing, and entries added before it are kept.
            try {
                //To get data from Json
                JSONArray jObj = new JSONArray(JsonStr.trim());
                for (int count = 0; count < jObj.length(); count++) {
                    JSONObject jBrands = jObj.getJSONObject(count);
                    //Add Models
                    String models = jBrands.getString("models");
                    // getString coerces the entry to text, so the nested list parses the same
                    // whether the server sends it as a JSON array or as a string containing one.
                    JSONArray jModels = new JSONArray(models);
                    for (int i = 0; i < jModels.length(); i++) {
                        JSONObject jsonObject = jModels.getJSONObject(i);
                        String modelName = jsonObject.getString("modelName");
                        loadedModels.add(modelName);
                    }
                    //Add FuelType
                    String fuelTypes = jBrands.getString("fueltype");
                    JSONArray jFuelTypes = new JSONArray(fuelTypes);
                    for (int i = 0; i < jFuelTypes.length(); i++) {
                        JSONObject jsonObject = jFuelTypes.getJSONObject(i);
                        String fuelType = jsonObject.getString("fuelType");

                        loadedFuels.add(fuelType);

                    }
                    //Add Colors
                    String colors = jBrands.getString("color");
                    JSONArray jColors = new JSONArray(colors);
                    for (int i = 0; i < jColors.length(); i++) {
                        JSONObject jsonObject = jColors.getJSONObject(i);
                        String colorName = jsonObject.getString("colorName");

                        loadedColors.add(colorName);
                    }
                    //Add location
                    String locations = jBrands.getString("location");
                    JSONArray jLocations = new JSONArray(locations);
                    for (int i = 0; i < jLocations.length(); i++) {
                        JSONObject jsonObject = jLocations.getJSONObject(i);
                        String locationName = jsonObject.getString("locationName");

                        loadedLocations.add(locationName);
                    }
                }
            } catch (Exception e) {
                // Partial results still reach onPostExecute.
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }

            return null;
        }

        /**
         * Runs on the UI thread. Results are appended only here, so the adapter-backed lists are
         * never changed from the background thread. New entries go after the stored value at index
         * 0, so the current selection does not move. The year list is not touched.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            //Items loaded, Hide the bar
            bar.setVisibility(View.GONE);
            lst_models.addAll(loadedModels);
            lst_fuel.addAll(loadedFuels);
            lst_color.addAll(loadedColors);
            lst_location.addAll(loadedLocations);
            adapterModel.notifyDataSetChanged();
            adapterFuel.notifyDataSetChanged();
            adapterColor.notifyDataSetChanged();
            adapterLocation.notifyDataSetChanged();
        }
    }

    /**
     * One task uploads one bitmap. It shows its own progress dialog and sends the picture with the
     * stock id. On a "1" reply it increments imageUploadCompleted, and the reply that makes the
     * count equal imagesNo shows the success dialog.
     */
    class UploadImage extends AsyncTask<Bitmap, Void, String> {
        /**
         * Each task owns its dialog, so with several uploads several dialogs can be open at once,
         * each closed by its own task.
         */
        ProgressDialog loading;
        ImageUploadRequestHandler rh = new ImageUploadRequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable, so the user can close it without
            // stopping the upload.
            if (imageUploadCompleted < imagesNo)
                loading = ProgressDialog.show(DealerViewStockEditSave.this, "Uploading Images.Please wait...", null, true, true);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Example: with imagesNo 3, the third "1" reply makes imageUploadCompleted 3 and shows
            // the success dialog; the first two replies only close their own progress dialogs.
            if (s.equalsIgnoreCase("1")) {
                imageUploadCompleted++;

                loading.dismiss();
                //If all the images are uploaded then go to the dealer menu
                if (imageUploadCompleted == imagesNo) {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(DealerViewStockEditSave.this);
                    alertDialogBuilder.setTitle("Successful");
                    alertDialogBuilder.setMessage("Uploaded  successfully ...")
                            .setCancelable(false)
                            .setIcon(R.drawable.success)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // OK opens the dealer menu and finishes this screen, so the
                                    // back key does not return to the edit form.
                                    Intent intent = new Intent(DealerViewStockEditSave.this, DealerMenu.class);
                                    startActivity(intent);
                                    finish();

                                }
                            });

                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else if (s.equalsIgnoreCase("Error")) {
                // An "Error" reply leaves imageUploadCompleted short of imagesNo, so the success
                // dialog does not appear for this save; the failure dialog's OK only closes it.
                loading.dismiss();
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(DealerViewStockEditSave.this);
                alertDialogBuilder.setTitle("Please try again");
                alertDialogBuilder.setMessage("Unable to upload the images. please try again...")
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        });

                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // Only the first bitmap is used; submitStockTask passes exactly one per task.
            Bitmap bitmap = params[0];

            // Encoding runs here on the background thread, not in onPreExecute.
            String uploadImage = getStringImage(bitmap);

            HashMap<String, String> data = new HashMap<>();

            data.put(UPLOAD_KEY, uploadImage);
            // The stock id from the extras goes with every picture.
            data.put(UPLOAD_STOCK_ID_KEY, stockid);

            String result = rh.sendPostRequest(UPLOAD_URL, data);

            // Trimmed so that trailing whitespace in the reply does not break the "1" and "Error"
            // comparisons in onPostExecute.
            return result.trim();
        }
    }
    /**
     * The toolbar's up arrow (android.R.id.home) behaves exactly like the back key; every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
