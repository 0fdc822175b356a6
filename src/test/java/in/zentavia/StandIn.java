package in.zentavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Test helper: starts the server stand-in (stubs/server.py) once, and drives and waits on the app. */
final class StandIn {

    static final File DIR = new File("target/stub");
    private static Process process;

    static synchronized void start() throws Exception {
        if (process != null) return;
        // Another run's stand-in may still be closing: wait for the ports to be free
        for (int i = 0; i < 100 && listening(); i++) Thread.sleep(100);
        process = new ProcessBuilder("python3", "stubs/server.py", "--dir", DIR.getPath(), "--fresh")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(100);
        assertTrue("stand-in did not start, see target/stub.log", listening());
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return new File(DIR, "truststore.p12").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** The SMS log of the stand-in: the OTPs and passwords that it "sent". */
    static String sms() throws Exception {
        File log = new File(DIR, "sms.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the screen that the activity started last, as the system does, checking that it is the one expected. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
