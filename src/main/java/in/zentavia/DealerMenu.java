/*
 * Dealer home screen. Four buttons open the stock and requirement screens, but only when
 * ConnectionDetector reports a connection at the moment of the click; otherwise a Snackbar asks
 * the user to check the connection. onCreate must run first: it sets drawerLayoutView, which
 * anchors the Snackbar, and dealerName, taken from the session's "dname" entry. dealerName titles
 * the toolbar and opens the invite message. The options menu returns to MainMenu, or offers to
 * share a Play Store link through any app that accepts plain text.
 */
package in.zentavia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class DealerMenu extends AppCompatActivity implements View.OnClickListener{

    Button btn_uploadNewStock;
    Button btn_viewExistingStock;
    Button btn_uploadRequirement;
    Button btn_otherDealersRequirements;


    /**
     * Overwritten on each button click with a fresh connection check.
     */
    Boolean isInternetPresent = false;
    /**
     * Recreated on each click; isConnectingToInternet is static, so the check does not depend on
     * this instance.
     */
    ConnectionDetector cd;

    UserSessionManager session;
    /**
     * Null when the session map has no "dname" entry; string concatenation then puts "null" in the
     * invite text.
     */
    String dealerName;

    private Toolbar toolbar;
    /**
     * Root view that each offline Snackbar attaches to.
     */
    View drawerLayoutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_menu);
        drawerLayoutView = this.findViewById(R.id.drawer_layout);
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        btn_uploadNewStock = (Button) findViewById(R.id.btn_uploadNewStock);
        btn_uploadNewStock.setOnClickListener(this);

        btn_viewExistingStock = (Button) findViewById(R.id.btn_viewExistingStock);
        btn_viewExistingStock.setOnClickListener(this);

        btn_uploadRequirement = (Button) findViewById(R.id.btn_uploadRequirement);
        btn_uploadRequirement.setOnClickListener(this);

        btn_otherDealersRequirements = (Button) findViewById(R.id.btn_otherDealersRequirements);
        btn_otherDealersRequirements.setOnClickListener(this);

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        dealerName = user.get("dname");

        // Without a toolbar, no support action bar is set, so the Up button and its home handling
        // do not appear.
        if(toolbar!=null)
        {
            toolbar.setTitle(dealerName);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // Enabling Up makes a tap on the arrow reach onOptionsItemSelected as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Returning true makes the inflated dealer menu, including the invite item, visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dealer_menu, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:{
                // Returns to MainMenu instead of only finishing this screen.
                startActivityAfterCleanup(MainMenu.class);
                return true;
            }
            case R.id.invite:
            {
                AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
                a_builder.setTitle("Do you want to invite friends?");
                // Not cancelable, so the user must press Confirm or Cancel to close the dialog.
                a_builder.setMessage("Share the app with your friends and build the network")
                        .setCancelable(false)
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The runtime package name builds the store link, so it points at
                                // whichever package is installed.
                                String packageName = getApplicationContext().getPackageName();
                                String message = dealerName
                                        + " wants to connect with you on ZentaVia mobile app. Download and become a member of Used Car Dealer to Dealer network.  "
                                        + "https://play.google.com/store/apps/details?id="
                                        + packageName;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"ZentaVia (Open it in Google Play Store to Download the Application)");
                                sendIntent.putExtra(Intent.EXTRA_TEXT,message);
                                // The chooser asks the user which app to share with each time.
                                startActivity(Intent.createChooser(sendIntent, "Share via"));
                            }
                        });
                // Cancel only closes the dialog; nothing else happens.
                a_builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog alert = a_builder.create();
                alert.show();
                return true;
            }
            default: {
                // Items not handled here go to the superclass, which returns false for them.
                return super.onOptionsItemSelected(item);
            }
        }
    }
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, every activity
     * above it, this one included, is finished, so the user goes back to it rather than stacking a
     * new copy.
     */
    private void startActivityAfterCleanup(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each button follows the same steps: check the connection now, then either open its
        // screen or show the offline Snackbar.
        switch (v.getId()) {
            case R.id.btn_uploadNewStock:
                cd = new ConnectionDetector(getApplicationContext());
                // The check runs at click time, so a connection lost after onCreate is still
                // caught.
                isInternetPresent = cd.isConnectingToInternet(DealerMenu.this);

                if(isInternetPresent)
                {
                    Intent dealerUploadNewStock = new Intent(DealerMenu.this,SellYourCarMain.class);
                    startActivity(dealerUploadNewStock);
                }
                else {
                    // The "Ok" action has an empty listener; tapping it only dismisses the
                    // Snackbar.
                    Snackbar snackbar = Snackbar.make(drawerLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.show();
                }
                break;
            // Opens DealerViewStock when online.
            case R.id.btn_viewExistingStock:
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(DealerMenu.this);

                if(isInternetPresent)
                {
                    Intent dealerViewStock = new Intent(DealerMenu.this,DealerViewStock.class);
                    startActivity(dealerViewStock);
                }
                else {
                    Snackbar snackbar = Snackbar.make(drawerLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.show();
                }
                break;
            // Opens DealerUploadRequirement when online.
            case R.id.btn_uploadRequirement:
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(DealerMenu.this);
                if(isInternetPresent)
                {
                    Intent dealerUploadRequirement = new Intent(DealerMenu.this,DealerUploadRequirement.class);
                    startActivity(dealerUploadRequirement);
                }
                else {
                    Snackbar snackbar = Snackbar.make(drawerLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.show();
                }
                break;
            // Opens DealerViewRequirement when online; unknown view ids fall through the switch
            // and do nothing.
            case R.id.btn_otherDealersRequirements:
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(DealerMenu.this);
                if(isInternetPresent)
                {
                    Intent dealerViewRequirement = new Intent(DealerMenu.this,DealerViewRequirement.class);
                    startActivity(dealerViewRequirement);
                }
                else {
                    Snackbar snackbar = Snackbar.make(drawerLayoutView, "Please check the Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.show();
                }
                break;
        }
    }

}
