package in.zentavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsedCarsTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /**
     * A GONE progress bar is taken as the sign that the screen's first load has finished.
     */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        T a = Robolectric.buildActivity(cls).setup().get();
        StandIn.await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Only UsedCars and UsedPremiumCars may be passed; any other activity fails the cast with
     * ClassCastException.
     */
    private static List<UsedCarsItems> items(Activity a) {
        return a instanceof UsedCars ? ((UsedCars) a).usedCarsItems : ((UsedPremiumCars) a).usedCarsItems;
    }

    /**
     * Each entry has the form "brand model", e.g. "Maruti Swift", which is how the tests name
     * cars.
     */
    private static List<String> cars(Activity a) {
        List<String> cars = new ArrayList<>();
        for (UsedCarsItems car : items(a)) cars.add(car.getBrand() + " " + car.getModel());
        return cars;
    }

    /**
     * Advances the main looper by 100 ms so that posted UI work, such as spinner selection
     * callbacks, gets to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns -1 while the value is not yet in the adapter, which lets search keep waiting until
     * the choices load.
     */
    private static int position(Spinner s, String value) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (value.equals(s.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** fab_filter, then the dialog's spinners as a user picks them (id, value, ...), then Search. */
    private static void search(Activity a, Object... choices) throws Exception {
        // The dialog is taken right after the click, so the click must show it at once for
        // getLatestDialog to find it.
        a.findViewById(R.id.fab_filter).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        StandIn.await(() -> d.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        idle();
        // Choices come in pairs of spinner id and value; an odd count runs past the array. Each
        // selection is followed by idle so that a spinner filled from an earlier pick, e.g. "Pune"
        // after "Maharashtra", can load before its value is waited for.
        for (int i = 0; i < choices.length; i += 2) {
            Spinner s = d.findViewById((Integer) choices[i]);
            String value = (String) choices[i + 1];
            StandIn.await(() -> position(s, value) >= 0);
            s.setSelection(position(s, value));
            idle();
        }
        d.findViewById(R.id.btn_search).performClick();
        StandIn.await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private static void assertAllIn(List<String> allowed, Activity a) {
        // An empty list fails here, so the location check below cannot pass with no rows.
        assertFalse("no cars", items(a).isEmpty());
        for (UsedCarsItems car : items(a)) {
            assertTrue(car.getBrand() + " in " + car.getLocation(), allowed.contains(car.getLocation()));
        }
    }

    @Test
    public void listsShowStoredCars() throws Exception {
        List<String> used = cars(open(UsedCars.class));
        assertTrue(used.toString(), used.containsAll(Arrays.asList("Maruti Swift", "Hyundai Creta")));
        // Both screens draw on the same stored cars but split them: "BMW 3 Series" must appear
        // only in the premium list and "Maruti Swift" only in the ordinary one.
        assertFalse(used.contains("BMW 3 Series"));
        List<String> premium = cars(open(UsedPremiumCars.class));
        assertTrue(premium.toString(), premium.containsAll(Arrays.asList("BMW 3 Series", "Benz E-Class")));
        assertFalse(premium.contains("Maruti Swift"));
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        UsedCars used = open(UsedCars.class);
        search(used, R.id.spinner_brand, "Hyundai");
        assertFalse(items(used).isEmpty());
        for (String car : cars(used)) assertTrue(car, car.startsWith("Hyundai "));

        List<String> karnataka = Arrays.asList("Bengaluru", "Mysuru", "Mangaluru", "Hubballi");
        search(used, R.id.spinner_state, "Karnataka");
        assertAllIn(karnataka, used);
        search(used, R.id.spinner_state, "Maharashtra", R.id.spinner_location, "Pune");
        assertAllIn(Arrays.asList("Pune"), used);

        // With no stored car from 1960, the list must empty and the no-results text must show.
        search(used, R.id.spinner_year, "1960");
        assertTrue(items(used).isEmpty());
        assertEquals(View.VISIBLE, used.findViewById(R.id.tv_noResultsFound).getVisibility());

        UsedPremiumCars premium = open(UsedPremiumCars.class);
        search(premium, R.id.spinner_state, "Karnataka");
        assertAllIn(karnataka, premium);
    }

    @Test
    public void tappedCarOpensItsDetails() throws Exception {
        UsedCars used = open(UsedCars.class);
        // The extra idle lets the RecyclerView lay out its rows so that getChildAt(1) finds the
        // second row.
        idle();
        RecyclerView list = used.findViewById(R.id.card_recycler_view_used_cars);
        View row = list.getChildAt(1);
        UsedCarsItems car = used.usedCarsItems.get(1);
        String title = car.getBrand().toUpperCase() + " " + car.getModel();
        assertTrue(((TextView) row.findViewById(R.id.tv_brandModelYear)).getText().toString().startsWith(title));

        // Works out the row's centre in window coordinates. A down and an up event sent 50 ms
        // apart at that point go through normal touch dispatch and reach the row as a tap.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        used.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        used.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent intent = shadowOf(used).getNextStartedActivity();
        UsedCarsDetailsView details = Robolectric.buildActivity(UsedCarsDetailsView.class, intent).setup().get();
        assertEquals(title, ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("\u20b9" + car.getPrice(), ((TextView) details.findViewById(R.id.tv_amount)).getText().toString());
        ViewPager pager = details.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof SlidingImageCarViewAdapter);
        // The details pager holds exactly one page, built from the single imageUrl passed in the
        // intent.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(car.getImageUrl(), intent.getStringExtra("imageUrl"));
    }

    @Test
    public void scrollingToTheLastRowKeepsTheScreenAndTheFilter() throws Exception {
        List<String> karnataka = Arrays.asList("Bengaluru", "Mysuru", "Mangaluru", "Hubballi");
        for (Activity a : new Activity[] {open(UsedCars.class), open(UsedPremiumCars.class)}) {
            search(a, R.id.spinner_state, "Karnataka");
            RecyclerView list = a instanceof UsedCars ? ((UsedCars) a).recyclerView : ((UsedPremiumCars) a).recyclerView;
            // Shrinking the list to 10 px lets scrollBy(0, 1000) reach the last row. The await
            // then covers any load the scroll starts, and afterwards the same list must still be
            // in place with rows that still obey the Karnataka filter.
            list.getLayoutParams().height = 10;
            list.requestLayout();
            idle();
            list.scrollBy(0, 1000);
            StandIn.await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // assertSame checks that the view under that id is still the same list object, not a
            // new one.
            assertSame(list, a.findViewById(list.getId()));
            assertAllIn(karnataka, a);
        }
    }

    @Test
    public void loadedChoicesAndRowsChangeOnlyOnTheUiThread() throws Exception {
        for (Activity a : new Activity[] {open(UsedCars.class), open(UsedPremiumCars.class)}) {
            a.findViewById(R.id.fab_filter).performClick();
            // After two seconds the background load has finished, but its result has not reached
            // the main looper. A brand list still holding only "Any" shows that the choices change
            // only when the UI thread runs.
            Thread.sleep(2000); // the load is done; its result waits for the main looper
            List<String> brands = a instanceof UsedCars ? ((UsedCars) a).lst_brands : ((UsedPremiumCars) a).lst_brands;
            assertEquals(Arrays.asList("Any"), brands);
            StandIn.await(() -> brands.size() > 1);
            idle();

            ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
            // The same check applies to rows: search results must not show up before the main
            // looper is idled.
            Thread.sleep(2000);
            assertTrue(cars(a).toString(), items(a).isEmpty());
            StandIn.await(() -> !items(a).isEmpty());
        }
    }

    @Test
    public void searchOfflineLeavesNoStaleRows() throws Exception {
        for (Activity a : new Activity[] {open(UsedCars.class), open(UsedPremiumCars.class)}) {
            RecyclerView list = a instanceof UsedCars ? ((UsedCars) a).recyclerView : ((UsedPremiumCars) a).recyclerView;
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            // A null active network makes the app see itself as offline. The saved info is put
            // back at the end of each pass.
            shadowOf(cm).setActiveNetworkInfo(null);
            a.findViewById(R.id.fab_filter).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
            idle();
            // No child views may remain, so rows from the earlier online load must have been
            // cleared.
            assertEquals(0, list.getChildCount());
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
