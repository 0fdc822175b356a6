/*
 * A screen for creating a planner reminder. The user enters a name and message, picks an event
 * date, a reminder date and a reminder time through dialogs, then saves. The reminder-date and
 * time pickers also store numeric year, month, day, hour and minute fields, and the alarm is
 * scheduled from those rather than from the displayed text. Saving runs validateEntries first,
 * then takes a new request code from the database, schedules a wake-up broadcast to AlarmReceiver
 * and inserts the row with that code. Afterwards the screen finishes, opening the planner list on
 * success or a fresh copy of itself on failure.
 */
package in.zentavia;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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

public class PersonalPlannerAddEvent extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener
{
    Button btn_save;
    CheckBox cb_reminderSound,cb_reminderVibration;
    String reminderName;
    String reminderMessage;
    String eventDate;
    String reminderDate;
    String reminderTime;
    /**
     * Flags stored as "0" or "1" strings; saveOnClick only ever raises them to "1".
     */
    String vibration="0";
    String sound="0";
    EditText edt_reminderName;
    EditText edt_message;
    EditText edt_eventDate;
    EditText edt_reminderDate;
    EditText edt_reminderTime;
    PersonalPlannerDB personalPlannerDB;


    DatePickerDialog datePickerDialog;
    Calendar calendar;
    TimePickerDialog timePickerDialog;
    int CalendarHour, CalendarMinute;
    /**
     * Alarm fields filled by the reminder-date picker and onTimeSet; setMonth is zero-based, as
     * Calendar.set expects. They stay 0 until the pickers run, so the alarm time means something
     * only once both pickers have been used.
     */
    int setYear,setMonth,setDay,setHour,setMinute;
    PendingIntent pendingIntent;
    Intent intent;
    AlarmManager alarmManager;
    BroadcastReceiver mReceiver;

    private CollapsingToolbarLayout collapsingToolbarLayout = null;


