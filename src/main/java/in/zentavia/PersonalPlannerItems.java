/*
 * Holds one reminder as six strings. PersonalPlanner.onResume fills them from a split row, in the
 * field order id, name, message, event date, reminder date, reminder time.
 */
package in.zentavia;

/**
 * One reminder of the Personal Planner.
 */
public class PersonalPlannerItems {
    /**
     * Kept as the text of the row's first field, not parsed as a number.
     */
    private String id;
    private String reminderName;
    private String reminderMessage;
    private String eventDate;
    private String reminderDate;
    /**
     * Kept separate from reminderDate because the row stores them as separate fields.
     */
    private String reminderTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReminderName() {
        return reminderName;
    }

    public void setReminderName(String reminderName) {
        this.reminderName = reminderName;
    }

    public String getReminderMessage() {
        return reminderMessage;
    }

    public void setReminderMessage(String reminderMessage) {
        this.reminderMessage = reminderMessage;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }
}
