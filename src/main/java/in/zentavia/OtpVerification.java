/*
 * Compares the typed code with the "otp" value saved by UserSessionManager.storeOTP. On a match it
 * opens MainMenu and finishes itself, so back does not return here.
 */
package in.zentavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Takes the code that the server sent by SMS; when it equals the stored OTP, opens the main menu.
 */
public class OtpVerification extends AppCompatActivity {

    EditText edt_otp;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verification);
        session = new UserSessionManager(getApplicationContext());
        edt_otp = (EditText) findViewById(R.id.edt_otp);
    }

    public void verifyOtp(View v) {
        // An empty entry gets the Required error and nothing else happens.
        if (!FormValidation.hasText(edt_otp)) return;
        String otp = edt_otp.getText().toString().trim();
        // An exact comparison of the trimmed entry, so " 1234 " matches a stored "1234". When no
        // OTP is stored the stored value is null and nothing matches.
        if (otp.equals(session.getUserDetails().get("otp"))) {
            startActivity(new Intent(OtpVerification.this, MainMenu.class));
            finish();
        } else {
            // The entry is kept so the user can correct it.
            edt_otp.setError("The OTP does not match");
        }
    }
}
