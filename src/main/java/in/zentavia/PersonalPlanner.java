/*
 * Shows the reminders in a RecyclerView and has a floating button that opens
 * PersonalPlannerAddEvent. The adapter is built once in onCreate over the personalPlannerItems
 * list. onResume empties that same list, refills it from PersonalPlannerDB and notifies the
 * adapter, so coming back from the add screen shows a new reminder without recreating this screen.
 */
package in.zentavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/**
 * Lists the reminders kept by PersonalPlannerDB and opens the screen that adds one.
 */
public class PersonalPlanner extends AppCompatActivity {

    /**
     * The adapter holds this same list instance, so the code changes it in place; assigning a new
     * list would leave the adapter on the old one.
     */
    ArrayList<PersonalPlannerItems> personalPlannerItems = new ArrayList<PersonalPlannerItems>();
    PersonalPlannerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_planner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Personal Planner");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.personal_planner_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalPlannerAdapter(this, personalPlannerItems);
        recyclerView.setAdapter(adapter);

        FloatingActionButton fabAddEvent = (FloatingActionButton) findViewById(R.id.fab_addEvent);
        fabAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without expecting a result; the list refreshes through onResume when
                // this screen returns to the front.
                startActivity(new Intent(PersonalPlanner.this, PersonalPlannerAddEvent.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first stops each resume from adding the reminders again.
        personalPlannerItems.clear();
        // Each row is "id__reminderName__reminderMessage__eventDate__reminderDate__reminderTime__..."
        for (String row : new PersonalPlannerDB(this).getAllReminders()) {
            // Fields are taken by position after splitting on "__": for "3__Service__Oil
            // change__...", fields[1] is "Service". Only the first six fields are used.
            String[] fields = row.split("__");
            PersonalPlannerItems item = new PersonalPlannerItems();
            item.setId(fields[0]);
            item.setReminderName(fields[1]);
            item.setReminderMessage(fields[2]);
            item.setEventDate(fields[3]);
            item.setReminderDate(fields[4]);
            item.setReminderTime(fields[5]);
            personalPlannerItems.add(item);
        }
        // Needed because the list changed in place and the adapter is not told otherwise.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
