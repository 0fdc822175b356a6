/*
 * Keeps planner reminders in one SQLite table, planner, whose columns are id (integer primary key)
 * followed by eight text columns, and offers insert, update, delete and lookup calls over it. Most
 * lookups run select * over the whole table and match rows in Java by column position (0 is id, 1
 * reminderName, 8 requestCode), so those indexes depend on the column order in onCreate. A found
 * row comes back as its fields joined with "__", and callers split it and index it by the same
 * positions. Each call opens its own database handle through the helper, and most close it before
 * returning.
 */
package in.zentavia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLiteOpenHelper calls onCreate the first time tulist.db is opened and calls onUpgrade when the
 * version passed to super rises.
 */
public class PersonalPlannerDB extends SQLiteOpenHelper{

    private HashMap hashMap;
    public static final String DATABASE_NAME = "tulist.db";
    public static final String PLANNER_TABLE_NAME = "planner";

    /**
     * These are the ContentValues keys. The create statement spells the same names literally, and
     * the readers below address columns by index in that declared order.
     */
    public static final String PLANNER_COLUMN_ID = "id";
    public static final String PLANNER_COLUMN_REMINDERNAME ="reminderName";
    public static final String PLANNER_COLUMN_REMINDERMESSAGE ="reminderMessage";
    public static final String PLANNER_COLUMN_EVENTDATE ="eventDate";
    public static final String PLANNER_COLUMN_REMINDERDATE ="reminderDate";
    public static final String PLANNER_COLUMN_REMINDERTIME ="reminderTime";
    public static final String PLANNER_COLUMN_VIBRATION ="vibration";
    public static final String PLANNER_COLUMN_SOUND ="sound";
    public static final String PLANNER_COLUMN_REQUESTCODE ="requestCode";


    public PersonalPlannerDB(Context context) {
        // Version 1. Raising it makes the helper call onUpgrade, which drops the table and every
        // stored reminder.
        super(context, DATABASE_NAME, null, 1);



    }

    @Override
    public void onCreate(SQLiteDatabase store) {

        // The declared order fixes the cursor indexes that every getString(n) below relies on: 0
        // is id and 8 is requestCode. Because id is an integer primary key, a row inserted without
        // an id gets the next rowid from SQLite.
        store.execSQL("create table " + PLANNER_TABLE_NAME +
                " (id integer primary key, reminderName text, reminderMessage text, eventDate text, reminderDate text," +
                " reminderTime text,vibration text, sound text,requestCode text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase store, int oldVersion, int newVersion) {
        store.execSQL("DROP TABLE IF EXISTS "+PLANNER_TABLE_NAME);
        onCreate(store);
    }

    /**
     * Writes a new row with every field except id, which SQLite assigns. The value returned by
     * insert (a row id, or -1) is not read; the method returns true once the call completes.
     */
    public boolean insertReminder  (String reminderName,String reminderMessage, String eventDate, String reminderDate,String reminderTime,String vibration,String sound,String requestCode) {
        SQLiteDatabase store = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PLANNER_COLUMN_REMINDERNAME, reminderName);
        contentValues.put(PLANNER_COLUMN_REMINDERMESSAGE, reminderMessage);
        contentValues.put(PLANNER_COLUMN_EVENTDATE, eventDate);
        contentValues.put(PLANNER_COLUMN_REMINDERDATE, reminderDate);
        contentValues.put(PLANNER_COLUMN_REMINDERTIME, reminderTime);
        contentValues.put(PLANNER_COLUMN_VIBRATION, vibration);
        contentValues.put(PLANNER_COLUMN_SOUND, sound);
        contentValues.put(PLANNER_COLUMN_REQUESTCODE, requestCode);
        store.insert(PLANNER_TABLE_NAME, null, contentValues);
        store.close();
        return true;
    }



    /**
     * The id is an int, so it goes into the SQL text as plain digits.
     */
    public Cursor getData(int id){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery("select * from "+PLANNER_TABLE_NAME+" where id="+id+"", null);
        // getCount fills the cursor's window, so its row stays readable once the database is closed.
        res.getCount();
        store.close();
        return res;
    }



