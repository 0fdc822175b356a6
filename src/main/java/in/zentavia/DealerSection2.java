package in.zentavia;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dealer's password step. The password check and the resend are DealerSection1's handlers; this
 * screen shows the password form and binds the views that they use.
 */
public class DealerSection2 extends DealerSection1 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_password_screen);
        edt_dealerPwd = (EditText) findViewById(R.id.edt_dealerPwd);
        btn_dealerLogin_verification = (Button) findViewById(R.id.btn_dealerLogin_verification);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        txt_pinNotReceived = (TextView) findViewById(R.id.txt_pinNotReceived);
        txt_resendDealerPwd = (TextView) findViewById(R.id.txt_resendDealerPwd);
    }
}
