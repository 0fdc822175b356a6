/*
 * Drives dealer signup and PIN checking on one screen. dealerSignUp reads and validates the form,
 * requires the terms checkbox, draws a four-digit PIN and stores it in the session. It then hands
 * the details to DealerLoginTask, which posts them as a form on a background thread. From the JSON
 * field dealerEnabled in the reply, the task leads the user either to DealerSection2, after saving
 * the returned dealerId, or to MainMenu. dealerPwdVerification compares a typed PIN with the
 * session copy after a three-second pause, and resendOtpTask posts that stored PIN with the stored
 * mobile and email to a resend endpoint; the dname-style fields, the dialog pd and session are
 * shared between the handlers and the inner tasks.
 */
package in.zentavia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity behind the dealer_login_screen layout; its public methods that take a View have the
 * click-handler signature, and the View argument is not used.
 */
public class DealerSection1 extends AppCompatActivity {
    private Toolbar toolbar;
    CheckBox cb;
    private DrawerLayout mDrawerLayout;
    EditText edt_dealerName, edt_dealerMobNum, edt_dealerEmail, edt_dealerState, edt_dealerCity, edt_dealerPwd;
    Button btn_dealerSignup, btn_dealerLogin_verification;
    ConnectionDetector cd;
    /**
     * Result of the latest connectivity check, overwritten on each signup or resend attempt.
     */
    Boolean isInternetPresent = false;
    UserSessionManager session;
    /**
     * Created in DealerLoginTask.onPreExecute and dismissed in each branch of its onPostExecute,
     * where a null check guards against a dialog that was not created.
     */
    ProgressDialog pd;
    ProgressBar bar;
    TextView txt_pinNotReceived, txt_resendDealerPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_login_screen);
        // Mobile and email are prefilled from the session map under the keys customerMob and
        // customerEmail; a key that is absent yields null from the map.
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> mob = session.getUserDetails();
        edt_dealerMobNum = (EditText) findViewById(R.id.edt_dealerMobNum);
        edt_dealerMobNum.setText(mob.get("customerMob"));
        edt_dealerEmail = (EditText) findViewById(R.id.edt_dealerEmail);
        edt_dealerEmail.setText(mob.get("customerEmail"));
        edt_dealerName = (EditText) findViewById(R.id.edt_dealerName);
        edt_dealerState = (EditText) findViewById(R.id.edt_dealerState);
        edt_dealerCity = (EditText) findViewById(R.id.edt_dealerCity);
        cb = (CheckBox) findViewById(R.id.cb_dealerTermsNconditions);
        cb.setText(Html.fromHtml("I agree to all the <a href='http://listora.example/TnC/listora.htm' > Terms and Conditions</a>"));
        cb.setLinkTextColor(Color.parseColor("#ed1e24"));
        // LinkMovementMethod makes the anchor in the HTML label respond to taps; without it the
        // link is only styled text.
        cb.setMovementMethod(LinkMovementMethod.getInstance());
        btn_dealerSignup = (Button) findViewById(R.id.btn_dealerSignup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; when it is absent, no title is set and no support
        // action bar is installed here.
        if (toolbar != null) {
            toolbar.setTitle("Dealer Login");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
        }

    }

    /**
     * Trimmed snapshots of the form, written by dealerSignUp and validateEntries and read later by
     * DealerLoginTask for its dialog title and when storing dealer details; dpwd holds the PIN
     * typed for verification, not the generated one.
     */
    String dname, demail, dmob, dstate, dcity, dpwd;

    /**
     * Steps run in this order: validation, then the terms checkbox, then the PIN is drawn and
     * stored, then connectivity is checked. So an attempt with no connection still replaces the
     * stored PIN with a fresh one.
     */
    public void dealerSignUp(View v) {
        dname = edt_dealerName.getText().toString().trim();
        dmob = edt_dealerMobNum.getText().toString().trim();
        demail = edt_dealerEmail.getText().toString().trim();
        dstate = edt_dealerState.getText().toString().trim();
        dcity = edt_dealerCity.getText().toString().trim();
        if (validateEntries()) {
            if (cb.isChecked() == true) {
                // This local dpwd shadows the field. The generated PIN, e.g. 4821, travels to the
                // server as params[3] and stays in the session for dealerPwdVerification and
                // resendOtpTask.
                String dpwd = String.valueOf(getOtpNumber(1000, 9999));
                session.storeDealerPwd(dpwd);
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(this);
                // The execute arguments must follow the params indices read in doInBackground:
                // name, mobile, email, PIN, city, state.
                if (isInternetPresent) {
                    // Internet Connection is Present.. Inorder to get OTP
                    new DealerLoginTask().execute(dname, dmob, demail, dpwd, dcity, dstate);
                } else {
                    // The Ok action has an empty listener; it only gives the snackbar a button
                    // that dismisses it.
                    Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection",
                            Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            } else {
                Snackbar.make(findViewById(R.id.drawer_layout), "Please check the terms and conditions!!!",
                        Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    /**
     * Every check runs even after one fails, so all empty fields show their errors together, and
     * the result is true only when none of the five is empty. The trimmed copies are refreshed for
     * callers, but emptiness is tested on the raw text, so a field holding only spaces counts as
     * filled.
     */
    public boolean validateEntries() {
        boolean valid = true;
        dname = edt_dealerName.getText().toString().trim();
        dmob = edt_dealerMobNum.getText().toString().trim();
        demail = edt_dealerEmail.getText().toString().trim();
        dstate = edt_dealerState.getText().toString().trim();
        dcity = edt_dealerCity.getText().toString().trim();

        if (edt_dealerMobNum.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_dmob = (TextInputLayout) findViewById(R.id.til_dealerMobNum);
            til_dmob.setErrorEnabled(true);
            til_dmob.setError("You need to enter the Mobile Number");
            valid = false;
        }
        if (edt_dealerEmail.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_demail = (TextInputLayout) findViewById(R.id.til_dealerEmailId);
            til_demail.setErrorEnabled(true);
            til_demail.setError("You need to enter Email");
            valid = false;
        }
        if (edt_dealerName.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_dname = (TextInputLayout) findViewById(R.id.til_dealerName);
            til_dname.setErrorEnabled(true);
            til_dname.setError("You need to enter Name");
            valid = false;
        }

        if (edt_dealerState.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_dstate = (TextInputLayout) findViewById(R.id.til_dealerState);
            til_dstate.setErrorEnabled(true);
            til_dstate.setError("You need to enter State");
            valid = false;
        }
        if (edt_dealerCity.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_dcity = (TextInputLayout) findViewById(R.id.til_dealerCity);
            til_dcity.setErrorEnabled(true);
            til_dcity.setError("You need to enter City");
            valid = false;
        }
        return valid;
    }

    /**
     * Draws a uniform integer in [lower, upper], both ends included. With 1000 and 9999 the span
     * is 9000; nextDouble in [0,1) times 9000 floors to 0..8999, and adding 1000 gives 1000..9999,
     * a four-digit PIN. A new SecureRandom is created on each call.
     */
    public int getOtpNumber(int lower, int upper) {
        return (int) Math.floor(new SecureRandom().nextDouble() * (upper - lower + 1)) + lower;
    }

    /**
     * Posts the signup form and acts on the reply; execute must receive six strings in the order
     * dealerSignUp passes them. Each instance holds its own connection and reader so the finally
     * block can release them.
     */
    public class DealerLoginTask extends AsyncTask<String, String, String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DealerSection1.this);
            // Reads the activity's dname field, set by dealerSignUp before execute, because
            // onPreExecute receives no params.
            pd.setTitle("Verifying account for " + dname);
            pd.setMessage("Please wait...");
            // Cancelling the dialog only hides it; the request keeps running and onPostExecute
            // still reports the outcome.
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // These locals shadow the outer fields only inside this method; onPostExecute and its
            // listener see the activity's fields.
            String dname = params[0];
            String dmob = params[1];
            String demail = params[2];
            String dpwd = params[3];
            String dcity = params[4];
            String dstate = params[5];
            try {
                URL url = new URL("https://listora.example/ListoraApp/v2/registrationListoraDealer.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Allows up to 30 s to connect and 10 s between reads; a read timeout is an
                // IOException, so the reply becomes empty.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // A redirect status is not followed to another URL; whatever body comes with it is
                // read as the reply.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // Uri.Builder percent-encodes each value, and getEncodedQuery yields a
                // name=value&name=value body matching the form content type. For example, a name
                // of A B is sent as dname=A%20B.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dname", dname)
                        .appendQueryParameter("dmob", dmob)
                        .appendQueryParameter("demail", demail)
                        .appendQueryParameter("dstate", dstate)
                        .appendQueryParameter("dcity", dcity)
                        .appendQueryParameter("dpwd", dpwd);
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // Writing the body has already opened the connection, so connect does nothing
                // more. Any failure in this block is only printed, and the read below still runs.
                urlConnection.connect();
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            try {
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    JsonStr = null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are rejoined with a newline appended to each, leaving a trailing newline
                // that the final trim removes.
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
                // Runs after success or failure alike, releasing the connection and then the
                // reader.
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
            // A failed read leaves no response; hand back an empty one
            return JsonStr == null ? "" : JsonStr.trim();
        }

        /**
         * Runs on the UI thread. An empty string from doInBackground, non-JSON text or a missing
         * dealerEnabled key all throw here and end in the retry message.
         */
        @Override
        protected void onPostExecute(final String result) {
            String statusString;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString also converts a JSON boolean, so both "true" and true in the reply
                // satisfy the check below.
                statusString = jsonObject.getString("dealerEnabled");
            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data " + e.toString());
                statusString = "";
                if (pd != null) {
                    pd.dismiss();
                }
                Snackbar.make(findViewById(R.id.drawer_layout), "Unable to verify the account at this time ...Please try again",
                        Snackbar.LENGTH_LONG).show();
                // Returning here keeps the branch logic below from running with the blank status.
                return;
            }

            // Any other value, ignoring case, such as "false" or "pending", takes the
            // customer-care branch that leads to MainMenu.
            if (statusString.equalsIgnoreCase("true")) {
                if (pd != null) {
                    pd.dismiss();
                }
                // LENGTH_INDEFINITE keeps the message up until the user taps Ok, and that tap is
                // the only way this code moves on to DealerSection2.
                Snackbar.make(findViewById(R.id.drawer_layout), "Successfully sent the password!!!",
                        Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The reply is parsed again because the earlier JSONObject is out of
                            // scope here. If dealerId is missing, the error is logged and
                            // navigation still happens without storing details.
                            JSONObject jsonObject = new JSONObject(result);
                            String dealerId = jsonObject.getString("dealerId");
                            // dname, dmob and demail here are the activity fields captured by
                            // dealerSignUp.
                            session.storeDealerDetails(dealerId, dname, dmob, demail);
                        } catch (Exception e) {
                            Log.e("ERROR", "Error pasting data " + e.toString());
                        }
                        Intent in = new Intent(DealerSection1.this, DealerSection2.class);
                        startActivity(in);
                        // finish removes this screen from the back stack, so going back from the
                        // next screen skips the form.
                        finish();
                    }
                }).show();
            } else {
                if (pd != null) {
                    pd.dismiss();
                }
                Snackbar.make(findViewById(R.id.drawer_layout),
                        "Thank you.Listora customer care executive will assist you shortly...!!!",
                        Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(DealerSection1.this, MainMenu.class);
                        startActivity(in);
                        finish();
                    }
                }).show();
            }
        }
    }

    /**
     * Verifies a typed PIN against the one dealerSignUp stored. When the entry is non-empty, the
     * input controls are hidden, a progress bar is shown, and a thread waits three seconds before
     * comparing. A mismatch restores the controls; an empty entry skips the wait and offers Ok to
     * MainMenu.
     */
    public void dealerPwdVerification(View v) {
        session = new UserSessionManager(getApplicationContext());
        final HashMap<String, String> user = session.getUserDetails();
        // The stored PIN is captured in a final local so the thread below can compare against it.
        final String storedPwd = user.get("dpwd");
        dpwd = edt_dealerPwd.getText().toString().trim();
        if (validatePwdEntries()) {
            bar.setVisibility(View.VISIBLE);
            edt_dealerPwd.setVisibility(View.GONE);
            btn_dealerLogin_verification.setVisibility(View.GONE);
            txt_pinNotReceived.setVisibility(View.GONE);
            txt_resendDealerPwd.setVisibility(View.GONE);
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally, so the comparison happens even if the sleep is
                        // interrupted. equalsIgnoreCase on a digit-only PIN acts the same as an
                        // exact match.
                        if (storedPwd.equalsIgnoreCase(dpwd)) {
                            Snackbar.make(findViewById(R.id.drawer_layout), "Password Verified",
                                    Snackbar.LENGTH_SHORT).setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in2 = new Intent(DealerSection1.this, MainMenu.class);
                                    startActivity(in2);
                                    finish();
                                }
                            }).show();
                        } else {
                            // The view changes go through runOnUiThread because this code runs on
                            // the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bar.setVisibility(View.GONE);
                                    edt_dealerPwd.setVisibility(View.VISIBLE);
                                    btn_dealerLogin_verification.setVisibility(View.VISIBLE);
                                    txt_pinNotReceived.setVisibility(View.VISIBLE);
                                    txt_resendDealerPwd.setVisibility(View.VISIBLE);
                                    Snackbar.make(findViewById(R.id.drawer_layout), "Password does not Match..!!! Please try again",
                                            Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            };
            t.start();
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Password does not Match..!!! Please try again",
                    Snackbar.LENGTH_SHORT).setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in2 = new Intent(DealerSection1.this, MainMenu.class);
                    startActivity(in2);
                    finish();
                }
            }).show();
        }
    }

    public void resendDealerPwd(View v) {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(this);
        // The task takes no arguments; resendOtpTask reads the mobile, email and PIN from the
        // session itself.
        if (isInternetPresent) {
            // Internet Connection is Present.. Inorder to get OTP
            new resendOtpTask().execute();
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection",
                    Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Takes the characters at indices 12 through 15, four in all, as the PIN and puts them in the
     * password field. A message shorter than 16 characters throws, the exception is swallowed, and
     * the field stays unchanged.
     */
    public void recivedSms(String message) {
        try {
            String verificationCode = message.substring(12, 16);
            edt_dealerPwd.setText(verificationCode);
        } catch (Exception e) {
        }
    }

    /**
     * Only emptiness is checked. The trimmed entry is stored in dpwd and the untrimmed text is
     * tested, so whitespace alone passes.
     */
    public boolean validatePwdEntries() {
        boolean valid = true;
        dpwd = edt_dealerPwd.getText().toString().trim();
        if (edt_dealerPwd.getText().toString().equalsIgnoreCase("")) {
            TextInputLayout til_dpwd = (TextInputLayout) findViewById(R.id.til_dealerPwd);
            til_dpwd.setErrorEnabled(true);
            til_dpwd.setError("You need to enter valid Password");
            valid = false;
        }
        return valid;
    }

    /**
     * Asks the server to send the stored PIN again. While it runs, the PIN controls give way to
     * the progress bar, and onPostExecute swaps them back whatever the outcome.
     */
    public class resendOtpTask extends AsyncTask<String, String, String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonStr = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
            edt_dealerPwd.setVisibility(View.GONE);
            txt_resendDealerPwd.setVisibility(View.GONE);
            btn_dealerLogin_verification.setVisibility(View.GONE);
            txt_pinNotReceived.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Replaces the activity's session field from the background thread. The values come
            // from the session keys dpwd, dmob and demail, not the customerMob and customerEmail
            // keys used to prefill the form.
            session = new UserSessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserDetails();
            String dpwd = user.get("dpwd");
            String dmob = user.get("dmob");
            String demail = user.get("demail");
            try {
                URL url = new URL("https://listora.example/ListoraApp/resendOtpToDealer.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);
                // The form fields here are named mob, email and dpwd, unlike the dmob and demail
                // names sent at signup.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("mob", dmob)
                        .appendQueryParameter("email", demail)
                        .appendQueryParameter("dpwd", dpwd);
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
            try {
                // Reading mirrors DealerLoginTask: lines joined with newlines, then trimmed, or an
                // empty string after an IOException.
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
            // A failed read leaves no response; hand back an empty one
            return JsonStr == null ? "" : JsonStr.trim();
        }

        @Override
        protected void onPostExecute(final String result) {
            // The controls are restored before the result is checked, so the user can retry
            // whether or not the resend worked.
            bar.setVisibility(View.GONE);
            edt_dealerPwd.setVisibility(View.VISIBLE);
            txt_resendDealerPwd.setVisibility(View.VISIBLE);
            btn_dealerLogin_verification.setVisibility(View.VISIBLE);
            txt_pinNotReceived.setVisibility(View.VISIBLE);
            // The reply is compared as plain text, not JSON. After the trim, only 1 counts as
            // success; an empty reply or any other body shows the failure message.
            if (result.equalsIgnoreCase("1")) {
                Snackbar.make(findViewById(R.id.drawer_layout), "Successfully sent the password!!!",
                        Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            } else {
                Snackbar.make(findViewById(R.id.drawer_layout),
                        "Unable to resend the OTP at this time ...Please try again",
                        Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

}
