/*
 * Robolectric tests of the dealer requirement flow from end to end. A dealer signs up and uploads
 * requirements through DealerUploadRequirement. Another dealer then sees them in
 * DealerViewRequirement, narrows them with the filter dialog and opens one in
 * DealerViewRequirementEdit. uploadRequirement, othersRequirements and list wrap the steps each
 * test repeats, built on helpers imported from DealerSignUpTest and StandIn.
 */
package in.zentavia;

import static in.zentavia.DealerSignUpTest.followWithWorkDone;
import static in.zentavia.DealerSignUpTest.row;
import static in.zentavia.DealerSignUpTest.signUpDealer;
import static in.zentavia.DealerSignUpTest.tap;
import static in.zentavia.DealerSignUpTest.text;
import static in.zentavia.DealerSignUpTest.titles;
import static in.zentavia.StandIn.follow;
import static in.zentavia.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealerRequirementTest {

    /**
     * Same order as DealerUploadRequirement.FIELD_IDS, so values[i] lands in the field posted
     * under FIELD_KEYS[i]. Callers must pass values in that order: brand, model, fuel, year,
     * colour, location, price, kms, description.
     */
    private static final int[] FIELDS = {R.id.edt_brand, R.id.edt_model, R.id.edt_fuel, R.id.edt_year, R.id.edt_color,
            R.id.edt_location, R.id.edt_price, R.id.edt_kms, R.id.edt_description};

    @BeforeClass
    public static void standIn() throws Exception {
        // Runs once, before any test in the class.
        StandIn.start();
    }

    /** DealerMenu's Upload Requirement, filled in (brand, model, fuel, year, colour, location, price, kms, description). */
    private static void uploadRequirement(DealerMenu menu, String... values) throws Exception {
        // Needs all nine values; with fewer, the loop throws ArrayIndexOutOfBoundsException.
        menu.findViewById(R.id.btn_uploadRequirement).performClick();
        DealerUploadRequirement form = follow(menu, DealerUploadRequirement.class);
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], values[i]);
        // Passing null works because submitRequirement never reads its view argument.
        form.submitRequirement(null);
        // The form finishes only on a "1" reply, so reaching the toast check means the upload
        // succeeded.
        StandIn.await(form::isFinishing);
        assertEquals("Requirement uploaded", ShadowToast.getTextOfLatestToast());
    }

    private static DealerViewRequirement othersRequirements(DealerMenu menu) {
        menu.findViewById(R.id.btn_otherDealersRequirements).performClick();
        // Opens the list screen from the dealer menu and returns it, possibly before its rows have
        // loaded.
        return follow(menu, DealerViewRequirement.class);
    }

    private static RecyclerView list(DealerViewRequirement view) throws Exception {
        // Waits until the progress bar is GONE before returning the recycler.
        StandIn.await(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return view.findViewById(R.id.dealer_view_requirement_card_recycler);
    }

    @Test
    public void requirementShowsForOtherDealersNotForItsOwn() throws Exception {
        // Deccan Autos uploads a requirement, and its own list of other dealers' requirements must
        // not contain it.
        DealerMenu deccan = signUpDealer("Deccan Autos", "9000000003");
        uploadRequirement(deccan, "Honda", "City", "Petrol", "2017", "Silver", "Chennai", "600000", "40000", "For a client");
        DealerViewRequirement own = othersRequirements(deccan);
        assertFalse(titles(list(own)).contains("HONDA City 2017 Petrol"));

        // A second dealer's list shows the same requirement under the adapter's title format, with
        // Deccan Autos as the dealer.
        View city = row(list(othersRequirements(signUpDealer("Sri Lakshmi Motors", "9000000001"))), "HONDA City 2017 Petrol");
        // The raw price "600000" gains only the rupee sign.
        assertEquals("\u20b9600000", text(city, R.id.tv_amount));
        assertEquals("Deccan Autos", text(city, R.id.tv_dealerName));
    }

    @Test
    public void requirementRowsChangeOnlyOnTheUiThreadAndAnOfflineSearchLeavesNoStaleRows() throws Exception {
        DealerMenu deccan = signUpDealer("Deccan Autos", "9000000003");
        uploadRequirement(deccan, "Maruti", "Swift", "Petrol", "2019", "Red", "Pune", "550000", "30000", "For a client");
        DealerMenu lakshmi = signUpDealer("Sri Lakshmi Motors", "9000000001");
        lakshmi.findViewById(R.id.btn_otherDealersRequirements).performClick();
        // Opened with followWithWorkDone, and the row count is read before list waits for loading.
        DealerViewRequirement view = followWithWorkDone(lakshmi, DealerViewRequirement.class);
        RecyclerView rows = view.findViewById(R.id.dealer_view_requirement_card_recycler);
        // Zero rows right after opening: no row may be added before loading has finished on the UI
        // thread.
        assertEquals(0, rows.getAdapter().getItemCount());

        // Once loading ends, the Swift row is present, and the test keeps its view for the tap
        // below.
        View swift = row(list(view), "MARUTI Swift 2019 Petrol");
        view.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        StandIn.await(() -> filter.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // Removing the active network before the search means the search cannot reach the server.
        shadowOf(view.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        filter.findViewById(R.id.btn_search).performClick();
        // Runs the work the offline search posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row loaded before the offline search must start nothing, showing that the
        // old rows were not kept.
        tap(rows, swift);
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void filterNarrowsTheListAndATapOpensTheRequirement() throws Exception {
        DealerMenu deccan = signUpDealer("Deccan Autos", "9000000003");
        uploadRequirement(deccan, "Toyota", "Etios", "Diesel", "2015", "Grey", "Madurai", "450000", "70000", "Taxi permit");
        uploadRequirement(deccan, "Mahindra", "Bolero", "Diesel", "2014", "White", "Nagpur", "500000", "90000", "Farm use");
        DealerViewRequirement view = othersRequirements(signUpDealer("Sri Lakshmi Motors", "9000000001"));
        // Before filtering, the list holds the Bolero as well as the Toyota.
        assertTrue(titles(list(view)).contains("MAHINDRA Bolero 2014 Diesel"));

        view.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Waits for the dialog's own progress bar to be GONE before touching its spinner.
        StandIn.await(() -> filter.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        Spinner brand = filter.findViewById(R.id.spinner_brand);
        // Picks Toyota by its position in the spinner's adapter rather than by a fixed index.
        brand.setSelection(((ArrayAdapter<String>) brand.getAdapter()).getPosition("Toyota"));
        // Idling the main looper lets the selection be processed before the next wait.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(() -> filter.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        filter.findViewById(R.id.btn_search).performClick();

        RecyclerView narrowed = list(view);
        // Every remaining title must start with "TOYOTA ", so the Bolero is gone.
        for (String title : titles(narrowed)) assertTrue(title, title.startsWith("TOYOTA "));
        View etios = row(narrowed, "TOYOTA Etios 2015 Diesel");
        tap(narrowed, etios);
        // The tap on the Etios row opens DealerViewRequirementEdit.
        DealerViewRequirementEdit details = follow(view, DealerViewRequirementEdit.class);
        assertEquals("\u20b9450000", text(details, R.id.tv_amount));
        assertEquals("Taxi permit", text(details, R.id.tv_description));
        // The seller line is the dealer's name and number joined by a space.
        assertEquals("Deccan Autos 9000000003", text(details, R.id.tv_seller));
    }
}
