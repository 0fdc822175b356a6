/*
 * Covers customer sign-up. The registration form posts to the server, the OTP sent by SMS is read
 * back from StandIn.sms and entered on the verification screen, which leads to the main menu, and
 * a later splash-screen start goes straight there. A second test checks the form's refusals and a
 * wrong OTP. fill sets every field and submits, and next reads the next activity a screen started.
 */
package in.zentavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /**
     * Each call also submits, so one call is one sign-up attempt.
     */
    private static void fill(Activity a, String name, String mob, String email, String city, boolean terms) {
        ((EditText) a.findViewById(R.id.edt_username)).setText(name);
        ((EditText) a.findViewById(R.id.edt_mobnum)).setText(mob);
        ((EditText) a.findViewById(R.id.edt_email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_city)).setText(city);
        ((CheckBox) a.findViewById(R.id.cb_termsNconditions)).setChecked(terms);
        a.findViewById(R.id.btn_signup).performClick();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void signUpThroughOtpToMainMenu() throws Exception {
        RegistrationScreen reg = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
        fill(reg, "Meera Nair", "9123456780", "meera@example.in", "Kochi", true);
        // Waits for the result dialog; ProgressDialog is itself an AlertDialog, so the progress
        // dialog is excluded.
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog);
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the button's handler can start the OTP screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toOtp = next(reg);
        assertEquals(OtpVerification.class.getName(), toOtp.getComponent().getClassName());
        // Registration stored the customer id in the session, and it must be all digits.
        assertTrue(new UserSessionManager(reg).getUserDetails().get("cid").matches("\\d+"));
        // target/stub.log lists the requests received; the check is that the sign-up was posted
        // over https.
        assertTrue("the sign-up goes over https", new String(Files.readAllBytes(Paths.get("target/stub.log")))
                .contains("POST https://portal.example/App/registrationCustomer.php"));

        // A multiline regex takes the four trailing digits of each SMS line for that number; the
        // loop keeps the last match, so the newest code is used.
        Matcher sms = Pattern.compile("(?m)^SMS to 9123456780: .*?(\\d{4})$").matcher(StandIn.sms());
        String sent = null;
        while (sms.find()) sent = sms.group(1);
        assertNotNull("no OTP sent", sent);
        // Built with the intent the registration screen started it with.
        OtpVerification otp = Robolectric.buildActivity(OtpVerification.class, toOtp).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(sent);
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals(MainMenu.class.getName(), next(otp).getComponent().getClassName());

        // A restart of the app goes straight to the main menu
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen finishes itself after starting its next screen; await holds until
        // then.
        StandIn.await(splash::isFinishing);
        assertEquals(MainMenu.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void formAndOtpChecks() throws Exception {
        RegistrationScreen reg = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
        fill(reg, "Meera Nair", "9123456780", "meera@example.in", "Kochi", false);
        // With valid fields and the terms unchecked, the toast names the terms.
        assertEquals("Please check the terms and conditions", ShadowToast.getTextOfLatestToast());
        fill(reg, "Meera Nair", "9123456780", "meera@example", "Kochi", true);
        assertEquals("Form contains error", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) reg.findViewById(R.id.edt_email)).getError());
        // Both refusals show the same "Form contains error" text, so the reset makes the next
        // check need a new toast.
        ShadowToast.reset();
        // A five-digit mobile number is refused.
        fill(reg, "Meera Nair", "91234", "meera@example.in", "Kochi", true);
        assertEquals("Form contains error", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) reg.findViewById(R.id.edt_mobnum)).getError());
        // No dialog at all: none of the three refused attempts started a post.
        assertNull("nothing is posted", ShadowDialog.getLatestDialog());

        // Stores 4321 as the expected code and enters 1234, so verify must mark the field and
        // start nothing.
        new UserSessionManager(reg).storeOTP("4321");
        OtpVerification otp = Robolectric.buildActivity(OtpVerification.class).setup().get();
        EditText code = otp.findViewById(R.id.edt_otp);
        code.setText("1234");
        otp.findViewById(R.id.btn_verify).performClick();
        assertNotNull(code.getError());
        assertNull(next(otp));
    }
}
