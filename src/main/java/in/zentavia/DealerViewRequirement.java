/*
 * Lists vehicle requirements posted by dealers, lets the user narrow them with a filter dialog,
 * and opens a detail screen for a tapped card. On start it posts the session's dealer id to one
 * endpoint and fills a field list that backs the RecyclerView adapter. The filter button builds a
 * dialog of spinners. Their backing lists are reset to "Any", the year and price values are
 * generated locally, and the rest are filled by background tasks; picking a brand triggers a model
 * fetch. Confirming turns the chosen spinner values into parameters for a search task, whose
 * results replace the list contents on the UI thread.
 */
package in.zentavia;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself is the item-selected listener for every spinner in the filter dialog, and
 * onItemSelected tells them apart by view id.
 */
public class DealerViewRequirement extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    UserSessionManager session;
    /**
     * Built over dealerViewRequirementItems, so every change to that list is followed by
     * notifyDataSetChanged on the UI thread to keep the cards in step with it.
     */
    DealerViewRequirementAdapter adapter;
    private ListView listview;
    /**
     * bar belongs to the main layout and shows while a requirement list loads. bar1 is looked up
     * again from each new filter dialog and shows while spinner data loads, so the spinner tasks
     * can only run once a dialog has been built.
     */
    private ProgressBar bar, bar1;

    /**
     * Overwritten by each connectivity check just before a request is started; only the result of
     * the latest check is read.
     */
    Boolean isInternetPresent = false;
    // Connection detector class
    ConnectionDetector cd;

    RecyclerView recyclerView;
    /**
     * Rows shown by the RecyclerView. The same list object is kept for the whole screen: it is
     * cleared and refilled in place on the UI thread, in onPostExecute of the two listing tasks
     * and in the filter confirm handler, and read by position in the item click handler.
     */
    ArrayList<DealerViewRequirementItems> dealerViewRequirementItems = new ArrayList<>();
    public static final String ALLREQ_URL = "http://dealer-portal.example/MobileApp/getAllDealersRequirementDetails.php";
    private FloatingActionButton fabFilter;
    /**
     * The filter dialog opened most recently. onItemSelected looks up the model spinner through
     * this field, so it must point at the dialog whose spinners are reporting.
     */
    private Dialog dialog;

    public static final String MODELS_REQ_URL = "http://dealer-portal.example/MobileApp/UsedCarSearch/getUsedCarModelDetails.php";
    public static final String BRAND_AND_ALL_REQ_URL = "http://dealer-portal.example/MobileApp/getBrandAndOtherDetailsInDealerRequirmentSearch.php";
    public static final String CUSTOM_SEARCH_URL = "http://dealer-portal.example/MobileApp/customSearchDealerRequirements.php";
    /**
     * Last value picked in each filter spinner, written by onItemSelected. Both the empty start
     * value and "Any" mean no filter when the confirm handler builds the search parameters.
     */
    String dealer = "", brand = "", model = "", fuel = "", year = "", vehicleColor = "", location = "", price = "";

    Spinner spnr_dealer, spnr_brand, spnr_model, spnr_fuel, spnr_year, spnr_color, spnr_location, spnr_price;
    /**
     * Each adapter wraps its matching lst_ list, so appending to that list and then calling
     * notifyDataSetChanged on the adapter updates the spinner without making a new adapter.
     */
    ArrayAdapter<String> adapterDealer, adapterBrand, adapterModel, adapterFuel, adapterYear, adapterColor, adapterLocation, adapterPrice;

    /**
     * Backing lists for the filter spinners. Once the dialog opens, each holds "Any" at index 0,
     * followed by fetched or generated values.
     */
    List<String> lst_dealer = new ArrayList<>();
    List<String> lst_brands = new ArrayList<>();
    List<String> lst_models = new ArrayList<>();
    List<String> lst_year = new ArrayList<>();
    List<String> lst_price = new ArrayList<>();
    List<String> lst_color = new ArrayList<>();
    List<String> lst_fuel = new ArrayList<>();
    List<String> lst_location = new ArrayList<>();
    TextView tv_noResultsFound;
    String reqid;

    /**
     * Copies of the tapped row's fields, overwritten on every tap and then forwarded to the detail
     * screen as intent extras.
     */
    String itemClickValue_reqid, itemClickValue_brand, itemClickValue_model, itemClickValue_fuel, itemClickValue_year, itemClickValue_vehicleColor, itemClickValue_location, itemClickValue_price, itemClickValue_kms, itemClickValue_dateCreated, itemClickValue_description, itemClickValue_dealername, itemClickValue_dealerNumber, itemClickValue_dealerId;

    /**
     * Runs initViews before the toolbar lookup because initViews calls setContentView; before
     * that, findViewById would find no toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // toolbar fancy stuff
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("View Requirements");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran just
        // before. The up arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets the layout, binds the list to its adapter and tap handling, and wires the filter
     * button. Its last step starts the first load, using the dealer id stored in the session.
     */
    private void initViews() {
        setContentView(R.layout.dealer_view_requirement);
        bar = (ProgressBar) findViewById(R.id.progressBar);

        // get user data from session
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // The session's "did" value becomes the dealerid form parameter of the first load below.
        String did = user.get("did");

        recyclerView = (RecyclerView) findViewById(R.id.dealer_view_requirement_card_recycler);
        fabFilter = (FloatingActionButton) findViewById(R.id.fab_filter);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // specify an Adapter
        adapter = new DealerViewRequirementAdapter(getApplicationContext(), dealerViewRequirementItems);
        tv_noResultsFound = (TextView) findViewById(R.id.tv_noResultsFound);
        recyclerView.setAdapter(adapter);

        // set onClickListener filter fab button
        fabFilter.setOnClickListener(onFilteringListener());

        //On Click action for Each Requirement item
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    // Reads every field of the row at the tapped position and hands them to the
                    // detail screen. The position indexes dealerViewRequirementItems as it was
                    // last shown after notifyDataSetChanged.
                    @Override public void onItemClick(View view, int position) {

                        itemClickValue_dealerId = dealerViewRequirementItems.get(position).getDealerId();
                        itemClickValue_reqid = dealerViewRequirementItems.get(position).getReqid();
                        itemClickValue_brand = dealerViewRequirementItems.get(position).getBrand();
                        itemClickValue_model = dealerViewRequirementItems.get(position).getModel();
                        itemClickValue_fuel = dealerViewRequirementItems.get(position).getFuel();
                        itemClickValue_year = dealerViewRequirementItems.get(position).getYear();
                        itemClickValue_vehicleColor = dealerViewRequirementItems.get(position).getVehicleColor();
                        itemClickValue_location = dealerViewRequirementItems.get(position).getLocation();
                        itemClickValue_price = dealerViewRequirementItems.get(position).getPrice();
                        itemClickValue_kms = dealerViewRequirementItems.get(position).getKms();
                        itemClickValue_dateCreated = dealerViewRequirementItems.get(position).getDateCreated();
                        itemClickValue_description = dealerViewRequirementItems.get(position).getDescription();
                        itemClickValue_dealername = dealerViewRequirementItems.get(position).getDealerName();
                        itemClickValue_dealerNumber = dealerViewRequirementItems.get(position).getDealerNumber();

                        // The detail screen receives each field as a string extra under the keys
                        // below, so these key names must match what that screen reads.
                        Intent myIntent = new Intent(DealerViewRequirement.this, DealerViewRequirementEdit.class);
                        myIntent.putExtra("reqid", itemClickValue_reqid);
                        myIntent.putExtra("brand", itemClickValue_brand);
                        myIntent.putExtra("model", itemClickValue_model);
                        myIntent.putExtra("fuel", itemClickValue_fuel);
                        myIntent.putExtra("year", itemClickValue_year);
                        myIntent.putExtra("vehicleColor", itemClickValue_vehicleColor);
                        myIntent.putExtra("location", itemClickValue_location);
                        myIntent.putExtra("price", itemClickValue_price);
                        myIntent.putExtra("kms", itemClickValue_kms);
                        myIntent.putExtra("dateCreated", itemClickValue_dateCreated);
                        myIntent.putExtra("description", itemClickValue_description);
                        myIntent.putExtra("dealerid", itemClickValue_dealerId);
                        myIntent.putExtra("dealername", itemClickValue_dealername);
                        myIntent.putExtra("dealernumber", itemClickValue_dealerNumber);

                        startActivity(myIntent);
                    }
                })
        );

        // First load: posts dealerid=<session dealer id> to the all-requirements endpoint.
        getDataFromServer(ALLREQ_URL, "dealerid", did);
    }

    // It gets all requirements of all dealers from server
    public void getDataFromServer(String ALLREQ_URL, String key, String data) {
        // Checks connectivity, then starts the listing task with url, key and data in the order
        // its doInBackground reads params[0], params[1] and params[2]. The URL parameter shares
        // its name with the static constant and hides it, so the value passed in is the one used.
        // With no connection only a Snackbar is shown, and the list keeps its current rows.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(DealerViewRequirement.this);
        if (isInternetPresent) {
            // Shows the main progress bar and hides the no-results label before the task starts,
            // so the old label is not left visible during loading.
            bar.setVisibility(View.VISIBLE);
            tv_noResultsFound.setVisibility(View.GONE);
            new getDealerRequirementTask().execute(ALLREQ_URL, key, data);
        } else {
            // The Snackbar is anchored to the view with id drawer_layout. Its Ok action has an
            // empty handler, so tapping it only closes the Snackbar.
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
    }

    // OnClick Listener for Filter fab button
    private View.OnClickListener onFilteringListener() {
        // Each tap builds a new dialog, resets and rebinds every spinner list, starts the spinner
        // data fetch, and only then shows the dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(DealerViewRequirement.this);
                dialog.setContentView(R.layout.dealer_requirement_filter);
                dialog.setTitle("Filter Requirements");
                // Not cancelable, so the back key does not close it; only the search and cancel
                // buttons dismiss it.
                dialog.setCancelable(false);

                //set hidden progressbar for spinners
                bar1 = (ProgressBar) dialog.findViewById(R.id.progressBar1);

                View btnSelect = dialog.findViewById(R.id.btn_search);
                View btnCancel = dialog.findViewById(R.id.btn_cancel);

                // Each listener is given this dialog instance, so it closes the dialog it was
                // created for.
                btnSelect.setOnClickListener(onConfirmListener(dialog));
                btnCancel.setOnClickListener(onCancelListener(dialog));

                // Reset all spinner lists to "Any"
                lst_dealer.clear();
                lst_brands.clear();
                lst_models.clear();
                lst_price.clear();
                lst_color.clear();
                lst_location.clear();
                lst_year.clear();
                lst_fuel.clear();

                // The lists are fields that keep values from the previous time the dialog was
                // open. Clearing them first and re-adding "Any" keeps reopening from appending
                // duplicates after old entries.
                lst_dealer.add("Any");
                lst_brands.add("Any");
                lst_models.add("Any");
                lst_year.add("Any");
                lst_price.add("Any");
                lst_color.add("Any");
                lst_fuel.add("Any");
                lst_location.add("Any");

                // Spinner -- Dealer name
                spnr_dealer = (Spinner) dialog.findViewById(R.id.spinner_dealerName);
                adapterDealer = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_dealer);
                spnr_dealer.setAdapter(adapterDealer);
                // Every spinner reports to the same onItemSelected, which stores the picked text
                // in the matching field.
                spnr_dealer.setOnItemSelectedListener(DealerViewRequirement.this);


                // Spinner1 -- BRAND
                spnr_brand = (Spinner) dialog.findViewById(R.id.spinner_brand);
                // The model spinner is not wired here; its adapter is created in onItemSelected
                // once the brand spinner reports a selection.
                adapterBrand = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_brands);
                spnr_brand.setAdapter(adapterBrand);
                spnr_brand.setOnItemSelectedListener(DealerViewRequirement.this);


                // Spinner2 -- Location
                spnr_location = (Spinner) dialog.findViewById(R.id.spinner_location);
                adapterLocation = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_location);
                spnr_location.setAdapter(adapterLocation);
                spnr_location.setOnItemSelectedListener(DealerViewRequirement.this);


                // Spinner3 -- Year
                spnr_year = (Spinner) dialog.findViewById(R.id.spinner_year);
                // The year values are appended synchronously by getSpinnerDetailsForBrandAndAll,
                // after this adapter already wraps lst_year.
                adapterYear = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_year);
                spnr_year.setAdapter(adapterYear);
                spnr_year.setOnItemSelectedListener(DealerViewRequirement.this);

                // Spinner4 -- Price
                spnr_price = (Spinner) dialog.findViewById(R.id.spinner_price);
                adapterPrice = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_price);
                spnr_price.setAdapter(adapterPrice);
                spnr_price.setOnItemSelectedListener(DealerViewRequirement.this);

                // Spinner5 -- color
                spnr_color = (Spinner) dialog.findViewById(R.id.spinner_color);
                adapterColor = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_color);
                spnr_color.setAdapter(adapterColor);
                spnr_color.setOnItemSelectedListener(DealerViewRequirement.this);

                // Spinner6 -- fuel
                spnr_fuel = (Spinner) dialog.findViewById(R.id.spinner_fuel);
                adapterFuel = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_fuel);
                spnr_fuel.setAdapter(adapterFuel);
                spnr_fuel.setOnItemSelectedListener(DealerViewRequirement.this);

                // Runs after all adapters exist, because the fetch task's onPostExecute calls
                // notifyDataSetChanged on them. It also fills the year and price lists right away
                // without any network call.
                getSpinnerDetailsForBrandAndAll();

                dialog.show();
            }
        };
    }

    // Searches requirements matching the selected filter values
    private View.OnClickListener onConfirmListener(final Dialog dialog) {
        // Turns the stored spinner values into search parameters, closes the dialog, and starts
        // the search task. A value of "Any" (in any letter case) or an empty value becomes null,
        // meaning no filter for that field. The price label is converted to a whole rupee amount
        // first.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the shown list before searching, so the old cards disappear while the
                // search runs. If there is no connection, the list stays empty.
                dealerViewRequirementItems.clear();
                adapter.notifyDataSetChanged();

                String paramDealer, paramBrand, paramModel, paramLocation, paramYear, paramPrice, paramColor, paramFuel;

                // For example, a dealer still at its empty start value, or set to "Any", gives
                // paramDealer null.
                if(dealer.equalsIgnoreCase("Any") || dealer.isEmpty() || dealer.equalsIgnoreCase("")){
                    paramDealer = null;
                }
                else {
                    paramDealer = dealer;
                }

                if(brand.equalsIgnoreCase("Any") || brand.isEmpty() || brand.equalsIgnoreCase("")){
                    paramBrand = null;
                }
                else {
                    paramBrand = brand;
                }

                if(model.equalsIgnoreCase("Any") || model.isEmpty() || model.equalsIgnoreCase("")){
                    paramModel = null;
                }
                else {
                    paramModel = model;
                }

                if(location.equalsIgnoreCase("Any") || location.isEmpty() || location.equalsIgnoreCase("")){
                    paramLocation = null;
                }
                else {
                    paramLocation = location;
                }

                if(year.equalsIgnoreCase("Any") || year.isEmpty() || year.equalsIgnoreCase("")){
                    paramYear = null;
                }
                else {
                    paramYear = year;
                }

                if(price.equalsIgnoreCase("Any") || price.isEmpty() || price.equalsIgnoreCase("")){
                    paramPrice = null;
                }
                else {
                    // Strips every non-digit and scales by one lakh (100000). For example, "~ 5
                    // Lacs" gives "5", so 5 * 100000 = 500000. "~1 Lac" gives 100000, and the
                    // largest label "~ 99 Lacs" gives 9900000, well inside int range.
                    String price1 = price.replaceAll("\\D+","");
                    int price_in_Int = Integer.parseInt(price1);
                    int price_int = price_in_Int * 100000;
                    paramPrice = String.valueOf(price_int);
                }

                if(vehicleColor.equalsIgnoreCase("Any") || vehicleColor.isEmpty() || vehicleColor.equalsIgnoreCase("")){
                    paramColor = null;
                }
                else {
                    paramColor = vehicleColor;
                }

                if(fuel.equalsIgnoreCase("Any") || fuel.isEmpty() || fuel.equalsIgnoreCase("")){
                    paramFuel = null;
                }
                else {
                    paramFuel = fuel;
                }

                // The dialog is closed before the network check, so it closes whether or not a
                // search can start.
                dialog.dismiss();

                // Only asks the list view to redraw; the data itself changes when the search task
                // finishes.
                recyclerView.invalidate();

                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(DealerViewRequirement.this);
                if (isInternetPresent) {
                    bar.setVisibility(View.VISIBLE);
                    tv_noResultsFound.setVisibility(View.GONE);
                    // The argument order must match the indexes in
                    // getSearchDataFromServerTask.doInBackground: brand, model, location, year,
                    // price, color, fuel, and dealer last.
                    new getSearchDataFromServerTask().execute(paramBrand, paramModel, paramLocation, paramYear, paramPrice, paramColor, paramFuel, paramDealer);

                } else {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();
                }
                // Dismissing a dialog that is already closed has no effect, so this second call
                // changes nothing after the one above.
                dialog.dismiss();
            }
        };
    }

    /**
     * Posts one form field to the given URL off the UI thread and parses the reply into
     * requirement rows. Each element of the reply array must hold a stock_requirementdetails
     * object. The parsed rows replace the shown list in onPostExecute. Its connection, reader and
     * JSON text live in task fields, and one task instance serves a single execute call.
     */
    private class getDealerRequirementTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_noResultsFound.setVisibility(View.GONE);
        }

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        // Will contain the raw JSON response as a string.
        String JsonStr = null;
        /**
         * Rows are built here on the background thread and copied into the shared list only in
         * onPostExecute, so the adapter's list is touched only on the UI thread.
         */
        ArrayList<DealerViewRequirementItems> rows = new ArrayList<>();  // handed to the list on the UI thread

        @Override
        protected Void doInBackground(String... params) {

            // The three params are URL, form field name and form field value, as passed by
            // getDataFromServer.
            String url = params[0];
            String key = params[1];
            String data = params[2];

            session = new UserSessionManager(getApplicationContext());

            try {
                URL url1 = new URL(url);
                urlConnection = (HttpURLConnection) url1.openConnection();
                // Read and connect timeout's in milliseconds
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);

                // Set HTTP method as POST
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so a redirect reply is read as the response as it
                // stands.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);


                // Add request parameter
                Uri.Builder builder = new Uri.Builder().appendQueryParameter(key, data);
                // getEncodedQuery gives the percent-encoded pair that becomes the form body. For
                // example, key dealerid with data 12 gives "dealerid=12".
                String query = builder.build().getEncodedQuery();

                // Write request to output stream (key=data)
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream already opened the connection, and connect on an open
                // HttpURLConnection does nothing more.
                urlConnection.connect();


            } catch (Exception e) {
                // A failure while sending is only printed, and the method still goes on to read a
                // response.
                System.out.println(e.toString());
            }

            try {
                // HttpURLConnection.getInputStream throws IOException for an error status; the
                // catch below then leaves JsonStr null.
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
                    // But it does make debugging a *lot* easier if you print out the completed buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    JsonStr = null;
                }
                // This assignment runs in every case that reaches it. An empty body therefore ends
                // up as an empty string, not null, and the JSON parse below then fails on it.
                JsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                // If the code didn't successfully get the data, there's no point in attempting to parse it.
                JsonStr = null;
            } finally {
                // Disconnecting and closing the reader happen whether the read succeeded or not.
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
                // A null or unparsable JsonStr throws here. The catch at the end of this try
                // handles every Exception, so rows keeps only the entries added before the
                // failure, which is none in this case, and the screen shows no results.
                JSONArray jsonArray = new JSONArray(JsonStr.trim());
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject json_data = jsonArray.getJSONObject(k);
                    // A missing stock_requirementdetails object or field throws a JSONException
                    // that ends the whole loop, not just this row.
                    JSONObject json1 = json_data.getJSONObject("stock_requirementdetails");

                    DealerViewRequirementItems objDealerViewRequirementItems = new DealerViewRequirementItems();

                    objDealerViewRequirementItems.setReqid(json1.getString("reqid"));
                    objDealerViewRequirementItems.setKms(json1.getString("kms"));
                    objDealerViewRequirementItems.setPrice(json1.getString("price"));
                    objDealerViewRequirementItems.setYear(json1.getString("year"));
                    objDealerViewRequirementItems.setBrand(json1.getString("brandName"));
                    objDealerViewRequirementItems.setModel(json1.getString("modelName"));
                    objDealerViewRequirementItems.setFuel(json1.getString("fuelType"));
                    objDealerViewRequirementItems.setVehicleColor(json1.getString("colorName"));
                    objDealerViewRequirementItems.setLocation(json1.getString("locationName"));
                    // setImageUrl receives the brand name, the same value passed to setBrand.
                    objDealerViewRequirementItems.setImageUrl(json1.getString("brandName"));
                    objDealerViewRequirementItems.setDescription(json1.getString("description"));
                    objDealerViewRequirementItems.setDealerId(json1.getString("dealerid"));
                    objDealerViewRequirementItems.setDealerName(json1.getString("dealerName"));
                    objDealerViewRequirementItems.setDealerNumber(json1.getString("dealerNumber"));

                    String date_time = json1.getString("created_at");
                    Date date = null;
                    try {
                        // Parses created_at with the pattern yyyy-MM-dd HH:mm:ss in the device's
                        // default time zone.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = inputFormat.parse(date_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy". The first 10
                    // characters are weekday, month and day, and the last 4 are the year, so the
                    // stored value is those two parts joined by a comma.
                    String requiredString = date.toString();
                    String set_creationDate = requiredString.substring(0,10) + ","
                            + requiredString.substring(requiredString.length()-4, requiredString.length());

                    objDealerViewRequirementItems.setDateCreated(set_creationDate);
                    rows.add(objDealerViewRequirementItems);

                }
            }

            catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            bar.setVisibility(View.GONE);
            dealerViewRequirementItems.clear();
            // Swaps the rows in place so the adapter, which holds this same list, sees them after
            // the notify below.
            dealerViewRequirementItems.addAll(rows);

            // The no-results label shows only when parsing added nothing. It was hidden when the
            // load started.
            if(dealerViewRequirementItems.isEmpty()){
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the dialog without touching the stored filter values, so the previous picks stay in
     * dealer, brand and the other fields.
     */
    private View.OnClickListener onCancelListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
    }

    //Fetch Model details for selected Brand
    public void getModelDetails(String BRAND_NAME) {


        // Started from onItemSelected when a brand is picked. It needs bar1 and adapterModel from
        // the current dialog, both set before this call. It posts brand=<picked value> to the
        // models endpoint.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(DealerViewRequirement.this);
        if (isInternetPresent) {
            new getModelDetailsTask().execute(MODELS_REQ_URL, BRAND_NAME);
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Fetches model names for one brand and appends them after "Any" in lst_models on the UI
     * thread.
     */
    private class getModelDetailsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // bar1 belongs to the open filter dialog, because this task is only started from the
            // brand spinner inside it.
            bar1.setVisibility(View.VISIBLE);

        }

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        // Will contain the raw JSON response as a string.
        String JsonStr = null;
        /**
         * Names are collected here off the UI thread and added to lst_models only in
         * onPostExecute.
         */
        List<String> models = new ArrayList<>();  // handed to the spinner on the UI thread

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the models URL and params[1] is the brand value, even though the local
            // variable is named key.
            String url = params[0];
            String key = params[1];

            try {
                URL url1 = new URL(url);
                urlConnection = (HttpURLConnection) url1.openConnection();
                // Read and connect timeout's in milliseconds
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);

                // Set HTTP method as POST
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // Add request parameter
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("brand", key);
                // The form field name is always "brand"; for example, picking "Any" posts
                // brand=Any.
                String query = builder.build().getEncodedQuery();

                // Write request to output stream (brand=key)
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

            try {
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
                    // But it does make debugging a *lot* easier if you print out the completed buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    JsonStr = null;
                }
                JsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                // If the code didn't successfully get the data, there's no point in attempting to parse it.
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
                // Fetch model names from obtained data and store in arraylist
                JSONArray jsonArray = new JSONArray(JsonStr.trim());
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject json_data = jsonArray.getJSONObject(k);

                    // The org.json getString returns the JSON text of a nested array, and new
                    // JSONArray parses it back. So "models" works whether it arrives as an array
                    // or as a string holding one. Names from every element of the reply are merged
                    // into one list.
                    JSONArray modelArray = new JSONArray(json_data.getString("models"));
                    for (int j = 0; j < modelArray.length(); j++) {
                        JSONObject json_dataModel = modelArray.getJSONObject(j);
                        String model = json_dataModel.getString("modelName");
                        models.add(model);
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            bar1.setVisibility(View.GONE);
            // lst_models was reset to just "Any" when the brand was picked, so the fetched names
            // follow it in server order.
            lst_models.addAll(models);
            // adapterModel is the adapter created for the latest brand pick, and it wraps
            // lst_models.
            adapterModel.notifyDataSetChanged();
        }
    }

    /**
     * Stores the picked text in the field for the spinner that reported it. A brand pick also
     * rebuilds the model spinner and fetches its models.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // The text shown at the picked position, such as "Any" or a fetched name, is what the
        // confirm handler later reads.
        String item = adapterView.getItemAtPosition(position).toString();

        switch (adapterView.getId()) {
            case R.id.spinner_dealerName:
                dealer = item;
                break;
            case R.id.spinner_brand:
                // Each brand pick resets the model list to "Any" and sets a new adapter on the
                // model spinner before fetching, so models from an earlier brand do not stay
                // listed.
                brand = item;
                lst_models.clear();
                lst_models.add("Any");

                // Looked up through the dialog field, so it is always the model spinner of the
                // dialog opened most recently.
                spnr_model = (Spinner) dialog.findViewById(R.id.spinner_model);
                adapterModel = new ArrayAdapter<String>(DealerViewRequirement.this, android.R.layout.simple_spinner_dropdown_item, lst_models);
                spnr_model.setAdapter(adapterModel);
                spnr_model.setOnItemSelectedListener(DealerViewRequirement.this);
                // The fetch runs for every brand pick, including "Any".
                getModelDetails(brand);
                break;
            case R.id.spinner_model:
                model = item;
                break;
            case R.id.spinner_year:
                year = item;
                break;
            case R.id.spinner_price:
                price = item;
                break;
            case R.id.spinner_fuel:
                fuel = item;
                break;
            case R.id.spinner_color:
                vehicleColor = item;
                break;
            case R.id.spinner_location:
                location = item;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    // Add Dealer name, Brand list, fuel type and color list to dialog
    public void getSpinnerDetailsForBrandAndAll() {

        // populate arraylist with years from current year down to 1960
        Calendar calendar = Calendar.getInstance();
        // Setting the zone to the default zone's own id leaves the calendar on local time, so
        // currentYear is the local calendar year.
        calendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        int currentYear = calendar.get(Calendar.YEAR);
        int oldestYear = 1960;

        // Adds the years from the current year down to 1960 inclusive, newest first, after the
        // "Any" entry.
        for (int i = currentYear; i >= oldestYear; i--) {
            String yearStr = String.valueOf(i);
            lst_year.add(yearStr);
        }

        // populate price arraylist
        lst_price.add("~1 Lac");
        // Labels run "~1 Lac", then "~ 2 Lacs" up to "~ 99 Lacs". With "Any" that makes 100
        // entries. The confirm handler takes only the digits from the picked label.
        int maxPrice = 99;

        for (int i = 2; i <= maxPrice; i++) {
            String priceStr = "~ " + i + " Lacs";
            lst_price.add(priceStr);
        }

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(DealerViewRequirement.this);
        if (isInternetPresent) {
            // Needs no arguments because the task reads BRAND_AND_ALL_REQ_URL directly.
            new getSpinnerDataForBrandAndAllTask().execute();
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Fetches brand, dealer, fuel, color and location names in one request and appends each group
     * to its spinner list on the UI thread.
     */
    private class getSpinnerDataForBrandAndAllTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same bar1 as the model task; whichever task finishes first hides it.
            bar1.setVisibility(View.VISIBLE);
        }

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // handed to the spinners on the UI thread
        List<String> brands = new ArrayList<>(), dealers = new ArrayList<>(), fuels = new ArrayList<>(), colors = new ArrayList<>(), locations = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                URL url1 = new URL(BRAND_AND_ALL_REQ_URL);
                urlConnection = (HttpURLConnection) url1.openConnection();
                // Read and connect timeout's in milliseconds
                urlConnection.setReadTimeout(30000);
                urlConnection.setConnectTimeout(30000);

                // Set HTTP method as POST
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);


                // Add request parameter (empty dealer)
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("dealer", "");
                // The only form field is dealer with an empty value, so the body is "dealer=".
                String query = builder.build().getEncodedQuery();

                // Write request to output stream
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

            try {
                // An error status makes getInputStream throw IOException, which leaves JsonStr
                // null and the lists below empty.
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
                // As in the listing task, this line runs in every case that reaches it, so an
                // empty reply becomes an empty string.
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

            try {
                // Fetch brands and dealer details from obtained data and store in arraylist
                JSONArray jsonArray = new JSONArray(JsonStr.trim());
                // Each reply element must hold "brands", "dealer", "fueltype", "color" and
                // "location" arrays. Any missing one ends parsing for all remaining elements and
                // groups, keeping whatever names were already added.
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject json_data = jsonArray.getJSONObject(k);

                    // Get Brand name list
                    JSONArray brandArray = new JSONArray(json_data.getString("brands"));
                    for (int j = 0; j < brandArray.length(); j++) {
                        JSONObject json_dataBrand = brandArray.getJSONObject(j);
                        String brand = json_dataBrand.getString("brandName");
                        brands.add(brand);
                    }

                    // Get Dealer name list
                    JSONArray dealerArray = new JSONArray(json_data.getString("dealer"));
                    for (int j = 0; j < dealerArray.length(); j++) {
                        JSONObject json_dataDealer = dealerArray.getJSONObject(j);
                        // Dealer names come from the "dName" field, not "dealerName" as in the
                        // requirement rows.
                        String dealer = json_dataDealer.getString("dName");
                        dealers.add(dealer);
                    }

                    // Get fuel type list
                    JSONArray fuelArray = new JSONArray(json_data.getString("fueltype"));
                    for (int j = 0; j < fuelArray.length(); j++) {
                        JSONObject json_dataFuel = fuelArray.getJSONObject(j);
                        String fuel = json_dataFuel.getString("fuelType");
                        fuels.add(fuel);
                    }

                    // Get vehicle color list
                    JSONArray colorArray = new JSONArray(json_data.getString("color"));
                    for (int j = 0; j < colorArray.length(); j++) {
                        JSONObject json_dataColor = colorArray.getJSONObject(j);
                        String color = json_dataColor.getString("colorName");
                        colors.add(color);
                    }

                    // Get location list
                    JSONArray locationArray = new JSONArray(json_data.getString("location"));
                    for (int j = 0; j < locationArray.length(); j++) {
                        JSONObject json_dataLocation = locationArray.getJSONObject(j);
                        String location = json_dataLocation.getString("locationName");
                        locations.add(location);
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            bar1.setVisibility(View.GONE);
            // Appends after the "Any" each list already holds. This runs on the UI thread, so the
            // adapters can be notified right after.
            lst_brands.addAll(brands);
            lst_dealer.addAll(dealers);
            lst_fuel.addAll(fuels);
            lst_color.addAll(colors);
            lst_location.addAll(locations);
            // "Any" stays on top
            Collections.sort(lst_dealer.subList(1, lst_dealer.size()), String.CASE_INSENSITIVE_ORDER);
            // Each adapter wraps one of the lists changed above and must be notified for its
            // spinner to show the new entries.
            adapterBrand.notifyDataSetChanged();
            adapterDealer.notifyDataSetChanged();
            adapterFuel.notifyDataSetChanged();
            adapterColor.notifyDataSetChanged();
            adapterLocation.notifyDataSetChanged();
        }
    }

    // Fetch custom filtered dealer requirements from server
    private class getSearchDataFromServerTask extends AsyncTask<String, Void, Void> {

        /**
         * Posts the eight filter parameters to the custom search endpoint and parses the reply the
         * same way as getDealerRequirementTask. The matching rows replace the shown list.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        // Will contain the raw JSON response as a string.
        String JsonStr = null;
        ArrayList<DealerViewRequirementItems> rows = new ArrayList<>();  // handed to the list on the UI thread

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_noResultsFound.setVisibility(View.GONE);
            // The caller already showed the bar; showing it again here has no further effect.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            String brand = params[0];
            String model = params[1];
            String location = params[2];
            String year = params[3];
            String price = params[4];
            String color = params[5];
            String fuel = params[6];
            // params[7] is the dealer filter, which the confirm handler passes last.
            String dealer = params [7];

            try {
                // The URL is fixed to the search endpoint, so no URL goes through params.
                URL url1 = new URL(CUSTOM_SEARCH_URL);
                urlConnection = (HttpURLConnection) url1.openConnection();
                // Read and connect timeout's in milliseconds
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);

                // Set HTTP method as POST
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);


                // Add request parameter
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("brand", brand)
                        .appendQueryParameter("model", model)
                        .appendQueryParameter("location", location)
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("price", price)
                        .appendQueryParameter("color", color)
                        .appendQueryParameter("fuel", fuel)
                        .appendQueryParameter("dealer", dealer);

                // All eight names are appended in a fixed order and encoded into one form body.
                String query = builder.build().getEncodedQuery();

                // Write request to output stream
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

            try {
                // An error status throws IOException here, which leaves JsonStr null, so the
                // search shows no results.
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

            try {
                // Fetch details from obtained data and store in arraylist
                JSONArray jsonArray = new JSONArray(JsonStr.trim());
                // Each element's stock_requirementdetails object is read into a row with the same
                // field mapping and date shaping as the initial load.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    // If an element has no stock_requirementdetails object, parsing stops there
                    // and only the rows added before it are kept.
                    JSONObject json1 = json_data.getJSONObject("stock_requirementdetails");

                    DealerViewRequirementItems objDealerViewRequirementItems = new DealerViewRequirementItems();

                    objDealerViewRequirementItems.setReqid(json1.getString("reqid"));
                    objDealerViewRequirementItems.setKms(json1.getString("kms"));
                    objDealerViewRequirementItems.setPrice(json1.getString("price"));
                    objDealerViewRequirementItems.setYear(json1.getString("year"));
                    objDealerViewRequirementItems.setBrand(json1.getString("brandName"));
                    objDealerViewRequirementItems.setModel(json1.getString("modelName"));
                    objDealerViewRequirementItems.setFuel(json1.getString("fuelType"));
                    objDealerViewRequirementItems.setVehicleColor(json1.getString("colorName"));
                    objDealerViewRequirementItems.setLocation(json1.getString("locationName"));
                    objDealerViewRequirementItems.setImageUrl(json1.getString("brandName"));
                    objDealerViewRequirementItems.setDescription(json1.getString("description"));
                    objDealerViewRequirementItems.setDealerId(json1.getString("dealerid"));
                    objDealerViewRequirementItems.setDealerName(json1.getString("dealerName"));
                    objDealerViewRequirementItems.setDealerNumber(json1.getString("dealerNumber"));

                    String date_time = json1.getString("created_at");
                    Date date = null;
                    try {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = inputFormat.parse(date_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The same shaping as in the initial load: weekday, month and day from the
                    // first 10 characters, then a comma and the four-digit year.
                    String requiredString = date.toString();
                    String set_creationDate = requiredString.substring(0,10) + ","
                            + requiredString.substring(requiredString.length()-4, requiredString.length());

                    objDealerViewRequirementItems.setDateCreated(set_creationDate);
                    rows.add(objDealerViewRequirementItems);

                }
            }
            catch (Exception e) {

                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            bar.setVisibility(View.GONE);
            // Replaces the rows in place, including when rows is empty, so a search with no
            // matches clears the list.
            dealerViewRequirementItems.clear();
            dealerViewRequirementItems.addAll(rows);

            // An empty result shows the no-results label that onPreExecute hid.
            if(dealerViewRequirementItems.isEmpty()){
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    //On click of back button in toolBar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and is treated as a back press. Any
        // other item goes to the default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
