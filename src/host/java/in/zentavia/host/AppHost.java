/*
 * Runs an Android app inside Robolectric as an interactive session: main starts a local server
 * process, waits until it answers on port 443 and its trust store exists, then runs this class
 * through JUnit so that run() gets a Robolectric environment. run() launches the launcher activity
 * and reads commands from standard input; each command acts on the top screen, then settle() runs
 * the main looper and follow() until the app's background work goes quiet, and show() prints the
 * screen. The stack list mirrors Android's back stack, and start, finish and answer drive each
 * activity's lifecycle in the order the system uses, handing results back to the activity below.
 */
package in.zentavia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The start command's host (not a test): starts the server stand-in, launches the app's launcher
 * activity in Robolectric, follows the activities it starts the way Android would, and lets a user
 * drive its screens with typed commands (HELP). Robolectric needs its JUnit runner, hence @Test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * Printed by the help command; each line names a command that command() handles in its switch.
     */
    static final String HELP = String.join("\n",
            "commands (an <id> is a view's id, id:n for the n-th view with that id, or a button's text):",
            "  show                      the current screen (printed after every command)",
            "  type <id> <text>          type into a field",
            "  click <id>                tap a view",
            "  pick <id> <item>          choose an item of a spinner or drop-down list",
            "  row <listId> <n>          tap row n (from 0) of a list",
            "  button <text>             press a dialog's button or list item",
            "  snack                     press the snackbar's action",
            "  menu <itemId> | up | back an options menu item, the toolbar's Up, the Back key",
            "  date <id> <yyyy-mm-dd>    tap a date field and set the date picker that opens",
            "  time <id> <hh:mm>         tap a time field and set the time picker that opens",
            "  image <path>              answer the screen's request for a gallery image with that file",
            "  alarm [all]               fire the alarms that are due (all: every alarm set)",
            "  sms                       the SMS that the server sent (target/stub/sms.log)",
            "  restart                   launch the app again in the same process (the session stays)",
            "  help | quit");
    /**
     * Shared by main, which passes it to the server process, listening(), which checks it for the
     * trust store, and the sms command, which reads sms.log from it.
     */
    static final File STUB_DIR = new File("target/stub");

    public static void main(String[] args) throws Exception {
        // A server that already answers at this point belongs to another run, so the session stops
        // before starting a second one.
        if (listening()) exit("ports 80/443 are in use: stop the other stand-in or test run first");
        // The server's output and errors both go to target/stub.log, the file the startup failure
        // message points to.
        Process server = new ProcessBuilder("python3", "stubs/server.py", "--dir", STUB_DIR.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        // Stops the server process also when the JVM ends through System.exit elsewhere, as exit()
        // and a failed startup do.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls every 100 ms, at most 200 times, so the server gets about 20 seconds to come up.
        for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(100);
        if (!listening()) exit("the stand-in did not start, see target/stub.log");
        System.out.println("server stand-in (stubs/server.py) started; its SMS go to target/stub/sms.log");
        // JUnitCore hands the class to its RobolectricTestRunner, which builds the Android
        // environment and calls run(); main blocks here until the user quits.
        Result result = new JUnitCore().run(AppHost.class);
        server.destroy();
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        // The exit status is 1 when run() threw, so a script can tell a crashed session from a
        // normal quit.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void exit(String why) {
        System.out.println(why);
        System.exit(1);
    }

    static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return new File(STUB_DIR, "truststore.p12").exists();
        } catch (IOException e) {
            return false;
        }
    }

    /** An activity of the back stack: the request that started it, and one it waits on. */
    static class Entry {
        /**
         * Drives this activity's lifecycle (pause, stop, restart, resume, destroy); the activity
         * itself is kept alongside for its shadow and class.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        /**
         * started is the request that created this entry, whose requestCode decides whether a
         * result goes back to the entry below; waiting is a request to another app, and while it
         * is set the activity stays paused until answer() clears it.
         */
        IntentForResult started, waiting;
    }

    /**
     * The last element is the top, visible screen; an empty list means the app is closed.
     */
    final List<Entry> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Number of toasts already reported, so show() prints a toast only once.
     */
    int toastsSeen;

    @Test
    public void run() throws Exception {
        // Turns off CloseGuard's reports of resources that were never closed, which would
        // otherwise flood the session output.
        dalvik.system.CloseGuard.setEnabled(false);  // off on a user's device, as StrictMode is
        // Errors thrown on the app's own threads are printed rather than ending the session.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("! app error on " + t.getName() + ": " + oneLine(e)));
        System.out.println("type help for the commands");
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // With no console the input comes from a pipe or file, so each command is echoed to keep
        // the output a readable transcript.
        boolean echo = System.console() == null;  // typed input is echoed by the terminal itself
        for (String line; ; ) {
            System.out.print("> ");
            System.out.flush();
            // End of input or quit ends run(), and JUnit then returns to main.
            if ((line = in.readLine()) == null || (line = line.trim()).equals("quit")) break;
            if (echo) System.out.println(line);
            // Blank lines and lines starting with # are skipped, so a command file can hold
            // comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                // A command that returns false has already printed what it needs, so the screen is
                // not printed again.
                if (command(line)) {
                    settle();
                    show();
                }
            } catch (Throwable e) {
                System.out.println("error: " + oneLine(e));
                // After a failed command the app is still settled, because it may have started
                // work before the error.
                settle();
            }
        }
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    void launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The short class name starts with a dot when the activity lies in the app's package, and
        // substring(1) drops it; for example ".LoginScreen" prints as LoginScreen.
        System.out.println("launch " + launcher.getComponent().getShortClassName().substring(1));
        // Request code -1 marks a plain start, so finish() sends no result back for it.
        start(new IntentForResult(launcher, -1));
        settle();
        show();
    }

    /** Runs one command; answers whether the screen is to be shown after it. */
    boolean command(String line) throws Exception {
        // The limit of 3 keeps the text after the id whole: "type edt_name John Smith" gives w =
        // [type, edt_name, "John Smith"], so rest is "John Smith" and arg is "edt_name John
        // Smith".
        String[] w = line.split("\\s+", 3);
        String cmd = w[0], arg = line.substring(cmd.length()).trim(), a1 = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
        switch (cmd) {
            case "help": System.out.println(HELP); return false;
            case "show": return true;
            case "sms":
                File log = new File(STUB_DIR, "sms.log");
                System.out.print(log.exists() ? new String(Files.readAllBytes(log.toPath())) : "(no SMS yet)\n");
                return false;
            case "type":
                // Focus is requested first so that focus listeners and field watchers behave as
                // when a user types.
                EditText field = (EditText) find(a1);
                field.requestFocus();
                field.setText(rest);
                return true;
            case "click": tap(find(arg)); return true;
            case "pick": pick(find(a1), rest); return true;
            case "row": tapRow((RecyclerView) find(a1), Integer.parseInt(rest)); return true;
            case "button": pressDialog(arg); return true;
            case "snack": find("snackbar_action").performClick(); return true;
            // The item is looked up by its id name in the app's resources, so an unknown name
            // fails in id().
            case "menu": shadowOf(top().activity).clickMenuItem(id(arg)); return true;
            case "up": shadowOf(top().activity).clickMenuItem(android.R.id.home); return true;
            case "back": back(); return true;
            case "date": {
                String[] d = rest.split("-");
                find(a1).performClick();
                // The field's click usually opens the picker through posted work, so the looper
                // has to run before the dialog exists.
                settle();
                if (!(dialog() instanceof DatePickerDialog)) throw new IllegalStateException("no date picker opened");
                DatePickerDialog picker = (DatePickerDialog) dialog();
                // The date picker counts months from 0, so "2024-03-15" sets month 2.
                picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
                picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
                return true;
            }
            case "time": {
                String[] t = rest.split(":");
                find(a1).performClick();
                settle();
                // The time picker is located by its radial layout class inside the top dialog's
                // decor view, not by the dialog's type.
                View radial = dialog() == null ? null : first(dialog().getWindow().getDecorView(), RadialPickerLayout.class);
                if (radial == null) throw new IllegalStateException("no time picker opened");
                ((RadialPickerLayout) radial).setTime(new Timepoint(Integer.parseInt(t[0]), Integer.parseInt(t[1])));
                // The dialog's confirm button is found by its id name "ok", which applies the time
                // that setTime just set.
                find("ok").performClick();
                return true;
            }
            case "image": {
                File file = new File(arg).getAbsoluteFile();
                // Only a screen whose request went to another app, such as a gallery, can be
                // answered; the file's URI is returned as RESULT_OK data.
                if (top().waiting == null) throw new IllegalStateException("this screen is not waiting for an image");
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                answer(top(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                return true;
            }
            // Any argument other than "all" fires only alarms that are already due.
            case "alarm": alarms(arg.equals("all")); return true;
            case "restart":
                while (!stack.isEmpty()) finish(stack.get(stack.size() - 1));
                launch();
                // launch() has already printed the new screen.
                return false;
            default: throw new IllegalArgumentException("unknown command " + cmd + " (help lists them)");
        }
    }

    // ---- the system's part: activities and their results, services, alarms

    Entry top() {
        if (stack.isEmpty()) throw new IllegalStateException("the app is closed; restart launches it");
        return stack.get(stack.size() - 1);
    }

    /** Starts an activity of the app on top of the stack; an intent for another app is only shown. */
    void start(IntentForResult request) throws Exception {
        Intent intent = request.intent;
        // Only activities of the app's own package are created; an intent without a component, or
        // for another package, is printed as a description.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("(opens another app: " + describe(intent) + ")");
            // A request for a result (requestCode 0 or more) leaves the current screen paused and
            // waiting, as it is while another app is in front; a plain start leaves it resumed.
            if (request.requestCode >= 0 && !stack.isEmpty()) {
                top().waiting = request;
                top().controller.pause();
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, the first stack entry of the same class is found and it
        // and everything above it are finished, so a fresh instance is created on top of what was
        // below it; for example starting Home over [Home, List, Detail] leaves [] before Home is
        // built again.
        for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++) {
            if (stack.get(i).activity.getClass() == cls) {
                while (stack.size() > i) finish(stack.get(stack.size() - 1));
            }
        }
        Entry below = stack.isEmpty() ? null : top(), e = new Entry();
        // An entry already waiting on another app was paused in start, so pausing it again is
        // skipped.
        if (below != null && below.waiting == null) below.controller.pause();
        e.started = request;
        // setup() takes the new activity through create, start, post-create and resume and makes
        // it visible, before the one below is stopped, the same order Android uses.
        e.controller = Robolectric.buildActivity(cls, intent).setup();
        e.activity = e.controller.get();
        stack.add(e);
        if (below != null) below.controller.stop();
    }

    /** Destroys a finished activity; when it was on top, the one below comes back, with its result. */
    void finish(Entry e) {
        // Only the top entry is resumed, so it alone needs pausing and stopping; a lower entry was
        // stopped when something was started over it.
        boolean wasTop = e == top();
        if (wasTop && e.waiting == null) e.controller.pause();
        if (wasTop) e.controller.stop();
        e.controller.destroy();
        stack.remove(e);
        if (wasTop && !stack.isEmpty()) {
            Entry back = top();
            // The uncovered activity restarts, then receives the finished one's result code and
            // data when it was started for a result, and only then resumes, so its result handler
            // runs before its resume handler as on a device.
            back.controller.restart();
            if (e.started.requestCode >= 0) {
                shadowOf(back.activity).receiveResult(e.started.intent, shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
            }
            back.controller.resume();
        }
    }

    /** Answers the request that the screen waits on, as the other app (or Back, to cancel) would. */
    void answer(Entry e, int resultCode, Intent data) {
        IntentForResult request = e.waiting;
        // waiting is cleared before the result is delivered, so a new request made from the result
        // handler is recorded rather than overwritten.
        e.waiting = null;
        shadowOf(e.activity).receiveResult(request.intent, resultCode, data);
        e.controller.resume();
    }

    /** Follows what the app asked of the system: activities started and finished, services started. */
    boolean follow() throws Exception {
        // Returns true when anything changed (activities started or finished, services run), which
        // keeps settle() looping.
        if (stack.isEmpty()) return false;
        List<IntentForResult> started = new ArrayList<>();
        // The for-result queue is emptied, and each request is inserted at the front, so the list
        // ends up in the reverse of the order the queue returned them.
        for (IntentForResult r; (r = shadowOf(top().activity).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        // The plain started-activity queue is only drained; the activities are started from the
        // for-result requests collected above.
        while (shadowOf(top().activity).getNextStartedActivity() != null) { }
        boolean moved = !started.isEmpty();
        // Each start runs against the current top, so a start that follows another one lands above
        // it.
        for (IntentForResult r : started) start(r);
        // A copy is iterated because finish() removes entries from the stack.
        for (Entry e : new ArrayList<>(stack)) {
            if (e.activity.isFinishing()) {
                finish(e);
                moved = true;
            }
        }
        // Each started IntentService runs synchronously on this thread: the service is created,
        // its onHandleIntent is called by reflection because it is protected, and it is destroyed;
        // the loop's update step marks the pass as moved.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; moved = true) {
            Class<? extends IntentService> cls = Class.forName(s.getComponent().getClassName()).asSubclass(IntentService.class);
            IntentServiceController<? extends IntentService> service = Robolectric.buildIntentService(cls, s).create();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service.get(), s);
            service.destroy();
        }
        if (moved && stack.isEmpty()) System.out.println("(the app closed; restart launches it again)");
        return moved;
    }

    /** Runs the main looper, following the app, until its work on other threads (AsyncTasks, threads) settles. */
    void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends once 300 ms go by with no activity, which takes 12 quiet rounds of 25 ms in a row,
        // or after 60 seconds whatever the state.
        long quiet = 0, deadline = System.nanoTime() + 60_000_000_000L;
        while (quiet < 300 && System.nanoTime() < deadline) {
            boolean busy;
            try {
                // The real sleep gives background threads time to run, while idleFor advances the
                // main looper's clock by the same 25 ms so delayed messages become due.
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                busy = follow();
            } catch (Throwable e) {
                System.out.println("! app error: " + oneLine(e));
                // An error counts as busy, so the loop keeps running to let the app recover or
                // post more work.
                busy = true;
            }
            // Work counts as pending while the main looper has messages, the AsyncTask pool has
            // running or queued tasks, or any thread bears a default name such as Thread-3, that
            // is a thread the app started without naming it.
            busy |= !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("Thread-\\d+"));
            quiet = busy ? 0 : quiet + 25;
        }
    }

    void back() {
        Dialog d = dialog();
        // A pending request to another app is cancelled first, then a dialog is dismissed, and
        // only then does the activity get the Back key.
        if (top().waiting != null) answer(top(), Activity.RESULT_CANCELED, null);
        else if (d != null) d.onBackPressed();
        else top().activity.onBackPressed();
    }

    /** Fires the alarms set through AlarmManager: their broadcast reaches the receiver, as the system delivers it. */
    void alarms(boolean all) throws Exception {
        AlarmManager manager = app.getSystemService(AlarmManager.class);
        // Sorted by trigger time so the alarms fire in order, and copied since cancel() removes
        // alarms from the shadow's list.
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf(manager).getScheduledAlarms());
        alarms.sort(Comparator.comparingLong(ScheduledAlarm::getTriggerAtMs));
        int fired = 0;
        for (ScheduledAlarm alarm : alarms) {
            if (shadowOf(alarm.operation).isCanceled()) {  // the system drops an alarm whose PendingIntent was cancelled
                manager.cancel(alarm.operation);
                continue;
            }
            // Compares with the real wall clock; for example an alarm for tomorrow morning is
            // skipped unless "alarm all" is given.
            if (!all && alarm.getTriggerAtMs() > new Date().getTime()) {
                System.out.println("(alarm for " + new Date(alarm.getTriggerAtMs()) + " is not due; alarm all fires it)");
                continue;
            }
            // The alarm is removed before it fires, so it cannot fire again later; a receiver that
            // sets a new alarm leaves that one scheduled.
            manager.cancel(alarm.operation);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, intent);
            fired++;
            // Each alarm's work settles before the next fires, so alarms that depend on each other
            // see earlier results.
            settle();
        }
        System.out.println("(" + fired + " alarm(s) fired)");
        // Every notification posted so far is listed, including those posted before this command.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // For example defaults of DEFAULT_SOUND alone print "(with: sound)", and defaults of 0
            // print "(with: neither sound nor vibration)".
            String with = ((n.defaults & Notification.DEFAULT_SOUND) != 0 ? " sound" : "") + ((n.defaults & Notification.DEFAULT_VIBRATE) != 0 ? " vibration" : "");
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " (with:" + (with.isEmpty() ? " neither sound nor vibration" : with) + ")");
        }
    }

    // ---- the user's part: finding views and acting on them as a finger would

    Dialog dialog() {
        // Searches from the last shown dialog backwards and takes the first one still showing that
        // belongs to the top activity or to no activity, so a dialog left open on a covered screen
        // is ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (owner(d) == null || owner(d) == top().activity)) return d;
        }
        return null;
    }

    /** The activity whose (wrapped) context a dialog was made with, or null for the application's. */
    static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) (c instanceof Activity ? c : null);
    }

    /** The visible view named by spec ("id", "id:n" for the n-th from 0, or a view's text), in the dialog first. */
    View find(String spec) {
        Dialog d = dialog();
        // Views in the dialog take precedence, so a button text that also appears on the screen
        // behind it hits the dialog's.
        View hit = d == null ? null : find(spec, d.getWindow().getDecorView());
        if (hit == null) hit = find(spec, top().activity.getWindow().getDecorView());
        if (hit == null) throw new IllegalArgumentException("no view " + spec + " on this screen");
        return hit;
    }

    static View find(String spec, View root) {
        // A trailing ":digits" selects the n-th match counting from 0: "btn_add:1" gives name
        // "btn_add" and n 1, and a spec with no such suffix gives n 0.
        String name = spec.replaceAll(":\\d+$", "");
        int n = name.length() < spec.length() ? Integer.parseInt(spec.substring(name.length() + 1)) : 0;
        // Laying out first gives views their sizes, which tap() needs to touch the center.
        layout(root);
        List<View> hits = new ArrayList<>();
        collect(root, name, hits);
        // Matches are in depth-first order from the root; too few matches give null, which
        // find(String) turns into an error.
        return hits.size() > n ? hits.get(n) : null;
    }

    static void collect(View v, String name, List<View> hits) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view matches by its id name, framework ids included, or by its text ignoring case, so
        // "Save" also matches a button labelled "SAVE".
        if (name.equals(idName(v, true)) || v instanceof TextView && name.equalsIgnoreCase(((TextView) v).getText().toString())) hits.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, hits);
    }

    static View first(View v, Class<?> cls) {
        // Depth-first: the root itself is tested first, then each child's subtree in order, and
        // the first instance of cls wins.
        for (int i = 0; !cls.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = first(((ViewGroup) v).getChildAt(i), cls);
            if (hit != null) return hit;
        }
        return cls.isInstance(v) ? v : null;
    }

    static void layout(View root) {
        android.util.DisplayMetrics m = root.getResources().getDisplayMetrics();
        // Measures with the exact display size, the space a full-screen window gets.
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** A tap: the view's click, or for a view that listens to touches, a finger down and up on it. */
    static void tap(View v) {
        // A touch listener would not see performClick, so a view with one gets a down and an up
        // event at its center instead.
        if (touchListener(v) != null) touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
        else v.performClick();
    }

    static void touch(View target, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, a short tap rather than a long press.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapRow(RecyclerView list, int n) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // Row numbers run from 0 to one less than the adapter's count.
        if (n < 0 || n >= count) throw new IllegalArgumentException("no row " + n + " (" + count + " rows)");
        list.scrollToPosition(n);
        // Scrolling only requests a layout; laying the root out binds a holder for row n so it can
        // be found.
        layout(list.getRootView());
        View row = list.findViewHolderForAdapterPosition(n).itemView;
        // The touch goes to the list itself at the row's center in the list's coordinates, so item
        // touch listeners attached to the RecyclerView receive it.
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Chooses an item as the user does: a Spinner's selection, or a drop-down's item click. */
    static void pick(View v, String item) {
        // A drop-down text field carries its own adapter; any other view is taken to be an
        // AdapterView such as a Spinner.
        ListAdapter adapter = v instanceof AutoCompleteTextView ? ((AutoCompleteTextView) v).getAdapter() : (ListAdapter) ((AdapterView<?>) v).getAdapter();
        int at = -1;
        // The first pass looks for an exact match and the second for a prefix, both ignoring case
        // and surrounding spaces: with items "Pune" and "Punjab", "punjab" picks index 1 in the
        // first pass and "pun" picks index 0 in the second.
        for (int pass = 0; pass < 2 && at < 0; pass++) {
            for (int i = 0; adapter != null && i < adapter.getCount() && at < 0; i++) {
                String s = String.valueOf(adapter.getItem(i)).trim().toLowerCase(), want = item.trim().toLowerCase();
                if (pass == 0 ? s.equals(want) : s.startsWith(want)) at = i;
            }
        }
        if (at < 0) throw new IllegalArgumentException("no item " + item + " in " + idName(v, true));
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(at, false);
            return;
        }
        AutoCompleteTextView box = (AutoCompleteTextView) v;
        // Passing false sets the text without filtering, so the suggestion list does not open.
        box.setText(String.valueOf(adapter.getItem(at)), false);
        ListView list = new ListView(v.getContext());
        list.setAdapter(adapter);
        // A throwaway ListView holding the adapter serves as the parent the listener receives, and
        // the row view passed is null.
        if (box.getOnItemClickListener() != null) box.getOnItemClickListener().onItemClick(list, null, at, adapter.getItemId(at));
    }

    void pressDialog(String text) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog is showing");
        // List items, as in a dialog built from a list of choices, are checked before buttons.
        ListView list = (ListView) first(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equalsIgnoreCase(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The button is searched within the dialog only; the match must be a Button, so a plain
        // text with the same words does not count.
        View button = find(text, d.getWindow().getDecorView());
        if (!(button instanceof Button)) throw new IllegalArgumentException("no button " + text + " in the dialog");
        button.performClick();
    }

    static Object touchListener(View v) {
        try {
            // Reads View's private listener holder by reflection, since View offers no getter for
            // a touch listener; any reflection failure counts as no listener.
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) return null;
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- printing the screen

    void show() {
        if (stack.isEmpty()) {
            System.out.println("== (the app is closed)");
            return;
        }
        System.out.println("== " + top().activity.getClass().getSimpleName());
        // Tells the user how to resolve a request sent to another app, which otherwise leaves the
        // screen paused.
        if (top().waiting != null) System.out.println("  (waiting for the other app: image <path> answers it, back cancels)");
        print(top().activity.getWindow().getDecorView(), "  ", false);
        Dialog d = dialog();
        if (d != null) {
            System.out.println("  dialog " + d.getClass().getSimpleName() + ":");
            print(d.getWindow().getDecorView(), "    ", true);
        }
        // Only the latest toast's text is printed, even when several toasts appeared since the
        // last show.
        if (shadowOf(app).getShownToasts().size() > toastsSeen) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toastsSeen = shadowOf(app).getShownToasts().size();
    }

    void print(View v, String indent, boolean inDialog) {
        // The error text view of a text input layout is skipped because describe() prints the
        // error on the layout's own line.
        if (v.getVisibility() != View.VISIBLE || "textinput_error".equals(idName(v, false))) return;  // that one shows as its layout's error
        // A snackbar prints as one line with its message and, when visible, its action button, and
        // its children are not listed on their own.
        if (v.getClass().getName().endsWith("SnackbarLayout")) {
            View action = first(v, Button.class);
            System.out.println(indent + "snackbar: " + text(((TextView) first(v, TextView.class)).getText())
                    + (action != null && action.getVisibility() == View.VISIBLE ? "  action " + text(((Button) action).getText()) + " (snack)" : ""));
            return;
        }
        String line = describe(v, inDialog);
        if (line != null) System.out.println(indent + line);
        if (v instanceof RecyclerView) rows((RecyclerView) v, indent + "  ");
        // Children of adapter views and RecyclerViews are not walked, since their content is
        // printed as items or through rows().
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView || v instanceof RecyclerView) && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), indent, inDialog);
        }
    }

    /** One line for a view with an id, or a tappable text without one: id, kind, text, hint, error, state, items. */
    static String describe(View v, boolean inDialog) {
        // Ids from the framework count only inside dialogs, where dialog buttons and message views
        // carry them.
        String id = idName(v, inDialog);
        boolean tappable = v.hasOnClickListeners() || touchListener(v) != null;
        // A view with no id is printed only when it is a tappable text, which shows "-" in place
        // of an id.
        if (id == null && !(tappable && v instanceof TextView)) return null;
        StringBuilder s = new StringBuilder(id == null ? "-" : id).append("  ").append(v.getClass().getSimpleName());
        if (v instanceof TextInputLayout) {
            TextInputLayout t = (TextInputLayout) v;
            return s + (t.getHint() != null ? "  hint=" + text(t.getHint()) : "") + (t.getError() != null ? "  error=" + text(t.getError()) : "");
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? "  [x]" : "  [ ]");
            s.append("  ").append(text(t.getText()));
            if (v instanceof EditText && t.getHint() != null) s.append("  hint=").append(text(t.getHint()));
            if (t.getError() != null) s.append("  error=").append(text(t.getError()));
            if (v instanceof AutoCompleteTextView) s.append(items(((AutoCompleteTextView) v).getAdapter()));
        } else if (v instanceof AdapterView) {
            if (v instanceof Spinner) s.append("  selected=").append(text(String.valueOf(((Spinner) v).getSelectedItem())));
            s.append(items((ListAdapter) ((AdapterView<?>) v).getAdapter()));
        } else if (v instanceof Toolbar) {
            s.append("  ").append(text(((Toolbar) v).getTitle()));
        } else if (v instanceof RecyclerView) {
            s.append("  ").append(((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount()).append(" rows");
        } else if (v instanceof ViewPager) {
            s.append("  ").append(((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount()).append(" pages");
        } else if (v instanceof ProgressBar) {
            s.append("  (busy)");
        } else if (!tappable) {
            return null;
        }
        return s.toString();
    }

    /** Each row's texts and tappable ids; rows not laid out are bound to a spare holder to be read. */
    static void rows(RecyclerView list, String indent) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // At most the first 30 rows are printed; a count over 30 is added on a last line.
        for (int i = 0; adapter != null && i < adapter.getItemCount() && i < 30; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                // A row off screen has no holder, so a new one is made and bound only to read its
                // texts; it is never attached to the list.
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
            }
            List<String> texts = new ArrayList<>(), taps = new ArrayList<>();
            rowParts(holder.itemView, texts, taps);
            System.out.println(indent + "[" + i + "] " + String.join(" | ", texts) + (taps.isEmpty() ? "" : "  taps: " + String.join(", ", taps)));
        }
        if (adapter != null && adapter.getItemCount() > 30) System.out.println(indent + "... " + adapter.getItemCount() + " rows in all");
    }

    static void rowParts(View v, List<String> texts, List<String> taps) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty text is joined on one line, with its line breaks turned into spaces.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString().replace("\n", " "));
        // A row part is listed under taps only when it has an app id and a click or touch
        // listener, so it can be reached with click and its id.
        if (idName(v, false) != null && (v.hasOnClickListeners() || touchListener(v) != null)) taps.add(idName(v, false));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) rowParts(((ViewGroup) v).getChildAt(i), texts, taps);
    }

    static String items(ListAdapter adapter) {
        if (adapter == null || adapter.getCount() == 0) return "  items: (none)";
        List<String> items = new ArrayList<>();
        // At most 8 items are listed, and a larger count is added after them.
        for (int i = 0; i < adapter.getCount() && i < 8; i++) items.add(String.valueOf(adapter.getItem(i)));
        return "  items: " + String.join(" | ", items) + (adapter.getCount() > 8 ? " ... (" + adapter.getCount() + " in all)" : "");
    }

    static String describe(Intent i) {
        // The standard action prefix is dropped, so android.intent.action.GET_CONTENT prints as
        // GET_CONTENT; a missing action prints as "null".
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()).replace("android.intent.action.", ""));
        if (i.getType() != null) s.append(" ").append(i.getType());
        for (String key : i.getExtras() == null ? Collections.<String>emptySet() : i.getExtras().keySet()) {
            Object value = i.getExtras().get(key);
            s.append(" ").append(key.replace("android.intent.extra.", "")).append("=")
                    .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : text(String.valueOf(value)));
        }
        return s.toString();
    }

    static String idName(View v, boolean androidIds) {
        try {
            // Ids of 0 or below were not set; with androidIds false, framework ids count as none.
            if (v.getId() <= 0 || !androidIds && "android".equals(v.getResources().getResourcePackageName(v.getId()))) return null;
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    int id(String name) {
        // getIdentifier gives 0 for a name with no id resource in the app's package.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    static String text(CharSequence s) {
        // Quotes the text and shows line breaks as \n, so each view stays on one line; null prints
        // as two quotes.
        return s == null ? "\"\"" : "\"" + s.toString().replace("\n", "\\n") + "\"";
    }

    /** The error's deepest cause, and the app's line where it arose. */
    static String oneLine(Throwable e) {
        // The first app frame found, going from the outer error inward, names where the error
        // arose, and frames of this host class are ignored.
        StackTraceElement at = null;
        // The update step keeps e on the last throwable reached, so when the loop ends e is the
        // deepest cause.
        for (Throwable t = e; t != null; e = t, t = t.getCause()) {
            for (StackTraceElement el : t.getStackTrace()) {
                if (at == null && el.getClassName().startsWith("in.zentavia.") && !el.getClassName().startsWith("in.zentavia.host")) at = el;
            }
        }
        // The 12-character package prefix with its dot is cut, so in.zentavia.Login becomes Login.
        return e + (at == null ? "" : " (at " + at.getClassName().substring(12) + "." + at.getMethodName() + ":" + at.getLineNumber() + ")");
    }
}
