/*
 * Wraps one private SharedPreferences file. Each store method writes its keys with apply, which
 * does not block the caller, and later reads in the same process see the new values at once.
 * getUserDetails returns a fresh map of all ten string keys, with null for any key never stored;
 * callers such as MainMenu use that null to tell whether a dealer id exists.
 */
package in.zentavia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The app's stored session: the signed-up customer, the OTP sent to them, and the dealer record
 * with its password, kept in SharedPreferences.
 */
public class UserSessionManager {

    /**
     * The preferences file name. Changing it would make every install start with an empty session.
     */
    private static final String PREFER_NAME = "ZentaViaSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    private SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    // Stores the customer and logs the user in
    public void createUserLoginSession(String name, String mob, String email, String cid) {
        // One chained editor, so a single apply saves the flag and all four customer values
        // together.
        pref.edit()
                .putBoolean(IS_USER_LOGIN, true)
                .putString("customerName", name)
                .putString("customerMob", mob)
                .putString("customerEmail", email)
                .putString("cid", cid)
                .apply();
    }

    public void storeOTP(String otp) {
        pref.edit().putString("otp", otp).apply();
    }

    /**
     * Leaves the login flag and the customer keys untouched; dealer values are stored on their own
     * keys.
     */
    public void storeDealerDetails(String did, String dname, String dmob, String demail) {
        pref.edit()
                .putString("did", did)
                .putString("dname", dname)
                .putString("dmob", dmob)
                .putString("demail", demail)
                .apply();
    }

    public void storeDealerPwd(String dpwd) {
        pref.edit().putString("dpwd", dpwd).apply();
    }

    /**
     * Each call reads the preferences again and builds a new map, so the map is a snapshot and
     * changing it writes nothing back.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String[] keys = {"customerName", "customerMob", "customerEmail", "cid", "otp",
                "did", "dname", "dmob", "demail", "dpwd"};
        for (String key : keys) {
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    /**
     * False until createUserLoginSession has run.
     */
    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
