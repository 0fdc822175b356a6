/*
 * Shows a scrolling list of used premium cars fetched from a web service and lets the user narrow
 * it with a filter dialog. On start, getDataFromServer runs getUsedCarViewTask, which posts a row
 * limit and replaces usedCarsItems with the parsed rows; scrolling to the end raises the limit by
 * 100 and reloads. The floating button builds the dialog's spinners, fills the year and price
 * lists locally and fetches the brand, dealer, fuel, color, location, state and transmission
 * lists. Each spinner choice is kept in a field, and a brand or state choice refetches the model
 * or location list. Search turns those fields into POST parameters for
 * getSearchDataFromServerTask, and a tap on a row opens the detail screen with that car's values
 * as extras.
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
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also the selection listener for every spinner in the filter dialog, so
 * onItemSelected tells them apart by view id. State is shared between the UI thread and the
 * background tasks only through their onPostExecute steps, which run on the UI thread.
 */
public class UsedPremiumCars extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Main progress bar over the car list: shown while the stock list or a search result is being
     * fetched, hidden in each of those tasks' onPostExecute.
     */
    private ProgressBar bar;
    /**
     * Progress bar inside the filter dialog, looked up each time the dialog is built, used by the
     * model task and by the task that loads every other spinner list.
     */
    private ProgressBar bar1;
    /**
     * Second progress bar inside the filter dialog, used only while the location list for a chosen
     * state is loading.
     */
    private ProgressBar bar2;

    /**
     * Opens the filter dialog; its listener is built by onFilteringListener.
     */
    private FloatingActionButton fabFilter;

    RecyclerView recyclerView;
    TextView tv_noResultsFound;

    /**
     * One adapter per filter spinner, each built on the matching lst_ list. The tasks add to an
     * adapter or to its list and then notify it, so each adapter and its list must stay paired.
     */
    ArrayAdapter<String> adapterDealer;
    ArrayAdapter<String> adapterBrand;
    ArrayAdapter<String> adapterModel;
    ArrayAdapter<String> adapterTransmission ;
    ArrayAdapter<String> adapterState;
    ArrayAdapter<String> adapterLocation;
    ArrayAdapter<String> adapterYear;
    ArrayAdapter<String> adapterPrice;
    ArrayAdapter<String> adapterColor;
    ArrayAdapter<String> adapterFuel;

    /**
     * Spinners of the filter dialog, looked up from the dialog's layout each time the dialog is
     * built; model and location are looked up again when brand or state changes.
     */
    Spinner spnr_dealer;
    Spinner spnr_brand;
    Spinner spnr_model;
    Spinner spnr_transmission;
    Spinner spnr_state;
    Spinner spnr_location;
    Spinner spnr_year;
    Spinner spnr_price;
    Spinner spnr_color;
    Spinner spnr_fuel;

    /**
     * Latest selection of each filter spinner, written by onItemSelected and read by the Search
     * button. dealer has no initial value and is set once the dealer spinner reports a selection.
     */
    String dealer; String brand=""; String model=""; String fuel=""; String year="";
    String vehicleColor=""; String location=""; String price=""; String transmission="";
    String state="";

    /**
     * Backing lists of the filter spinners. The dialog clears each one and puts "Any" at index 0,
     * and the later refreshes keep that entry at index 0.
     */
    List<String> lst_dealer = new ArrayList<>();
    List<String> lst_brands = new ArrayList<>();
    List<String> lst_models = new ArrayList<>();
    List<String> lst_year = new ArrayList<>();
    List<String> lst_price = new ArrayList<>();
    List<String> lst_color = new ArrayList<>();
    List<String> lst_fuel = new ArrayList<>();
    List<String> lst_location = new ArrayList<>();
    List<String> lst_transmission = new ArrayList<>();
    List<String> lst_state = new ArrayList<>();

    /**
     * Service endpoints. Every request in this class is a POST with a form-encoded body, and each
     * answer is read as a JSON array.
     */
    public final static String CUSTOM_SEARCH_URL = "https://carsmarket.example/MarketApp/v2/customSearchPremiumCars.php";
    public final static String BRAND_AND_ALL_REQ_URL = "https://carsmarket.example/MarketApp/v2/getBrandAndOtherDetailsInUsedCarsSearch.php";
    public final static String ALL_REQ_URL = "https://carsmarket.example/MarketApp/v2/getUsedCarStockDetailsPremiumNew.php";
    public final static String MODELS_REQ_URL = "https://carsmarket.example/MarketApp/v2/searchGetUsedCarModelDetails.php";
    public final static String LOCATION_REQ_URL = "https://carsmarket.example/MarketApp/v2/searchGetLocationDetailsForState.php";
    /**
     * Values of the tapped row, copied out just before they are put into the Intent for the detail
     * screen.
     */
    String itemClickValue_stockid;String itemClickValue_brand; String itemClickValue_model; String itemClickValue_transmission; String itemClickValue_fuel;
    String itemClickValue_year; String itemClickValue_vehicleColor; String itemClickValue_imageUrl;
    String itemClickValue_location; String itemClickValue_price; String itemClickValue_kms; String itemClickValue_dateCreated; String itemClickValue_sellerName;
    String itemClickValue_sellerNumber;String reqid;

    /**
     * Rows behind the list adapter. Both list tasks clear it and refill it in place on the UI
     * thread, and the item click listener reads rows from it by adapter position.
     */
    ArrayList<UsedCarsItems> usedCarsItems = new ArrayList<>();
    /**
     * Connection state, checked again before each request. The scroll listener reads the value
     * left by the most recent check.
     */
    ConnectionDetector cd; Boolean isInternetPresent = false;
    UsedCarsStockAdapter adapter;

    private Dialog dialog;
    /**
     * Scroll bookkeeping refreshed by onScrolled; only lastCompletelyVisibleItemPosition and
     * totalItemCount decide whether another page is requested.
     */
    int visibleItemCount , totalItemCount, pastVisiblesItems,lastCompletelyVisibleItemPosition;
    UserSessionManager session;

    private ListView listview;

    /**
     * Blocks paging while true. It starts true and becomes false only after a full page arrives:
     * getUsedCarViewTask sets it from the row count, and a search sets it true again.
     */
    private boolean loading = true;
    private int previousTotal = 0,visibleThreshold = 10;
    /**
     * Row limit sent as "limits" with the stock request. It starts at 100 and grows by 100 for
     * each end-of-list load, so the n-th load asks for n × 100 rows.
     */
    int pageCount;

    /**
     * Sets the first page size before building the views, because initViews already sends the
     * first stock request, which reads pageCount.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be set before initViews, whose getDataFromServer call posts this value as "limits".
        pageCount=100;
        initViews();

        // The toolbar becomes the action bar so that its up arrow arrives in onOptionsItemSelected
        // as android.R.id.home.
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle("Premium Cars");
        mToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    /**
     * Inflates the layout, wires the list, its adapter, tap and scroll listeners and the filter
     * button, and starts the first stock load. setContentView must run first, because each
     * findViewById here looks in that layout.
     */
    private void initViews()
    {
        setContentView(R.layout.used_premium_cars);

        bar = (ProgressBar) findViewById(R.id.progressBar);
        // Shown at once, so the progress bar is visible before the first load even begins; the
        // stock task hides it in onPostExecute.
        bar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view_premium_cars);
        fabFilter = (FloatingActionButton) findViewById(R.id.fab_filter);
        // The list's size does not depend on its content, which lets RecyclerView skip a layout
        // pass of its own bounds when rows change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built on usedCarsItems, the list that both fetch tasks clear and refill
        // before they call notifyDataSetChanged.
        adapter = new UsedCarsStockAdapter(getApplicationContext(), usedCarsItems);
        tv_noResultsFound = (TextView) findViewById(R.id.tv_noResultsFound);

        recyclerView.setAdapter(adapter);

        // Each tap of the filter button builds a new dialog, with fresh spinners, lists and
        // network fetches.
        fabFilter.setOnClickListener(onFilteringListener());

        // Gesture-based click listener: position is the adapter position of the tapped row, used
        // as an index into usedCarsItems.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {

                // Reads the row's fields into the itemClickValue_ fields; the getters come from
                // UsedCarsItems, and the values are those the fetch tasks set from the JSON
                // "stockdetails" object.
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
                itemClickValue_sellerNumber= usedCarsItems.get(position).getSellerNumber();

                // Explicit intent to the detail activity. The values travel as String extras under
                // the keys below, which is where the started screen will find them.
                Intent intent = new Intent(UsedPremiumCars.this, UsedCarsDetailsView.class);

                // The key names are part of the hand-off: renaming one here moves that value to a
                // new key, out of reach of a reader still using the old name.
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

                // Starts the detail screen on top of this one; the list and its loaded rows stay
                // as they are underneath.
                startActivity(intent);
            }
        }));

        // First load: it posts "all=all&limits=100", since pageCount was set to 100 in onCreate.
        getDataFromServer(ALL_REQ_URL, "all", "all");

        // Paging listener. It reloads with a bigger limit when the last row comes into view during
        // a downward scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can trigger a load, so scrolling up, or the
                // zero-dy layout callback, never requests more rows.
                if (dy > 0)
                {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                    // Child views on screen and the adapter's row count; totalItemCount is what
                    // the end-of-list test compares against.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Despite the name, this holds findLastVisibleItemPosition from the list's own
                    // layout manager, so a partly shown last row already counts. With 100 rows,
                    // position 99 equals totalItemCount - 1 and triggers the next load.
                    lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // Reached the end of the list: load a larger page, unless one is loading, the last
                    // was short or a search's matches are shown
                    if (!loading && lastCompletelyVisibleItemPosition == (totalItemCount-1))
                    {
                        // Grows the limit before the request is built. Example: after the first
                        // end-of-list hit the body becomes "all=all&limits=200".
                        pageCount += 100;

                        // Only the larger request is sent: the layout and its views stay.
                        getDataFromServer(ALL_REQ_URL, "all", "all");
                        // When online, loading stays true until getUsedCarViewTask's onPostExecute
                        // recomputes it, which blocks repeated loads while this one runs. Offline
                        // it stays false, so the next scroll to the end tries again, with a limit
                        // another 100 larger.
                        loading = isInternetPresent;
                    }
                }
            }
        });
    }

    /**
     * Checks connectivity and either starts getUsedCarViewTask with these three values or shows a
     * snackbar. request and reqid become one form parameter, name and value, next to "limits".
     */
    public void getDataFromServer(String REQ_URL, String request, String reqid)
    {
        // A new detector is made on each call, and its answer is kept in isInternetPresent, which
        // the scroll listener reads right after this call returns.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(UsedPremiumCars.this);

        if (isInternetPresent)
        {
            // Shows the loading bar and hides the empty-result text before the task starts, so a
            // stale "no results" label does not stay on screen during the reload.
            bar.setVisibility(View.VISIBLE);
            tv_noResultsFound.setVisibility(View.GONE);
            // The three strings arrive in doInBackground as params[0..2]: URL, parameter name and
            // parameter value.
            new getUsedCarViewTask().execute(REQ_URL, request, reqid);
        } else
        {
            // Offline: no request is sent and the list keeps its rows. The snackbar's Ok action
            // has an empty listener, so tapping it only dismisses the snackbar.
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })

                    .show();
        }
    }

    /**
     * Builds the click handler of the filter button: each click builds and shows a new search
     * dialog with its own spinners and starts loading their choices.
     */
    private View.OnClickListener onFilteringListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // A new Dialog each time, stored in the field, because onItemSelected later looks
                // up the model and location spinners through this field.
                dialog = new Dialog(UsedPremiumCars.this);
                dialog.setContentView(R.layout.used_cars_search);
                dialog.setTitle("Search Premium Cars");
                // Not cancelable, so back or an outside touch does not close it; only Search or
                // Cancel dismisses it.
                dialog.setCancelable(false);

                bar1 = (ProgressBar) dialog.findViewById(R.id.progressBar1);
                bar2 = (ProgressBar) dialog.findViewById(R.id.progressBar2);

                View btnSearch = dialog.findViewById(R.id.btn_search);
                View btnCancel = dialog.findViewById(R.id.btn_cancel);

                // Both buttons get the dialog passed in, so they dismiss this dialog instance.
                btnSearch.setOnClickListener(onConfirmListener(dialog));
                btnCancel.setOnClickListener(onCancelListener(dialog));

                // Lists are cleared first because each dialog build refills them; without this, a
                // second opening would show every year, price and server value twice.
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

                // "Any" goes in before anything else, so it is at index 0 and is selected when
                // each spinner first shows.
                lst_dealer.add("Any");
                lst_brands.add("Any");
                lst_models.add("Any");
                lst_year.add("Any");
                lst_transmission.add("Any");
                lst_state.add("Any");
                lst_price.add("Any");
                lst_color.add("Any");
                lst_fuel.add("Any");
                lst_location.add("Any");

                // Each spinner gets a new adapter on its list and this activity as listener; the
                // model spinner is wired later, in onItemSelected, when a brand is chosen.
                spnr_dealer = (Spinner) dialog.findViewById(R.id.spinner_dealerName);
                adapterDealer = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_dealer);
                spnr_dealer.setAdapter(adapterDealer);
                spnr_dealer.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_brand = (Spinner) dialog.findViewById(R.id.spinner_brand);
                adapterBrand = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_brands);
                spnr_brand.setAdapter(adapterBrand);
                spnr_brand.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_transmission = (Spinner) dialog.findViewById(R.id.spinner_transmission);
                adapterTransmission = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_transmission);
                spnr_transmission.setAdapter(adapterTransmission);
                spnr_transmission.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_state = (Spinner) dialog.findViewById(R.id.spinner_state);
                adapterState = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_state);
                spnr_state.setAdapter(adapterState);
                spnr_state.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_location = (Spinner) dialog.findViewById(R.id.spinner_location);
                adapterLocation = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_location);
                spnr_location.setAdapter(adapterLocation);
                spnr_location.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_year = (Spinner) dialog.findViewById(R.id.spinner_year);
                adapterYear = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_year);
                spnr_year.setAdapter(adapterYear);
                spnr_year.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_price = (Spinner) dialog.findViewById(R.id.spinner_price);
                adapterPrice = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_price);
                spnr_price.setAdapter(adapterPrice);
                spnr_price.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_color = (Spinner) dialog.findViewById(R.id.spinner_color);
                adapterColor = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_color);
                spnr_color.setAdapter(adapterColor);
                spnr_color.setOnItemSelectedListener(UsedPremiumCars.this);

                spnr_fuel = (Spinner) dialog.findViewById(R.id.spinner_fuel);
                adapterFuel = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_fuel);
                spnr_fuel.setAdapter(adapterFuel);
                spnr_fuel.setOnItemSelectedListener(UsedPremiumCars.this);

                // Adds the year and price choices locally and starts the network fetch for the
                // other lists; its results arrive after the dialog is already showing.
                getSpinnerDetailsForBrandAndAll();

                // The dialog appears at once with "Any" and the local lists; bar1 shows while the
                // server lists are still loading.
                dialog.show();
            }
        };
    }

    /**
     * Search handler: turns the chosen spinner values into request values, clears the current
     * list, closes the dialog and posts the search when online.
     */
    private View.OnClickListener onConfirmListener(final Dialog dialog)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Locals shadow the fields of the same names; each stays null unless its field
                // holds a real choice, so a filter left at "Any" or empty is passed as null.
                String dealer = null; String brand=null; String model=null; String fuel=null; String year=null;
                String vehicleColor=null; String location=null; String price=null; String transmission=null;
                String state = null;

                // The current rows are removed before the search starts, so the list stays empty
                // until the search result arrives.
                usedCarsItems.clear();
                adapter.notifyDataSetChanged();

                // The field is used only when it is neither "Any" (in any letter case) nor empty.
                if((!UsedPremiumCars.this.dealer.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.dealer.isEmpty()) && (!UsedPremiumCars.this.dealer.equalsIgnoreCase("")))
                {
                    dealer = UsedPremiumCars.this.dealer;
                }
                if((!UsedPremiumCars.this.brand.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.brand.isEmpty()) && (!UsedPremiumCars.this.brand.equalsIgnoreCase("")))
                {
                    brand = UsedPremiumCars.this.brand;
                }
                if((!UsedPremiumCars.this.model.equalsIgnoreCase("Any"))&& (!UsedPremiumCars.this.model.isEmpty()) && (!UsedPremiumCars.this.model.equalsIgnoreCase("")))
                {
                    model = UsedPremiumCars.this.model;
                }
                if((!UsedPremiumCars.this.transmission.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.transmission.isEmpty()) && (!UsedPremiumCars.this.transmission.equalsIgnoreCase("")))
                {
                    transmission = UsedPremiumCars.this.transmission;
                }
                if((!UsedPremiumCars.this.state.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.state.isEmpty()) && (!UsedPremiumCars.this.state.equalsIgnoreCase("")))
                {
                    state = UsedPremiumCars.this.state;
                }
                if((!UsedPremiumCars.this.location.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.location.isEmpty()) && (!UsedPremiumCars.this.location.equalsIgnoreCase("")))
                {
                    location = UsedPremiumCars.this.location;
                }
                if((!UsedPremiumCars.this.year.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.year.isEmpty()) && (!UsedPremiumCars.this.year.equalsIgnoreCase("")))
                {
                    year = UsedPremiumCars.this.year;
                }
                if((!UsedPremiumCars.this.price.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.price.isEmpty()) && (!UsedPremiumCars.this.price.equalsIgnoreCase("")))
                {
                    // "~ N Lacs" -> N * 100000
                    String num= UsedPremiumCars.this.price;
                    // Keeps only the digits of the spinner text. Example: "~ 25 Lacs" becomes
                    // "25".
                    String num1=num.replaceAll("\\D+","");

                    // The text comes from lst_price, which holds only 10 to 99, so it always has
                    // digits, and 99 × 100000 = 9900000 still fits in an int.
                    int num2= Integer.parseInt(num1);
                    int value=num2*100000;

                    // Example: "25" × 100000 gives 2500000, sent as the string "2500000".
                    price = String.valueOf(value);
                }
                if((!UsedPremiumCars.this.vehicleColor.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.vehicleColor.isEmpty()) && (!UsedPremiumCars.this.vehicleColor.equalsIgnoreCase("")))
                {
                    vehicleColor = UsedPremiumCars.this.vehicleColor;
                }
                if((!UsedPremiumCars.this.fuel.equalsIgnoreCase("Any")) && (!UsedPremiumCars.this.fuel.isEmpty()) && (!UsedPremiumCars.this.fuel.equalsIgnoreCase("")))
                {
                    fuel = UsedPremiumCars.this.fuel;
                }

                // Closed before the request starts so the main list and its progress bar are
                // visible during the search.
                dialog.dismiss();
                recyclerView.invalidate();

                // Connectivity is checked again at search time, since the network may have dropped
                // after the dialog opened.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(UsedPremiumCars.this);

                if (isInternetPresent)
                {
                    bar.setVisibility(View.VISIBLE);
                    tv_noResultsFound.setVisibility(View.GONE);
                    // The order of arguments must match the params[0..9] indexes that
                    // doInBackground of getSearchDataFromServerTask reads.
                    new getSearchDataFromServerTask().execute(brand, model, location, year, price, vehicleColor, fuel, dealer, state, transmission);
                } else
                {
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })

                            .show();
                }

                dialog.dismiss();
            }
        };
    }

    /**
     * Cancel closes the dialog without changing any list or the rows shown; the chosen values stay
     * in the fields.
     */
    private View.OnClickListener onCancelListener(final Dialog dialog)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        };
    }

    /**
     * Called for every dialog spinner. It stores the chosen text in the matching field, and for
     * brand and state it also rebuilds and refetches the model or location spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The text of the selected entry, such as "Any", a brand name or "~ 25 Lacs", is what gets
        // stored.
        String selectedReturnValue = parent.getItemAtPosition(position).toString();

        // The spinner is identified by its view id from the dialog layout; ids not listed here are
        // ignored.
        switch (parent.getId())
        {
            case R.id.spinner_dealerName:
            {
                dealer = selectedReturnValue;
                break;
            }

            case R.id.spinner_brand:
            {
                brand = selectedReturnValue;

                // The model list is reset to just "Any" so models of the earlier brand do not stay
                // listed while the new ones load.
                lst_models.clear();
                lst_models.add("Any");

                // A new adapter goes on the model spinner, bound to the reset list, with this
                // activity as listener, so a model choice arrives in the spinner_model case.
                spnr_model = (Spinner) dialog.findViewById(R.id.spinner_model);
                adapterModel = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_models);
                spnr_model.setAdapter(adapterModel);
                spnr_model.setOnItemSelectedListener(UsedPremiumCars.this);

                // The chosen brand, including "Any", is posted to fetch its models; the task
                // appends them after the "Any" entry.
                getModelDetails(brand);
                break;
            }

            case R.id.spinner_model:
            {
                model = selectedReturnValue;
                break;
            }

            case R.id.spinner_transmission:
            {
                transmission = selectedReturnValue;
                break;
            }

            case R.id.spinner_state:
            {
                state = selectedReturnValue;

                // The location list is reset to "Any" at once, so locations of another state are
                // not offered while the new list loads.
                lst_location.clear();
                lst_location.add("Any");

                // Rebuilt like the model spinner: new adapter on the reset list and this activity
                // as its listener.
                spnr_location = (Spinner) dialog.findViewById(R.id.spinner_location);
                adapterLocation = new ArrayAdapter<String>(UsedPremiumCars.this, android.R.layout.simple_spinner_dropdown_item, lst_location);
                spnr_location.setAdapter(adapterLocation);
                spnr_location.setOnItemSelectedListener(UsedPremiumCars.this);

                // Fetches the locations of the chosen state. Its onPostExecute replaces everything
                // after "Any", which also drops any locations the initial bulk load added.
                getLocationDetails(state);
                break;
            }
            case R.id.spinner_location:
            {
                location = selectedReturnValue;
                break;
            }

            case R.id.spinner_year:
            {
                year = selectedReturnValue;
                break;
            }

            case R.id.spinner_price:
            {
                price = selectedReturnValue;
                break;
            }

            case R.id.spinner_color:
            {
                vehicleColor = selectedReturnValue;
                break;
            }

            case R.id.spinner_fuel:
            {
                fuel = selectedReturnValue;
                break;
            }
        }
    }

    /**
     * Required by the listener interface; the fields keep their last values when a spinner loses
     * its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Starts the model fetch for the given brand when online, otherwise shows the connection
     * snackbar and leaves the model list at "Any".
     */
    public void getModelDetails(String brand)
    {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(UsedPremiumCars.this);

        if (isInternetPresent)
        {
            new getModelDetailsTask().execute(MODELS_REQ_URL, brand);
        }
        else
        {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })

                    .show();
        }
    }

    /**
     * Starts the location fetch for the given state when online, otherwise shows the connection
     * snackbar and leaves the location list at "Any".
     */
    public void getLocationDetails(String state)
    {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(UsedPremiumCars.this);

        if (isInternetPresent)
        {
            new getLocationDetailsTask().execute(LOCATION_REQ_URL, state);
        }
        else
        {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })

                    .show();
        }
    }

    /**
     * Posts the state and collects each "locationName" from the response. onPostExecute puts them
     * in lst_location after its "Any" and tells adapterLocation.
     */
    private class getLocationDetailsTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Per-task state: the connection and reader are closed in the finally block, and
         * locationList is filled on the worker thread, then copied on the UI thread.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;


        String JsonStr = null;
        List<String> locationList = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so the dialog's bar2 can be shown here; the
            // dialog must exist, as it does when a state is chosen.
            bar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // params[0] is the URL and params[1] the state name, in the order getLocationDetails
            // passes them.
            String serverUrl = params[0];
            String state = params[1];

            try
            {
                // Opens the POST: a 30 s connect timeout and a 15 s read timeout, no redirects
                // followed, no caching, and output enabled so a body can be written.
                URL url = new URL(serverUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");


                urlConnection.setUseCaches(false);


                //setting the data to pass as values of postParam keys..
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("state", state);

                // The builder encodes the form body. Example: a state "Tamil Nadu" is sent as
                // "state=Tamil%20Nadu".
                String query = builder.build().getEncodedQuery();


                // Open connection for sending data
                OutputStream os = urlConnection.getOutputStream();
                // Writing the body through the output stream sends the request; connect()
                // afterwards has nothing left to open.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
            }
            catch (Exception ex)
            {
                System.out.println(ex.toString());
            }

            try
            {
                // The response is read whole into a string, one line at a time with a newline
                // appended after each.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null)
                {
                    JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0)
                {
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            }
            catch (IOException e)
            {
                // On a read failure JsonStr is null, so the parse below throws, is logged, and the
                // task ends with an empty location list.
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            }

            finally
            {
                // Disconnects and closes the reader whatever happened, before parsing, which works
                // only on the string already read.
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }

            try
            {
                // Expects an array of objects, each with a "location" value read as a string and
                // parsed again as an array of objects that have "locationName".
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    // getString gives the value's JSON text, so "location" may be either an array
                    // or a string holding one.
                    JSONArray location_json_array = new JSONArray(jsonobject.getString("location"));

                    for (int j = 0; j < location_json_array.length(); j++)
                    {
                        JSONObject final_json_object = location_json_array.getJSONObject(j);

                        String location = final_json_object.getString("locationName");

                        locationList.add(location);
                    }

                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", "Error pasting data Json array "+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Hides bar2 on the UI thread whether or not any locations were found.
            bar2.setVisibility(View.GONE);

            // The chosen state's locations replace those shown, which the first load may have
            // added.
            lst_location.subList(1, lst_location.size()).clear();
            lst_location.addAll(locationList);
            adapterLocation.notifyDataSetChanged();
        }
    }

    /**
     * Posts the brand and collects each "modelName" from the response. onPostExecute appends them
     * to lst_models and tells adapterModel.
     */
    private class getModelDetailsTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Same per-task state as the location task, with modelList collecting names on the worker
         * thread for onPostExecute.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        List<String> modelList = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Shares bar1 with the bulk spinner task, so whichever of the two finishes first hides
            // it.
            bar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String serverUrl = params[0];
            // params[0] is the models URL and params[1] the brand name, which may be "Any".
            String brand = params[1];

            try
            {
                URL url = new URL(serverUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");


                urlConnection.setUseCaches(false);


                //setting the data to pass as values of postParam keys..
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("brand", brand);

                // Form body with the brand as its only parameter, e.g. "brand=Honda".
                String query = builder.build().getEncodedQuery();


                // Open connection for sending data
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
            }
            catch (Exception ex)
            {
                System.out.println(ex.toString());
            }

            try
            {
                // The read and clean-up below follow the same steps as in the location task; on a
                // read failure the model list stays at "Any".
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null)
                {
                    JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0)
                {
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            }
            catch (IOException e)
            {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            }

            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }

            try
            {
                // Expects an array of objects, each with a "models" array of objects with
                // "modelName"; a missing key ends the parse there, keeping names already added.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    // The "models" value is read as text and parsed again, so it may arrive as an
                    // array or as a string holding one.
                    JSONArray models_json_array = new JSONArray(jsonobject.getString("models"));

                    for (int j = 0; j < models_json_array.length(); j++)
                    {
                        JSONObject final_json_object = models_json_array.getJSONObject(j);

                        String models = final_json_object.getString("modelName");

                        modelList.add(models);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", "Error pasting data Json array "+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread, where lst_models and its adapter may be changed safely.
            bar1.setVisibility(View.GONE);

            // Appends after the entries already present, which after a brand change is only "Any".
            lst_models.addAll(modelList);
            adapterModel.notifyDataSetChanged();
        }
    }

    /**
     * Fills the year and price lists locally, then fetches the other filter lists from the server
     * when online. The dialog builder calls it after clearing the lists and putting "Any" in each.
     */
    public void getSpinnerDetailsForBrandAndAll()
    {
        // registration years from the current year down to 1960
        Calendar caltemp = Calendar.getInstance();
        // The current year is read from a Calendar in the device's default time zone, since the
        // newest registration year listed is the current one.
        TimeZone currentTimeZone = TimeZone.getDefault();
        String currentTimeZoneId = currentTimeZone.getID();

        caltemp.setTimeZone(TimeZone.getTimeZone(currentTimeZoneId));
        int currentYear = caltemp.get(Calendar.YEAR);

        // Years run downward from the current year to 1960 inclusive, so a current year Y adds Y −
        // 1959 entries after "Any".
        for (int i = currentYear; i >= 1960; i--)
        {
            String year_list = String.valueOf(i);
            lst_year.add(year_list);
        }

        //for price add 00000
        for(int j=10; j<=99; j++)
        {
            // Adds 90 entries, "~ 10 Lacs" through "~ 99 Lacs"; the Search handler later turns the
            // number into rupees by multiplying by 100000.
            String price_list="~ "+j+" Lacs";

            lst_price.add(price_list);
        }

        // The local year and price lists are already in place, so they are offered even when this
        // check fails and nothing is fetched.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(UsedPremiumCars.this);

        if (isInternetPresent)
        {
            // No parameters are needed: the task uses the fixed bulk URL and a fixed empty
            // "dealer" field.
            new getSpinnerDataForBrandAndAllTask().execute();
        } else
        {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })

                    .show();
        }
    }

    /**
     * Fetches brands, dealers, fuel types, colors, locations, states and transmissions in one
     * request and adds them to the dialog's spinners after their "Any" entries.
     */
    private class getSpinnerDataForBrandAndAllTask extends AsyncTask<Void, Void, Void>
    {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        // Filled here, handed to the spinners' lists on the UI thread
        List<String> brandList = new ArrayList<>(), dealerList = new ArrayList<>(), fuelList = new ArrayList<>(), colorList = new ArrayList<>(),
                locationList = new ArrayList<>(), stateList = new ArrayList<>(), transmissionList = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // bar1 stays visible until onPostExecute, so the user can tell the dialog's lists are
            // still loading.
            bar1.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The bulk request uses a 30 s read timeout, twice the 15 s of the other requests.
                URL url = new URL(BRAND_AND_ALL_REQ_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(30000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");


                urlConnection.setUseCaches(false);


                //setting the data to pass as values of postParam keys..
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dealer", "");

                // The body is "dealer=" with an empty value, the only parameter this request
                // sends.
                String query = builder.build().getEncodedQuery();


                // Open connection for sending data
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
            }
            catch (Exception ex)
            {
                System.out.println(ex.toString());
            }


            try
            {
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null)
                {
                    JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0)
                {
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            }
            catch (IOException e)
            {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            }

            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }

            try
            {
                // Expects an array of objects, each holding seven arrays. Any missing key or bad
                // value stops the whole parse, so the lists after that point stay empty for that
                // object and for the objects after it.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                // Every object in the answer adds its entries to the same seven lists; no
                // deduplication is done, so repeated names reach the spinners as they are.
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    // Each value below is read with getString and parsed again, so it may be a
                    // JSON array or a string holding one; the name keys differ per list, such as
                    // "brandName" or "dName".
                    JSONArray brand_json_array = new JSONArray(jsonobject.getString("brands"));

                    for (int j = 0; j < brand_json_array.length(); j++)
                    {
                        JSONObject final_json_object = brand_json_array.getJSONObject(j);

                        String brands = final_json_object.getString("brandName");

                        brandList.add(brands);
                    }

                    // Dealer names come from "dName" and are sorted later, on the UI thread.
                    JSONArray dealer_json_array = new JSONArray(jsonobject.getString("dealer"));

                    for (int k = 0; k < dealer_json_array.length(); k++)
                    {
                        JSONObject final_json_object = dealer_json_array.getJSONObject(k);

                        String dealer = final_json_object.getString("dName");

                        dealerList.add(dealer);
                    }

                    JSONArray fuel_json_array = new JSONArray(jsonobject.getString("fueltype"));

                    for (int l = 0; l < fuel_json_array.length(); l++)
                    {
                        JSONObject final_json_object = fuel_json_array.getJSONObject(l);

                        String fuel = final_json_object.getString("fuelType");

                        fuelList.add(fuel);
                    }

                    JSONArray colour_json_array = new JSONArray(jsonobject.getString("color"));

                    for (int l = 0; l < colour_json_array.length(); l++)
                    {
                        JSONObject final_json_object = colour_json_array.getJSONObject(l);

                        String colour = final_json_object.getString("colorName");

                        colorList.add(colour);
                    }

                    JSONArray location_json_array = new JSONArray(jsonobject.getString("location"));

                    for (int l = 0; l < location_json_array.length(); l++)
                    {
                        JSONObject final_json_object = location_json_array.getJSONObject(l);

                        String location = final_json_object.getString("locationName");

                        locationList.add(location);
                    }

                    JSONArray state_json_array = new JSONArray(jsonobject.getString("state"));

                    for (int l = 0; l < state_json_array.length(); l++)
                    {
                        JSONObject final_json_object = state_json_array.getJSONObject(l);

                        String state = final_json_object.getString("stateName");

                        stateList.add(state);
                    }

                    // Transmission types come from "transType", the key that the stock rows also
                    // use for their transmission.
                    JSONArray transmission = new JSONArray(jsonobject.getString("transmission"));

                    for (int l = 0; l < transmission.length(); l++)
                    {
                        JSONObject final_json_object = transmission.getJSONObject(l);

                        String transmission_type = final_json_object.getString("transType");

                        transmissionList.add(transmission_type);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", "Error pasting data Json array "+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread after the fetch, whether or not it succeeded; a failed fetch
            // leaves each spinner with just its "Any" entry.
            bar1.setVisibility(View.GONE);

            // ArrayAdapter.addAll adds into the list the adapter was built on, so each lst_ list
            // grows behind its "Any" entry.
            adapterBrand.addAll(brandList);
            adapterDealer.addAll(dealerList);
            adapterFuel.addAll(fuelList);
            adapterColor.addAll(colorList);
            adapterLocation.addAll(locationList);
            adapterState.addAll(stateList);
            adapterTransmission.addAll(transmissionList);

            //Sort the Dealer list in Alphabetical order
            Collections.sort(lst_dealer.subList(1, lst_dealer.size()), String.CASE_INSENSITIVE_ORDER);
            adapterDealer.notifyDataSetChanged();
        }
    }

    /**
     * Posts the chosen filters to the search endpoint and replaces the car list with every
     * matching row.
     */
    private class getSearchDataFromServerTask extends AsyncTask<String, Void, Void>
    {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        ArrayList<UsedCarsItems> rows = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Hides the empty-result text and shows the main bar again, as the Search handler just
            // did.
            tv_noResultsFound.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // Reads the ten filters in the order the Search handler passes them; any of them may
            // be null.
            String brand = params[0];
            String model = params[1];
            String location = params[2];
            String year = params[3];
            String price = params[4];
            String color = params[5];
            String fuel = params[6];
            String dealer = params[7];
            String state = params[8];
            String transmission = params[9];

            try
            {
                // The same connection settings as the other requests: POST, a form body, a 30 s
                // connect and 15 s read timeout.
                URL url = new URL(CUSTOM_SEARCH_URL);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");


                urlConnection.setUseCaches(false);


                //setting the data to pass as values of postParam keys..
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("brand", brand)
                        .appendQueryParameter("model", model)
                        .appendQueryParameter("location", location)
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("price", price)
                        .appendQueryParameter("color", color)
                        .appendQueryParameter("fuel", fuel)
                        .appendQueryParameter("dealer", dealer)
                        .appendQueryParameter("state", state)
                        .appendQueryParameter("transmission", transmission);

                // All ten filter names are written in this fixed order into the form body.
                String query = builder.build().getEncodedQuery();


                // Open connection for sending data
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
            }
            catch (Exception ex)
            {
                System.out.println(ex.toString());
            }

            try
            {
                // A failed read leaves JsonStr null, so the parse below throws and the search ends
                // with no rows and the "no results" text.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null)
                {
                    JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0)
                {
                    JsonStr = null;
                }
                JsonStr = buffer.toString();

            }
            catch (IOException e)
            {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;

            }

            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null)
                {
                    try
                    {
                        reader.close();

                    }
                    catch (final IOException e)
                    {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }

            // The rows are collected here. onPostExecute replaces usedCarsItems with them and
            // notifies the adapter, on the UI thread.
            try
            {
                // Expects an array of objects, each with a "stockdetails" object; one row is built
                // per object.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // Each value is read with getString, so a missing key ends the loop, keeping
                    // the rows already added.
                    JSONObject finalObject = jsonobject.getJSONObject("stockdetails");

                    UsedCarsItems item = new UsedCarsItems();

                    item.setStockid(finalObject.getString("stockid"));
                    item.setKms(finalObject.getString("kms"));
                    item.setPrice(finalObject.getString("price"));
                    item.setYear(finalObject.getString("year"));
                    item.setBrand(finalObject.getString("brandName"));
                    item.setModel(finalObject.getString("modelName"));
                    item.setTransmission(finalObject.getString("transType"));
                    item.setFuel(finalObject.getString("fuelType"));
                    item.setVehicleColor(finalObject.getString("colorName"));
                    item.setLocation(finalObject.getString("locationName"));
                    item.setImageUrl(finalObject.getString("imageUrl"));
                    item.setSellerNumber(finalObject.getString("dealerNumber"));

                    // A dealerName of "none", in any letter case, means there is no dealer, and
                    // the "seller" field is read instead.
                    String seller= finalObject.getString("dealerName");

                    if(!seller.equalsIgnoreCase("none"))
                    {
                        item.setSeller(seller);
                    }
                    else
                    {
                        seller= finalObject.getString("seller");

                        item.setSeller(seller);
                    }

                    // created_at is read as "yyyy-MM-dd HH:mm:ss" in the device's default time
                    // zone and turned into a shorter display form below.
                    String date=finalObject.getString("created_at");
                    SimpleDateFormat sff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date final_date= null;
                    try
                    {
                        final_date = sff.parse(date);

                        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy" in the same default
                        // zone, so the day does not shift.
                        String date_out= final_date.toString();

                        // The first ten characters are the weekday, month and day, such as "Www
                        // Mmm dd".
                        String extract_date= date_out.substring(0, 10);
                        // The last four characters are the year, so the stored value reads like
                        // "Www Mmm dd,yyyy".
                        String extract_year= date_out.substring(date_out.length()-4,date_out.length());

                        item.setDateCreated(extract_date+","+extract_year);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();

                        // A date that does not fit the pattern is kept exactly as the server sent
                        // it.
                        item.setDateCreated(date);
                    }

                    // Rows are collected in a task-local list; usedCarsItems is touched only in
                    // onPostExecute, on the UI thread.
                    rows.add(item);
                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", "Error pasting data Json array "+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread, so the shared rows list and the adapter can be changed here.
            bar.setVisibility(View.GONE);
            usedCarsItems.clear();
            usedCarsItems.addAll(rows);
            // The search answers every match: no page of the whole stock follows it.
            loading = true;
            // An empty result, including one from a failed request, shows the "no results" text
            // over the empty list.
            if(usedCarsItems.isEmpty())
            {
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }



            // Tells the adapter that the whole list changed, since it was cleared and refilled.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts one name and value pair with the current pageCount as "limits", and replaces the car
     * list with the rows returned.
     */
    private class getUsedCarViewTask extends AsyncTask<String, Void, Void>
    {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        ArrayList<UsedCarsItems> rows = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Only the empty-result text is hidden here; the main bar was already shown by
            // initViews or getDataFromServer.
            tv_noResultsFound.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // params[0..2] are the URL, the parameter name and its value, as passed by
            // getDataFromServer.
            String REQ_URL = params[0];
            String request = params[1];
            String reqid = params[2];

            try
            {
                // The same POST settings as the search request: a 30 s connect timeout, a 15 s
                // read timeout, no redirects and no caching.
                URL url = new URL(REQ_URL);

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


                //setting the data to pass as values of postParam keys..
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter(request, reqid)
                        .appendQueryParameter("limits", String.valueOf(pageCount));

                // Example body: "all=all&limits=200" after one end-of-list load.
                String query = builder.build().getEncodedQuery();


                // Open connection for sending data
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
            }
            catch (Exception ex)
            {
                System.out.println(ex.toString());
            }

            try
            {
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null)
                {
                    JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0)
                {
                    JsonStr = null;
                }
                JsonStr = buffer.toString();


            }
            catch (IOException e)
            {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            }

            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {
                        Log.e("ForecastFragment", "Error closing stream", e);
                    }
                }
            }
            // The rows are collected here. onPostExecute replaces usedCarsItems with them, so every
            // load replaces the rows instead of adding to them, even when the limit has grown.
            try
            {
                // Parsed the same way as a search result; a read failure or a missing key leaves
                // fewer rows, or none.
                JSONArray jsonarray = new JSONArray(JsonStr.trim());

                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // Each row's data sits under "stockdetails", with dealerName, seller and
                    // created_at handled as in the search task.
                    JSONObject finalObject = jsonobject.getJSONObject("stockdetails");

                    UsedCarsItems item = new UsedCarsItems();

                    item.setStockid(finalObject.getString("stockid"));
                    item.setKms(finalObject.getString("kms"));
                    item.setPrice(finalObject.getString("price"));
                    item.setYear(finalObject.getString("year"));
                    item.setBrand(finalObject.getString("brandName"));
                    item.setModel(finalObject.getString("modelName"));
                    item.setFuel(finalObject.getString("fuelType"));
                    item.setVehicleColor(finalObject.getString("colorName"));
                    item.setLocation(finalObject.getString("locationName"));
                    item.setImageUrl(finalObject.getString("imageUrl"));
                    item.setSellerNumber(finalObject.getString("dealerNumber"));
                    item.setTransmission(finalObject.getString("transType"));
                    String seller= finalObject.getString("dealerName");

                    if(!seller.equalsIgnoreCase("none"))
                    {
                        item.setSeller(seller);
                    }
                    else
                    {
                        seller= finalObject.getString("seller");

                        item.setSeller(seller);
                    }

                    String date=finalObject.getString("created_at");
                    SimpleDateFormat sff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date final_date= null;
                    try
                    {
                        final_date = sff.parse(date);

                        String date_out= final_date.toString();

                        String extract_date= date_out.substring(0, 10);
                        String extract_year= date_out.substring(date_out.length()-4,date_out.length());

                        item.setDateCreated(extract_date+","+extract_year);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();

                        item.setDateCreated(date);
                    }

                    rows.add(item);
                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", "Error pasting data Json array "+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread: hides the bar and swaps the rows in place.
            bar.setVisibility(View.GONE);
            usedCarsItems.clear();
            usedCarsItems.addAll(rows);
            // A short page was the last one: page no further.
            loading = rows.size() < pageCount;
            // An empty answer, or a failed one, shows the "no results" text.
            if(usedCarsItems.isEmpty())
            {
                tv_noResultsFound.setVisibility(View.VISIBLE);
            }

            // One full-list notification, because every row may have changed after the reload.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Only the toolbar's up arrow is handled here; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The up arrow acts as the back button and returns to the previous screen.
        if (id == android.R.id.home)
        {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
