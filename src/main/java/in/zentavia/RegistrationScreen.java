/*
 * Registers a new customer: it collects name, mobile number, email, city and a dialling code,
 * checks them, and posts them with a freshly drawn four-digit one-time code to a registration
 * endpoint. onCreate builds the form, attaching live validation to each text field, the
 * country-code spinner and the terms checkbox. signUp runs on submit and goes on only when the box
 * is ticked, every field passes and a connection is reported; it then stores the code in the
 * session and starts WriteUser. WriteUser shares the activity fields name, mob, email, city,
 * cCode, pd and session, and its outcome leads either to OtpVerification or to a fresh copy of
 * this screen.
 */
package in.zentavia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.security.SecureRandom;

public class RegistrationScreen extends AppCompatActivity {

    /**
     * The four input fields, looked up in onCreate; each has a watcher that re-runs its
     * FormValidation check after edits.
     */
    EditText etName, etMob, etEmail, etCity;
    Button btnSignup;
    /**
     * Trimmed inputs captured in signUp just before the task starts; WriteUser reads name for the
     * progress title, and name, mob and email when creating the login session.
     */
    String name, mob, email, city;

    /**
     * Terms checkbox; signUp refuses to go further unless it is ticked.
     */
    CheckBox cb;

    //Connection detection class
    ConnectionDetector cd;

    // Flag for Internet connection status
    Boolean isInternetPresent = false;

    /**
     * Session store shared with WriteUser; signUp writes the OTP into it and onPostExecute creates
     * the login session in it on success.
     */
    UserSessionManager session;

    /**
     * Progress dialog created in WriteUser.onPreExecute and dismissed in onPostExecute; it lives
     * on the activity so both callbacks reach the same instance.
     */
    ProgressDialog pd;

    //Get Phone Number
    TelephonyManager mTelephonyMgr;

