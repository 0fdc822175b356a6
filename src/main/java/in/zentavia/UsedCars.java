/*
 * Shows a scrollable list of used-car stock fetched from a remote service, and lets the user
 * narrow it with a search dialog of spinners. Each fetch runs as an AsyncTask that POSTs
 * form-encoded fields, reads the reply as a JSON array off the UI thread, and then updates the
 * shared lists behind the adapters on the UI thread. The full-stock load pages by asking for a
 * growing row limit whenever the list is scrolled to its end. A dialog search replaces the list
 * once and stops that paging through the shared loading flag. The dialog's spinner lists are
 * seeded with "Any", filled from one request for brands and other values, and refilled with models
 * or locations when a brand or state is chosen; the picked labels are held in activity fields
 * until the search button turns them into request fields.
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
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsedCars extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Endpoints for the five request kinds: the locations of a state, the models of a brand, the
     * dialog's spinner values, the paged full stock and the filtered search. Each is called with
     * an HTTP POST whose body is a form-encoded query, and each answers with a JSON array.
     */
    public static final String LOCATION_REQ_URL = "http://carlisting.example/ListingApp/v2/searchGetLocationDetailsForState.php";
    public static final String MODELS_REQ_URL = "http://carlisting.example/ListingApp/v2/searchGetUsedCarModelDetails.php";
    public static final String BRAND_AND_ALL_REQ_URL = "http://carlisting.example/ListingApp/v2/getBrandAndOtherDetailsInUsedCarsSearch.php";
    public static final String ALL_REQ_URL = "http://carlisting.example/ListingApp/v2/getUsedCarStockDetailsNew.php";
    public static final String CUSTOM_SEARCH_URL = "http://carlisting.example/ListingApp/v2/customSearch.php";
    /**
     * Drawn from usedCarsItems; every task that changes that list calls notifyDataSetChanged on
     * this adapter afterwards, from onPostExecute on the UI thread.
     */
    UsedCarsStockAdapter adapter;
    ConnectionDetector cd;
    /**
     * Overwritten by each connectivity check just before a request. The scroll listener also
     * copies it into loading, so an attempt made while offline leaves paging open for a later
     * scroll.
     */
    Boolean isInternetPresent = false;
    private FloatingActionButton fabFilter;
    /**
     * Each ArrayAdapter is built on the matching lst_ list below, so addAll on the adapter appends
     * to that list, and a change made directly to the list appears after notifyDataSetChanged.
     */
    ArrayAdapter<String> adapterDealer;
    ArrayAdapter<String> adapterBrand;
    ArrayAdapter<String> adapterModel;
    ArrayAdapter<String> adapterTransmission;
    ArrayAdapter<String> adapterState;
    ArrayAdapter<String> adapterYear;
    ArrayAdapter<String> adapterPrice;
    ArrayAdapter<String> adapterColor;
    ArrayAdapter<String> adapterFuel;
    ArrayAdapter<String> adapterLocation;
    private Dialog dialog;
    TextView tv_noResultsFound;
    /**
     * Current spinner choices, written by onItemSelected as the shown label. An empty string or
     * "Any" means no filter and becomes null in the search request.
     */
    String brand = "", model = "", transmission = "", state = "", fuel = "", year = "", vehicleColor = "",
            location = "", price = "";
    /**
     * Copies of the tapped row's fields, filled just before the details screen is started.
     */
    String itemClickValue_stockid, itemClickValue_brand, itemClickValue_model, itemClickValue_transmission,
            itemClickValue_fuel, itemClickValue_year, itemClickValue_vehicleColor, itemClickValue_location,
            itemClickValue_price, itemClickValue_kms, itemClickValue_dateCreated, itemClickValue_imageUrl,
            itemClickValue_sellerName, itemClickValue_sellerNumber;
    /**
     * dealer is set only when the dealer spinner reports a selection.
     */
    String dealer, reqid;

    // Spinners
    Spinner spnr_dealer, spnr_brand, spnr_model, spnr_transmission, spnr_state, spnr_year, spnr_price, spnr_color, spnr_fuel, spnr_location;
    /**
     * Backing lists of the dialog spinners. Each list is cleared and reseeded with "Any" whenever
     * it is rebuilt, and later code works on the part after index 0, so "Any" stays the first,
     * no-filter entry.
     */
    List<String> lst_dealer = new ArrayList<>();    // Dealer
    List<String> lst_brands = new ArrayList<>();    // Brand
    List<String> lst_models = new ArrayList<>();    // Model
    List<String> lst_transmission = new ArrayList<>();   // Transmission
    List<String> lst_state = new ArrayList<>();     // State
    List<String> lst_year = new ArrayList<>();      // Year
    List<String> lst_price = new ArrayList<>();     // Price
    List<String> lst_color = new ArrayList<>();     // Color
    List<String> lst_fuel = new ArrayList<>();      // Fuel
    List<String> lst_location = new ArrayList<>();  // Location
    // List Items for recycler view
    ArrayList<UsedCarsItems> usedCarsItems = new ArrayList<>();
    RecyclerView recyclerView;

    /**
     * bar covers loads of the stock list. bar1 shows while the dialog's brand-and-others values or
     * its models load, and bar2 shows while locations load; both are looked up again each time the
     * dialog is built.
     */
    private ProgressBar bar, bar1, bar2;

    UserSessionManager session;

    //paging
    int pageCount, visibleItemCount, totalItemCount, pastVisiblesItems, lastCompletelyVisibleItemPosition;
    /**
     * Starts true, so no page request is made before the first load completes. It is true while a
     * page request is out, after a page came back short and after a search, and the scroll
     * listener asks for another page only while it is false.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 10;

    /**
     * Sets the first page size to 100 rows, then runs initViews before looking up the toolbar,
     * because initViews sets the layout the toolbar comes from and also starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get limits
        pageCount = 100;
        initViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Used Cars");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets the layout, connects the list to its adapter, the filter button and row taps, starts
     * the first full-stock load, and then attaches the scroll listener that pages.
     */
    private void initViews() {
        setContentView(R.layout.used_cars);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        bar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view_used_cars);
        fabFilter = (FloatingActionButton) findViewById(R.id.fab_filter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);

        // The adapter keeps usedCarsItems itself, so tasks refresh the screen by changing that
        // list in place and notifying, not by setting a new adapter.
        adapter = new UsedCarsStockAdapter(getApplicationContext(), usedCarsItems);
        tv_noResultsFound = (TextView) findViewById(R.id.tv_noResultsFound);
        recyclerView.setAdapter(adapter);
        fabFilter.setOnClickListener(onFilteringListener());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes usedCarsItems, the same list the adapter draws from, so the
                // fields copied here belong to the tapped row.
                itemClickValue_stockid = usedCarsItems.get(position).getStockid();
                itemClickValue_brand = usedCarsItems.get(position).getBrand();
                itemClickValue_model = usedCarsItems.get(position).getModel();
                itemClickValue_transmission = usedCarsItems.get(position).getTransmission();
                itemClickValue_fuel = usedCarsItems.get(position).getFuel();
                itemClickValue_year = usedCarsItems.get(position).getYear();
                itemClickValue_vehicleColor = usedCarsItems.get(position).getVehicleColor();
                itemClickValue_location = usedCarsItems.get(position).getLocation();
                itemClickValue_price = usedCarsItems.get(position).getPrice();
                itemClickValue_kms = usedCarsItems.get(position).getKms();
                itemClickValue_dateCreated = usedCarsItems.get(position).getDateCreated();
                itemClickValue_imageUrl = usedCarsItems.get(position).getImageUrl();
                itemClickValue_sellerName = usedCarsItems.get(position).getSeller();
                itemClickValue_sellerNumber = usedCarsItems.get(position).getSellerNumber();
                // The fourteen copied fields go to the details screen as string extras under the
                // keys below.
                Intent intent = new Intent(UsedCars.this, UsedCarsDetailsView.class);
                intent.putExtra("stockid", itemClickValue_stockid);
                intent.putExtra("brand", itemClickValue_brand);
                intent.putExtra("model", itemClickValue_model);
                intent.putExtra("transmission", itemClickValue_transmission);
                intent.putExtra("fuel", itemClickValue_fuel);
                intent.putExtra("year", itemClickValue_year);
                intent.putExtra("vehicleColor", itemClickValue_vehicleColor);
                intent.putExtra("location", itemClickValue_location);
                intent.putExtra("price", itemClickValue_price);
                intent.putExtra("kms", itemClickValue_kms);
                intent.putExtra("dateCreated", itemClickValue_dateCreated);
                intent.putExtra("imageUrl", itemClickValue_imageUrl);
                intent.putExtra("sellerName", itemClickValue_sellerName);
                intent.putExtra("sellerNumber", itemClickValue_sellerNumber);
                startActivity(intent);
            }
        }));
        // The first load sends the key and value "all" and is limited to pageCount rows, 100 at
        // this point.
        getDataFromServer(ALL_REQ_URL, "all", "all", pageCount);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) can trigger a page request.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    // findLastVisibleItemPosition counts a row even when it is only partly on
                    // screen; the user is at the bottom when it equals the adapter's last index,
                    // totalItemCount - 1.
                    lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                            findLastVisibleItemPosition();
                    // Reached the end of the list: load a larger page, unless one is loading or the last was short
                    if (!loading && lastCompletelyVisibleItemPosition == totalItemCount - 1) {
                        // A page request asks for a larger total rather than an offset: limits
                        // goes 100, then 200, then 300, and each reply replaces the whole list.
                        pageCount = pageCount + 100;
                        getDataFromServer(ALL_REQ_URL, "all", "all", pageCount);
                        // While a request is out, loading is true and blocks further requests. If
                        // the device was offline no request was sent, so loading stays false and
                        // the next scroll to the bottom tries again, with pageCount already raised
                        // by 100.
                        loading = isInternetPresent;
                    }
                }
            }
        });
    }

    /**
     * When connected, shows the progress bar, hides the no-results text and starts a full-stock
     * task with the given url, key and value; when offline, it only shows a snackbar. The task
     * takes its row limit from the pageCount field when it builds the request body.
     */
    public void getDataFromServer(String url, String key, String value, int limit) {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(this);

        if (isInternetPresent) {
            bar.setVisibility(View.VISIBLE);
            tv_noResultsFound.setVisibility(View.GONE);
            new getUsedCarViewTask().execute(url, key, value);
        } else {

            // The Ok action has an empty handler, so pressing it only dismisses the snackbar.
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    // Filtering used in cars
    private View.OnClickListener onFilteringListener() {
        // Each tap builds a new dialog with new spinners and adapters. The activity's choice
        // fields are overwritten only when a spinner reports a selection.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(UsedCars.this);
                dialog.setContentView(R.layout.used_cars_search);
                dialog.setTitle("Search Cars");
                dialog.setCancelable(true);
                bar1 = (ProgressBar) dialog.findViewById(R.id.progressBar1);
                bar2 = (ProgressBar) dialog.findViewById(R.id.progressBar2);
                final View searchBtn = dialog.findViewById(R.id.btn_search);
                final View cancelBtn = dialog.findViewById(R.id.btn_cancel);
                searchBtn.setOnClickListener(onConfirmListener(dialog));
                cancelBtn.setOnClickListener(onCancelListener(dialog));

                // The lists are cleared and reseeded before adapters are built on them, so entries
                // from an earlier dialog do not remain and "Any" is at index 0.
                lst_dealer.clear();
                lst_brands.clear();
                lst_models.clear();
                lst_transmission.clear();
                lst_state.clear();
                lst_price.clear();
                lst_color.clear();
                lst_location.clear();
                lst_year.clear();
                lst_fuel.clear();

                lst_dealer.add("Any");
                lst_brands.add("Any");
                lst_models.add("Any");
                lst_transmission.add("Any");
                lst_state.add("Any");
                lst_year.add("Any");
                lst_price.add("Any");
                lst_color.add("Any");
                lst_fuel.add("Any");
                lst_location.add("Any");

                // Dealer Spinner
                spnr_dealer = (Spinner) dialog.findViewById(R.id.spinner_dealerName);
                adapterDealer = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_dealer);
                spnr_dealer.setAdapter(adapterDealer);
                // The activity itself listens to every spinner and tells them apart by view id in
                // onItemSelected.
                spnr_dealer.setOnItemSelectedListener(UsedCars.this);

                // Brand Spinner
                spnr_brand = (Spinner) dialog.findViewById(R.id.spinner_brand);
                // The model spinner is not built here; onItemSelected builds it on a fresh "Any"
                // list each time a brand is chosen.
                adapterBrand = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_brands);
                spnr_brand.setAdapter(adapterBrand);
                spnr_brand.setOnItemSelectedListener(UsedCars.this);

                // Transmission Spinner
                spnr_transmission = (Spinner) dialog.findViewById(R.id.spinner_transmission);
                adapterTransmission = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_transmission);
                spnr_transmission.setAdapter(adapterTransmission);
                spnr_transmission.setOnItemSelectedListener(UsedCars.this);

                // State Spinner
                spnr_state = (Spinner) dialog.findViewById(R.id.spinner_state);
                adapterState = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_state);
                spnr_state.setAdapter(adapterState);
                spnr_state.setOnItemSelectedListener(UsedCars.this);

                // Location Spinner
                spnr_location = (Spinner) dialog.findViewById(R.id.spinner_location);
                // This adapter is replaced when a state is chosen. The brand-and-others task adds
                // to whichever location adapter is current when that task finishes.
                adapterLocation = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_location);
                spnr_location.setAdapter(adapterLocation);
                spnr_location.setOnItemSelectedListener(UsedCars.this);

                // Year Spinner
                spnr_year = (Spinner) dialog.findViewById(R.id.spinner_year);
                adapterYear = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_year);
                spnr_year.setAdapter(adapterYear);
                spnr_year.setOnItemSelectedListener(UsedCars.this);

                // Price Spinner
                spnr_price = (Spinner) dialog.findViewById(R.id.spinner_price);
                adapterPrice = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_price);
                spnr_price.setAdapter(adapterPrice);
                spnr_price.setOnItemSelectedListener(UsedCars.this);

                // Color Spinner
                spnr_color = (Spinner) dialog.findViewById(R.id.spinner_color);
                adapterColor = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_color);
                spnr_color.setAdapter(adapterColor);
                spnr_color.setOnItemSelectedListener(UsedCars.this);

                // Fuel Spinner
                spnr_fuel = (Spinner) dialog.findViewById(R.id.spinner_fuel);
                adapterFuel = new ArrayAdapter<String>(UsedCars.this, android.R.layout.simple_spinner_dropdown_item, lst_fuel);
                spnr_fuel.setAdapter(adapterFuel);
                spnr_fuel.setOnItemSelectedListener(UsedCars.this);

                // Must run after the lists and adapters above exist, because it appends years and
                // prices to their lists and its task adds server values through these adapters.
                getSpinnerDetailsForBrandAndAll();

                dialog.show();
            }
        };
    }

    /**
     * Turns the held spinner choices into search fields, with "Any" or an empty string becoming
     * null. It then empties the list, closes the dialog and, if connected, starts the search task.
     */
    private View.OnClickListener onConfirmListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old rows disappear at once, before the search reply arrives.
                usedCarsItems.clear();
                adapter.notifyDataSetChanged();
                String dbrand, dmodel, dState, dPrice, dLocation, dColor, dYear, dTrans, dFuel, dDealer;
                // Every filter follows the same rule: a real choice is sent as it is, while "Any"
                // in any letter case, or an empty value, becomes null.
                if (!dealer.equalsIgnoreCase("Any") && !dealer.isEmpty() && !dealer.equalsIgnoreCase("")) {
                    dDealer = dealer;
                } else {
                    dDealer = null;
                }
                if (!brand.equalsIgnoreCase("Any") && !brand.isEmpty() && !brand.equalsIgnoreCase("")) {
                    dbrand = brand;
                } else {
                    dbrand = null;
                }
                if (!model.equalsIgnoreCase("Any") && !model.isEmpty() && !model.equalsIgnoreCase("")) {
                    dmodel = model;
                } else {
                    dmodel = null;
                }
                if (!transmission.equalsIgnoreCase("Any") && !transmission.isEmpty() && !transmission.equalsIgnoreCase("")) {
                    dTrans = transmission;
                } else {
                    dTrans = null;
                }
                if (!state.equalsIgnoreCase("Any") && !state.isEmpty() && !state.equalsIgnoreCase("")) {
                    dState = state;
                } else {
                    dState = null;
                }
                if (!location.equalsIgnoreCase("Any") && !location.isEmpty() && !location.equalsIgnoreCase("")) {
                    dLocation = location;
                } else {
                    dLocation = null;
                }
                if (!year.equalsIgnoreCase("Any") && !year.isEmpty() && !year.equalsIgnoreCase("")) {
                    dYear = year;
                } else {
                    dYear = null;
                }
                // Price labels read like "~ 5 Lacs". Stripping every non-digit leaves "5", and 5
                // times 100000 gives "500000". The first label, "~1 Lac", gives 100000, and the
                // last, "~ 99 Lacs", gives 9900000, which is well inside the int range.
                if (!price.equalsIgnoreCase("Any") && !price.isEmpty() && !price.equalsIgnoreCase("")) {
                    // Price is shown in lakhs; send it in rupees
                    String regex = "\\D+";
                    String numberOnly = price.replaceAll(regex, "");
                    int multip = Integer.parseInt(numberOnly);
                    int setPrice = multip * 100000;
                    dPrice = String.valueOf(setPrice);
                } else {
                    dPrice = null;
                }
                if (!vehicleColor.equalsIgnoreCase("Any") && !vehicleColor.isEmpty() && !vehicleColor.equalsIgnoreCase("")) {
                    dColor = vehicleColor;
                } else {
                    dColor = null;
                }
                if (!fuel.equalsIgnoreCase("Any") && !fuel.isEmpty() && !fuel.equalsIgnoreCase("")) {
                    dFuel = fuel;
                } else {
                    dFuel = null;
                }
                // The dialog closes before the connectivity check, so an offline search leaves it
                // closed with the list already emptied.
                dialog.dismiss();
                recyclerView.invalidate();
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = ConnectionDetector.isConnectingToInternet(UsedCars.this);

                if (isInternetPresent) {
                    bar.setVisibility(View.VISIBLE);
                    tv_noResultsFound.setVisibility(View.GONE);
                    // The argument order must match the params indexes read in the search task:
                    // brand, model, location, year, price, color, fuel, dealer, state,
                    // transmission.
                    new getSearchDataFromServerTask().execute(dbrand, dmodel, dLocation, dYear, dPrice, dColor, dFuel, dDealer, dState, dTrans);
                } else {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Closes the dialog without touching the list; choices already picked stay in the activity's
     * fields for the next search.
     */
    private View.OnClickListener onCancelListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /**
     * When connected, fetches the models of the given brand into lst_models. adapterModel must
     * already exist because the task's onPostExecute notifies it; onItemSelected builds it just
     * before calling this.
     */
    public void getModelDetails(String brand) {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(this);

        if (isInternetPresent) {
            new getModelDetailsTask().execute(MODELS_REQ_URL, brand);
        } else {

            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * When connected, fetches the locations of the given state into lst_location. adapterLocation
     * must already be set, and onItemSelected rebuilds it just before calling this.
     */
    public void getLocationDetails(String state) {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(this);

        if (isInternetPresent) {
            new getLocationDetailsTask().execute(LOCATION_REQ_URL, state);
        } else {

            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Stores each spinner's selected label in its choice field, routed by view id. Brand and state
     * also drive another spinner: each resets that spinner to just "Any" on a new adapter and then
     * fetches the matching models or locations into it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        // The stored value is the item text shown, such as "Any", a year, or "~ 5 Lacs".
        switch (parent.getId()) {
            case R.id.spinner_brand:
                // A new brand resets the model list before the fetch, so models of the earlier
                // brand are dropped before the new ones arrive. model keeps its old value until
                // the model spinner reports a selection.
                brand = item;
                lst_models.clear();
                lst_models.add("Any");
                spnr_model = (Spinner) dialog.findViewById(R.id.spinner_model);
                adapterModel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lst_models);
                spnr_model.setAdapter(adapterModel);
                spnr_model.setOnItemSelectedListener(this);
                getModelDetails(brand);
                break;
            case R.id.spinner_model:
                model = item;
                break;
            case R.id.spinner_state:
                // A new state resets the location list and its adapter before the fetch, in the
                // same way a brand resets the models.
                state = item;
                lst_location.clear();
                lst_location.add("Any");
                spnr_location = (Spinner) dialog.findViewById(R.id.spinner_location);
                adapterLocation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lst_location);
                spnr_location.setAdapter(adapterLocation);
                spnr_location.setOnItemSelectedListener(this);
                getLocationDetails(state);
                break;
            case R.id.spinner_location:
                location = item;
                break;
            case R.id.spinner_fuel:
                fuel = item;
                break;
            case R.id.spinner_transmission:
                transmission = item;
                break;
            case R.id.spinner_year:
                year = item;
                break;
            case R.id.spinner_price:
                price = item;
                break;
            case R.id.spinner_color:
                vehicleColor = item;
                break;
            case R.id.spinner_dealerName:
                dealer = item;
                break;
            default:
                //Do nothing
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fetches one page of the full stock. Its params are the url, a field name and a field value,
     * which are sent together with a limits field. Rows are parsed on the worker thread into rows
     * and swapped into usedCarsItems in onPostExecute.
     */
    private class getUsedCarViewTask extends AsyncTask<String, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        /**
         * Collects the parsed rows on the worker thread; usedCarsItems is changed only in
         * onPostExecute.
         */
        ArrayList<UsedCarsItems> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the no-results text is hidden here; the caller has already shown the progress
            // bar.
            tv_noResultsFound.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            String urlString = params[0];
            String parameters = params[1];
            String value = params[2];
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                // A read may wait 15 seconds and a connect 30 seconds before the call fails with
                // an exception.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                //Create the data
                Uri.Builder builder = new Uri.Builder();
                // The body holds two fields, for example all=all&limits=200 on the second page
                // request.
                builder.appendQueryParameter(parameters, value);
                builder.appendQueryParameter("limits",String.valueOf(pageCount));
                String query = builder.build().getEncodedQuery();
                //Open connection for sending data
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
            // This runs even if sending failed. An IOException while reading leaves JsonStr null,
            // so the parse below yields no rows.
            try {
                InputStream stream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (stream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                // Lines are joined with newlines; trim() removes the last one before parsing, and
                // JSON ignores the others between tokens.
                while ((line = reader.readLine()) != null) {
                    // Add "\n" to the end so that the reading line is
                    // running properly.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream is empty.
                    JsonStr = null;
                }
                JsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            } finally {
                // The connection is closed and the reader released whether reading succeeded or
                // not.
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

                // The reply is a JSON array whose entries each wrap one stock record under
                // "stockdetails". A failure on any entry ends the loop through the catch below,
                // and the rows parsed before it are kept.
                JSONArray jArr = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jArr.length(); i++) {
                    //Create JSON Object
                    JSONObject service = jArr.getJSONObject(i).getJSONObject("stockdetails");
                    UsedCarsItems currentItem = new UsedCarsItems();
                    currentItem.setStockid(service.getString("stockid"));
                    currentItem.setKms(service.getString("kms"));
                    currentItem.setPrice(service.getString("price"));
                    currentItem.setYear(service.getString("year"));
                    currentItem.setBrand(service.getString("brandName"));
                    currentItem.setModel(service.getString("modelName"));
                    currentItem.setFuel(service.getString("fuelType"));
                    currentItem.setVehicleColor(service.getString("colorName"));
                    currentItem.setTransmission(service.getString("transType"));
                    currentItem.setLocation(service.getString("locationName"));
                    currentItem.setImageUrl(service.getString("imageUrl"));
                    currentItem.setSellerNumber(service.getString("dealerNumber"));
                    String seller = service.getString("dealerName");
                    // When dealerName is "none" in any letter case, the record's seller field
                    // supplies the seller name instead.
                    if (!seller.equalsIgnoreCase("none")) {
                        currentItem.setSeller(seller);
                    } else {
                        currentItem.setSeller(service.getString("seller"));
                    }
                    String dateCreated = service.getString("created_at");
                    Date date = null;
                    try {
                        // created_at is parsed as yyyy-MM-dd HH:mm:ss in the device time zone.
                        // Date.toString then yields "EEE MMM dd HH:mm:ss zzz yyyy", so the first
                        // ten characters keep the weekday, month and day, and the last four keep
                        // the year, joined by a comma.
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateCreated);
                        String datecreate = date.toString();
                        String dateUploadedFormatted = datecreate.substring(0, 10) + "," + datecreate.substring((datecreate.length() - 4), datecreate.length());
                        currentItem.setDateCreated(dateUploadedFormatted);
                    } catch (ParseException e1) {
                        // Text that does not match the pattern is kept and shown as received.
                        e1.printStackTrace();
                        currentItem.setDateCreated(dateCreated);
                    }
                    rows.add(currentItem);
                }
            } catch (Exception e) {
                // A null JsonStr, malformed JSON or a missing key ends up here.
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        /**
         * Replaces the whole list with this reply, because each page request asks for all rows up
         * to pageCount.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            bar.setVisibility(View.GONE);
            usedCarsItems.clear();
            // For example, with pageCount at 200, a reply of 200 rows leaves loading false and the
            // next scroll to the bottom asks for 300, while 150 rows sets it true and paging
            // stops. A failed fetch gives 0 rows and also stops paging.
            usedCarsItems.addAll(rows);
            // A short page was the last one: page no further
            loading = rows.size() < pageCount;
            // An empty result, including one from a failed fetch, shows the no-results text.
            if (usedCarsItems.isEmpty()) {
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the year and price lists locally, then, if connected, starts the task that fetches the
     * other spinners' values. The local entries are added whether or not the device is online.
     */
    public void getSpinnerDetailsForBrandAndAll() {

        Calendar cal = Calendar.getInstance();
        // Takes the current year in the device's default time zone. The year list runs from that
        // year down to 1960, newest first, so it holds (current year - 1960 + 1) entries after
        // "Any".
        TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        cal.setTimeZone(tz);
        int currentYear = cal.get(Calendar.YEAR);
        for (int i = currentYear; i >= 1960; i--) {
            String year = String.valueOf(i);
            lst_year.add(year);
        }
        // The price list holds "~1 Lac", then "~ 2 Lacs" through "~ 99 Lacs", which is 99 entries
        // after "Any"; the search turns the chosen label back into rupees.
        lst_price.add("~1 Lac");
        for (int i = 2; i <= 99; i++) {
            String prices = "~ " + i + " Lacs";
            lst_price.add(prices);
        }

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(this);

        if (isInternetPresent) {
            new getSpinnerDataForBrandAndAllTask().execute();
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Fetches in one request the values for the brand, dealer, fuel, color, location, state and
     * transmission spinners, then appends them through the dialog's adapters.
     */
    private class getSpinnerDataForBrandAndAllTask extends AsyncTask<Void, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // Filled here, handed to the spinners' lists on the UI thread
        List<String> brandList = new ArrayList<>(), dealerList = new ArrayList<>(), fuelList = new ArrayList<>(), colorList = new ArrayList<>(),
                locationList = new ArrayList<>(), stateList = new ArrayList<>(), transmissionList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shares bar1 with the model task, so whichever of the two finishes first hides it.
            bar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(BRAND_AND_ALL_REQ_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // This request allows 30 seconds to read, twice the read timeout of the other
                // tasks.
                urlConnection.setReadTimeout(30000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                //Create the data
                Uri.Builder builder = new Uri.Builder();
                // The body carries only a dealer field with an empty value.
                builder.appendQueryParameter("dealer", "");
                String query = builder.build().getEncodedQuery();
                //Open connection for sending data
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
                InputStream stream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (stream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Add "\n" to the end so that the reading line is
                    // running properly.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream is empty.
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

                // Each array entry holds seven fields: brands, dealer, fueltype, color, location,
                // state and transmission. Each is read as text and parsed as its own JSON array of
                // objects. Values from every entry are appended in order, and a failure stops
                // there while keeping what was already collected.
                JSONArray jArr = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jArr.length(); i++) {
                    //Create JSON Object
                    JSONObject service = jArr.getJSONObject(i);
                    //get brands
                    JSONArray jArrBrand = new JSONArray(service.getString("brands"));
                    for (int j = 0; j < jArrBrand.length(); j++) {
                        JSONObject currentObj = jArrBrand.getJSONObject(j);
                        String brand = currentObj.getString("brandName");
                        brandList.add(brand);
                    }
                    //get dealers
                    JSONArray jArrDealer = new JSONArray(service.getString("dealer"));
                    for (int j = 0; j < jArrDealer.length(); j++) {
                        JSONObject currentObj = jArrDealer.getJSONObject(j);
                        String dealer = currentObj.getString("dName");
                        dealerList.add(dealer);
                    }
                    //get fuel
                    JSONArray jArrFuel = new JSONArray(service.getString("fueltype"));
                    for (int j = 0; j < jArrFuel.length(); j++) {
                        JSONObject currentObj = jArrFuel.getJSONObject(j);
                        String fuel = currentObj.getString("fuelType");
                        fuelList.add(fuel);
                    }
                    //get color
                    JSONArray jArrColor = new JSONArray(service.getString("color"));
                    for (int j = 0; j < jArrColor.length(); j++) {
                        JSONObject currentObj = jArrColor.getJSONObject(j);
                        String color = currentObj.getString("colorName");
                        colorList.add(color);
                    }
                    //get location
                    JSONArray jArrLocation = new JSONArray(service.getString("location"));
                    for (int j = 0; j < jArrLocation.length(); j++) {
                        JSONObject currentObj = jArrLocation.getJSONObject(j);
                        String location = currentObj.getString("locationName");
                        locationList.add(location);
                    }
                    //get state
                    JSONArray jArrState = new JSONArray(service.getString("state"));
                    for (int j = 0; j < jArrState.length(); j++) {
                        JSONObject currentObj = jArrState.getJSONObject(j);
                        String states = currentObj.getString("stateName");
                        stateList.add(states);
                    }
                    //get transmission
                    JSONArray jArrTransmission = new JSONArray(service.getString("transmission"));
                    for (int j = 0; j < jArrTransmission.length(); j++) {
                        JSONObject currentObj = jArrTransmission.getJSONObject(j);
                        String trans = currentObj.getString("transType");
                        transmissionList.add(trans);
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        /**
         * Appending through the adapters adds to the lst_ lists behind them, after their "Any"
         * entry.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            bar1.setVisibility(View.GONE);
            adapterBrand.addAll(brandList);
            adapterDealer.addAll(dealerList);
            adapterFuel.addAll(fuelList);
            adapterColor.addAll(colorList);
            adapterLocation.addAll(locationList);
            adapterState.addAll(stateList);
            adapterTransmission.addAll(transmissionList);
            // Sort alphabetically Dealer List
            Collections.sort(lst_dealer.subList(1, lst_dealer.size()), String.CASE_INSENSITIVE_ORDER);
            // The sort just above works on a sublist view from index 1, so "Any" stays first while
            // the dealers after it are ordered ignoring case; "beta", "Alpha" becomes "Alpha",
            // "beta". The sort changed adapterDealer's backing list directly, so the adapter has
            // to be notified.
            adapterDealer.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the model names for one brand and appends them to lst_models after its "Any" entry.
     */
    private class getModelDetailsTask extends AsyncTask<String, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        List<String> modelList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            String urlString = params[0];
            String brands = params[1];
            try {
                URL url = new URL(urlString);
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
                //Create the data
                Uri.Builder builder = new Uri.Builder();
                // The body is the single brand field holding the chosen label; when the brand
                // spinner shows "Any", the text "Any" is sent.
                builder.appendQueryParameter("brand", brands);
                String query = builder.build().getEncodedQuery();
                //Open connection for sending data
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
                InputStream stream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (stream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Add "\n" to the end so that the reading line is
                    // running properly.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream is empty.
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

                // Each entry's "models" field is read as text and parsed as an array of objects
                // that each carry a modelName.
                JSONArray jArr = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jArr.length(); i++) {
                    //Create JSON Object
                    JSONObject service = jArr.getJSONObject(i);
                    //get models
                    JSONArray jArrModel = new JSONArray(service.getString("models"));
                    for (int j = 0; j < jArrModel.length(); j++) {
                        JSONObject currentObj = jArrModel.getJSONObject(j);
                        String model = currentObj.getString("modelName");
                        modelList.add(model);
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
            // lst_models is the list behind adapterModel, so the notify shows the appended names.
            lst_models.addAll(modelList);
            adapterModel.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the location names for one state and places them after the "Any" entry of
     * lst_location.
     */
    private class getLocationDetailsTask extends AsyncTask<String, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        List<String> locationList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses its own bar2, so a location load has its own indicator, separate from a model
            // or brand load.
            bar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            String urlString = params[0];
            String stateStr = params[1];
            try {
                URL url = new URL(urlString);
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
                //Create the data
                Uri.Builder builder = new Uri.Builder();
                // The body is the single state field holding the chosen label, "Any" included.
                builder.appendQueryParameter("state", stateStr);
                String query = builder.build().getEncodedQuery();
                //Open connection for sending data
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
                InputStream stream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (stream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Add "\n" to the end so that the reading line is
                    // running properly.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream is empty.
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

                // Each entry's "location" field is read as text and parsed as an array of objects
                // that each carry a locationName.
                JSONArray jArr = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jArr.length(); i++) {
                    //Create JSON Object
                    JSONObject service = jArr.getJSONObject(i);
                    //get locations
                    JSONArray jArrLocation = new JSONArray(service.getString("location"));
                    for (int j = 0; j < jArrLocation.length(); j++) {
                        JSONObject currentObj = jArrLocation.getJSONObject(j);
                        String location = currentObj.getString("locationName");
                        locationList.add(location);
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            bar2.setVisibility(View.GONE);
            // The chosen state's locations replace those shown, which the first load may have added
            lst_location.subList(1, lst_location.size()).clear();
            lst_location.addAll(locationList);
            adapterLocation.notifyDataSetChanged();
        }
    }

    /**
     * Runs a filtered search with ten fields and replaces the list with the matches. The reply has
     * the same shape as a full-stock page, so its rows are parsed the same way.
     */
    private class getSearchDataFromServerTask extends AsyncTask<String, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        ArrayList<UsedCarsItems> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_noResultsFound.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // These indexes follow the order of the execute call in onConfirmListener; a null
            // entry is a filter left at "Any".
            String brand = params[0];
            String model = params[1];
            String location = params[2];
            String year = params[3];
            String price = params[4];
            String color = params[5];
            String fuelType = params[6];
            String dealer = params[7];
            String state = params[8];
            String transmission = params[9];
            try {
                URL url = new URL(CUSTOM_SEARCH_URL);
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
                //Create the data
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("brand", brand);
                builder.appendQueryParameter("model", model);
                builder.appendQueryParameter("location", location);
                builder.appendQueryParameter("year", year);
                builder.appendQueryParameter("price", price);
                builder.appendQueryParameter("color", color);
                // The fuel choice is sent under the field name fuel, and every other choice under
                // a name matching its spinner.
                builder.appendQueryParameter("fuel", fuelType);
                builder.appendQueryParameter("dealer", dealer);
                builder.appendQueryParameter("state", state);
                builder.appendQueryParameter("transmission", transmission);
                String query = builder.build().getEncodedQuery();
                //Open connection for sending data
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
                InputStream stream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (stream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Add "\n" to the end so that the reading line is
                    // running properly.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream is empty.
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

                // The records have the same layout as in the full-stock reply: array entries that
                // each wrap "stockdetails".
                JSONArray jArr = new JSONArray(JsonStr.trim());
                for (int i = 0; i < jArr.length(); i++) {
                    //Create JSON Object
                    JSONObject service = jArr.getJSONObject(i).getJSONObject("stockdetails");
                    UsedCarsItems currentItem = new UsedCarsItems();
                    currentItem.setStockid(service.getString("stockid"));
                    currentItem.setKms(service.getString("kms"));
                    currentItem.setPrice(service.getString("price"));
                    currentItem.setYear(service.getString("year"));
                    currentItem.setBrand(service.getString("brandName"));
                    currentItem.setModel(service.getString("modelName"));
                    currentItem.setTransmission(service.getString("transType"));
                    currentItem.setFuel(service.getString("fuelType"));
                    currentItem.setVehicleColor(service.getString("colorName"));
                    currentItem.setLocation(service.getString("locationName"));
                    currentItem.setImageUrl(service.getString("imageUrl"));
                    currentItem.setSellerNumber(service.getString("dealerNumber"));
                    String seller = service.getString("dealerName");
                    if (!seller.equalsIgnoreCase("none")) {
                        currentItem.setSeller(seller);
                    } else {
                        currentItem.setSeller(service.getString("seller"));
                    }
                    String dateCreated = service.getString("created_at");
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateCreated);
                        String datecreate = date.toString();
                        String dateUploadedFormatted = datecreate.substring(0, 10) + "," + datecreate.substring((datecreate.length() - 4), datecreate.length());
                        currentItem.setDateCreated(dateUploadedFormatted);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        currentItem.setDateCreated(dateCreated);
                    }
                    rows.add(currentItem);
                }
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Replaces the list with all the matches at once; no row count is compared with
            // pageCount here.
            bar.setVisibility(View.GONE);
            usedCarsItems.clear();
            usedCarsItems.addAll(rows);
            // The search answers every match: no page of the whole stock follows it
            loading = true;
            // No matches, or a failed search, shows the no-results text.
            if (usedCarsItems.isEmpty()) {
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
     * press; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
