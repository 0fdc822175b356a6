/*
 * Drives the personal planner end to end under Robolectric and checks the list rows, the alarms in
 * the shadow AlarmManager, the reminder database and the posted notification. Reminders are added
 * and edited through the real forms and pickers, and every screen is reached from the main menu,
 * with follow moving to the activity each click started. The helpers build on one another: fill
 * works the form's pickers, add opens the add form and saves, and option opens a row's menu to
 * edit, mark done or delete. rows and alarmed read back what the list shows and which reminders
 * the live alarms still name.
 */
package in.zentavia;

import static in.zentavia.StandIn.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalPlannerTest {

    /**
     * The application context and the shadow of its alarm service, shared by the helpers and the
     * assertions.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Today plus days, keeping the current time of day down to the millisecond; a negative count
     * gives a past date, so inDays(-1) is yesterday.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * Gives day/month/year without zero padding, with the zero-based month made one-based; a
     * Calendar on day 5 of its third month gives 5/3/ followed by the year.
     */
    private static String text(Calendar c) {
        return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /**
     * Runs queued main-looper work, such as list layout or a fragment commit, before the test
     * reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the planner the way a user does, through the main menu button, rather than launching
     * it directly.
     */
    private PersonalPlanner planner() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.btn_personalPlanner).performClick();
        return follow(menu, PersonalPlanner.class);
    }

    /**
     * Clicking the field opens its DatePickerDialog, and the latest dialog is that one.
     * Calendar.MONTH is zero-based like the picker's month, so it is passed unchanged.
     */
    private static void pickDate(Activity form, int field, Calendar date) {
        form.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the add or edit form through its fields and pickers. */
    private static void fill(Activity form, String name, Calendar date, int hour, int minute) {
        ((EditText) form.findViewById(R.id.edt_reminderName)).setText(name);
        ((EditText) form.findViewById(R.id.edt_message)).setText("Message of " + name);
        // The event date and the reminder date get the same day in every form filled here.
        pickDate(form, R.id.edt_eventDate, date);
        pickDate(form, R.id.edt_reminderDate, date);
        // The time field shows a material TimePickerDialog fragment; idling lets its transaction
        // commit so that findFragmentByTag can find it.
        form.findViewById(R.id.edt_reminderTime).performClick();
        idle();
        // The tag is the one the material picker is shown under. Setting the radial layout's time
        // and pressing OK hands the time back just as a user's choice would.
        TimePickerDialog picker = (TimePickerDialog) form.getFragmentManager()
                .findFragmentByTag("Material Design TimePicker Dialog");
        ((RadialPickerLayout) picker.getView().findViewById(R.id.time_picker)).setTime(new Timepoint(hour, minute));
        picker.getView().findViewById(R.id.ok).performClick();
    }

    /**
     * Adds a reminder at 21:15 on date with the given checkbox states and returns the planner that
     * saving leads back to, so add(add(planner(), ...), ...) leaves two reminders.
     */
    private PersonalPlanner add(PersonalPlanner planner, String name, Calendar date, boolean vibration, boolean sound) {
        planner.findViewById(R.id.fab_addEvent).performClick();
        PersonalPlannerAddEvent form = follow(planner, PersonalPlannerAddEvent.class);
        fill(form, name, date, 21, 15);
        ((CheckBox) form.findViewById(R.id.cb_reminderVibration)).setChecked(vibration);
        ((CheckBox) form.findViewById(R.id.cb_reminderSound)).setChecked(sound);
        form.findViewById(R.id.btn_saveReminder).performClick();
        return follow(form, PersonalPlanner.class);
    }

    /** Each listed row as "name | reminder date | time". */
    private static List<String> rows(PersonalPlanner planner) {
        // Idles first so the RecyclerView has laid out its children; only laid-out child views are
        // read.
        idle();
        RecyclerView list = planner.findViewById(R.id.personal_planner_recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The date-time view already reads "date | time", so each row becomes name | date |
            // time, matching the strings the tests build with text().
            rows.add(((TextView) row.findViewById(R.id.tv_reminderName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_reminderDateTime)).getText());
        }
        return rows;
    }

    /**
     * Dispatches a single ACTION_UP at 0,0 with no ACTION_DOWN before it; the row controls in
     * option are driven through this, not through performClick.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Opens a row's options, then touches one of its buttons. */
    private static void option(PersonalPlanner planner, int row, int button) {
        // row is a child index among the laid-out views, so 0 is the first row shown.
        View item = ((RecyclerView) planner.findViewById(R.id.personal_planner_recycler)).getChildAt(row);
        // The options icon is touched first so the row's edit, done and delete buttons are open
        // before one of them is touched.
        touch(item.findViewById(R.id.iv_plannerOptions));
        touch(item.findViewById(button));
    }

    @Test
    public void addedReminderIsListedAndItsAlarmSet() {
        Calendar day = inDays(2);
        PersonalPlanner planner = add(planner(), "Service", day, false, true);

        // "9 : 15 PM" is the 21:15 that add picks, in twelve-hour form with a space on each side
        // of the colon.
        assertEquals(Arrays.asList("Service | " + text(day) + " | 9 : 15 PM"), rows(planner));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm should fire on the chosen day at 21:15:00. MILLISECOND is left at the current
        // value from inDays.
        day.set(Calendar.HOUR_OF_DAY, 21);
        day.set(Calendar.MINUTE, 15);
        day.set(Calendar.SECOND, 0);
        // Both sides are divided by 1000, so leftover milliseconds on either side don't affect the
        // comparison.
        assertEquals(day.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        // The saved intent inside the alarm's PendingIntent must target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void editedReminderShowsNewValuesOnly() {
        // Two reminders, Service and then Insurance, both at 21:15.
        PersonalPlanner planner = add(add(planner(), "Service", inDays(2), false, true), "Insurance", inDays(3), false, true);
        // Edited twice: the second time the reminder's row id no longer equals its alarm's request code
        String[] names = {"Service check", "Service done"};
        for (int row = 0; row < 2; row++) { // the edited reminder moves to the end of the list
            // Pass 0 edits row 0, Service, into "Service check" at 08:05 five days out; it then
            // ends the list, so pass 1's row 1 is the same reminder again, saved as "Service
            // done".
            option(planner, row, R.id.btn_plannerEdit);
            PersonalPlannerEditEvent form = follow(planner, PersonalPlannerEditEvent.class);
            fill(form, names[row], inDays(5), 8, 5);
            form.findViewById(R.id.btn_saveReminder).performClick();
            planner = follow(form, PersonalPlanner.class);
        }

        // "8 : 5 AM" shows the minute without padding; Insurance is unchanged and the edited
        // reminder is last.
        assertEquals(Arrays.asList("Insurance | " + text(inDays(3)) + " | 9 : 15 PM",
                "Service done | " + text(inDays(5)) + " | 8 : 5 AM"), rows(planner));
        // Two reminders and two alarms: neither edit left an extra alarm behind.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    /** The reminder that each alarm still set names, as the notification service looks it up. */
    private List<String> alarmed() {
        List<String> names = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Cancelled PendingIntents are skipped, so only live alarms count.
            if (!shadowOf(alarm.operation).isCanceled()) {
                // Each alarm's intent carries the reminder's key as the string extra requestCode,
                // and getReminderName turns it into the stored name.
                names.add(new PersonalPlannerDB(app).getReminderName(shadowOf(alarm.operation).getSavedIntent().getStringExtra("requestCode")));
            }
        }
        // Sorted so the result doesn't depend on the order in which the alarms were set.
        Collections.sort(names);
        return names;
    }

    @Test
    public void eachReminderKeepsItsOwnAlarmAfterADeleteAndEdits() {
        PersonalPlanner planner = add(add(planner(), "Service", inDays(2), false, true), "Insurance", inDays(3), false, true);
        // Deletes Service, row 0, through the confirm dialog before Tyres is added; the live
        // alarms must then name Insurance and Tyres exactly.
        option(planner, 0, R.id.btn_plannerDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        planner = add(planner, "Tyres", inDays(4), false, true);
        assertEquals(Arrays.asList("Insurance", "Tyres"), alarmed());

        for (String name : new String[]{"Insurance", "Tyres"}) { // the edited reminder moves to the end of the list
            // Always row 0: editing Insurance sends it to the end, which brings Tyres to row 0 for
            // the second pass. Each reminder keeps its own name, so alarmed() must still name
            // both.
            option(planner, 0, R.id.btn_plannerEdit);
            PersonalPlannerEditEvent form = follow(planner, PersonalPlannerEditEvent.class);
            fill(form, name, inDays(5), 8, 5);
            form.findViewById(R.id.btn_saveReminder).performClick();
            planner = follow(form, PersonalPlanner.class);
        }
        assertEquals(Arrays.asList("Insurance", "Tyres"), alarmed());
    }

    @Test
    public void reminderEditedToTheMidnightHourFiresOnItsDay() {
        PersonalPlanner planner = add(planner(), "Service", inDays(2), false, true);
        option(planner, 0, R.id.btn_plannerEdit);
        PersonalPlannerEditEvent form = follow(planner, PersonalPlannerEditEvent.class);
        Calendar day = inDays(5);
        // Hour 0, minute 30: the alarm must be set for 00:30 at the very start of the chosen day.
        fill(form, "Service", day, 0, 30);
        form.findViewById(R.id.btn_saveReminder).performClick();

        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        assertEquals(day.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void recycledRowShowsAPastEventsOwnDate() {
        // Two items, one two days ahead and one two days back; only their event dates are set.
        ArrayList<PersonalPlannerItems> items = new ArrayList<>();
        for (int days : new int[]{2, -2}) {
            PersonalPlannerItems item = new PersonalPlannerItems();
            item.setEventDate(text(inDays(days)));
            items.add(item);
        }
        PersonalPlanner planner = planner();
        PersonalPlannerAdapter adapter = new PersonalPlannerAdapter(planner, items);
        // One holder is bound to both items in turn, as a recycled row is. After the future item,
        // the past item's own date must show, not anything the first bind left behind.
        PersonalPlannerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(planner), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(text(inDays(-2)), holder.tv_eventDate.getText().toString());
    }

    @Test
    public void rowFromGetDataIsReadable() {
        PersonalPlannerDB db = new PersonalPlannerDB(app);
        // Inserted straight into the database without the UI; as the first row, it gets id 1,
        // which getData reads.
        db.insertReminder("Service", "Oil change", text(inDays(2)), text(inDays(1)), "9 : 15 PM", "0", "1", "1");
        Cursor row = db.getData(1);
        assertTrue(row.moveToFirst());
        // Column 1 holds the reminder name as inserted.
        assertEquals("Service", row.getString(1));
    }

    @Test
    public void doneAndDeletedRemindersAreGoneWithTheirAlarms() {
        PersonalPlanner planner = add(add(planner(), "Service", inDays(2), false, true), "Insurance", inDays(3), false, true);
        // Kept from before the done and delete steps, since these alarms are checked for
        // cancelling once both reminders are gone.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();

        // Marking a reminder done through its confirm dialog takes it off the list, like a delete.
        option(planner, 0, R.id.btn_plannerDone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Insurance | " + text(inDays(3)) + " | 9 : 15 PM"), rows(planner));

        option(planner, 0, R.id.btn_plannerDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, rows(planner).size());
        // A count of 0 shows that done and delete remove the database rows, not just the list
        // rows.
        assertEquals(0, new PersonalPlannerDB(app).numberOfRows());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            assertTrue(shadowOf(alarm.operation).isCanceled());
        }
    }

    @Test
    public void firedAlarmPostsTheRemindersNotification() {
        // Vibration on and sound off, so the notification's defaults should be vibration alone.
        add(planner(), "Service", inDays(1), true, false);

        // Fires the alarm, then idles so the broadcast handling can start the notification
        // service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The started service is not run by itself here, so it is built and onHandleIntent is
        // called with the same intent.
        Robolectric.buildIntentService(AlarmNotificationIntentService.class, started).create().get()
                .onHandleIntent(started);

        // The notification is read under id 1.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Reminder: Service", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // defaults equals DEFAULT_VIBRATE alone, with no sound flag, matching the checkboxes.
        assertEquals(Notification.DEFAULT_VIBRATE, posted.defaults);
    }

    @Test
    public void emptyFieldAndPastDateAreRefused() {
        PersonalPlanner planner = planner();
        planner.findViewById(R.id.fab_addEvent).performClick();
        PersonalPlannerAddEvent form = follow(planner, PersonalPlannerAddEvent.class);

        // An empty name with a valid future date tests the name check on its own.
        fill(form, "", inDays(1), 21, 15);
        form.findViewById(R.id.btn_saveReminder).performClick();
        // The doubled space is part of the app's message text.
        assertEquals("Please  enter a reminder name",
                ((TextInputLayout) form.findViewById(R.id.til_reminderName)).getError().toString());

        // The same form is refilled with a name and yesterday's date, which tests the date check
        // on its own.
        fill(form, "Service", inDays(-1), 21, 15);
        form.findViewById(R.id.btn_saveReminder).performClick();
        assertEquals("Please  enter a future Date",
                ((TextInputLayout) form.findViewById(R.id.til_eventDate)).getError().toString());

        // Neither refused save set an alarm or stored a row.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, new PersonalPlannerDB(app).numberOfRows());
    }
}
