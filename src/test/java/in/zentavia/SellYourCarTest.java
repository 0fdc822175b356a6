/*
 * Drives the sell-your-car flow from the main menu through the brand screen to the sale form,
 * filling every spinner and field and attaching one gallery image before each check. StandIn.start
 * runs once for the class, and loaded and StandIn.await hold a test until the screen's background
 * work shows its result. One test reads the sale back through the used-cars screen and the stored
 * image file. The others cover a server that can't be reached, taps on an image slot and a missing
 * field.
 */
package in.zentavia;

import static in.zentavia.StandIn.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sell your car: MainMenu -> SellYourCarBrands -> SellYourCarMain, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellYourCarTest {

    /** A 1x1 PNG, handed back as the gallery's pick. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** Picks an item of a MaterialBetterSpinner's list as a tap on its drop-down row does. */
    static void pick(Activity a, int id, String item) {
        // The cast to AutoCompleteTextView gives access to the spinner's adapter and item
        // listener.
        AutoCompleteTextView spinner = a.findViewById(id);
        // The item must be in the list; the loop stops at its first match, and i is that position.
        int i = 0;
        while (!item.equals(spinner.getAdapter().getItem(i))) i++;
        // setText with filter false sets the text without filtering the drop-down; the listener
        // then gets the position, also used as the id, as a row tap would pass it.
        spinner.setText(item, false);
        spinner.getOnItemClickListener().onItemClick(null, null, i, i);
    }

    /** Waits for the screen's server lists: its progress bar is hidden when they are in. */
    static void loaded(Activity a) throws Exception {
        StandIn.await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Opens the form from the main menu and fills every field, with one image from the gallery. */
    private SellYourCarMain filledForm() throws Exception {
        // Customer 1 is a seller of the stand-in's catalogue
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("Ravi Kumar", "9845012345", "ravi@example.in", "1");
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.btn_sellYourCar).performClick();
        SellYourCarBrands brands = follow(menu, SellYourCarBrands.class);
        // The Maruti Suzuki brand button leads to the sale form.
        brands.findViewById(R.id.btn_carbrands_marutisuzuki).performClick();
        SellYourCarMain a = follow(brands, SellYourCarMain.class);

        // Picking the brand loads its models from the server, so a model can only be picked after
        // loaded returns.
        pick(a, R.id.spinner_brand, "maruti");
        loaded(a);
        pick(a, R.id.spinner_model, "Baleno");
        pick(a, R.id.spinner_transmissionType, "Manual");
        pick(a, R.id.spinner_yearManufatured, "2015");
        pick(a, R.id.spinner_fuelType, "Petrol");
        pick(a, R.id.spinner_vehicleColor, "Blue");
        ((EditText) a.findViewById(R.id.edt_kms)).setText("30500");
        // Likewise, the state's locations arrive from the server before a location is picked.
        pick(a, R.id.spinner_state, "Karnataka");
        loaded(a);
        pick(a, R.id.spinner_location, "Mysuru");
        ((EditText) a.findViewById(R.id.edt_expectedAmount)).setText("365000");

        // Writes the PNG bytes to a real file, so the gallery answer can point to it with a file
        // Uri; the path is relative to the working directory.
        File image = new File("target/gallery.png");
        Files.write(image.toPath(), Base64.getDecoder().decode(PNG));
        // A single ACTION_DOWN on the first image slot opens the chooser dialog, whose first entry
        // picks from the gallery.
        long t = SystemClock.uptimeMillis();
        a.findViewById(R.id.iv_carImagesToUpload1)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 0, 0); // "Choose from Gallery"
        // The gallery request the form started is answered with RESULT_OK and the file's Uri, as a
        // gallery app would answer.
        Intent gallery = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return a;
    }

    @Test
    public void soldCarIsStoredWithItsImageAndShowsInUsedCars() throws Exception {
        SellYourCarMain a = filledForm();
        a.findViewById(R.id.btn_customerSubmitNewStock).performClick();
        // The upload runs off the main thread, so the test waits until the alert shows the success
        // message, doubled space included.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Uploaded  successfully ...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Confirming the dialog leads to the main menu once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The image is stored in StandIn.DIR under the stock id with the suffix _1 for the first
        // slot.
        File stored = new File(StandIn.DIR, "images/" + a.stockid + "_1.jpg");
        assertTrue("image stored", stored.length() > 0);
        // A fresh UsedCars screen lists this sale as its first item once its lists have loaded.
        UsedCars used = Robolectric.buildActivity(UsedCars.class).setup().get();
        loaded(used);
        UsedCarsItems car = used.usedCarsItems.get(0);
        assertEquals(a.stockid, car.getStockid());
        // The brand comes back capitalised even though it was picked in lower case.
        assertEquals("Maruti Baleno Manual Petrol 2015 Blue Mysuru 365000 30500", String.join(" ", car.getBrand(),
                car.getModel(), car.getTransmission(), car.getFuel(), car.getYear(), car.getVehicleColor(),
                car.getLocation(), car.getPrice(), car.getKms()));
        assertTrue(car.getImageUrl().endsWith("/" + a.stockid + "_1.jpg"));
    }

    /** Unreachable server: the sale, sent over https, ends in the failure dialog. */
    @Test
    public void unreachableServerIsAFailure() throws Exception {
        SellYourCarMain a = filledForm();
        // Records every URI that goes through the default ProxySelector; a copy-on-write list is
        // used because connections may be opened on other threads.
        List<URI> sent = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // every connection goes to a closed port
            @Override
            public List<Proxy> select(URI uri) {
                sent.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // The default selector is restored in finally, so later tests connect normally even if the
        // wait fails.
        try {
            a.findViewById(R.id.btn_customerSubmitNewStock).performClick();
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Please try again".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // The LinkedHashSet drops repeats but keeps first-seen order: the stock details are sent
        // before the image upload is tried, and both go over https.
        assertEquals("[https://carsales.example/CarApp/v2/uploadNewStockDetailsCustomer.php,"
                + " https://carsales.example/images/uploadStockImage.php]", new LinkedHashSet<>(sent).toString());
    }

    /** One tap on an empty slot opens one picker; a gallery answer without an image adds none. */
    @Test
    public void imageSlotTapAndEmptyGalleryAnswer() throws Exception {
        SellYourCarMain a = filledForm();
        // Counts the dialogs before the taps, so the check can require exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        View slot = a.findViewById(R.id.iv_carImagesToUpload2);
        long t = SystemClock.uptimeMillis();
        // A full down, move and up gesture on the second slot must open one chooser, not one for
        // each event.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            slot.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
        }
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 0, 0); // "Choose from Gallery"
        // RESULT_OK with no data intent: hasImage2 must stay false.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(a.hasImage2);
    }

    @Test
    public void missingFieldIsNamedAndNothingIsSent() throws Exception {
        SellYourCarMain a = filledForm();
        ((EditText) a.findViewById(R.id.edt_kms)).setText("");
        a.findViewById(R.id.btn_customerSubmitNewStock).performClick();
        assertEquals("Please enter Kilometers driven", ShadowToast.getTextOfLatestToast());
        assertNull("no upload started", a.pd);
    }
}
