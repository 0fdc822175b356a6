/*
 * Reports whether the device has a usable network connection, through a static check that needs
 * only a Context.
 */
package in.zentavia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

	/*
	 * Checks whether the active network is connected and available
	 **/

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // If no connectivity service is returned, or there is no active network, the result is
        // false.
        if (connectivity != null) {

            NetworkInfo nwInfo = connectivity.getActiveNetworkInfo();

            // All three checks must pass, so a network that is only connecting, or is unavailable,
            // counts as offline.
            if (nwInfo != null && nwInfo.isConnected()
                    && nwInfo.isConnectedOrConnecting()
                    && nwInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
