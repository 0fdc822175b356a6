package in.zentavia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private String screenAfterSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StandIn.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void newUserIsSentToRegistration() throws Exception {
        assertEquals(RegistrationScreen.class.getName(), screenAfterSplash());
    }

    @Test
    public void storedUserIsSentToMainMenu() throws Exception {
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("Asha", "9876543210", "asha@example.in", "7");
        assertEquals(MainMenu.class.getName(), screenAfterSplash());
    }
}
