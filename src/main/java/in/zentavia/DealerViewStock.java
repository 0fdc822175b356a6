/*
 * Shows the logged-in dealer's stock as a scrolling card list and opens an edit screen for a
 * tapped vehicle. initViews builds the list around dealerViewStockItems, which is the one list
 * that both the adapter and the click listener read, and then calls getDataFromServer. That method
 * checks connectivity and starts the background task. The task posts the dealer id from the
 * session as a form body, reads the JSON reply and parses it into its own rows list. Back on the
 * UI thread it swaps those rows into the shared list and refreshes the adapter, and a tap copies
 * the chosen item's fields into intent extras.
 */
package in.zentavia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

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
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerViewStock extends AppCompatActivity {

    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    UserSessionManager session;
    RecyclerView recyclerView;
    DealerViewStockAdapter adapter;
    private ListView listview;
    /**
     * This instance is handed to the adapter in initViews and is only ever cleared and refilled,
     * never replaced, so the adapter and the click listener keep seeing the current rows.
     */
    ArrayList<DealerViewStockItems> dealerViewStockItems = new ArrayList<DealerViewStockItems>();
    /**
     * Made visible in initViews and hidden in onPostExecute once the task's rows are shown.
     */
    private ProgressBar bar;

    /**
     * These fields are overwritten on every tap, so they only ever hold the most recently clicked
     * item.
     */
    String itemClickValue_stockid;  // passed to the edit activity when an item is clicked
    String itemClickValue_brand;
    String itemClickValue_model;
    String itemClickValue_fuel;
    String itemClickValue_year;
    String itemClickValue_vehicleColor;
    String itemClickValue_location;
    String itemClickValue_price;
    String itemClickValue_kms;
    String itemClickValue_dateCreated;
    String itemClickValue_imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews calls setContentView, so it has to run before findViewById looks up the
        // toolbar below.
        initViews();

        //To get the toolbar the action bar of this activity
        Toolbar dealerViewStockToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used, or
        // that call would return no bar.
        setSupportActionBar(dealerViewStockToolbar);

        //To put back arrow on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {
        setContentView(R.layout.dealer_stock_view);

        bar = (ProgressBar) findViewById(R.id.progressBar);
        bar.setVisibility(View.VISIBLE);

        // method to initialize the recyclebar
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view_dealer_stock_);

        // use this setting to improve ==> as changes in content wont change layout size
        recyclerView.setHasFixedSize(true);
        // set the layout of the recycles viewed
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // passing values to the adapter
        adapter = new DealerViewStockAdapter(getApplicationContext(), dealerViewStockItems);    //To pass values to the adapter
        recyclerView.setAdapter(adapter);

        // The position reported by the listener indexes dealerViewStockItems directly, so it
        // relies on the list matching what the adapter last drew.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(DealerViewStock.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                itemClickValue_stockid = dealerViewStockItems.get(position).getStockid();
                itemClickValue_brand = dealerViewStockItems.get(position).getBrand();
                itemClickValue_model = dealerViewStockItems.get(position).getModel();
                itemClickValue_fuel = dealerViewStockItems.get(position).getFuel();
                itemClickValue_year = dealerViewStockItems.get(position).getYear();
                itemClickValue_vehicleColor = dealerViewStockItems.get(position).getVehicleColor();
                itemClickValue_location = dealerViewStockItems.get(position).getLocation();
                itemClickValue_price = dealerViewStockItems.get(position).getPrice();
                itemClickValue_kms = dealerViewStockItems.get(position).getKms();
                itemClickValue_dateCreated = dealerViewStockItems.get(position).getDateCreated();
                itemClickValue_imageUrl = dealerViewStockItems.get(position).getImageUrl();


                // The extra keys below are the names the receiving activity has to use to read the
                // values back.
                Intent dealerViewStockEdit = new Intent(DealerViewStock.this, DealerViewStockEditSave.class);

                dealerViewStockEdit.putExtra("stockid", itemClickValue_stockid);
                dealerViewStockEdit.putExtra("brand", itemClickValue_brand);
                dealerViewStockEdit.putExtra("model", itemClickValue_model);
                dealerViewStockEdit.putExtra("fuel", itemClickValue_fuel);
                dealerViewStockEdit.putExtra("year", itemClickValue_year);
                dealerViewStockEdit.putExtra("vehicleColor", itemClickValue_vehicleColor);
                dealerViewStockEdit.putExtra("location", itemClickValue_location);
                dealerViewStockEdit.putExtra("price", itemClickValue_price);
                dealerViewStockEdit.putExtra("kms", itemClickValue_kms);
                dealerViewStockEdit.putExtra("dateCreated", itemClickValue_dateCreated);
                dealerViewStockEdit.putExtra("imageUrl", itemClickValue_imageUrl);
                // The single image URL is also sent as a one-element list under "imageUrls".
                dealerViewStockEdit.putStringArrayListExtra("imageUrls", new ArrayList<String>(Collections.singletonList(itemClickValue_imageUrl)));

                startActivity(dealerViewStockEdit);
            }
        }));

        // Runs last, so the adapter and the shared list already exist when results arrive.
        getDataFromServer();
    }

    public void getDataFromServer() {

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = ConnectionDetector.isConnectingToInternet(DealerViewStock.this);    //To check whether internet is on or not
        if (isInternetPresent) {

            // A fresh task is created on each call because an AsyncTask instance can be executed
            // only once.
            getDealterViewTask dealerViewTask = new getDealterViewTask();
            dealerViewTask.execute();

        } else {

            // The view looked up by this id must exist in the layout for the snackbar to attach.
            // The empty action just gives the user a button, since tapping a snackbar action
            // dismisses it.
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Because onCreate enabled the up arrow, a tap on it arrives as android.R.id.home and
            // is treated as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private class getDealterViewTask extends AsyncTask<Void, Void, Void> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        /**
         * Filled on the background thread and only copied into the shared list in onPostExecute,
         * so the adapter's list is never changed off the main thread.
         */
        ArrayList<DealerViewStockItems> rows = new ArrayList<DealerViewStockItems>();  // handed to the list on the UI thread

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            session = new UserSessionManager(getApplicationContext());
            // The dealer id is read under the "did" key of the stored user details.
            String dealerId = session.getUserDetails().get("did");

            try {
                URL url = new URL("http://stock-service.example/App/getDealerStockDetails.php");

                //For Posting the Data To the Server
                urlConnection = (HttpURLConnection) url.openConnection();
                // Gives up after 15 seconds without data on a read and 30 seconds on connecting.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // Builds the form-encoded body; for example, a dealer id of 12 becomes
                // "dealerid=12".
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("dealerid", dealerId);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();
            } catch (Exception e) {
                // Failures here are only printed, and the read below still goes ahead on the same
                // connection.
                System.out.println(e.toString());
            }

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


            //doInBackground method for parsing the Json Data
            try {
                // Expects a top-level array whose objects each wrap a "stockdetails" object, as in
                // [{"stockdetails":{"stockid":...}}]. Any exception in this block, whether from a
                // null body, a missing key or a bad date, ends the loop and keeps the rows already
                // added.
                JSONArray ja = new JSONArray(JsonStr.trim());

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    jo = jo.getJSONObject("stockdetails");

                    DealerViewStockItems vs = new DealerViewStockItems();

                    vs.setStockid(jo.getString("stockid"));
                    vs.setKms(jo.getString("kms"));
                    vs.setPrice(jo.getString("price"));
                    vs.setYear(jo.getString("year"));


                    vs.setBrand(jo.getString("brandName"));
                    vs.setModel(jo.getString("modelName"));
                    vs.setFuel(jo.getString("fuelType"));
                    vs.setVehicleColor(jo.getString("colorName"));
                    vs.setLocation(jo.getString("locationName"));
                    vs.setImageUrl(jo.getString("imageUrl"));

                    // Splitting the date
                    String dateInPost = jo.getString("created_at");
                    String stringDateOutput = null;
                    Date dateForActivity = null;
                    try {
                        // The text must match "yyyy-MM-dd HH:mm:ss" and is read in the device's
                        // default time zone and locale.
                        dateForActivity = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateInPost);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Date.toString follows "EEE MMM dd HH:mm:ss zzz yyyy", so the first ten
                    // characters hold weekday, month and day and the last four hold the year.
                    // Together they form "Www Mmm dd,yyyy".
                    stringDateOutput = dateForActivity.toString();
                    String date_YearOnly = stringDateOutput.substring(stringDateOutput.length() - 4, stringDateOutput.length());
                    String date_MonthOnly = stringDateOutput.substring(0, 10);
                    vs.setDateCreated(date_MonthOnly + "," + date_YearOnly);

                    rows.add(vs); // add to the list
                }

            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data Json array " + e.toString());
            }

            // The parsed rows travel to onPostExecute through the rows field rather than through
            // this return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread. Clearing and refilling keeps the same list object the adapter
            // and click listener hold, and notifyDataSetChanged redraws every row.
            bar.setVisibility(View.GONE);
            dealerViewStockItems.clear();
            dealerViewStockItems.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    private void startActivityAfterCleanup(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
