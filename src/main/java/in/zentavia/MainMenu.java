/*
 * Start screen with a ViewPager of banner drawables and seven buttons that share one click
 * handler. onCreate makes this activity the listener of each button. onClick maps the tapped
 * button's id to an activity class and starts it, consulting the session only for the dealer
 * button.
 */
package in.zentavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Main menu: the banner pager and one button for each feature of the app.
 */
public class MainMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * Drawable resources for the banner pager; each entry becomes one page, so there is one page
     * now.
     */
    private static final Integer[] BANNERS = {R.drawable.placeholder};

    UserSessionManager session;
    ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // The session is read at click time, not here, so a dealer id stored after onCreate still
        // counts.
        session = new UserSessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        // SlidingImageAdapter takes an ArrayList, so the array is copied into one.
        ArrayList<Integer> images = new ArrayList<Integer>();
        for (Integer banner : BANNERS) {
            images.add(banner);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImageAdapter(MainMenu.this, images));

        // Each id must be a Button in main_menu and must have a case in onClick.
        int[] buttons = {R.id.btn_usedCars, R.id.btn_premiumCars, R.id.btn_sellYourCar,
                R.id.btn_carInsurance, R.id.btn_loans, R.id.btn_personalPlanner, R.id.btn_dealer};
        for (int id : buttons) {
            ((Button) findViewById(id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Would stay null only for an id with no case; all seven registered ids have one.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.btn_usedCars:
                target = UsedCars.class;
                break;
            case R.id.btn_premiumCars:
                target = UsedPremiumCars.class;
                break;
            case R.id.btn_sellYourCar:
                target = SellYourCarBrands.class;
                break;
            case R.id.btn_carInsurance:
                target = CarInsurance.class;
                break;
            case R.id.btn_loans:
                target = LoansMain.class;
                break;
            case R.id.btn_personalPlanner:
                target = PersonalPlanner.class;
                break;
            // Goes to DealerMenu when the session holds a "did" value, otherwise to
            // DealerSection1.
            case R.id.btn_dealer:
                // A dealer id in the session means the dealer has signed up already
                target = session.getUserDetails().get("did") != null ? DealerMenu.class : DealerSection1.class;
                break;
        }
        // Starts a new activity on each tap; MainMenu stays on the back stack.
        startActivity(new Intent(MainMenu.this, target));
    }
}
