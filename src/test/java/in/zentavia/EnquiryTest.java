/*
 * Fills in the car insurance and loan enquiry screens reached from MainMenu. It checks what
 * reaches StandIn's store, which forms are refused, and that a screen left early shows no result.
 * Every test starts from a stored customer session. A stored enquiry is read back from StandIn's
 * SQLite file with a python3 script and compared field by field as JSON. insuranceForm builds a
 * nearly complete renewal enquiry that the tests then finish, leave incomplete or change.
 */
package in.zentavia;

import static in.zentavia.StandIn.follow;
import static in.zentavia.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;

import java.io.File;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car insurance and loan enquiries from the main menu, over https to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /**
     * Runs before each test, so every screen opens for customer Asha with cid 7, values that the
     * stored enquiries are expected to carry back.
     */
    @Before
    public void signedUp() {
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("Asha", "9876543210", "asha@example.in", "7");
    }

    private static <T extends android.app.Activity> T fromMenu(int button, Class<T> screen) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(button).performClick();
        return follow(menu, screen);
    }

    /**
     * Finds the item's index by equality, so the item must be in the list, and selects it without
     * animation. Idling the looper lets the posted selection callback run before the next step.
     */
    private static void select(Spinner spinner, String item) {
        int i = 0;
        while (!item.equals(spinner.getAdapter().getItem(i))) i++;
        spinner.setSelection(i, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last enquiry of this kind in the stand-in's store holds exactly these posted fields. */
    private static void assertStored(String kind, String fields) throws Exception {
        // python3 reads the newest row of this kind (highest id first) from StandIn's store.db.
        // With no such row, fetchone() gives None, the script prints nothing on stdout, and the
        // read below throws.
        Process p = new ProcessBuilder("python3", "-c", "import sqlite3, sys; print(sqlite3.connect(sys.argv[1]).execute("
                + "'SELECT fields FROM enquiries WHERE kind = ? ORDER BY id DESC', (sys.argv[2],)).fetchone()[0])",
                new File(StandIn.DIR, "store.db").getPath(), kind).start();
        // The \A delimiter makes next() return the whole output as one token.
        JSONObject stored = new JSONObject(new Scanner(p.getInputStream()).useDelimiter("\\A").next());
        // org.json parses leniently, so the expected text can use unquoted keys and single-quoted
        // values.
        JSONObject expected = new JSONObject(fields);
        // Each expected key must match the stored value as a string, and the key counts must
        // agree, so the stored enquiry has no extra field.
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, expected.getString(key), stored.optString(key));
        }
        assertEquals(expected.length(), stored.length());
    }

    private static void succeeded() throws Exception {
        // Success is recognised by the latest alert dialog carrying the title Successful.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successful".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /** A renewal enquiry filled in all but the state, with the first model of the brand. */
    private CarInsurance insuranceForm() throws Exception {
        CarInsurance a = fromMenu(R.id.btn_carInsurance, CarInsurance.class);
        select(a.findViewById(R.id.spinner_brand), "Maruti");
        SellYourCarTest.loaded(a);
        select(a.findViewById(R.id.spinner_model), "Swift"); // the brand's first model
        select(a.findViewById(R.id.spinner_year), "2017");
        select(a.findViewById(R.id.spinner_ncb), "25 %");
        a.findViewById(R.id.edt_renewalDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 for January, so this date is expected as renewaldate
        // "5/1/2026" in renewalInsuranceEnquiryIsStored.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.edt_age, "34");
        SellYourCarTest.pick(a, R.id.spinner_profession, "Health Care");
        return a;
    }

    @Test
    public void renewalInsuranceEnquiryIsStored() throws Exception {
        CarInsurance a = insuranceForm();
        // The state is the one field insuranceForm leaves empty; filling it completes the form.
        type(a, R.id.edt_state, "Karnataka");
        a.findViewById(R.id.btn_submitDetails).performClick();
        succeeded();
        assertStored("insurance", "{name: Asha, mob: '9876543210', email: 'asha@example.in', brand: Maruti,"
                + " model: Swift, insuranceType: Renewal, renewaldate: '5/1/2026', cid: '7', year: '2017',"
                + " ncb: '25 %', age: '34', profession: 'Health Care', state: Karnataka}");
    }

    /** A new brand, or a renewal after a new policy, asks again for the model or the date; no list grows. */
    @Test
    public void changedBrandOrPolicyAsksAgain() throws Exception {
        CarInsurance a = insuranceForm();
        type(a, R.id.edt_state, "Karnataka");
        Spinner years = a.findViewById(R.id.spinner_year);
        // The year list's size before the brand change; picking another brand must not add to it.
        int count = years.getAdapter().getCount();
        select(a.findViewById(R.id.spinner_brand), "Honda");
        SellYourCarTest.loaded(a);
        assertEquals(count, years.getAdapter().getCount());
        // With a new brand and no model picked again, the submit is refused with a toast.
        a.findViewById(R.id.btn_submitDetails).performClick();
        assertEquals("Please select model", ShadowToast.getTextOfLatestToast());
        select(a.findViewById(R.id.spinner_model), "City");
        // Switching to a new policy and back to renewal leaves no renewal date, so the next submit
        // asks for one.
        a.findViewById(R.id.rb_new).performClick();
        a.findViewById(R.id.rb_renewal).performClick();
        select(a.findViewById(R.id.spinner_ncb), "30 %");
        a.findViewById(R.id.btn_submitDetails).performClick();
        assertEquals("Please enter renewal date", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", a.pd);
    }

    @Test
    public void loanEnquiryIsStored() throws Exception {
        LoansMain a = fromMenu(R.id.btn_loans, LoansMain.class);
        // rb_newCar becomes loanType "New Car" in the stored row.
        a.findViewById(R.id.rb_newCar).performClick();
        type(a, R.id.edt_loanAmount, "500000");
        type(a, R.id.edt_loanTenure, "36");
        type(a, R.id.edt_landline, "0802345678");
        type(a, R.id.edt_state, "Karnataka");
        a.findViewById(R.id.btn_submitDetails).performClick();
        succeeded();
        assertStored("loan", "{name: Asha, cid: '7', mob: '9876543210', email: 'asha@example.in',"
                + " landline: '0802345678', tenure: '36', amount: '500000', loanType: 'New Car', state: Karnataka}");
    }

    /** The screen left while its enquiry is sent gets no result dialog (it has no window for one). */
    @Test
    public void leftLoanScreenShowsNoResult() throws Exception {
        LoansMain a = fromMenu(R.id.btn_loans, LoansMain.class);
        type(a, R.id.edt_loanAmount, "500000");
        type(a, R.id.edt_loanTenure, "36");
        type(a, R.id.edt_state, "Karnataka");
        a.findViewById(R.id.btn_submitDetails).performClick();
        // The dialog is cancelled and back is pressed while the request is under way.
        a.pd.cancel();
        a.onBackPressed();
        FutureTask<Void> sent = new FutureTask<>(() -> null); // runs after the enquiry's task
        AsyncTask.SERIAL_EXECUTOR.execute(sent);
        // get() blocks until the executor reaches this task, which is after the enquiry's; idling
        // then runs anything the enquiry posted to the UI thread.
        sent.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog is still the one the screen had while sending, so no result
        // dialog came up.
        assertSame("no result dialog", a.pd, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        CarInsurance insurance = insuranceForm();
        // The state is still empty, so the submit is refused and the error is shown on its
        // TextInputLayout.
        insurance.findViewById(R.id.btn_submitDetails).performClick();
        assertEquals("You need to Enter your State",
                ((TextInputLayout) insurance.findViewById(R.id.til_state)).getError().toString());
        assertNull("nothing sent", insurance.pd);

        LoansMain loan = fromMenu(R.id.btn_loans, LoansMain.class);
        type(loan, R.id.edt_loanTenure, "36");
        type(loan, R.id.edt_state, "Karnataka");
        // With the amount missing, the loan form shows both the field error and a toast.
        loan.findViewById(R.id.btn_submitDetails).performClick();
        assertEquals("You need to enter the Amount",
                ((TextInputLayout) loan.findViewById(R.id.til_loanAmount)).getError().toString());
        assertEquals("Please enter all the required details..!!", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", loan.pd);
    }
}
