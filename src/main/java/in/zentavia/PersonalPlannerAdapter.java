/*
 * Binds planner reminders from a list into RecyclerView rows, showing each reminder's name,
 * message, reminder date and time, and its event date with a countdown label. Each row has an icon
 * that expands and collapses an options panel holding Done, Edit and Delete buttons. Done and
 * Delete each ask for confirmation in a dialog. On Yes, they delete the database row, drop the
 * item from the list and cancel the reminder's broadcast PendingIntent. Edit opens the edit
 * screen. The database helper is created in onBindViewHolder and used by the dialog methods, so a
 * row must be bound before its buttons act.
 */
package in.zentavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalPlannerAdapter extends RecyclerView.Adapter<PersonalPlannerAdapter.ViewHolder> implements View.OnTouchListener
{
    Dialog dialog;

    /**
     * Replaced with a new helper on every bind; reminderCompleted and reminderDelete use whichever
     * instance was created last.
     */
    PersonalPlannerDB personalPlannerDB;

    /**
     * Stored as passed, not copied, so removeAt changes the caller's list as well.
     */
    private ArrayList<PersonalPlannerItems> personalPlannerItem;
    /**
     * Used for drawables, the database helper, dialogs, toasts and starting the edit screen.
     */
    private Context context;

    public PersonalPlannerAdapter(Context context,ArrayList<PersonalPlannerItems> personalPlannerItem)
    {
        this.context=context;
        this.personalPlannerItem=personalPlannerItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.personal_planner_listview, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {

        // Every listener below captures this position; it stays correct only because removeAt
        // rebinds the later rows after a removal.
        final PersonalPlannerItems personalPlannerItems = personalPlannerItem.get(position);
        final String dateTime=personalPlannerItems.getReminderDate()+" | "+personalPlannerItems.getReminderTime();
        personalPlannerDB=new PersonalPlannerDB(context);
        viewHolder.tv_reminderName.setText(personalPlannerItems.getReminderName());
        viewHolder.tv_reminderMessage.setText(personalPlannerItems.getReminderMessage());
        viewHolder.tv_reminderDateTime.setText(dateTime);

        String eventDateString = ""; // Event date
        // Single-digit days and months, as the date picker writes them, still parse with this
        // pattern, and the parsed Date is local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // Fallback if parsing fails. eventDateString stays empty, so the second parse also throws
        // and startDate stays at this moment. The gap below is then a tiny negative fraction that
        // ceil turns into 0, so an unreadable date is labelled Today.
        Date startDate = new Date();

        try {
            // Parsing, formatting and parsing again normalises the text; SimpleDateFormat is
            // lenient by default, so an out-of-range day rolls into the next month instead of
            // failing.
            startDate = sdf.parse(personalPlannerItems.getEventDate());
            eventDateString = sdf.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            startDate = sdf.parse(eventDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date endDate = new Date();
        // Days from now until the event date
        float daysBetween = (startDate.getTime() - endDate.getTime()) / 1000.0F / 60.0F / 60.0F / 24.0F;

        // Ceil turns the fractional gap into calendar days, because startDate is midnight. At
        // 18:00, an event tomorrow is +0.25 days, giving 1 (Tomorrow). An event today is -0.75,
        // giving 0 (Today). An event yesterday is -1.75, giving -1, so a past date shows without a
        // count.
        int noOfDaysBetween= (int) Math.ceil(daysBetween);

        // Each label is appended to the raw stored text, not to the normalised date.
        if(noOfDaysBetween==0)
        {
            viewHolder.tv_eventDate.setText(personalPlannerItems.getEventDate()+"    (Today..!!!)");

        }

        else if(noOfDaysBetween==1)
        {
            viewHolder.tv_eventDate.setText(personalPlannerItems.getEventDate()+"    (Tomorrow)");

        }

        else if(noOfDaysBetween>1)
        {
            viewHolder.tv_eventDate.setText(personalPlannerItems.getEventDate()+"    ("+noOfDaysBetween+" Days to go)");
        }

        else
        {
            viewHolder.tv_eventDate.setText(personalPlannerItems.getEventDate());
        }


        // Holders are recycled, so the toggle icon and the options panel are reset to the collapsed
        // state on every bind.
        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_expand));
        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.GONE);

        // Acts only on ACTION_UP and returns true for every event, consuming the whole gesture.
        // Expanding swaps in a second listener that collapses, so the icon alternates between the
        // two states.
        viewHolder.iv_plannerOptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_collapse));
                        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.btn_plannerDone.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.btn_plannerEdit.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.btn_plannerDelete.setVisibility(LinearLayout.VISIBLE);


                        // Replaces this very listener. The collapse branch brings the expand
                        // listener back only indirectly, through notifyItemChanged rebinding the
                        // row.
                        viewHolder.iv_plannerOptions.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent)
                            {
                                switch (motionEvent.getAction())
                                {
                                    case MotionEvent.ACTION_UP:
                                        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_expand));
                                        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.GONE);
                                        viewHolder.btn_plannerDone.setVisibility(LinearLayout.GONE);
                                        viewHolder.btn_plannerEdit.setVisibility(LinearLayout.GONE);
                                        viewHolder.btn_plannerDelete.setVisibility(LinearLayout.GONE);
                                        // The rebind runs onBindViewHolder again, which resets the
                                        // icon and panel and installs a fresh expand listener.
                                        notifyItemChanged(position);

                                        break;
                                }
                                return true;
                            }
                        });


                        break;

                }

                return true;
            }
        });


        // The options panel is hidden at once, whatever the user answers in the confirmation
        // dialog, and the row is rebound so that the icon expands it again.
        viewHolder.btn_plannerDone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {

                    case MotionEvent.ACTION_UP:
                        final String idDelete=personalPlannerItems.getId();
                        // reminderCompleted only builds and shows the confirmation and returns
                        // before the user answers; deletion happens only in its Yes handler.
                        reminderCompleted(idDelete,position);
                        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.GONE);
                        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_expand));
                        notifyItemChanged(position);


                        break;
                }

                return true;
            }
        });




        viewHolder.btn_plannerEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {

                    case MotionEvent.ACTION_UP:
                        final String idClicked=personalPlannerItems.getId();
                        // No notifyItemChanged follows here, so the icon keeps the collapse
                        // listener that was set when the panel was expanded.
                        plannerEdit(idClicked,position);
                        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.GONE);
                        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_expand));


                        break;

                }

                return true;
            }
        });




        viewHolder.btn_plannerDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {

                    case MotionEvent.ACTION_UP:
                        final String idDelete=personalPlannerItems.getId();
                        // Same flow as Done with a different prompt and message; the database and
                        // alarm work happens in reminderDelete's Yes handler.
                        reminderDelete(idDelete,position);
                        viewHolder.ll_plannerOptions.setVisibility(LinearLayout.GONE);
                        viewHolder.iv_plannerOptions.setBackground(ContextCompat.getDrawable(context,R.drawable.planner_options_expand));
                        notifyItemChanged(position);


                        break;
                }

                return true;
            }
        });

    }


    @Override
    public int getItemCount()
    {
        return personalPlannerItem.size();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true, consuming every touch on any view given this listener; the per-row
        // listeners above are separate anonymous instances.
        return true;
    }


    public void reminderCompleted(String idDelete,final int position)
    {
            // getReminderDetails must return at least nine fields joined by "__", with the ninth
            // holding an integer. The row is read now, before the dialog opens, and captured for
            // the Yes handler.
            final String[] reminderRow = personalPlannerDB.getReminderDetails(idDelete).split("__");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Because it is not cancelable, Back and outside taps don't dismiss it; only Yes or No
            // closes it, and No does nothing.
            builder.setMessage("Completed?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Order: database row first, then the adapter list at the position
                            // captured at bind time, then the alarm.
                            personalPlannerDB.deleteReminder(idDelete);
                            removeAt(position);
                            PendingIntent pendingIntent;

                            Intent intent = new Intent(context, AlarmReceiver.class);
                            // A PendingIntent matches an existing one by request code and intent
                            // target, not by extras. This AlarmReceiver intent with the stored
                            // code therefore returns the scheduled one, and cancel() invalidates
                            // it so it can no longer be sent.
                            pendingIntent=PendingIntent.getBroadcast(context, Integer.parseInt(reminderRow[8]), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            pendingIntent.cancel();
                            Toast toast= Toast.makeText(context, "Removed the reminder from Planner", Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            // TYPE_SYSTEM_ALERT shows the dialog as a system overlay window, which Android allows
            // only when the app holds the SYSTEM_ALERT_WINDOW permission.
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alert.show();


    }

    public void reminderDelete(String idDelete,final int position)
    {
        // Same precondition and flow as reminderCompleted; only the prompt and toast text differ.
        final String[] reminderRow = personalPlannerDB.getReminderDetails(idDelete).split("__");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        personalPlannerDB.deleteReminder(idDelete);
                        removeAt(position);
                        PendingIntent pendingIntent;
                        Intent intent = new Intent(context, AlarmReceiver.class);
                        pendingIntent=PendingIntent.getBroadcast(context, Integer.parseInt(reminderRow[8]), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        pendingIntent.cancel();
                        Toast toast= Toast.makeText(context, "Deleted the reminder", Toast.LENGTH_SHORT);
                        toast.show();

                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.show();


    }


    public void removeAt(int position) {
        // notifyItemRemoved animates the removal, then notifyItemRangeChanged rebinds every later
        // row so its listeners capture new positions. With five items, removing index 1 leaves
        // four and rebinds from index 1 for a count of four, covering the rest.
        personalPlannerItem.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, personalPlannerItem.size());
    }

    public void plannerEdit(String id,final int position)
    {
        // The id and the adapter index travel as the string extras "idClicked" and "dbPosition".
        Intent intent = new Intent(context, PersonalPlannerEditEvent.class);
        intent.putExtra("idClicked",id);
        intent.putExtra("dbPosition",String.valueOf(position));
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity. CLEAR_TOP finishes any activities above an existing edit screen in
        // its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }
    public boolean editTextOk()
    {
        // Always returns true; nothing is checked.
        return true;
    }


    /**
     * Looks up the row's views once per inflated layout, so binding doesn't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_reminderName,tv_reminderMessage,tv_eventDate,tv_reminderDateTime;
        public ImageView iv_plannerOptions;
        public LinearLayout ll_plannerOptions;
        public Button btn_plannerDone,btn_plannerEdit,btn_plannerDelete;



        public ViewHolder(View itemView) {
            super(itemView);

            tv_reminderName = (TextView) itemView.findViewById(R.id.tv_reminderName);
            tv_reminderMessage= (TextView) itemView.findViewById(R.id.tv_reminderMessage);
            tv_eventDate= (TextView) itemView.findViewById(R.id.tv_eventDate);
            tv_reminderDateTime= (TextView) itemView.findViewById(R.id.tv_reminderDateTime);
            iv_plannerOptions= (ImageView) itemView.findViewById(R.id.iv_plannerOptions);
            ll_plannerOptions= (LinearLayout) itemView.findViewById(R.id.ll_plannerOptions);
            // The panel and all three buttons start hidden; the expand handler shows them and the
            // collapse handler hides them again.
            ll_plannerOptions.setVisibility(LinearLayout.GONE);
            btn_plannerDone= (Button) itemView.findViewById(R.id.btn_plannerDone);
            btn_plannerDone.setVisibility(LinearLayout.GONE);
            btn_plannerEdit=(Button) itemView.findViewById(R.id.btn_plannerEdit);
            btn_plannerEdit.setVisibility(LinearLayout.GONE);
            btn_plannerDelete=(Button) itemView.findViewById(R.id.btn_plannerDelete);
            btn_plannerDelete.setVisibility(LinearLayout.GONE);


        }
    }



}
