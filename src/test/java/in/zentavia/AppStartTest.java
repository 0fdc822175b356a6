/*
 * Robolectric tests of where SplashScreen sends the user next: to RegistrationScreen with no
 * stored session, to MainMenu with a login session, and nowhere while the splash is left during
 * its delay. screenAfterSplash builds a splash, waits until it is finishing and returns the class
 * name of the activity it started.
 */
package in.zentavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * getNextStartedActivity is read only after the splash is finishing, so the start has already
     * been recorded.
     */
    private String screenAfterSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StandIn.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void newUserIsSentToRegistration() throws Exception {
        // No session is stored in this test, so the expected next screen is RegistrationScreen.
        assertEquals(RegistrationScreen.class.getName(), screenAfterSplash());
    }

    @Test
    public void leavingDuringTheDelayOpensNothingUntilReturn() throws Exception {
        SplashScreen back = Robolectric.buildActivity(SplashScreen.class).setup().get();
        back.onBackPressed();
        ActivityController<SplashScreen> home = Robolectric.buildActivity(SplashScreen.class).setup();
        home.pause().stop();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(back).getNextStartedActivity());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.restart().resume();
        StandIn.await(home.get()::isFinishing);
        assertEquals(RegistrationScreen.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserIsSentToMainMenu() throws Exception {
        // Stores a customer login session before the splash is built, so the expected next screen
        // is MainMenu.
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("Asha", "9876543210", "asha@example.in", "7");
        assertEquals(MainMenu.class.getName(), screenAfterSplash());
    }
}
