/*
 * Posts the reminder notification when an alarm fires. AlarmReceiver starts this service through a
 * wakeful start, passing a "requestCode" extra. onHandleIntent runs on the service's worker
 * thread. It uses that code to fetch the reminder's name, then the reminder's "__"-separated
 * details, from PersonalPlannerDB. Fields 6 and 7 of those details choose vibration and sound for
 * the notification. Only after the notification is posted is the wake lock released with
 * completeWakefulIntent.
 */
package in.zentavia;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AlarmNotificationIntentService extends IntentService {
    /**
     * Action stamped on the start intent; onHandleIntent handles every intent the same and does
     * not check it.
     */
    private static final String ACTION_START = "ACTION_START";

    PersonalPlannerDB personalPlannerDB;
    String requestCode;

    private static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    NotificationCompat.Builder builder;

    /**
     * IntentService requires a name for its worker thread; the class's simple name is used.
     */
    public AlarmNotificationIntentService() {
        super(AlarmNotificationIntentService.class.getSimpleName());    }

    /**
     * Builds an explicit intent for this service. The caller must add the "requestCode" extra,
     * because onHandleIntent reads it from getExtras().
     */
    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, AlarmNotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Requires the intent to carry extras with a "requestCode" string, as AlarmReceiver adds.
        requestCode = intent.getExtras().getString("requestCode");
        sendNotification(requestCode);
        // Releases the wake lock taken by startWakefulService; it runs after sendNotification so
        // the device cannot sleep before the notification is posted.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String requestCode)
    {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0, so each reminder shares the same PendingIntent, and tapping
        // any notification opens PersonalPlanner.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, PersonalPlanner.class), 0);

        personalPlannerDB = new PersonalPlannerDB(this);
        String reminderName = personalPlannerDB.getReminderName(requestCode);
        String reminderDetails = personalPlannerDB.getReminderDetailsByName(reminderName);
        // The details must hold at least eight "__"-separated fields. For example,
        // "a__b__c__d__e__f__1__0" splits into eight parts, with vibration at index 6 ("1") and
        // sound at index 7 ("0").
        String[] reminderData = reminderDetails.split("__");
        boolean vibrationFlag = false, soundFlag = false;

        // Only the text "1" turns a flag on; any other value leaves it off.
        if (reminderData[6].equalsIgnoreCase("1")) {
            vibrationFlag = true;
        }
        if (reminderData[7].equalsIgnoreCase("1")) {
            soundFlag = true;
        }

        // The four conditions cover every flag pair, so exactly one branch posts. Each branch uses
        // the fixed NOTIFICATION_ID, so a newer reminder replaces one still shown instead of stacking.
        if(vibrationFlag && soundFlag) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            // Auto-cancel removes the notification once tapped; the title and icon are the same in
            // all four branches, and only the defaults differ.
            mBuilder.setContentTitle("ZentaVia Notification")
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.accent))
                    .setContentText("Reminder: " + reminderName)
                    .setSmallIcon(R.drawable.planner_alarm_notify)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder.setContentIntent(contentIntent);
            mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
        }
        // Vibration only: the default vibration pattern, with no sound.
        if(vibrationFlag && !soundFlag) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("ZentaVia Notification")
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.accent))
                    .setContentText("Reminder: " + reminderName)
                    .setSmallIcon(R.drawable.planner_alarm_notify)
                    .setDefaults(Notification.DEFAULT_VIBRATE);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder.setContentIntent(contentIntent);
            mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
        }
        // Sound only: the default notification sound, with no vibration.
        if(!vibrationFlag && soundFlag) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("ZentaVia Notification")
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.accent))
                    .setContentText("Reminder: " + reminderName)
                    .setSmallIcon(R.drawable.planner_alarm_notify)
                    .setDefaults(Notification.DEFAULT_SOUND);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder.setContentIntent(contentIntent);
            mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
        }
        // Neither flag is set: setDefaults is not called, so no default sound or vibration is
        // requested.
        if(!vibrationFlag && !soundFlag){
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("ZentaVia Notification")
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.accent))
                    .setContentText("Reminder: " + reminderName)
                    .setSmallIcon(R.drawable.planner_alarm_notify);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder.setContentIntent(contentIntent);
            mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

}
