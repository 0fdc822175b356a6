/*
 * Edits an existing reminder by replacing it. onCreate reads the row named by the "idClicked"
 * extra and fills the form, the pickers rewrite the date and time fields, and saveOnClick
 * validates the form, cancels the old alarm, removes the old row, schedules a new alarm under a
 * fresh request code and inserts a new row. Dates travel as "d/m/yyyy" text and times as "h : m
 * AM|PM" text. saveOnClick, getHour and getMinute parse those strings back, so the formats the
 * pickers write and the formats read at save time must stay in step. The saved reminder ends up
 * with a new id and a new request code.
 */
package in.zentavia;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalPlannerEditEvent extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * dbId is the row id as text, taken from the "idClicked" extra. It keys both the initial load
     * and the lookup at save time.
     */
    String dbId,dbPosition;
    PersonalPlannerDB personalPlannerDB;
    EditText edt_reminderName,edt_message,edt_eventDate,edt_reminderDate,edt_reminderTime;
    CheckBox cb_reminderVibration,cb_reminderSound;
    Button btn_save;

    DatePickerDialog datePickerDialog ;
    TimePickerDialog timePickerDialog;
    /**
     * The pickers fill these, but saveOnClick overwrites all five by parsing the text fields, so
     * the text on screen is what sets the alarm.
     */
    int setYear,setMonth,setDay,setHour,setMinute;
    Calendar calendar;
    int CalendarHour, CalendarMinute;
    Intent intent;
    AlarmManager alarmManager;

    PendingIntent pendingIntent;
    ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();
    BroadcastReceiver mReceiver;

    String reminderName,reminderMessage,eventDate,reminderDate,reminderTime;
    /**
     * These are stored as the text "0" or "1". They start at "0", and saveOnClick sets them to "1"
     * for a checked box.
     */
    String vibration="0",sound="0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // The activity needs the id of an existing row. With no extra, dbId stays null and
            // getReminderDetails returns "". Splitting "" gives a single element, so reminders[1]
            // below throws.
            dbId = bundle.getString("idClicked",null);
            dbPosition= bundle.getString("dbPosition",null);
        }
        setContentView(R.layout.personal_planner_edit_event);

        personalPlannerDB = new PersonalPlannerDB(this);
        String reminderDetails = personalPlannerDB.getReminderDetails(dbId);
        // Split positions follow the table columns: 0 id, 1 name, 2 message, 3 event date, 4
        // reminder date, 5 time, 6 vibration, 7 sound, 8 request code.
        String[] reminders = reminderDetails.split("__");
        //assign values to objects
        edt_reminderName = (EditText) findViewById(R.id.edt_reminderName);
        edt_reminderName.setText(reminders[1]);


        edt_message = (EditText) findViewById(R.id.edt_message);
        edt_message.setText(reminders[2]);

        edt_eventDate = (EditText) findViewById(R.id.edt_eventDate);
        edt_eventDate.setText(reminders[3]);
        edt_eventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already in the field.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                datePickerDialog =  new DatePickerDialog(PersonalPlannerEditEvent.this, R.style.DatePickerDialogThemeStyle, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, so month index 2 is written as 3. Day and
                        // month are not zero-padded.
                        edt_eventDate.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                    }
                },year,month,day);
                datePickerDialog.show();
            }
        });

        edt_reminderDate = (EditText) findViewById(R.id.edt_reminderDate);
        edt_reminderDate.setText(reminders[4]);
        edt_reminderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                datePickerDialog =  new DatePickerDialog(PersonalPlannerEditEvent.this, R.style.DatePickerDialogThemeStyle, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        edt_reminderDate.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                        setYear = year;
                        setMonth = month;
                        setDay = dayOfMonth;
                    }
                },year,month,day);
                datePickerDialog.show();
            }
        });

        edt_reminderTime = (EditText) findViewById(R.id.edt_reminderTime);
        edt_reminderTime.setText(reminders[5]);
        // The calendar is captured once here, so every time picker opened later starts at the hour
        // and minute when the screen was created.
        calendar = Calendar.getInstance();
        edt_reminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
                CalendarMinute = calendar.get(Calendar.MINUTE);
                // The final true puts the picker in 24-hour mode; onTimeSet converts its result to
                // 12-hour text.
                timePickerDialog = TimePickerDialog.newInstance(PersonalPlannerEditEvent.this, CalendarHour, CalendarMinute, true);
                timePickerDialog.setThemeDark(false);
                // Cancelling only shows a toast; the field keeps its previous text.
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Toast toast = Toast.makeText(PersonalPlannerEditEvent.this, "Time Not Selected", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
                timePickerDialog.show(getFragmentManager(), "Material Design TimePicker Dialog");
            }
        });

        cb_reminderVibration = (CheckBox) findViewById(R.id.cb_reminderVibration);
        // A stored "1" means on. Any other value leaves the box in its layout default state.
        if(reminders[6].equalsIgnoreCase("1")){
            cb_reminderVibration.setChecked(true);
        }

        cb_reminderSound = (CheckBox) findViewById(R.id.cb_reminderSound);
        if(reminders[7].equalsIgnoreCase("1")){
            cb_reminderSound.setChecked(true);
        }

        btn_save = (Button) findViewById(R.id.btn_saveReminder);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String AM_PM = "AM";
        setHour = hourOfDay;
        setMinute = minute;

        // convert the 24-hour value to a 12-hour display value
        if(hourOfDay > 11) {
            switch (hourOfDay){
                case 12: AM_PM = "PM"; hourOfDay = 12; break;
                case 13: AM_PM = "PM"; hourOfDay = 1; break;
                case 14: AM_PM = "PM"; hourOfDay = 2; break;
                case 15: AM_PM = "PM"; hourOfDay = 3; break;
                case 16: AM_PM = "PM"; hourOfDay = 4; break;
                case 17: AM_PM = "PM"; hourOfDay = 5; break;
                case 18: AM_PM = "PM"; hourOfDay = 6; break;
                case 19: AM_PM = "PM"; hourOfDay = 7; break;
                case 20: AM_PM = "PM"; hourOfDay = 8; break;
                case 21: AM_PM = "PM"; hourOfDay = 9; break;
                case 22: AM_PM = "PM"; hourOfDay = 10; break;
                case 23: AM_PM = "PM"; hourOfDay = 11; break;
                case 24: hourOfDay = 12; break;
                default: AM_PM = "PM"; hourOfDay = 0; break;
            }
        }

        String time = hourOfDay + " : " + minute +" "+AM_PM ;


        edt_reminderTime.setText(time);

    }

    /**
     * Runs only when validateEntries passes. The steps run in a fixed order: the alarm time is
     * parsed from the fields, the old row is read for its request code, the old alarm and row are
     * removed, and only then is the new code taken from maxRequestCode. The new code is therefore
     * computed over the rows that remain.
     */
    public void saveOnClick(View v){
        if(validateEntries()) {

            reminderName = edt_reminderName.getText().toString().trim();
            reminderMessage = edt_message.getText().toString().trim();
            eventDate = edt_eventDate.getText().toString().trim();
            reminderDate = edt_reminderDate.getText().toString().trim();
            reminderTime = edt_reminderTime.getText().toString().trim();

            if (cb_reminderSound.isChecked()) {
                sound = "1";
            }

            if (cb_reminderVibration.isChecked()) {
                vibration = "1";
            }

            // reminderDate has the form "d/m/yyyy": index 2 is the year, 1 the month and 0 the
            // day. The month is decremented because Calendar months start at 0, so "5/3/..." gives
            // month index 2.
            String[] dateComponents = reminderDate.split("/");
            setYear = Integer.parseInt(dateComponents[2]);
            setMonth = Integer.parseInt(dateComponents[1]);
            setMonth--;
            setDay = Integer.parseInt(dateComponents[0]);
            setHour = getHour(reminderTime);
            setMinute = getMinute(reminderTime);
            Calendar sourceDate = Calendar.getInstance();
            // Seconds are set to 0. Milliseconds keep whatever getInstance had, because set does
            // not touch that field.
            sourceDate.set(setYear, setMonth, setDay, setHour, setMinute, 0);

            personalPlannerDB = new PersonalPlannerDB(this);
            // The row is read again to get its stored request code at index 8, the code the old
            // alarm was registered with.
            String reminderDetails = personalPlannerDB.getReminderDetails(dbId);
            String[] reminders = reminderDetails.split("__");
            int id_To_Update = Integer.parseInt(reminders[8]);

            alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            //cancel previous alarm
            Intent intent_new = new Intent(this, AlarmReceiver.class);
            // FLAG_NO_CREATE returns an existing matching PendingIntent or null and creates
            // nothing. Matching compares the request code and the intent's target, not its extras,
            // so the old alarm is found even though it was created with a requestCode extra.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, id_To_Update, intent_new, PendingIntent.FLAG_NO_CREATE);
            // The old alarm and the old row are removed only when the alarm is still pending. If
            // it has already fired or was cancelled, the old row stays and the new row is added
            // beside it.
            if (pIntent != null) {
                alarmManager.cancel(pIntent);
                personalPlannerDB.deleteReminder(dbId);
            }

            //add the new items
            personalPlannerDB = new PersonalPlannerDB(this);
            // As in PersonalPlannerAddEvent, the request code is the highest stored one plus one,
            // so it replaces no other reminder's alarm.
            int requestCode = personalPlannerDB.maxRequestCode() + 1;
            String requestCode_String = String.valueOf(requestCode);

            //set alarm
            alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmReceiver.class);
            // The code travels as text, the same value that is stored in the requestCode column.
            intent.putExtra("requestCode", requestCode_String);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this code and intent
            // before making a new one, so the alarm carries the current extra.
            pendingIntent = PendingIntent.getBroadcast(this, requestCode,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. A time that has
            // already passed fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, sourceDate.getTimeInMillis(), pendingIntent);
            intentArray.add(pendingIntent);

            // On true, shows a toast, opens the PersonalPlanner screen and finishes this activity.
            if (personalPlannerDB.insertReminder(reminderName, reminderMessage, eventDate, reminderDate, reminderTime, vibration, sound, requestCode_String)) {
                Toast.makeText(this, "Updated the reminder Successfully", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, PersonalPlanner.class));
                finish();
            } else {
                Toast.makeText(this, "Unable to Set the reminder.Please try again..!!!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, PersonalPlannerAddEvent.class));
                finish();
            }
        }

    }

    /**
     * Checks every field without stopping at the first failure, so each empty or past field shows
     * its own error at the same time. Returns true only if all checks pass. Errors set earlier are
     * not cleared here when a field becomes valid.
     */
    public boolean validateEntries(){
        boolean isValid = true;
        String eventDate="";
        String reminderDate="";
        String reminderName = edt_reminderName.getText().toString();
        String message = edt_message.getText().toString();
        if(reminderName.equalsIgnoreCase("")){
            TextInputLayout reminderNameLayout = (TextInputLayout) findViewById(R.id.til_reminderName);
            reminderNameLayout.setErrorEnabled(true);
            reminderNameLayout.setError("Please  enter a reminder name");
            isValid = false;
        }

        if (message.equalsIgnoreCase("")){
            TextInputLayout messageLayout= (TextInputLayout) findViewById(R.id.til_message);
            messageLayout.setErrorEnabled(true);
            messageLayout.setError("Please  enter a message");
            isValid = false;
        }

        if (edt_eventDate.getText().toString().equalsIgnoreCase("")){
            TextInputLayout eventDateLayout= (TextInputLayout) findViewById(R.id.til_eventDate);
            eventDateLayout.setErrorEnabled(true);
            eventDateLayout.setError("Please  enter Date");
            isValid = false;
        }

        if (edt_reminderDate.getText().toString().equalsIgnoreCase("")){
            TextInputLayout reminderDateLayout= (TextInputLayout) findViewById(R.id.til_reminderDate);
            reminderDateLayout.setErrorEnabled(true);
            reminderDateLayout.setError("Please  enter Date");
            isValid = false;
        }

        if (edt_reminderTime.getText().toString().equalsIgnoreCase("")){
            TextInputLayout reminderTimeLayout= (TextInputLayout) findViewById(R.id.til_reminderTime);
            reminderTimeLayout.setErrorEnabled(true);
            reminderTimeLayout.setError("Please  enter Time");
            isValid = false;
        }

        if (!edt_eventDate.getText().toString().equalsIgnoreCase("")){

            // Parsing and then formatting normalises the text to a two-digit day and month, so
            // "5/3/..." becomes "05/03/...", before it is parsed a second time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                eventDate = sdf.format(sdf.parse(edt_eventDate.getText().toString()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            Date datef = new Date();
            try {
                datef = sdf.parse(eventDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date dateObj2 = new Date();
            int dayDiff=0;
            // The parsed date is midnight at the start of its day, so the gap to now is converted
            // to days and rounded up. Today's date gives about -0.4 days, which rounds to 0 and
            // passes. Yesterday gives about -1.4, which rounds to -1 and fails. If parsing fails,
            // datef keeps the current time and the gap rounds to 0.
            dayDiff=(int) Math.ceil((float) (datef.getTime() - dateObj2.getTime()) /1000 / 60 /60/ 24);  //86400000

            if(dayDiff<0) {
                TextInputLayout eventDateLayout= (TextInputLayout) findViewById(R.id.til_eventDate);
                eventDateLayout.setErrorEnabled(true);
                eventDateLayout.setError("Please  enter a future Date");
                isValid = false;
            }
        }

        // The same check runs for the reminder date. The reminder time is not considered, so an
        // earlier hour today still passes.
        if (!edt_reminderDate.getText().toString().equalsIgnoreCase("")){

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                reminderDate = sdf.format(sdf.parse(edt_reminderDate.getText().toString()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            Date datef = new Date();
            try {
                datef = sdf.parse(reminderDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date dateObj2 = new Date();
            int dayDiff=0;
            dayDiff=(int) Math.ceil((float) (datef.getTime() - dateObj2.getTime()) /1000 / 60 /60/ 24);  //86400000

            if(dayDiff<0) {
                TextInputLayout reminderDateLayout= (TextInputLayout) findViewById(R.id.til_reminderDate);
                reminderDateLayout.setErrorEnabled(true);
                reminderDateLayout.setError("Please  enter a future Date");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Converts the "h : m AM|PM" text back to a 24-hour value. "2 : 5 PM" gives 14, "12 : 0 PM"
     * gives 12, and "0 : 30 AM" (or "12 : 30 AM") gives 0, so the alarm stays on its own day.
     */
    public int getHour(String reminderTime){
        int hour;
        String[] timeComponents = reminderTime.split(":");
        hour = Integer.parseInt(timeComponents[0].trim());
        String time = timeComponents[1];
        // Keeps only uppercase letters from the part after the colon, so " 30 PM" yields "PM". A
        // lowercase "pm" would yield "" and be treated as AM.
        String AM_PM = time.replaceAll("[^A-Z]","");
        if(AM_PM.equalsIgnoreCase("PM")){
            // 12 PM is noon and stays 12
            if(hour != 12) hour = hour+12;
        }else{
            //am
            if(hour==12) hour=0;
        }
        return hour;

    }

    public int getMinute(String reminderTime){
        String[] timeComponents = reminderTime.split(":");
        String time = timeComponents[1];
        // Strips every non-digit character, so " 5 PM" gives 5.
        return Integer.parseInt(time.trim().replaceAll("\\D+","")) ;

    }
}