    Spinner countryCode;
    /**
     * Digits-only dialling code from the latest spinner selection, read on the background thread
     * as the cCode form field.
     */
    String cCode;
    /**
     * Spinner labels; only the digits of the selected label are kept in cCode.
     */
    String[] countryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_screen);

        // Session Manager
        session = new UserSessionManager(getApplicationContext());

        countryCode = (Spinner) findViewById(R.id.spinnerCode);

        // Each label is the code followed by a place name, e.g. "+1 670    --- North Mariana
        // Islands (Saipan)", which the listener reduces to "1670"; the first entry is the
        // spinner's initial selection.
        countryCodes = new String[] {"+91    --- India", "+93    --- Afghanistan", "+355    --- Albania", "+213    --- Algeria", "+684    --- American Samoa", "+376    --- Andorra", "+244    --- Angola", "+809    --- Anguilla", "+268    --- Antigua", "+54    --- Argentina", "+374    --- Armenia", "+297    --- Aruba", "+247    --- Ascension Island", "+61    --- Australia", "+672    --- Australian External Territories", "+43    --- Austria", "+994    --- Azerbaijan", "+242    --- Bahamas", "+246    --- Barbados", "+973    --- Bahrain", "+880    --- Bangladesh", "+375    --- Belarus", "+32    --- Belgium", "+501    --- Belize", "+229    --- Benin", "+809    --- Bermuda", "+975    --- Bhutan", "+284    --- British Virgin Islands", "+591    --- Bolivia", "+387    --- Bosnia and Hercegovina", "+267    --- Botswana", "+55    --- Brazil", "+284    --- British V.I.", "+673    --- Brunei Darussalm", "+359    --- Bulgaria", "+226    --- Burkina Faso", "+257    --- Burundi", "+855    --- Cambodia", "+237    --- Cameroon", "+1    --- Canada", "+238    --- CapeVerde Islands", "+1    --- Caribbean Nations", "+345    --- Cayman Islands", "+238    --- Cape Verdi", "+236    --- Central African Republic", "+235    --- Chad", "+56    --- Chile", "+86    --- China (People's Republic)", "+886    --- China-Taiwan", "+57    --- Colombia", "+269    --- Comoros and Mayotte", "+242    --- Congo", "+682    --- Cook Islands", "+506    --- Costa Rica", "+385    --- Croatia", "+53    --- Cuba", "+357    --- Cyprus", "+420    --- Czech Republic", "+45    --- Denmark", "+246    --- Diego Garcia", "+767    --- Dominca", "+809    --- Dominican Republic", "+253    --- Djibouti", "+593    --- Ecuador", "+20    --- Egypt", "+503    --- El Salvador", "+240    --- Equatorial Guinea", "+291    --- Eritrea", "+372    --- Estonia", "+251    --- Ethiopia", "+500    --- Falkland Islands", "+298    --- Faroe (Faeroe) Islands (Denmark)", "+679    --- Fiji", "+358    --- Finland", "+33    --- France", "+596    --- French Antilles", "+594    --- French Guiana", "+241    --- Gabon (Gabonese Republic)", "+220    --- Gambia", "+995    --- Georgia", "+49    --- Germany", "+233    --- Ghana", "+350    --- Gibraltar", "+30    --- Greece", "+299    --- Greenland", "+473    --- Grenada/Carricou", "+671    --- Guam", "+502    --- Guatemala", "+224    --- Guinea", "+245    --- Guinea-Bissau", "+592    --- Guyana", "+509    --- Haiti", "+504    --- Honduras", "+852    --- Hong Kong", "+36    --- Hungary", "+354    --- Iceland", "+91    --- India", "+62    --- Indonesia", "+98    --- Iran", "+964    --- Iraq", "+353    --- Ireland (Irish Republic; Eire)", "+972    --- Israel", "+39    --- Italy", "+225    --- Ivory Coast (La Cote d'Ivoire)", "+876    --- Jamaica", "+81    --- Japan", "+962    --- Jordan", "+7    --- Kazakhstan", "+254    --- Kenya", "+855    --- Khmer Republic (Cambodia/Kampuchea)", "+686    --- Kiribati Republic (Gilbert Islands)", "+82    --- Korea, Republic of (South Korea)", "+850    --- Korea, People's Republic of (North Korea)", "+965    --- Kuwait", "+996    --- Kyrgyz Republic", "+371    --- Latvia", "+856    --- Laos", "+961    --- Lebanon", "+266    --- Lesotho", "+231    --- Liberia", "+370    --- Lithuania", "+218    --- Libya", "+423    --- Liechtenstein", "+352    --- Luxembourg", "+853    --- Macao", "+389    --- Macedonia", "+261    --- Madagascar", "+265    --- Malawi", "+60    --- Malaysia", "+960    --- Maldives", "+223    --- Mali", "+356    --- Malta", "+692    --- Marshall Islands", "+596    --- Martinique (French Antilles)", "+222    --- Mauritania", "+230    --- Mauritius", "+269    --- Mayolte", "+52    --- Mexico", "+691    --- Micronesia (F.S. of Polynesia)", "+373    --- Moldova", "+33    --- Monaco", "+976    --- Mongolia", "+473    --- Montserrat", "+212    --- Morocco", "+258    --- Mozambique", "+95    --- Myanmar (former Burma)", "+264    --- Namibia (former South-West Africa)", "+674    --- Nauru", "+977    --- Nepal", "+31    --- Netherlands", "+599    --- Netherlands Antilles", "+869    --- Nevis", "+687    --- New Caledonia", "+64    --- New Zealand", "+505    --- Nicaragua", "+227    --- Niger", "+234    --- Nigeria", "+683    --- Niue", "+850    --- North Korea", "+1 670    --- North Mariana Islands (Saipan)", "+47    --- Norway", "+968    --- Oman", "+92    --- Pakistan", "+680    --- Palau", "+507    --- Panama", "+675    --- Papua New Guinea", "+595    --- Paraguay", "+51    --- Peru", "+63    --- Philippines", "+48    --- Poland", "+351    --- Portugal (includes Azores)", "+1 787    --- Puerto Rico", "+974    --- Qatar", "+262    --- Reunion (France)", "+40    --- Romania", "+7    --- Russia", "+250    --- Rwanda (Rwandese Republic)", "+670    --- Saipan", "+378    --- San Marino", "+239    --- Sao Tome and Principe", "+966    --- Saudi Arabia", "+221    --- Senegal", "+381    --- Serbia and Montenegro", "+248    --- Seychelles", "+232    --- Sierra Leone", "+65    --- Singapore", "+421    --- Slovakia", "+386    --- Slovenia", "+677    --- Solomon Islands", "+252    --- Somalia", "+27    --- South Africa", "+34    --- Spain", "+94    --- Sri Lanka", "+290    --- St. Helena", "+869    --- St. Kitts/Nevis", "+508    --- St. Pierre &(et) Miquelon (France)", "+249    --- Sudan", "+597    --- Suriname", "+268    --- Swaziland", "+46    --- Sweden", "+41    --- Switzerland", "+963    --- Syrian Arab Republic (Syria)", "+689    --- Tahiti (French Polynesia)", "+886    --- Taiwan", "+7    --- Tajikistan", "+255    --- Tanzania (includes Zanzibar)", "+66    --- Thailand", "+228    --- Togo (Togolese Republic)", "+690    --- Tokelau", "+676    --- Tonga", "+1 868    --- Trinidad and Tobago", "+216    --- Tunisia", "+90    --- Turkey", "+993    --- Turkmenistan", "+688    --- Tuvalu (Ellice Islands)", "+256    --- Uganda", "+380    --- Ukraine", "+971    --- United Arab Emirates", "+44    --- United Kingdom", "+598    --- Uruguay", "+1    --- USA", "+7    --- Uzbekistan", "+678    --- Vanuatu (New Hebrides)", "+39    --- Vatican City", "+58    --- Venezuela", "+84    --- Viet Nam", "+1 340    --- Virgin Islands", "+681    --- Wallis and Futuna", "+685    --- Western Samoa", "+381    --- Yemen (People's Democratic Republic of)", "+967    --- Yemen Arab Republic (North Yemen)", "+381    --- Yugoslavia (discontinued)", "+243    --- Zaire", "+260    --- Zambia", "+263    --- Zimbabwe"};

        // The one platform layout serves both the closed spinner and its dropdown rows, since
        // ArrayAdapter reuses the item layout for the dropdown unless told otherwise.
        ArrayAdapter<String> countrycode = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, countryCodes);

        countryCode.setAdapter(countrycode);

        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the label string itself, e.g. "+91    --- India".
                cCode = parent.getItemAtPosition(position).toString();
                // \D matches every non-digit, so the plus sign, spaces, dashes and place name all
                // go, leaving "91" for the example above.
                cCode = cCode.replaceAll("\\D","");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etName = (EditText) findViewById(R.id.edt_username);
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates after every edit so the field's state follows the typed text; the
                // boolean result is not used here.
                FormValidation.hasText(etName);
            }
        });

        etMob = (EditText) findViewById(R.id.edt_mobnum);

        // READ_SMS is only checked, not requested, in this screen, so the number is prefilled only
        // when the permission was granted earlier.
        int hasReadPermSMS = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_SMS);
        if (hasReadPermSMS == PackageManager.PERMISSION_GRANTED) {
            mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // The line number comes from the telephony service and may be unavailable, in which
            // case the field stays blank for the user to fill in.
            String mobileNumber = mTelephonyMgr.getLine1Number();
            etMob.setText(mobileNumber);
        }

        etMob.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While typing the check runs with false as its second argument; checkValidation
                // passes true for the same field at submit.
                FormValidation.isPhoneNumber(etMob, false);
            }
        });

        etEmail = (EditText) findViewById(R.id.edt_email);
        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Email is checked in onTextChanged and again for non-empty text in
                // afterTextChanged, so both checks run on each edit.
                FormValidation.isEmailAddress(etEmail, true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FormValidation.hasText(etEmail);
            }
        });

        etCity = (EditText) findViewById(R.id.edt_city);
        etCity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FormValidation.hasText(etCity);
            }
        });

        cb=(CheckBox)findViewById(R.id.cb_termsNconditions);

        // Html.fromHtml turns the anchor into a link span inside the checkbox label.
        cb.setText(Html.fromHtml("I agree to all the <a href='http://portal.example/TnC/terms.htm' > Terms and Conditions</a>"));
        cb.setLinkTextColor(getResources().getColor(R.color.loginpage)); //Terms & Conditions : change link color

        // Without LinkMovementMethod the link would be drawn but tapping it would not open the
        // page.
        cb.setMovementMethod(LinkMovementMethod.getInstance());

        btnSignup = (Button) findViewById(R.id.btn_signup);
    }

    /**
     * Submit handler; the View parameter gives it the signature a layout onClick attribute needs.
     */
    public void signUp(View v){

        // Order of gates: terms first, then field validation, then connectivity; each failure
        // shows its own message and stops.
        if(cb.isChecked()){
            if (checkValidation()) {

                // Values are trimmed here, so surrounding spaces that passed validation are not
                // sent or stored.
                name = etName.getText().toString().trim();
                mob = etMob.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                city = etCity.getText().toString().trim();

                // getOtpNumber(1000, 9999) yields a value from 1000 to 9999, so the code always
                // has four digits.
                String otp = String.valueOf(getOtpNumber(1000, 9999));

                // The OTP is stored before connectivity is checked, so it is saved even when no
                // request is sent.
                session = new UserSessionManager(getApplicationContext());

                // Storing OTP
                session.storeOTP(otp);

                //Internet Connection Detection
                cd = new ConnectionDetector(getApplicationContext());

                // Check if Internet present
                isInternetPresent = cd.isConnectingToInternet(this);

                if (isInternetPresent) {

                    // Argument order name, mob, email, otp, city must match the indexes read in
                    // doInBackground.
                    new WriteUser().execute(name, mob, email, otp, city);

                } else {
                    // No request is made offline; the user must tap sign-up again once connected.
                    showInternetAlertDialog();
                }
            } else {
                Toast.makeText(RegistrationScreen.this, "Form contains error", Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(RegistrationScreen.this, "Please check the terms and conditions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales a uniform double in [0, 1) to the inclusive range: for 1000 to 9999 the span is 9000,
     * so 0.5 gives 1000 + 4500 = 5500 and values just under 1 give 1000 + 8999 = 9999.
     */
    public int getOtpNumber(int min, int max) {
        return min + (int) (new SecureRandom().nextDouble() * ((max - min) + 1));
    }

    /**
     * Informational dialog only; OK does nothing beyond closing it, and the back key also
     * dismisses it because it is cancelable.
     */
    public void showInternetAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please enable internet connection to proceed")
                .setCancelable(true)
                .setIcon(R.drawable.fail)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Every check runs even after an earlier one fails, so all four validators are called on each
     * submit; the result is true only when all pass.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!FormValidation.hasText(etName)) ret = false;
        if (!FormValidation.isEmailAddress(etEmail, true)) ret = false;
        // Phone is checked here with true as the second argument, unlike the false used while
        // typing.
        if (!FormValidation.isPhoneNumber(etMob, true)) ret = false;
        if (!FormValidation.hasText(etCity)) ret = false;

        return ret;
    }

    /**
     * Background request that posts the registration form and hands the trimmed response text to
     * the UI thread; a null result means failure.
     */
    public class WriteUser extends AsyncTask<String, String, String> {

        /**
         * Per-task connection state shared between the two try blocks and the finally cleanup.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title uses the activity's name field, set in signUp before execute.
            pd = new ProgressDialog(RegistrationScreen.this);
            pd.setTitle("Creating account for " + name);
            pd.setMessage("Please wait...");
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }

        /**
         * Two phases: send the form, then read the body; failure in the first returns null at
         * once, failure in the second leaves JsonStr null.
         */
        @Override
        protected String doInBackground(String... params) {

            // These locals shadow the activity fields of the same names; cCode has no parameter
            // and is read from the activity.
            String name = params[0];
            String mob = params[1];
            String email = params[2];
            String otp = params[3];
            String city = params[4];

            URL url = null;
            try {
                url = new URL("https://portal.example/App/registrationCustomer.php");

                // Create the request to server, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // Waits up to 30 seconds to connect and 10 seconds between reads before an
                // exception ends the attempt.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so the response of this URL itself is what gets
                // read.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches (false);

                // Uri.Builder is used only to build a percent-encoded form body, e.g. name "A B"
                // and mob "99" start as "name=A%20B&mob=99".
                Uri.Builder builder = new Uri.Builder()
                         .appendQueryParameter("name", name)
                        .appendQueryParameter("mob", mob)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("city", city)
                        .appendQueryParameter("cCode", cCode)
                        .appendQueryParameter("otp", otp);
                // getEncodedQuery returns the part after "?" without the question mark, which is
                // the form body format.
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is written and the streams closed before the response is read.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();
            }
            catch (Exception e){
                // Any failure while opening or sending ends the task with null, which
                // onPostExecute shows as the retry dialog.
                System.out.println(e.toString());
                return null;
            }

            try {
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                // The body is gathered line by line into this buffer.
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                   JsonStr = null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so "\n" is put back; the trailing one is
                    // removed by trim at the end.
                    buffer.append(line + "\n");
                }

                // An empty response body counts as failure.
                if (buffer.length() == 0) {
                    // Stream was empty.
                    return null;
                }
                JsonStr = buffer.toString();
            } catch (IOException e) {
                // getInputStream throws for an HTTP error status, so a rejected request also ends
                // with a null JsonStr.
                Log.e("ForecastFragment", "Error ", e);
                JsonStr = null;
            } finally {
                // Runs on every path of this try, including the early return for an empty body, so
                // the connection and reader are closed either way.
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

            // Surrounding whitespace is removed before the text is passed to onPostExecute.
            return JsonStr == null ? null : JsonStr.trim();
        }

        /**
         * Runs on the UI thread with doInBackground's result; dismisses the progress dialog and
         * shows a result dialog.
         */
        @Override
        protected void onPostExecute(String result) {


            if (pd != null) {
                pd.dismiss();
            }

            // Any non-null text is treated as success; its content is not parsed or checked.
            if (result != null) {

                // The response text is stored in the session as the fourth argument, alongside the
                // values captured in signUp.
                session.createUserLoginSession(name,
                        mob, email, result);
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationScreen.this);

                builder.setTitle("Successful");
                // Not cancelable, so the only way out is OK, which moves on to verification.
                builder.setMessage("User has been registered successfully ...")
                        .setCancelable(false)
                        .setIcon(R.drawable.success)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent myIntent = new Intent(RegistrationScreen.this, OtpVerification.class);
                                        // finish removes this screen from the back stack, so back
                                        // from OtpVerification does not return to the form.
                                        startActivity(myIntent);
                                        finish();
                                    }
                                });

                AlertDialog alert = builder.create();

                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationScreen.this);

                builder.setTitle("Please try again");
                // Also not cancelable; OK is the only way to leave this dialog.
                builder.setMessage("Unable to create the user account at this time ...")
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Starting a new instance and finishing this one reloads
                                        // the screen with an empty form.
                                        Intent myIntent = new Intent(RegistrationScreen.this, RegistrationScreen.class);
                                        startActivity(myIntent);
                                        finish();

                                    }
                                });

                AlertDialog alert = builder.create();

                alert.show();
            }
        }
    }
}
