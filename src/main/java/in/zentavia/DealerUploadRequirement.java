/*
 * Collects a dealer's requirement from nine text fields, checks that each one is filled, adds the
 * session's dealer id and posts the result in the background. submitRequirement is the button
 * handler. It builds a key-to-value map by pairing FIELD_IDS with FIELD_KEYS by index, and
 * UploadRequirementTask sends that map through ImageUploadRequestHandler. A reply of "1" shows a
 * toast and closes the screen. Any other reply, including the handler's "Error", shows a snackbar
 * and keeps the form filled.
 */
package in.zentavia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Form for a dealer's requirement, posted with the session's dealer id. It then shows in the other
 * dealers' Other Dealers' Requirements.
 */
public class DealerUploadRequirement extends AppCompatActivity {

    public static final String UPLOAD_REQ_URL = "http://dealer-portal.example/MobileApp/uploadDealerRequirement.php";

    // Form field ids and the names they are posted under
    private static final int[] FIELD_IDS = {R.id.edt_brand, R.id.edt_model, R.id.edt_fuel, R.id.edt_year,
            R.id.edt_color, R.id.edt_location, R.id.edt_price, R.id.edt_kms, R.id.edt_description};
    /**
     * Must keep the same length and order as FIELD_IDS, because entry i here is the post name for
     * entry i there: the third field, edt_fuel, is posted as "fuel".
     */
    private static final String[] FIELD_KEYS = {"brand", "model", "fuel", "year",
            "color", "location", "price", "kms", "description"};

    /**
     * Set in onCreate; submitRequirement reads the dealer id from it on each submit.
     */
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_upload_requirement);
        session = new UserSessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Upload Requirement");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The view argument is never read, so passing null works, as DealerRequirementTest does.
     */
    public void submitRequirement(View v) {
        HashMap<String, String> data = new HashMap<String, String>();
        boolean valid = true;
        // Checks every field instead of stopping at the first empty one, so one tap marks each
        // empty field with its Required error. The map is still filled, but it is thrown away when
        // any field fails.
        for (int i = 0; i < FIELD_IDS.length; i++) {
            EditText field = (EditText) findViewById(FIELD_IDS[i]);
            if (!FormValidation.hasText(field)) valid = false;
            // Values are trimmed, so " Honda " is posted as "Honda". hasText trims too, so a field
            // holding only spaces counts as empty.
            data.put(FIELD_KEYS[i], field.getText().toString().trim());
        }
        if (!valid) return;
        // Taken from the session's "did" key and added after validation, so it is not part of the
        // empty-field check.
        data.put("dealerId", session.getUserDetails().get("did"));
        // When offline, nothing is posted and the form keeps its entries.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            new UploadRequirementTask().execute(data);
        } else {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please check the Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private class UploadRequirementTask extends AsyncTask<HashMap<String, String>, Void, String> {
        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            // Runs off the UI thread; params[0] is the single map passed to execute.
            return new ImageUploadRequestHandler().sendPostRequest(UPLOAD_REQ_URL, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The handler returns the trimmed body, so a body of "1" followed by a line break
            // still counts as success.
            if (result.equalsIgnoreCase("1")) {
                Toast.makeText(DealerUploadRequirement.this, "Requirement uploaded", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Snackbar.make(findViewById(R.id.drawer_layout), "Unable to upload the requirement. Please try again", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