    /**
     * Each PendingIntent scheduled by this screen is kept here for the activity's lifetime.
     */
    ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_planner_add_event);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Add Reminder");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_reminderName= (EditText) findViewById(R.id.edt_reminderName);
        edt_message= (EditText) findViewById(R.id.edt_message);
        edt_eventDate= (EditText) findViewById(R.id.edt_eventDate);

        edt_eventDate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Get Current Date

                Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR);

                int mMonth = c.get(Calendar.MONTH);

                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // DatePickerDialog months are zero-based; the picker opens at today's date.
                datePickerDialog = new DatePickerDialog(PersonalPlannerAddEvent.this, R.style.DatePickerDialogThemeStyle,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // One is added to the zero-based month, and day and month are not
                                // zero-padded; the dd/MM/yyyy pattern used in validation still
                                // parses them.
                                edt_eventDate.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        edt_reminderDate= (EditText)findViewById(R.id.edt_reminderDate);
        edt_reminderDate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Get Current Date

                Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR);

                int mMonth = c.get(Calendar.MONTH);

                int mDay = c.get(Calendar.DAY_OF_MONTH);


                datePickerDialog = new DatePickerDialog(PersonalPlannerAddEvent.this, R.style.DatePickerDialogThemeStyle,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                 edt_reminderDate.setText( (dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year));
                                 // Only the reminder date feeds the alarm; the event-date picker
                                 // stores no numeric fields.
                                 setYear=year;
                                 setMonth=monthOfYear;
                                 setDay=dayOfMonth;

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });



        edt_reminderTime = (EditText) findViewById(R.id.edt_reminderTime);

        // Read once in onCreate, so the time picker opens at the time the screen was created, not
        // the time of the tap.
        calendar = Calendar.getInstance();

        edt_reminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
                CalendarMinute = calendar.get(Calendar.MINUTE);

                // The last argument selects the 24-hour picker, so onTimeSet receives hours 0 to
                // 23.
                timePickerDialog = TimePickerDialog.newInstance(PersonalPlannerAddEvent.this, CalendarHour, CalendarMinute, true);
                timePickerDialog.setThemeDark(false);
                // Cancelling leaves the time text and setHour and setMinute as they were.
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast toast= Toast.makeText(PersonalPlannerAddEvent.this, "Time Not Selected", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
                timePickerDialog.show(getFragmentManager(), "Material Design TimePicker Dialog");
            }
        });

        cb_reminderSound=(CheckBox)findViewById(R.id.cb_reminderSound);
        // Sound starts checked and vibration unchecked.
        cb_reminderSound.setChecked(true);
        cb_reminderVibration=(CheckBox)findViewById(R.id.cb_reminderVibration);
        btn_save= (Button) findViewById(R.id.btn_saveReminder);


    }

    // Trigger onTimeSet() after selecting Time.
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteSet,int second) {

        String AM_PM = "AM";
        // setHour and setMinute keep the 24-hour values for the alarm; only the displayed text is
        // converted.
        setHour=hourOfDay;
        setMinute=minuteSet;

        // Converting 24-hour values to 12-hour format
        if(hourOfDay > 11) {
            // Hour 12 stays 12 PM and hours 13 to 23 become 1 to 11 PM. Hours 0 to 11 skip the
            // switch and keep AM, so midnight shows as 0. Example: 18 with minute 5 gives "6 : 5
            // PM", since minutes are not padded.
            switch (hourOfDay) {
                case 12:
                    AM_PM = "PM";
                    hourOfDay = 12;
                    break;
                case 13:
                    AM_PM = "PM";
                    hourOfDay = 1;
                    break;
                case 14:
                    AM_PM = "PM";
                    hourOfDay = 2;
                    break;
                case 15:
                    AM_PM = "PM";
                    hourOfDay = 3;
                    break;
                case 16:
                    AM_PM = "PM";
                    hourOfDay = 4;
                    break;
                case 17:
                    AM_PM = "PM";
                    hourOfDay = 5;
                    break;
                case 18:
                    AM_PM = "PM";
                    hourOfDay = 6;
                    break;
                case 19:
                    AM_PM = "PM";
                    hourOfDay = 7;
                    break;
                case 20:
                    AM_PM = "PM";
                    hourOfDay = 8;
                    break;
                case 21:
                    AM_PM = "PM";
                    hourOfDay = 9;
                    break;
                case 22:
                    AM_PM = "PM";
                    hourOfDay = 10;
                    break;
                case 23:
                    AM_PM = "PM";
                    hourOfDay = 11;
                    break;
                case 24:
                    hourOfDay = 12;
                    break;
                default:
                    AM_PM = "PM";
                    hourOfDay = 0;
                    break;
            }
        }

        // Setting up TextView
        String hourSet=hourOfDay+ " : " +minuteSet + " " +AM_PM;

        edt_reminderTime.setText(hourSet);


    }


    public void saveOnClick(View view)
    {
        if(validateEntries())
        {
            // Values are trimmed only here, after validation, so a field of only spaces passes the
            // empty check and is stored empty.
            reminderName=edt_reminderName.getText().toString().trim();
            reminderMessage=edt_message.getText().toString().trim();
            eventDate=edt_eventDate.getText().toString().trim();
            reminderDate=edt_reminderDate.getText().toString().trim();
            reminderTime=edt_reminderTime.getText().toString().trim();
            if(cb_reminderSound.isChecked())
                sound="1";
            if(cb_reminderVibration.isChecked())
                vibration="1";

            //set alarm
            Calendar calendarSet = Calendar.getInstance();
            // Seconds are set to 0, but Calendar.set leaves the milliseconds from getInstance
            // untouched. Example: monthOfYear 2 with a time of 18:30 gives the third month at
            // 18:30:00 local time.
            calendarSet.set(setYear,setMonth,setDay,setHour,setMinute,00);

            personalPlannerDB=new PersonalPlannerDB(this);
            // The id is the highest stored request code plus one, so it is no other reminder's,
            // even after deletions. It serves as the PendingIntent request code and is stored with
            // the reminder. The adapter cancels the alarm by parsing a stored field back into this
            // same number.
            int idSet=personalPlannerDB.maxRequestCode();
            idSet=idSet+1;
            String idSetString=String.valueOf(idSet);

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // The code rides along as a string extra for the receiver; extras take no part in
            // PendingIntent matching, so the adapter can rebuild a match without it.
            Intent intent = new Intent(this,AlarmReceiver.class);
            intent.putExtra("requestCode",idSetString);
            pendingIntent=PendingIntent.getBroadcast(this, idSet, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Validation checks
            // only the date, so a reminder set for today at an earlier hour passes and fires at
            // once, because AlarmManager delivers past times immediately.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), pendingIntent);

            intentArray.add(pendingIntent);

            // The Boolean result of insertReminder decides which screen comes next.
            Boolean insertCheck=personalPlannerDB.insertReminder(reminderName,reminderMessage,eventDate,reminderDate,reminderTime,vibration,sound,idSetString);
            if (insertCheck)
            {
                Toast toast=Toast.makeText(this,"Set the reminder Successfully",Toast.LENGTH_LONG);
                toast.show();
                startActivity(new Intent(this,PersonalPlanner.class));
                // Finishing removes this screen, so Back from the planner list doesn't return to
                // the filled form.
                finish();

            }
            else
            {
                Toast toast = Toast.makeText(this,"Unable to Set the reminder.Please try again..!!!",Toast.LENGTH_LONG);
                toast.show();
                // Starting a fresh copy and finishing this one clears the form and the picker
                // fields.
                startActivity(new Intent(this,PersonalPlannerAddEvent.class));
                finish();

            }
        }



    }

    public boolean validateEntries()
    {
        // Every check runs instead of stopping at the first failure, so all empty fields show
        // their errors together.
        boolean isOk = true;

            if (edt_reminderName.getText().toString().equalsIgnoreCase("")) {

                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_reminderName);
                til.setErrorEnabled(true);
                til.setError("Please  enter a reminder name");
                isOk = false;
            }

            if (edt_message.getText().toString().equalsIgnoreCase("")) {

                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_message);
                til.setErrorEnabled(true);
                til.setError("Please  enter a message");
                isOk = false;
            }

            if (edt_eventDate.getText().toString().equalsIgnoreCase("")) {

                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_eventDate);
                til.setErrorEnabled(true);
                til.setError("Please  enter Date");
                isOk = false;
            }

            if (edt_reminderDate.getText().toString().equalsIgnoreCase("")) {

                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_reminderDate);
                til.setErrorEnabled(true);
                til.setError("Please  enter Date");
                isOk = false;
            }

            if (edt_reminderTime.getText().toString().equalsIgnoreCase("")) {

                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_reminderTime);
                til.setErrorEnabled(true);
                til.setError("Please  enter Time");
                isOk = false;
            }

            // Runs only on non-empty text. ceil makes today 0 and yesterday -1, so today passes
            // and any earlier day fails; unparseable text leaves startDate at now and also passes.
            if(!edt_eventDate.getText().toString().equalsIgnoreCase(""))
            {
            String eventDateString = ""; // Event date
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date startDate = new Date();

                {
                    try {
                        startDate = formatter.parse(edt_eventDate.getText().toString());
                        eventDateString = formatter.format(startDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        startDate = formatter.parse(eventDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Date endDate = new Date();
                    // Days from now until the entered date
                    float daysBetween = (startDate.getTime() - endDate.getTime()) / 1000.0F / 60.0F / 60.0F / 24.0F;

                    int noOfDaysBetween = (int) Math.ceil(daysBetween);
                    if (noOfDaysBetween < 0) {
                        TextInputLayout til = (TextInputLayout) findViewById(R.id.til_eventDate);
                        til.setErrorEnabled(true);
                        til.setError("Please  enter a future Date");
                        isOk = false;
                    }

                }
            }

        // Same past-date check for the reminder date, reporting on its own input layout.
        if(!edt_reminderDate.getText().toString().equalsIgnoreCase("")) {
            String reminderDateString = ""; // Reminder date
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date startDate = new Date();

            {
                try {
                    startDate = formatter.parse(edt_reminderDate.getText().toString());
                    reminderDateString = formatter.format(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    startDate = formatter.parse(reminderDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            Date endDate = new Date();
            // Days from now until the entered date
            float daysBetween = (startDate.getTime() - endDate.getTime()) / 1000.0F / 60.0F / 60.0F / 24.0F;

            int noOfDaysBetween = (int) Math.ceil(daysBetween);
            if (noOfDaysBetween < 0) {
                TextInputLayout til = (TextInputLayout) findViewById(R.id.til_reminderDate);
                til.setErrorEnabled(true);
                til.setError("Please  enter a future Date");
                isOk = false;
            }

            }
        }

        return isOk;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow arrives as android.R.id.home and acts like Back, returning to the
        // previous screen instead of a fixed parent.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



}
