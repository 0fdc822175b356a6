/*
 * Collects a car insurance enquiry (vehicle, policy type and the customer's details) and posts it
 * as a form to a server. Choosing a brand calls getSpinnerData, which refills the year and NCB
 * lists and starts getSpinnerDataTask; that task downloads the brand's models into MODELLIST on a
 * worker thread. The spinner, radio and text listeners write the chosen values into shared String
 * fields. submitOnClick copies the text fields into those fields, checks everything with
 * isUploadDataOk and only then starts submitEnquiryTask, which sends the fields and shows a
 * success or failure dialog. A brand must be picked first, since the model list holds only its
 * placeholder until the download finishes.
 */
package in.zentavia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarInsurance extends AppCompatActivity {
    /**
     * BoxSpinnerAdapter keeps the list reference it is given, so each of these lists is the very
     * one its spinner reads; they are cleared and refilled in place and never replaced with new
     * objects.
     */
    ArrayList<String> MODELLIST=new ArrayList<>();
    ArrayList<String> YEARMANUFACTURED=new ArrayList<>();
    ArrayList<String> PROFESSIONLIST=new ArrayList<>();
    ArrayList<String> NCB=new ArrayList<>();
    Spinner spinner_model,spinner_year,spinner_ncb;
    MaterialBetterSpinner spinnerProfession;
    BoxSpinnerAdapter boxSpinnerAdapterBrand,boxSpinnerAdapterModel,boxSpinnerAdapterYear,boxSpinnerAdapterNcb;
    private ProgressBar bar;
    Spinner spinner_brand;
    ArrayList<String> BRANDLIST = new ArrayList<>();
    EditText edt_personName,edt_phone,edt_email,edt_renewalDate,edt_age,edt_state;
    /**
     * Set from ConnectionDetector right before each network task is started, in getSpinnerData and
     * submitOnClick.
     */
    Boolean isInternetPresent = false;
    /**
     * Current choices, written by the listeners on the UI thread and read by submitEnquiryTask; an
     * empty string means nothing has been chosen yet, and isUploadDataOk rejects it.
     */
    String brand= "";
    String model= "";
    String year= "";
    String renewalDate= "";
    String ncb= "";
    String name= "";
    String mob= "";
    String email= "";
    String state= "";
    /**
     * profession stays null until an item is clicked in spinnerProfession, and isUploadDataOk does
     * not check it; the age sent comes from edt_age, read by submitEnquiryTask, not from this
     * field.
     */
    String profession,age;
    /**
     * Starts as "Renewal" and is reset from the radio group by both radio listeners and again in
     * submitOnClick, so the value sent is the one read at submit time.
     */
    String selectedPolicyType = "Renewal";
    ConnectionDetector cd;
    ProgressDialog pd;
    String userid;
    UserSessionManager session;
    RadioGroup rg_policyType;
    RadioButton rb_new,rb_renewal,rb_selection;
    DatePickerDialog datePickerDialog;
    Button btn_submitDetails;
    ImageView iv_carImageCollapsing;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    /**
     * Builds the form in a fixed order: placeholders go into the lists first, spinner_brand is
     * looked up before setBrandData attaches its adapter, and the stored user details prefill
     * name, phone and email. The toolbar is installed last with an up arrow, which
     * onOptionsItemSelected turns into a back press.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_insurance);
        bar=(ProgressBar)findViewById(R.id.progressBar);

        // Each placeholder sits at index 0. The brand, year and NCB listeners ignore position 0,
        // and isUploadDataOk rejects these exact strings, so the spinners start in an unchosen
        // state.
        BRANDLIST.add("-- Select Brand --");
        MODELLIST.add("-- Select Model --");
        YEARMANUFACTURED.add("-- Select Year --");
        NCB.add("-- Current NCB(No Claim Bonus) --");

        spinner_brand = (Spinner) findViewById(R.id.spinner_brand);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Car Insurance");
        iv_carImageCollapsing=(ImageView)findViewById(R.id.iv_collapsingCarImage);

        // Creating user login session Constructor
        session = new UserSessionManager(getApplicationContext());
        // The session map supplies "cid", which is sent with every enquiry, plus the stored name,
        // mobile and email used to prefill the fields below.
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("cid");

        edt_personName=(EditText)findViewById(R.id.edt_personName);
        edt_personName.setText(user.get("customerName"));

        edt_phone=(EditText)findViewById(R.id.edt_phone);
        edt_phone.setText(user.get("customerMob"));

        edt_email=(EditText)findViewById(R.id.edt_email);
        edt_email.setText(user.get("customerEmail"));

        edt_age=(EditText)findViewById(R.id.edt_age);

        edt_state=(EditText)findViewById(R.id.edt_state);

        edt_renewalDate=(EditText)findViewById(R.id.edt_renewalDate);

        // The date field opens a picker instead of taking typed input; a new DatePickerDialog
        // starting at today's date is built on every tap.
        edt_renewalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                datePickerDialog = new DatePickerDialog(CarInsurance.this,R.style.DatePickerDialogThemeStyle,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so 1 is added; day 7 in month index 0 gives
                        // the text 7/1/ followed by the year, with no zero padding.
                        edt_renewalDate.setText(dayOfMonth
                                + "/" + (monthOfYear + 1) + "/" + year);

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Brand and profession selection
        setBrandData();

        //----------- Model selection --------------//
        spinner_model = (Spinner) findViewById(R.id.spinner_model);
        // MODELLIST holds only its placeholder until getSpinnerDataTask fills it for the chosen
        // brand.
        boxSpinnerAdapterModel = new BoxSpinnerAdapter(this, MODELLIST);
        spinner_model.setAdapter(boxSpinnerAdapterModel);
        spinner_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Unlike the other spinners, position 0 is stored too, so model can hold the
                // placeholder text; isUploadDataOk rejects that text by comparing it.
                model = parent.getItemAtPosition(pos).toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //----------- Manufactured year selection --------------//
        spinner_year = (Spinner) findViewById(R.id.spinner_year);
        boxSpinnerAdapterYear = new BoxSpinnerAdapter(this, YEARMANUFACTURED);
        spinner_year.setAdapter(boxSpinnerAdapterYear);
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                // Choosing the placeholder again leaves the earlier year in place, because only
                // positions above 0 are recorded.
                if(pos>0){
                    year = parent.getItemAtPosition(pos).toString();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //----------- Vehicle NCB selection --------------//
        spinner_ncb = (Spinner) findViewById(R.id.spinner_ncb);
        boxSpinnerAdapterNcb = new BoxSpinnerAdapter(this, NCB);
        spinner_ncb.setAdapter(boxSpinnerAdapterNcb);
        spinner_ncb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                // Position 0 is skipped here as well, so ncb changes only when a real choice is
                // made or a radio listener sets it.
                if(pos>0){
                    ncb = parent.getItemAtPosition(pos).toString();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //----------- Selecting profession --------------//

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line,  PROFESSIONLIST);
        // The profession list is already filled by setBrandData, which ran earlier in onCreate,
        // when this adapter was built over it.
        spinnerProfession = (MaterialBetterSpinner)
                findViewById(R.id.spinner_profession);
        spinnerProfession.setAdapter(adapter);
        spinnerProfession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The value is taken from the spinner's displayed text after the click, not from
                // the adapter position.
                profession = spinnerProfession.getText().toString();
            }
        });

        // Only the title styles are set here; the toolbar colours stay as the layout defines them.
        toolbarTextAppernce();


        //----------- Radio button stuff --------------//
        rg_policyType = (RadioGroup) findViewById(R.id.rg_policyType);
        rb_new = (RadioButton) findViewById(R.id.rb_new);
        rb_renewal = (RadioButton) findViewById(R.id.rb_renewal);

        // Switching the policy type fires this listener and the rb_renewal one, one for the button
        // that becomes checked and one for the button that is cleared. Their branches agree in
        // either order: New hides NCB and the date and fills both with "Not Applicable", and
        // Renewal shows them again.
        rb_new.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int selectId = rg_policyType.getCheckedRadioButtonId();
                rb_selection = (RadioButton) findViewById(selectId);
                // A label of "Renewal Policy", in any letter case, maps to "Renewal"; every other
                // label maps to "New".
                selectedPolicyType = rb_selection.getText().toString();

                if(selectedPolicyType.equalsIgnoreCase("Renewal Policy")){
                    selectedPolicyType ="Renewal";
                }else {
                    selectedPolicyType ="New";
                }

                if(rb_new.isChecked()){
                    // The hidden fields get "Not Applicable" so that the NCB and date checks in
                    // isUploadDataOk pass for a new policy.
                    ncb="Not Applicable";
                    edt_renewalDate.setText("Not Applicable");
                    spinner_ncb.setVisibility(View.GONE);
                    edt_renewalDate.setVisibility(View.GONE);
                }else{
                    spinner_ncb.setVisibility(View.VISIBLE);
                    edt_renewalDate.setVisibility(View.VISIBLE);
                }

            }//end of onCheckedChanged method

        });//end of rb_new.setOnCheckedChangeListener


        // Mirrors the rb_new listener; on the checked side it also clears the NCB and the date
        // left over from a New choice.
        rb_renewal.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int selectId = rg_policyType.getCheckedRadioButtonId();
                rb_selection = (RadioButton) findViewById(selectId);
                selectedPolicyType = rb_selection.getText().toString();

                if(selectedPolicyType.equalsIgnoreCase("Renewal Policy")){
                    selectedPolicyType ="Renewal";
                }else {
                    selectedPolicyType ="New";
                }


                if(rb_renewal.isChecked()){
                    // Resetting ncb to the placeholder text and emptying the date (its hint shows)
                    // makes isUploadDataOk reject the form until both are picked again.
                    ncb="-- Current NCB(No Claim Bonus) --";
                    edt_renewalDate.setText("");
                    spinner_ncb.setVisibility(View.VISIBLE);
                    edt_renewalDate.setVisibility(View.VISIBLE);
                }else{
                    spinner_ncb.setVisibility(View.GONE);
                    edt_renewalDate.setVisibility(View.GONE);
                    ncb="Not Applicable";
                    edt_renewalDate.setText("Not Applicable");
                }

            }//end of onCheckedChanged method

        });//end of rb_renewal.setOnCheckedChangeListener

        //-----------------Submit button------------
        btn_submitDetails=(Button)findViewById(R.id.btn_submitDetails);

        // The toolbar must become the action bar before getSupportActionBar can return it;
        // otherwise the up-button call has no bar to act on.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }
    private void dynamicToolbarColor() {

        Palette.from(((BitmapDrawable) iv_carImageCollapsing.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(R.attr.colorPrimary));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(R.attr.colorPrimaryDark));
            }
        });
    }

    /**
     * Applies separate text styles to the title in its collapsed and expanded states.
     */
    private void toolbarTextAppernce() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    /**
     * Appends the fixed brand and profession choices after their placeholders and attaches the
     * brand adapter. It runs only from onCreate; a second call would add every entry again.
     */
    public void setBrandData(){

        //----------- Brand selection --------------//
        BRANDLIST.add("Audi");
        BRANDLIST.add("Benz");
        BRANDLIST.add("Bmw");
        BRANDLIST.add("Chevrolet");
        BRANDLIST.add("Datsun");
        BRANDLIST.add("Ferrari");
        BRANDLIST.add("Fiat");
        BRANDLIST.add("Force");
        BRANDLIST.add("Ford");
        BRANDLIST.add("Honda");
        BRANDLIST.add("Hyundai");
        BRANDLIST.add("Izuzu");
        BRANDLIST.add("Jaguar");
        BRANDLIST.add("Jeep");
        BRANDLIST.add("Lamborghini");
        BRANDLIST.add("Land Rover");
        BRANDLIST.add("Mahindra");
        BRANDLIST.add("Mahindra ssangyong");
        BRANDLIST.add("Maruti");
        BRANDLIST.add("Mini");
        BRANDLIST.add("Mitsubishi");
        BRANDLIST.add("Nissan");
        BRANDLIST.add("Opel");
        BRANDLIST.add("Porsche");
        BRANDLIST.add("Premier");
        BRANDLIST.add("Renault");
        BRANDLIST.add("Rolls-Royce");
        BRANDLIST.add("Skoda");
        BRANDLIST.add("Tata");
        BRANDLIST.add("Toyota");
        // "Not Listed" is an ordinary choice, so selecting it still starts a model download for
        // that text.
        BRANDLIST.add("Not Listed");


        //----------- Profession selection --------------//
        PROFESSIONLIST.add("Banking & Financial Services");
        PROFESSIONLIST.add("Production & Engineering");
        PROFESSIONLIST.add("Oil & Gas");
        PROFESSIONLIST.add("Analytics/Business Intelligence");
        PROFESSIONLIST.add("Pharma & Biotech");
        PROFESSIONLIST.add("Telecom & ISP");
        PROFESSIONLIST.add("Export/Import");
        PROFESSIONLIST.add("Construction");
        PROFESSIONLIST.add("Health Care");
        PROFESSIONLIST.add("Real Estate");
        PROFESSIONLIST.add("Travel & Airlines");
        PROFESSIONLIST.add("Education/Teaching");
        PROFESSIONLIST.add("Hotels & Restaurants");
        PROFESSIONLIST.add("Retailing");
        PROFESSIONLIST.add("Advertising & Media");
        // The profession list has no placeholder, so its spinner shows its hint until something is
        // clicked.
        PROFESSIONLIST.add("Not Listed");


        boxSpinnerAdapterBrand = new BoxSpinnerAdapter(this, BRANDLIST);
        spinner_brand.setAdapter(boxSpinnerAdapterBrand);
        spinner_brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The spinner reports its initial position 0 once it is laid out, and this check
                // stops that from starting a download. Each real brand choice reloads the years,
                // the NCB values and the models.
                if(pos>0){
                    brand = parent.getItemAtPosition(pos).toString();
                    getSpinnerData();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Refills the year list after its placeholder from the current year down to 1960 inclusive,
     * which gives cy - 1960 + 1 entries (cy = 2000 gives 41). It then refills the fixed NCB choices
     * after theirs and starts the model download.
     */
    public void getSpinnerData(){
        //----- Manufactured year
        // Get current year
        Calendar calendar = Calendar.getInstance(); // this would default to now
        // Sets the device's default zone, so cy is the year in the local time zone.
        calendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        int cy = calendar.get(Calendar.YEAR);
        // The list is cleared first because this runs on every brand choice; without it, the years
        // would be appended again each time.
        YEARMANUFACTURED.clear();
        YEARMANUFACTURED.add("-- Select Year --");
        for(int i =cy;i>=1960;i--) {
            String currentYear = String.valueOf(i);
            YEARMANUFACTURED.add(currentYear);
        }


        // NCB is rebuilt the same way, putting its placeholder back at index 0 followed by seven
        // percentages and an "I Don't know" entry.
        NCB.clear();
        NCB.add("-- Current NCB(No Claim Bonus) --");
        NCB.add("20 %");
        NCB.add("25 %");
        NCB.add("30 %");
        NCB.add("35 %");
        NCB.add("40 %");
        NCB.add("45 %");
        NCB.add("50 %");
        NCB.add("I Don't know");

        // Without a connection only a Snackbar appears, with an Ok action that does nothing;
        // MODELLIST keeps whatever it held before.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(CarInsurance.this);
        if(isInternetPresent){
            new getSpinnerDataTask().execute();
        }else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Adapter for the brand, model, year and NCB spinners. It reads the shared list it was given
     * on every call, so getCount and getView always reflect that list's current contents.
     */
    public class BoxSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context activity;
        private ArrayList<String> items ;

        // constructor
        public BoxSpinnerAdapter(Context activity, ArrayList<String> items) {
            this.items = items;

            this.activity = activity;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // Returns the String itself; the listeners turn it back into text with toString.
            return items.get(position);
        }

        // Spinner Drop down elements
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            // Builds a new TextView for every drop-down row and ignores convertView: black 18sp
            // text, vertically centred, with 16px padding.
            TextView txt = new TextView(CarInsurance.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));

            return txt;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // The closed spinner shows its current item centred at 16sp, with a down-arrow
            // drawable on the right that marks it as tappable.
            TextView txt = new TextView(CarInsurance.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        public long getItemId(int position) {
            // The position serves as the id, since the items have no ids of their own.
            return position;
        }
    }

    /**
     * Copies the trimmed text fields into the shared fields before validating, because
     * submitEnquiryTask reads them on its worker thread after execute. The policy type is read
     * again from the radio group, so the value sent never depends on which radio listener ran
     * last.
     */
    public void submitOnClick(View v){

        int selectId = rg_policyType.getCheckedRadioButtonId();
        rb_selection = (RadioButton) findViewById(selectId);
        selectedPolicyType = rb_selection.getText().toString();

        if(selectedPolicyType.equalsIgnoreCase("Renewal Policy")){
            selectedPolicyType ="Renewal";
        }else {
            selectedPolicyType ="New";
        }

        name=edt_personName.getText().toString().trim();
        mob=edt_phone.getText().toString().trim();
        email=edt_email.getText().toString().trim();
        state=edt_state.getText().toString().trim();
        renewalDate=edt_renewalDate.getText().toString().trim();

        // Connectivity is checked only after the form passes, so an incomplete form shows its
        // error even when offline.
        if(isUploadDataOk()){
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = ConnectionDetector.isConnectingToInternet(CarInsurance.this);
            if(isInternetPresent){
                // The policy type travels as the task's single parameter, which doInBackground
                // reads as params[0].
                new submitEnquiryTask().execute(selectedPolicyType);
            }else {
                Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one message is
     * shown per tap. Spinner problems appear as a Toast and empty text fields as an error on their
     * TextInputLayout.
     */
    public boolean isUploadDataOk(){
        // The contains checks add each placeholder at most once; a missing one is appended at the
        // end of its list, not at index 0.
        if(!MODELLIST.contains("-- Select Model --")) MODELLIST.add("-- Select Model --");
        if(!YEARMANUFACTURED.contains("-- Select Year --")) YEARMANUFACTURED.add("-- Select Year --");
        if(!NCB.contains("-- Current NCB(No Claim Bonus) --")) NCB.add("-- Current NCB(No Claim Bonus) --");

        // For example, ncb still holding its placeholder after rb_renewal was chosen fails here,
        // even when brand, model and year are all set.
        if(brand.equalsIgnoreCase(null) || brand.isEmpty() || brand.equalsIgnoreCase("-- Select Brand --")){
            Toast.makeText(this, "Please select brand", Toast.LENGTH_LONG).show();
            return false;
        }
        else if(model.equalsIgnoreCase(null) || model.isEmpty() || model.equalsIgnoreCase("-- Select Model --")){
            Toast.makeText(CarInsurance.this, "Please select model", Toast.LENGTH_LONG).show();
            return false;
        }else if(year.equalsIgnoreCase(null) || year.isEmpty() || year.equalsIgnoreCase("-- Select Year --")){
            Toast.makeText(this, "Please select year", Toast.LENGTH_LONG).show();
            return false;
        }else if(ncb.equalsIgnoreCase(null) || ncb.isEmpty() || ncb.equalsIgnoreCase("-- Current NCB(No Claim Bonus) --")){
            Toast.makeText(this, "Please select" +
                    "NCB ", Toast.LENGTH_LONG).show();
            return false;
        }
        else if(edt_personName.getText().toString().equalsIgnoreCase("")){
            TextInputLayout textInputLayout = (TextInputLayout)findViewById(R.id.til_personName);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("You need to Enter the name");
            return false;
        }else if(edt_phone.getText().toString().equalsIgnoreCase("")){
            TextInputLayout textInputLayout = (TextInputLayout)findViewById(R.id.til_phone);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("You need to Enter Mobile number");
            return false;
        }else if(edt_email.getText().toString().equalsIgnoreCase("")){
            TextInputLayout textInputLayout = (TextInputLayout)findViewById(R.id.til_email);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("You need to Enter email id");
            return false;
        }else if(edt_state.getText().toString().equalsIgnoreCase("")){
            TextInputLayout textInputLayout = (TextInputLayout)findViewById(R.id.til_state);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("You need to Enter your State");
            return false;
        }else if(edt_renewalDate.getText().toString().equalsIgnoreCase(null) || edt_renewalDate.getText().toString().isEmpty()){
            Toast.makeText(this, "Please enter renewal date", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the id the up arrow reports, enabled at the end of onCreate.
        if( itemId == android.R.id.home ) {

            //For the "Home button" case.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the chosen brand and turns the reply into a flat list of model names. The reply is a
     * JSON array of objects, each with a "models" string that holds another JSON array of objects
     * with "modelName". For example, [{"models":"[{\"modelName\":\"A\"},{\"modelName\":\"B\"}]"}]
     * gives models A and B, and MODELLIST then becomes the placeholder, A, B.
     */
    private class getSpinnerDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * A new instance is made for each brand choice, so these fields are never shared between
         * downloads.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // Filled on the worker thread, handed to MODELLIST in onPostExecute
        ArrayList<String> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until onPostExecute hides it, whatever the download's outcome.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL("https://app-backend.example/app/getModelsForBrand.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Times are in milliseconds: up to 30 s to connect, then up to 15 s between reads.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // The brand is sent as a form-encoded body; "Land Rover" becomes
                // brand=Land%20Rover.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("brand", brand);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

            } catch (Exception e) {
                System.out.println(e.toString());
            }


            // Reading starts only after the request has been written. HttpURLConnection throws an
            // IOException from getInputStream for an error status, which is logged here and leaves
            // JsonStr null.
            try {

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {

                    JsonStr = null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine()) != null) {

                    // Line breaks are put back between lines, and the whole text is trimmed before
                    // parsing.
                    buffer.append(line + "\n");

                }

                if (buffer.length() == 0) {

                    JsonStr = null;

                }

                JsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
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
            // Any exception while parsing is logged, and models keeps only the names added before
            // it occurred.
            try {

                JSONArray respArray = new JSONArray(JsonStr.trim());
                for(int i=0 ; i<respArray.length();i++) {
                    JSONObject brandObject = respArray.getJSONObject(i);
                    // Each "models" value is itself JSON text, so it is parsed a second time
                    // instead of being read as an array directly.
                    JSONArray modelsAr = new JSONArray(brandObject.getString("models"));

                    for(int j=0; j<modelsAr.length();j++){
                        JSONObject modelObject = modelsAr.getJSONObject(j);

                        String modelsName = modelObject.getString("modelName");
                        models.add(modelsName);

                    }

                }

            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, so MODELLIST, which the model spinner reads, is
            // changed only there and never by the worker.
            bar.setVisibility(View.GONE);
            // The models of the previously chosen brand are dropped here; the placeholder comes
            // back first, as in onCreate, so that choosing any server model records it.
            MODELLIST.clear();
            MODELLIST.add("-- Select Model --");
            MODELLIST.addAll(models);
            boxSpinnerAdapterModel.notifyDataSetChanged();
            // Back on the placeholder, so no model of the previous brand stays chosen.
            spinner_model.setSelection(0);
            model = "";
        }


    }

    /**
     * Posts the completed enquiry and reports the result in a dialog. The field initialisers run
     * on the UI thread when submitOnClick builds the task, so the age and renewal date are read
     * from their EditTexts before doInBackground starts.
     */
    private class submitEnquiryTask extends AsyncTask<String, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        String setAge=edt_age.getText().toString().trim();
        String setRenewalDate=edt_renewalDate.getText().toString().trim();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pd is an activity field, replaced on every submission and dismissed in
            // onPostExecute.
            pd = new ProgressDialog(CarInsurance.this);
            pd.setTitle("Uploading the details ");
            pd.setMessage("Please wait...");
            // Back dismisses the dialog, but the upload keeps running and onPostExecute still
            // shows its result, unless the screen has been left by then.
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Either "Renewal" or "New", as mapped in submitOnClick.
            String type_policy=params[0];

            try {
                URL url = new URL("https://app-backend.example/app/submitCarInsuranceEnquiry.php");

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
                // Thirteen form fields are sent, all taken from values captured in submitOnClick
                // or in the task's initialisers; for a new policy, renewaldate and ncb both carry
                // "Not Applicable".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("mob", mob)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("brand", brand)
                        .appendQueryParameter("model", model)
                        .appendQueryParameter("insuranceType", type_policy)
                        .appendQueryParameter("renewaldate", setRenewalDate)
                        .appendQueryParameter("cid", userid)
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("ncb", ncb)
                        .appendQueryParameter("age", setAge)
                        .appendQueryParameter("profession", profession)
                        .appendQueryParameter("state", state);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

            } catch (Exception e) {
                System.out.println(e.toString());
            }


            // Same reading steps as getSpinnerDataTask: any IOException here leaves JsonStr null,
            // which the return below turns into an empty result.
            try {

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {

                    JsonStr = null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine()) != null) {

                    buffer.append(line + "\n");

                }

                if (buffer.length() == 0) {

                    JsonStr = null;

                }

                JsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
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


            // No response is reported as a failed upload
            return JsonStr == null ? "" : JsonStr.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            if(pd!=null){
                pd.dismiss();
            }
            // A left screen has no window for the result dialog.
            if(isFinishing()){
                return;
            }

            // Only a trimmed body of exactly "1", in any letter case, counts as success; a body of
            // "1\n" passes, while "" or any other text shows the failure dialog.
            if(result.equalsIgnoreCase("1")){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CarInsurance.this);
                // set title
                alertDialogBuilder.setTitle("Successful");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Thank you.QUICKCOVER customer care executive will assist you shortly...!!!")
                        .setCancelable(false)
                        .setIcon(R.drawable.success)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            // Opens MainMenu and finishes this screen, so pressing back does not
                            // return to the submitted form.
                            public void onClick(DialogInterface dialog,int id) {
                                Intent intentMainMenu = new Intent(CarInsurance.this, MainMenu.class);
                                startActivity(intentMainMenu);
                                finish();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CarInsurance.this);
                // set title
                alertDialogBuilder.setTitle("Failed");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Please try again..!!!")
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            // Only closes the dialog; the form keeps its values, so the user can
                            // tap submit again.
                            public void onClick(DialogInterface dialog,int id) {

                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        }


    }
}
