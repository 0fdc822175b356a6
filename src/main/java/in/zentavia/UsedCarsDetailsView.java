/*
 * Shows one car, read only, from the launching intent's string extras. The toolbar holds brand and
 * model, a pager holds one image, and below come price, a details line, date and place, and the
 * seller's name and number.
 */
package in.zentavia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Details of the car tapped in Used Cars or Premium Cars, from the extras that those lists put.
 */
public class UsedCarsDetailsView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.used_cars_details_view);
        // The keys must match what the launching lists put. Year 2016, Diesel, Manual, White,
        // 45000 give the details line "2016 | Diesel | Manual | White | 45000 km".
        Bundle bundle = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the brand is upper-cased in the title.
        toolbar.setTitle(bundle.getString("brand").toUpperCase() + " " + bundle.getString("model"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A one-element list built from the imageUrl extra, so the pager has a single page.
        ArrayList<String> images = new ArrayList<String>();
        images.add(bundle.getString("imageUrl"));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SlidingImageCarViewAdapter(UsedCarsDetailsView.this, images));

        ((TextView) findViewById(R.id.tv_amount)).setText("\u20b9" + bundle.getString("price"));
        ((TextView) findViewById(R.id.tv_details)).setText(bundle.getString("year") + " | "
                + bundle.getString("fuel") + " | " + bundle.getString("transmission") + " | "
                + bundle.getString("vehicleColor") + " | " + bundle.getString("kms") + " km");
        ((TextView) findViewById(R.id.tv_dateLocation)).setText(bundle.getString("dateCreated") + " "
                + bundle.getString("location"));
        ((TextView) findViewById(R.id.tv_seller)).setText(bundle.getString("sellerName") + " "
                + bundle.getString("sellerNumber"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
