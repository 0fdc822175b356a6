/*
 * Checks that each main-menu button starts its own screen. The opens helper clicks a button and
 * reads the class name of the next activity the menu started. The dealer button is tried twice:
 * first with no dealer in the session, then after dealer details are stored, when it should lead
 * to the dealer menu.
 */
package in.zentavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Each call takes the next queued started intent, so the checks must run in click order; a
     * click that starts nothing makes getNextStartedActivity return null and fails here.
     */
    private String opens(MainMenu menu, int button) {
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(UsedCars.class.getName(), opens(menu, R.id.btn_usedCars));
        assertEquals(UsedPremiumCars.class.getName(), opens(menu, R.id.btn_premiumCars));
        assertEquals(SellYourCarBrands.class.getName(), opens(menu, R.id.btn_sellYourCar));
        assertEquals(CarInsurance.class.getName(), opens(menu, R.id.btn_carInsurance));
        assertEquals(LoansMain.class.getName(), opens(menu, R.id.btn_loans));
        assertEquals(PersonalPlanner.class.getName(), opens(menu, R.id.btn_personalPlanner));
        assertEquals(DealerSection1.class.getName(), opens(menu, R.id.btn_dealer));

        // The same menu instance is clicked again, so the dealer button's target must be read from
        // the session at click time.
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .storeDealerDetails("3", "Ravi Motors", "9000000001", "ravi@example.in");
        assertEquals(DealerMenu.class.getName(), opens(menu, R.id.btn_dealer));
    }
}
