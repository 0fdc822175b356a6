/*
 * Drives the dealer sign-up path on Robolectric activities: a customer registers, opens the dealer
 * form from MainMenu, and then, depending on StandIn's answer, either gets an SMS password to
 * verify on DealerSection2 or is sent back to MainMenu. Each screen is reached by clicking a real
 * button and then building the activity that the previous screen started, so every step depends on
 * the intent of the one before. The static helpers (dealerForm, signUpDealer, followWithWorkDone,
 * titles, row, tap, text) are also imported by DealerStockTest. They share state through the app's
 * session preferences and StandIn's SMS log.
 */
package in.zentavia;

import static in.zentavia.StandIn.follow;
import static in.zentavia.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DealerSignUpTest {

    /**
     * StandIn.start() runs once for the class, before any test, because the tests' requests and
     * SMS reads go to it.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }
    /** Waits for the snackbar with this text and taps its Ok. */
    static void snackbarOk(Activity a, String text) throws Exception {
        // Polls with StandIn.await until the snackbar's text view exists and shows exactly this
        // text. contentEquals compares it against the CharSequence without first turning it into a
        // String.
        StandIn.await(() -> {
            TextView shown = a.findViewById(android.support.design.R.id.snackbar_text);
            return shown != null && text.contentEquals(shown.getText());
        });
        // The action is clicked only after the match, so a snackbar with some other text never
        // gets its Ok tapped.
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    /** A customer signs up (RegistrationScreen, on a phone of its own) and goes to MainMenu's dealer section. */
    static DealerSection1 dealerForm(String name, String mob) throws Exception {
        // Clearing the session file first makes the registration below a fresh customer, so the
        // cid awaited afterwards comes from this sign-up and not from an earlier test's session.
        RuntimeEnvironment.getApplication().getSharedPreferences("ZentaViaSession", 0).edit().clear().commit();
        RegistrationScreen reg = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
        type(reg, R.id.edt_username, name);
        type(reg, R.id.edt_mobnum, mob);
        type(reg, R.id.edt_email, "dealer@example.in");
        type(reg, R.id.edt_city, "Pune");
        ((CheckBox) reg.findViewById(R.id.cb_termsNconditions)).setChecked(true);
        reg.findViewById(R.id.btn_signup).performClick();
        // Registration answers in the background, and a cid appearing in the session marks that it
        // finished before MainMenu is opened.
        StandIn.await(() -> new UserSessionManager(reg).getUserDetails().get("cid") != null);

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.btn_dealer).performClick();
        DealerSection1 form = follow(menu, DealerSection1.class);
        type(form, R.id.edt_dealerName, name);
        type(form, R.id.edt_dealerState, "Maharashtra");
        type(form, R.id.edt_dealerCity, "Pune");
        ((CheckBox) form.findViewById(R.id.cb_dealerTermsNconditions)).setChecked(true);
        // Returns right after the click without waiting, so callers wait on the snackbar that
        // shows which answer came back.
        form.findViewById(R.id.btn_dealerSignup).performClick();
        return form;
    }

    /** Starts the screen that the activity started last, and lets the background work that it starts finish, with the main looper left alone. */
    static <T extends Activity> T followWithWorkDone(Activity from, Class<T> cls) throws Exception {
        // hold blocks the serial executor, so any AsyncTask the new screen queues while follow
        // builds it waits behind. done marks the point after all of those tasks.
        CountDownLatch hold = new CountDownLatch(1), done = new CountDownLatch(1);
        // AsyncTask.SERIAL_EXECUTOR runs queued tasks one at a time in order, so this blocker
        // keeps every later task from starting until hold is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it; the blocker then simply
                // ends early.
                Thread.currentThread().interrupt();
            }
        });
        T screen = follow(from, cls);
        hold.countDown();
        // This countdown is queued after the screen's tasks, so it runs only once they have all
        // finished. The 30 second limit fails the test instead of letting it hang.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The main looper is not idled here, so any results those tasks post to the UI thread are
        // still pending when the screen is returned.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return screen;
    }

    /** The first lines of a loaded list's rows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each row is scrolled into view and the main looper idled so the layout manager lays it
        // out. findViewByPosition returns only laid-out rows, and a row off screen would give
        // null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(text(list.getLayoutManager().findViewByPosition(i), R.id.tv_brandModelYear));
        }
        return titles;
    }

    /** The row of a loaded list whose first line reads title. */
    static View row(RecyclerView list, String title) {
        // indexOf gives the first row with this title, or -1, which fails the assertion with the
        // title in its message. With duplicate titles the topmost row is used.
        int i = titles(list).indexOf(title);
        assertTrue(title + " is not listed", i >= 0);
        // titles() has left the list scrolled to its last row, so the wanted row is scrolled back
        // into view and laid out again before it is looked up.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Reads the text of a TextView by id under parent. A missing id or a view that is not a
     * TextView throws here rather than returning a value.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A finger's tap on a row of a list. */
    static void tap(RecyclerView list, View row) {
        // Both events carry the same down time t, and the up comes 50 ms later, so the pair reads
        // as one short press on one spot. The point lies 5 pixels inside the row's top-left corner
        // in the list's own coordinates, since getLeft and getTop are relative to the list.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
    }

    /** The password in the last SMS that the stand-in sent to mob. */
    static String lastPassword(String mob) throws Exception {
        // Scans the whole SMS log and keeps the last match, so after a resend the newest password
        // wins; with no SMS to mob the result is null. For example, with two matching lines ending
        // "password is 1111" and "password is 2222", the loop returns 2222.
        Matcher m = Pattern.compile("SMS to " + mob + ": .*password is (\\d+)").matcher(StandIn.sms());
        String pwd = null;
        while (m.find()) pwd = m.group(1);
        return pwd;
    }

    /** The dealer form of a stored customer, with name and state typed and the terms checked, but no city. */
    static DealerSection1 formWithoutCity() {
        // The customer session, with cid 7, is written straight into preferences, so this form
        // skips registration altogether.
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("Asha", "9000000002", "asha@example.in", "7");
        DealerSection1 form = Robolectric.buildActivity(DealerSection1.class).setup().get();
        type(form, R.id.edt_dealerName, "Kaveri Cars");
        type(form, R.id.edt_dealerState, "Karnataka");
        ((CheckBox) form.findViewById(R.id.cb_dealerTermsNconditions)).setChecked(true);
        // Nothing is clicked yet, so each caller decides whether the city gets filled in and
        // whether the form is sent.
        return form;
    }

    /** An approved dealer signs up, types the password sent by SMS, and opens DealerMenu from MainMenu. */
    static DealerMenu signUpDealer(String name, String mob) throws Exception {
        // The sent-password snackbar awaited next is the approved answer;
        // dealerNotApprovedGetsCustomerCareMessage covers the other one.
        DealerSection1 form = dealerForm(name, mob);
        snackbarOk(form, "Successfully sent the password!!!");
        DealerSection2 pwdScreen = follow(form, DealerSection2.class);
        // The password is read from StandIn's SMS log, as the dealer would read it on the phone.
        type(pwdScreen, R.id.edt_dealerPwd, lastPassword(mob));
        pwdScreen.findViewById(R.id.btn_dealerLogin_verification).performClick();
        snackbarOk(pwdScreen, "Password Verified");
        MainMenu menu = follow(pwdScreen, MainMenu.class);
        menu.findViewById(R.id.btn_dealer).performClick();
        return follow(menu, DealerMenu.class);
    }

    @Test
    public void approvedDealerSignsUpAndReachesDealerMenu() throws Exception {
        DealerMenu menu = signUpDealer("Kaveri Cars", "9000000002");
        // The dealer name typed on the form comes back as DealerMenu's action bar title.
        assertEquals("Kaveri Cars", menu.getSupportActionBar().getTitle());
    }

    @Test
    public void dealerNotApprovedGetsCustomerCareMessage() throws Exception {
        DealerSection1 form = dealerForm("Nobody Motors", "9123456780");
        snackbarOk(form, "Thank you.Listora customer care executive will assist you shortly...!!!");
        // A refused dealer is sent on to MainMenu, and no did entry is kept in the session.
        assertEquals(MainMenu.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertNull(new UserSessionManager(form).getUserDetails().get("did"));
    }

    @Test
    public void wrongPasswordCanBeTypedAgain() throws Exception {
        DealerSection1 form = dealerForm("Kaveri Cars", "9000000002");
        snackbarOk(form, "Successfully sent the password!!!");
        DealerSection2 pwdScreen = follow(form, DealerSection2.class);
        type(pwdScreen, R.id.edt_dealerPwd, "0000");
        pwdScreen.findViewById(R.id.btn_dealerLogin_verification).performClick();
        // The test waits until the password field is visible again and only then reads the
        // mismatch snackbar. The same screen then accepts the right password, which shows that a
        // failed try leaves it usable.
        StandIn.await(() -> pwdScreen.findViewById(R.id.edt_dealerPwd).getVisibility() == View.VISIBLE);
        assertEquals("Password does not Match..!!! Please try again", text(pwdScreen, android.support.design.R.id.snackbar_text));

        type(pwdScreen, R.id.edt_dealerPwd, lastPassword("9000000002"));
        pwdScreen.findViewById(R.id.btn_dealerLogin_verification).performClick();
        snackbarOk(pwdScreen, "Password Verified");
        follow(pwdScreen, MainMenu.class);
    }

    @Test
    public void failedSignUpRequestIsNotTakenForARefusal() throws Exception {
        DealerSection1 form = formWithoutCity();
        type(form, R.id.edt_dealerCity, "Mysuru");
        // The network is down: nothing answers at the proxy
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            form.findViewById(R.id.btn_dealerSignup).performClick();
            snackbarOk(form, "Unable to verify the account at this time ...Please try again");
        } finally {
            // Cleared in finally so that a failed wait does not leave later tests in the same JVM
            // behind the unreachable proxy.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // No screen was started: a refused dealer would have been sent to MainMenu, so a failed
        // request has not taken that path.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void incompleteFormOrUncheckedTermsIsNotSent() throws Exception {
        DealerSection1 form = formWithoutCity();
        form.findViewById(R.id.btn_dealerSignup).performClick();
        // The empty city is reported as an error on its TextInputLayout.
        assertEquals("You need to enter City",
                ((TextInputLayout) form.findViewById(R.id.til_dealerCity)).getError().toString());

        type(form, R.id.edt_dealerCity, "Mysuru");
        ((CheckBox) form.findViewById(R.id.cb_dealerTermsNconditions)).setChecked(false);
        form.findViewById(R.id.btn_dealerSignup).performClick();
        // The main looper is idled so that anything the click posted has run before the snackbar
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check the terms and conditions!!!", text(form, android.support.design.R.id.snackbar_text));
        // Neither click showed a dialog of any kind.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resendSendsThePasswordToTheDealersMobile() throws Exception {
        DealerSection1 form = dealerForm("Deccan Autos", "9000000003");
        snackbarOk(form, "Successfully sent the password!!!");
        DealerSection2 pwdScreen = follow(form, DealerSection2.class);
        // split yields one piece more than the number of messages to this mobile, so comparing the
        // counts before and after needs no exact figure. For example, two earlier messages give 3
        // pieces, and one resend makes it 4.
        int sent = StandIn.sms().split("SMS to 9000000003:").length;
        pwdScreen.findViewById(R.id.txt_resendDealerPwd).performClick();
        snackbarOk(pwdScreen, "Successfully sent the password!!!");
        assertEquals(sent + 1, StandIn.sms().split("SMS to 9000000003:").length);
    }

    @Test
    public void dealerMenuOpensItsScreensInvitesAndGoesUp() throws Exception {
        // The dealer details go straight into the session with no sign-up, so DealerMenu opens for
        // this dealer directly.
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .storeDealerDetails("1", "Kaveri Cars", "9000000002", "dealer@example.in");
        DealerMenu menu = Robolectric.buildActivity(DealerMenu.class).setup().get();
        // buttons and screens are parallel arrays: the click on buttons[i] must start screens[i].
        int[] buttons = {R.id.btn_uploadNewStock, R.id.btn_viewExistingStock, R.id.btn_uploadRequirement,
                R.id.btn_otherDealersRequirements};
        Class<?>[] screens = {SellYourCarMain.class, DealerViewStock.class, DealerUploadRequirement.class,
                DealerViewRequirement.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(menu).clickMenuItem(R.id.invite);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the invite dialog's positive button starts a chooser, which carries the actual
        // share intent in EXTRA_INTENT.
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kaveri Cars wants to connect with you"));

        // The home item goes up to MainMenu with FLAG_ACTIVITY_CLEAR_TOP set, which the test
        // checks by masking the intent's flags.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
