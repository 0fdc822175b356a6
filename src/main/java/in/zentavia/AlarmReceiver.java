/*
 * Receives the alarm broadcast and copies its "requestCode" extra onto an intent for
 * AlarmNotificationIntentService. It starts the service with startWakefulService, which holds a
 * wake lock until the service calls completeWakefulIntent.
 */
package in.zentavia;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    String requestCode;
    @Override
    public void onReceive(Context context, Intent intent) {
        requestCode = intent.getExtras().getString("requestCode");
        Intent service = AlarmNotificationIntentService.createIntentStartNotificationService(context);
        service.putExtra("requestCode",requestCode);
        if (service != null) {
            startWakefulService(context, service);
        }
    }
}
