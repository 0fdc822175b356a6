/*
 * Shows one requirement, read only, from the launching intent's string extras. The toolbar holds
 * brand and model, followed by price, a details line, date and place, the description, and the
 * dealer's name and number. No network or session is used.
 */
package in.zentavia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The requirement tapped in Other Dealers' Requirements, from the extras that it puts.
 */
public class DealerViewRequirementEdit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_view_requirement_edit);
        // Reads the keys brand, model, price, year, fuel, vehicleColor, kms, dateCreated,
        // location, description, dealername and dealernumber, which must match what the launching
        // list puts. Year 2015, Diesel, Grey, 70000 give the details line "2015 | Diesel | Grey |
        // 70000 km".
        Bundle bundle = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the brand is upper-cased, so Toyota Etios gives the title "TOYOTA Etios".
        toolbar.setTitle(bundle.getString("brand").toUpperCase() + " " + bundle.getString("model"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_amount)).setText("\u20b9" + bundle.getString("price"));
        ((TextView) findViewById(R.id.tv_details)).setText(bundle.getString("year") + " | "
                + bundle.getString("fuel") + " | " + bundle.getString("vehicleColor") + " | "
                + bundle.getString("kms") + " km");
        ((TextView) findViewById(R.id.tv_dateLocation)).setText(bundle.getString("dateCreated") + " "
                + bundle.getString("location"));
        ((TextView) findViewById(R.id.tv_description)).setText(bundle.getString("description"));
        ((TextView) findViewById(R.id.tv_seller)).setText(bundle.getString("dealername") + " "
                + bundle.getString("dealernumber"));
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
