/*
 * Collects a loan enquiry on one screen, prefilled from the stored user session, and posts it as a
 * URL-encoded form to a server. onClick records the chosen loan type in selectedLoanType and
 * unchecks every other loan button by hand. submitOnClick validates the fields, copies their
 * trimmed text into the activity's String fields, checks connectivity and starts submitLoanTask.
 * The task shows a progress dialog, sends the POST on a background thread and reads the reply as
 * text. Back on the UI thread it shows a success dialog when the trimmed reply is "1" and a
 * failure dialog otherwise; the outer fields must be filled before execute because the task reads
 * them directly.
 */
package in.zentavia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class LoansMain extends AppCompatActivity implements View.OnClickListener{
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    ImageView iv_carImageCollapsing;
    RadioButton rb_selection,rb_newCar,rb_carRefinance,rb_usedCar,rb_homeLoan,rb_propertyLoan,rb_businessLoan,rb_personalLoan;
    RadioGroup rg_loanType;
    EditText edt_loanAmount,edt_loanTenure,edt_personName,edt_phone,edt_landline,edt_email,edt_state;
    Button btn_submitDetails;
    UserSessionManager session;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * selectedLoanType starts as "Used Car", so a submit with no loan button touched sends that
     * value. The other values are overwritten by submitOnClick before each task starts, and userid
     * is filled from the session in onCreate.
     */
    String loanAmount = "",loanTenure = "",name = "",mob="",email = "",landline,selectedLoanType = "Used Car",state = "",userid;
    private ProgressBar bar;
    /**
     * Each task run creates its own dialog in onPreExecute and stores it here; onPostExecute
     * dismisses whichever dialog this field holds.
     */
    ProgressDialog pd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loans_main);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Loans");
        iv_carImageCollapsing = (ImageView)findViewById(R.id.iv_collapsingCarImage);
        session = new UserSessionManager(getApplicationContext());
        HashMap<String,String> userDetails = session.getUserDetails();
        // The session's "cid" entry becomes userid and is sent unchanged as the cid form
        // parameter.
        userid = userDetails.get("cid");
        //By calling this we will get user details which is stored in session
        edt_personName = (EditText)findViewById(R.id.edt_personName);
        // Prefilling name, mobile and email from the session lets validation pass for those fields
        // without typing when the session holds them.
        edt_personName.setText(userDetails.get("customerName"));   // Get the name
        edt_phone = (EditText)findViewById(R.id.edt_phone);
        edt_phone.setText(userDetails.get("customerMob"));  //Get the Mobile number
        edt_landline = (EditText)findViewById(R.id.edt_landline);
        edt_state = (EditText)findViewById(R.id.edt_state);
        edt_email = (EditText)findViewById(R.id.edt_email);
        edt_email.setText(userDetails.get("customerEmail"));  //Get the email
        edt_loanAmount = (EditText)findViewById(R.id.edt_loanAmount);
        edt_loanTenure = (EditText)findViewById(R.id.edt_loanTenure);
        rb_usedCar = (RadioButton)findViewById(R.id.rb_usedCar);
        // Every loan-type button sends its clicks to this activity's onClick, which keeps the
        // buttons mutually exclusive.
        rb_usedCar.setOnClickListener(this);
        rb_newCar = (RadioButton)findViewById(R.id.rb_newCar);
        rb_newCar.setOnClickListener(this);
        rb_carRefinance = (RadioButton)findViewById(R.id.rb_carRefinance);
        rb_carRefinance.setOnClickListener(this);
        rb_homeLoan = (RadioButton)findViewById(R.id.rb_homeLoan);
        rb_homeLoan.setOnClickListener(this);
        rb_personalLoan = (RadioButton)findViewById(R.id.rb_personalLoan);
        rb_personalLoan.setOnClickListener(this);
        rb_propertyLoan = (RadioButton)findViewById(R.id.rb_propertyLoan);
        rb_propertyLoan.setOnClickListener(this);
        rb_businessLoan = (RadioButton)findViewById(R.id.rb_businessLoan);
        rb_businessLoan.setOnClickListener(this);
        rg_loanType = (RadioGroup)findViewById(R.id.rg_loanType);
        btn_submitDetails = (Button) findViewById(R.id.btn_submitDetails);
        // Get toolbar from the layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        // With home-as-up on, the toolbar arrow arrives in onOptionsItemSelected as
        // android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Order matters: validate, snapshot every field, check connectivity, then start the task. The
     * background thread reads the snapshot fields, not the EditTexts.
     */
    public void submitOnClick(View v) {
        if (validateEntries()) {
            //if all the entries are checked properly
            name = edt_personName.getText().toString().trim();
            mob = edt_phone.getText().toString().trim();
            landline = edt_landline.getText().toString().trim();
            email = edt_email.getText().toString().trim();
            state = edt_state.getText().toString().trim();
            loanAmount = edt_loanAmount.getText().toString().trim();
            loanTenure = edt_loanTenure.getText().toString().trim();
            cd = new ConnectionDetector(getApplicationContext());
            // The static check uses this activity as context; when it reports no connection, only
            // a toast is shown and nothing is sent.
            isInternetPresent = ConnectionDetector.isConnectingToInternet(this);
            if (isInternetPresent)
                new submitLoanTask().execute(selectedLoanType);
            else
                Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(this, "Please enter all the required details..!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Every field is checked rather than stopping at the first empty one, so all missing fields
     * show their error together. Landline is not checked. The raw text is tested before trimming,
     * so an amount of "  " passes here but is sent as "" after submitOnClick trims it.
     */
    public boolean validateEntries(){
        boolean valid = true;
        if (edt_loanAmount.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_loanAmount);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to enter the Amount");
            valid = false;
        }

        if (edt_loanTenure.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_loanTenure);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to enter the Tenure");
            valid = false;
        }
        if (edt_personName.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_personName);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to Enter the name");
            valid = false;
        }
        if (edt_phone.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_phone);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to Enter Mobile number");
            valid = false;
        }
        if (edt_email.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_email);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to Enter email id");
            valid = false;
        }
        if (edt_state.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout mTextInputLayout=(TextInputLayout)findViewById(R.id.til_state);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("You need to Enter your state");
            valid = false;
        }
        return valid;
    }
    @Override
    public void onClick(View v) {
        // Each case unchecks the six other loan buttons and stores the label sent as loanType; a
        // view with any other id changes nothing. A new loan type needs its own case and must also
        // be added to every other case's clearing list.
        switch (v.getId())
        {
            case R.id.rb_newCar:
                rb_carRefinance.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_businessLoan.setChecked(false);
                rb_usedCar.setChecked(false);
                selectedLoanType = "New Car";
                break;
            case R.id.rb_usedCar:
                rb_newCar.setChecked(false);
                rb_carRefinance.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_businessLoan.setChecked(false);
                selectedLoanType = "Used Car";
                break;
            case R.id.rb_carRefinance:
                rb_newCar.setChecked(false);
                rb_usedCar.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_businessLoan.setChecked(false);
                selectedLoanType = "Car Refinance";
                break;
            case R.id.rb_homeLoan:
                rb_newCar.setChecked(false);
                rb_carRefinance.setChecked(false);
                rb_usedCar.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_businessLoan.setChecked(false);
                selectedLoanType = "Home";
                break;
            case R.id.rb_personalLoan:
                rb_newCar.setChecked(false);
                rb_carRefinance.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_usedCar.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_businessLoan.setChecked(false);
                selectedLoanType = "Personal";
                break;
            case R.id.rb_propertyLoan:
                rb_newCar.setChecked(false);
                rb_carRefinance.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_usedCar.setChecked(false);
                rb_businessLoan.setChecked(false);
                selectedLoanType = "Property";
                break;
            case R.id.rb_businessLoan:
                rb_newCar.setChecked(false);
                rb_carRefinance.setChecked(false);
                rb_homeLoan.setChecked(false);
                rb_personalLoan.setChecked(false);
                rb_propertyLoan.setChecked(false);
                rb_usedCar.setChecked(false);
                selectedLoanType = "Business";
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back button, and returning true marks the
                // item as handled.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Holds the connection, reader and reply text as fields so the finally block in doInBackground
     * can release them whichever path was taken.
     */
    private class submitLoanTask extends AsyncTask<String, Void, String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread with the activity as context, so the dialog belongs to this
            // screen's window.
            pd = new ProgressDialog(LoansMain.this);
            pd.setTitle("Uploading the details ");
            pd.setMessage("Please wait...");
            // The user can dismiss this dialog with back, but that does not cancel the task. The
            // result dialog still appears when the request finishes, unless the screen has been left.
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String output;
            String loanType = params[0];
            try {
                URL url = new URL("https://api.example/App/v2/submitLoanEnquiry.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Reads wait up to 15 seconds for data and the connect step up to 30 seconds;
                // running out of time raises an exception in the stage that is waiting.
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so the task reads whatever reply the first server
                // returns.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // Uri.Builder only percent-encodes the pairs and joins them with & in append
                // order. For example, a name "A B" is sent as name=A%20B, and an empty landline as
                // landline=.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name",name)
                        .appendQueryParameter("cid",userid)
                        .appendQueryParameter("mob",mob)
                        .appendQueryParameter("email",email)
                        .appendQueryParameter("landline",landline)
                        .appendQueryParameter("tenure",loanTenure)
                        .appendQueryParameter("amount",loanAmount)
                        .appendQueryParameter("loanType",loanType)
                        .appendQueryParameter("state",state);

                System.out.println("name" + name);
                System.out.println("\n");
                System.out.println("cid" + userid);
                System.out.println("\n");
                System.out.println("mob" + mob);
                System.out.println("\n");
                System.out.println("email" + email);
                System.out.println("\n");
                System.out.println("landline" + landline);
                System.out.println("\n");
                System.out.println("tenure" + loanTenure);
                System.out.println("\n");
                System.out.println("amount" + loanAmount);
                System.out.println("\n");
                System.out.println("loanType" + loanType);
                System.out.println("\n");
                System.out.println("state" + state);
                System.out.println("\n");

                // getEncodedQuery gives the joined pairs without a leading question mark, which is
                // the form body format the Content-Type header declares.
                output = builder.build().getEncodedQuery();

                OutputStream oStream = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(oStream, "UTF-8"));
                // The body is written as UTF-8. Asking for the output stream already opens the
                // connection, so the later connect() call has no further effect.
                writer.write(output);
                writer.flush();
                writer.close();
                oStream.close();

                urlConnection.connect();
            } catch (Exception e) {
                // A failure while sending is only printed, not rethrown, so control still
                // continues to the reading stage below.
                System.out.println(e.toString());
            }
            try {
                // Reading the input stream waits for the server's status. An error status (400 or
                // above) throws an IOException here, which gives a null result and the failure
                // dialog.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line endings and each line gets "\n" added back. A reply of "1"
                // therefore becomes "1\n" here, and the trim on return turns it back into "1".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.
                    JsonStr = null;
                }
                // When reading succeeds, the buffer text is the final value. An empty reply ends
                // as the empty string, which onPostExecute treats as failure.
                JsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            } finally {
                // Runs on success and on failure alike, releasing the connection and then the
                // reader if one was opened.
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

            return JsonStr == null ? null : JsonStr.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            if(pd != null){
                pd.dismiss();
            }
            // A left screen has no window for the result dialog.
            if(isFinishing()){
                return;
            }
            // The comparison is written as "1".equalsIgnoreCase(result), so a null result is false
            // and leads to the failure branch. For example, "1\n" is trimmed to "1" and succeeds,
            // while "0" or null fails.
            if("1".equalsIgnoreCase(result))
            {
                // Successfully posted
                AlertDialog.Builder builder = new AlertDialog.Builder(LoansMain.this);
                builder.setTitle("Successful");
                // The dialog cannot be dismissed with back. Its OK button opens MainMenu and
                // finishes this activity, so back does not return to the submitted form.
                builder.setMessage("Thank you.CarMart customer care executive will assist you shortly...!!!")
                        .setCancelable(false)
                        .setIcon(R.drawable.success)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(LoansMain.this,MainMenu.class);
                                startActivity(i);
                                LoansMain.this.finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoansMain.this);
                builder.setTitle("Failed");
                builder.setMessage("Please try again..!!!")
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // OK only closes the dialog, as every positive button does. The
                            // entered values stay in the fields, so the user can submit again
                            // without retyping.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