    public int numberOfRows(){
        int numRows;
        SQLiteDatabase store = this.getReadableDatabase();
        numRows = (int) DatabaseUtils.queryNumEntries(store, PLANNER_TABLE_NAME);
        store.close();
        return numRows;
    }

    /**
     * The highest stored requestCode, read as a number, or 0 when the table is empty.
     */
    public int maxRequestCode(){
        int maxCode;
        SQLiteDatabase store = this.getReadableDatabase();
        // Casting to integer makes the comparison numeric. With codes "9" and "10" stored the
        // result is 10, where a text max would give "9". Text that is not a number casts to 0, and
        // ifnull turns the null max of an empty table into 0.
        maxCode = (int) DatabaseUtils.longForQuery(store, "select ifnull(max(cast(requestCode as integer)), 0) from "+PLANNER_TABLE_NAME, null);
        store.close();
        return maxCode;
    }

    /**
     * Returns true if any row's reminderName (column 1) equals the given name exactly, comparing
     * case-sensitively and stopping at the first match. An empty table gives false.
     */
    public boolean checkReminderName(String reminderName){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+" ", null );
        res.moveToFirst();
        if (res.getCount()==0) {
            res.close();
            store.close();
            return false;
        }
        else {
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                if (res.getString(1).equals(reminderName)) {
                    res.close();
                    store.close();
                    return true;
                }
                res.moveToNext();
            }
        }
        res.close();
        store.close();
        return false;
    }

    /**
     * Finds the row whose id, read as text from column 0, equals the given string: "7" matches id
     * 7 but "07" does not. Returns that row's nine fields joined with "__" in column order, or ""
     * when the table is empty or nothing matches. A null field appears as the text "null".
     */
    public String getReminderDetails(String id){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+" ", null );
        res.moveToFirst();
        if (res.getCount()==0) {
            res.close();
            store.close();
            return "";
        }
        else {
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                if (res.getString(0).equals(id)) {
                    String details = res.getString(0)+"__"+res.getString(1)+"__"+res.getString(2)+"__"+res.getString(3)+"__"+res.getString(4)+"__"+res.getString(5)+"__"+res.getString(6)+"__"+res.getString(7)+"__"+res.getString(8);
                    res.close();
                    store.close();
                    return details;
                }
                res.moveToNext();
            }
        }
        res.close();
        store.close();
        return "";
    }

    /**
     * Matches on id the same way as getReminderDetails but returns only columns 1 to 7, leaving
     * out id and requestCode. After splitting on "__", index 0 is the reminder name and index 6
     * the sound flag.
     */
    public String getReminderDetailsSortByDate(String id){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+" ", null );
        res.moveToFirst();
        if (res.getCount()==0) {
            res.close();
            store.close();
            return "";
        }
        else {
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                if (res.getString(0).equals(id)) {
                    String details = res.getString(1)+"__"+res.getString(2)+"__"+res.getString(3)+"__"+res.getString(4)+"__"+res.getString(5)+"__"+res.getString(6)+"__"+res.getString(7);
                    res.close();
                    store.close();
                    return details;
                }
                res.moveToNext();
            }
        }
        res.close();
        store.close();
        return "";
    }


    /**
     * Rewrites all eight non-id columns of the row whose id equals the given text, using a bound
     * argument. It returns true whatever number of rows update changed, including none, and leaves
     * the handle open.
     */
    public boolean updateReminder  (String id,String reminderName,String reminderMessage, String eventDate, String reminderDate,String reminderTime,String vibration,String sound,String requestCode) {
        SQLiteDatabase store = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PLANNER_COLUMN_REMINDERNAME, reminderName);
        contentValues.put(PLANNER_COLUMN_REMINDERMESSAGE, reminderMessage);
        contentValues.put(PLANNER_COLUMN_EVENTDATE, eventDate);
        contentValues.put(PLANNER_COLUMN_REMINDERDATE, reminderDate);
        contentValues.put(PLANNER_COLUMN_REMINDERTIME, reminderTime);
        contentValues.put(PLANNER_COLUMN_VIBRATION, vibration);
        contentValues.put(PLANNER_COLUMN_SOUND, sound);
        contentValues.put(PLANNER_COLUMN_REQUESTCODE, requestCode);

        store.update(PLANNER_TABLE_NAME, contentValues, "id = ? ", new String[]{id});
        return true;
    }

    /**
     * Deletes by id through a bound argument and returns the count from delete. Since id is the
     * primary key, that count is 1 when the id exists and 0 otherwise.
     */
    public Integer deleteReminder (String id) {
        SQLiteDatabase store = this.getWritableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+"", null );
        if (res != null) {
            res.moveToFirst();
            res.close();
        }
        return store.delete(PLANNER_TABLE_NAME,
                "id = ? ",
                new String[]{id});
    }

    /**
     * Deletes every row whose reminderName equals the argument exactly. The schema does not make
     * names unique, so more than one row can be removed. Returns true whenever the query cursor is
     * non-null, whether or not anything was deleted.
     */
    public boolean deleteReminderName(String reminderName) {
        SQLiteDatabase store = this.getWritableDatabase();

        Cursor res = store.rawQuery("select * from "+PLANNER_TABLE_NAME, null );
        if (res != null) {
            res.moveToFirst();
            res.close();
            store.delete(PLANNER_TABLE_NAME,
                    "reminderName = ? ",
                    new String[]{reminderName});
            return true;
        }
        return false;
    }


    /**
     * Returns each reminder as nine "__"-joined fields, in the order the query yields rows. It
     * first looks for the planner table in sqlite_master and returns an empty list if the table is
     * absent, so the later select never runs against a missing table.
     */
    public ArrayList<String> getAllReminders() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res =  store.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        int i = 0;
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                if (res.getString(0).equals(PLANNER_TABLE_NAME)) {
                    i = 1;
                }
                res.moveToNext();
            }
        }
        res.close();
        if(i==1) {
            res = store.rawQuery("select * from " + PLANNER_TABLE_NAME + " ", null);
        }else{
            return array_list;
        }
        res.moveToFirst();

        if (res.getCount()==0) {
            res.close();
            store.close();
            return array_list;
        }
        else {
            res.moveToFirst();

            while (res.isAfterLast() == false) {
                array_list.add(res.getString(0)+"__"+res.getString(1)+"__"+res.getString(2)+"__"+res.getString(3)+"__"+res.getString(4)+"__"+res.getString(5)+"__"+res.getString(6)+"__"+res.getString(7)+"__"+res.getString(8));
                res.moveToNext();
            }
        }

        res.close();
        store.close();
        return array_list;
    }

    /**
     * Maps an alarm request code back to its reminder. Returns the reminderName of the first row
     * whose requestCode (column 8) equals the argument ignoring case, or "" if there is none.
     */
    public String getReminderName(String requestCode){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+" ", null );
        res.moveToFirst();
        if (res.getCount()==0) {
            res.close();
            store.close();
            return "";
        }
        else {
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                if (res.getString(8).equalsIgnoreCase(requestCode)) {
                    String name = res.getString(1);
                    res.close();
                    store.close();
                    return name;
                }
                res.moveToNext();
            }
        }
        res.close();
        store.close();
        return "";
    }

    /**
     * Works like getReminderDetails but matches on reminderName ignoring case, so "Gym" finds
     * "gym". When names repeat, the first row the cursor yields wins.
     */
    public String getReminderDetailsByName(String reminderName){
        SQLiteDatabase store = this.getReadableDatabase();
        Cursor res = store.rawQuery( "select * from "+PLANNER_TABLE_NAME+" ", null );
        res.moveToFirst();
        if (res.getCount()==0) {
            res.close();
            store.close();
            return "";
        }
        else {
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                if (res.getString(1).equalsIgnoreCase(reminderName)) {
                    String details = res.getString(0)+"__"+res.getString(1)+"__"+res.getString(2)+"__"+res.getString(3)+"__"+res.getString(4)+"__"+res.getString(5)+"__"+res.getString(6)+"__"+res.getString(7)+"__"+res.getString(8);
                    res.close();
                    store.close();
                    return details;
                }
                res.moveToNext();
            }
        }
        res.close();
        store.close();
        return "";
    }


}
