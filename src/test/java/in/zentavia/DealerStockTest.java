/*
 * Covers a dealer's stock against StandIn: listing it in DealerViewStock, opening a car in
 * DealerViewStockEditSave, adding a car through SellYourCarMain and saving edits. Dealers are
 * signed up with DealerSignUpTest's helpers. List rows are found by their brand, model, year and
 * fuel line and tapped the way a finger would tap them. A save is confirmed by the "Uploaded
 * successfully" dialog and then checked by reopening the list from DealerMenu, so each step reads
 * what the one before it stored. editScreen skips the list and builds the edit screen's intent by
 * hand for tests that need one fixed car.
 */
package in.zentavia;

import static in.zentavia.DealerSignUpTest.followWithWorkDone;
import static in.zentavia.DealerSignUpTest.row;
import static in.zentavia.DealerSignUpTest.signUpDealer;
import static in.zentavia.DealerSignUpTest.tap;
import static in.zentavia.DealerSignUpTest.text;
import static in.zentavia.DealerSignUpTest.titles;
import static in.zentavia.SellYourCarTest.pick;
import static in.zentavia.StandIn.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DealerStockTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    private static DealerViewStock viewStock(DealerMenu menu) {
        menu.findViewById(R.id.btn_viewExistingStock).performClick();
        return follow(menu, DealerViewStock.class);
    }

    private static RecyclerView list(DealerViewStock stock) throws Exception {
        // The progress bar turning GONE marks the end of loading; reading the list any earlier
        // could find it still empty.
        StandIn.await(() -> stock.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return stock.findViewById(R.id.card_recycler_view_dealer_stock_);
    }

    private static void awaitItems(Activity a, int id) throws Exception {
        // The dropdown's items arrive after the screen itself, so a pick made before this wait
        // could find nothing to choose.
        StandIn.await(() -> ((AutoCompleteTextView) a.findViewById(id)).getAdapter().getCount() > 0);
    }

    /** Waits for the "Uploaded successfully" dialog and taps its OK. */
    private static void uploadedOk() throws Exception {
        // Waits for a showing alert dialog whose message matches exactly, including the two
        // spaces, so a dialog with any other message is not taken for success.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Uploaded  successfully ...".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted before callers follow on to the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit screen for a car with one photo, opened as DealerViewStock opens it. */
    private static DealerViewStockEditSave editScreen(String stockid) {
        // A single image URL gives the car one photo, so photo slot 2 stays empty, which
        // aTapOnAnEmptySlotOpensOnePickerAndAnEmptyAnswerIsIgnored relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealerViewStockEditSave.class)
                .putExtra("stockid", stockid).putExtra("brand", "maruti").putExtra("model", "Swift")
                .putExtra("fuel", "Petrol").putExtra("year", "2016").putExtra("vehicleColor", "Red")
                .putExtra("location", "Bengaluru").putExtra("price", "420000").putExtra("kms", "48000")
                .putStringArrayListExtra("imageUrls", new ArrayList<>(Collections.singletonList("https://stockportal.example/none.jpg")));
        return Robolectric.buildActivity(DealerViewStockEditSave.class, intent).setup().get();
    }

    @Test
    public void stockRowsAndEditSpinnersChangeOnlyOnTheUiThread() throws Exception {
        DealerMenu menu = signUpDealer("Sri Lakshmi Motors", "9000000001");
        menu.findViewById(R.id.btn_viewExistingStock).performClick();
        DealerViewStock stock = followWithWorkDone(menu, DealerViewStock.class);
        // followWithWorkDone has let the loading task finish but has not run the main looper. Zero
        // rows here therefore shows that the adapter is filled only from the UI thread.
        assertEquals(0, ((RecyclerView) stock.findViewById(R.id.card_recycler_view_dealer_stock_)).getAdapter().getItemCount());

        // list() waits until loading has ended, so the rows are present before one is tapped.
        tap(list(stock), row(list(stock), "HYUNDAI Creta 2018 Diesel"));
        Spinner model = followWithWorkDone(stock, DealerViewStockEditSave.class).findViewById(R.id.spinner_model);
        // The model spinner likewise holds a single item until the UI thread runs, and fills only
        // after that.
        assertEquals(1, model.getAdapter().getCount());
        StandIn.await(() -> model.getAdapter().getCount() > 1);
    }

    @Test
    public void aTapOnAnEmptySlotOpensOnePickerAndAnEmptyAnswerIsIgnored() throws Exception {
        DealerViewStockEditSave edit = editScreen("1");
        View slot = edit.findViewById(R.id.iv_carImagesToUpload2);
        int shown = ShadowDialog.getShownDialogs().size();
        // A down and an up at one spot make a single tap. Exactly one more shown dialog means one
        // picker was opened, not one per touch event.
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(View.GONE, edit.findViewById(R.id.cb_carImagesToUpload2).getVisibility());
    }

    @Test
    public void refusedStockUpdateIsNotReportedAsUploaded() throws Exception {
        signUpDealer("Kaveri Cars", "9000000002");
        DealerViewStockEditSave edit = editScreen("1");  // a car that is not in this dealer's stock
        edit.findViewById(R.id.btn_saveEntry).performClick();
        StandIn.await(() -> edit.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Unable to update the stock details. please try again...", text(edit, android.support.design.R.id.snackbar_text));
        // No alert dialog is showing, so the refusal was not presented as an upload.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dealersStockIsListedAndATappedCarOpensItsEditScreen() throws Exception {
        DealerViewStock stock = viewStock(signUpDealer("Sri Lakshmi Motors", "9000000001"));
        assertTrue(titles(list(stock)).contains("BENZ E-Class 2019 Petrol"));
        View creta = row(list(stock), "HYUNDAI Creta 2018 Diesel");
        // The row shows the price straight after the rupee sign, while the edit box checked below
        // shows it after a "₹." prefix.
        assertEquals("\u20b91150000", text(creta, R.id.tv_amount));

        tap(list(stock), creta);
        DealerViewStockEditSave edit = follow(stock, DealerViewStockEditSave.class);
        assertEquals("HYUNDAI", text(edit, R.id.tv_brand));
        // The stored model comes up already selected in the model spinner.
        assertEquals("Creta", ((Spinner) edit.findViewById(R.id.spinner_model)).getSelectedItem());
        assertEquals("\u20b9.1150000", text(edit, R.id.edt_Amount));
        assertEquals("36000", text(edit, R.id.edt_Kms));
    }

    @Test
    public void newStockFromDealerMenuIsListedAndItsEditIsSaved() throws Exception {
        DealerMenu menu = signUpDealer("Kaveri Cars", "9000000002");
        menu.findViewById(R.id.btn_uploadNewStock).performClick();
        SellYourCarMain sell = follow(menu, SellYourCarMain.class);
        // The brand is picked first and its models are then awaited, because the model list
        // follows the brand; state and location below work the same way.
        pick(sell, R.id.spinner_brand, "tata");
        awaitItems(sell, R.id.spinner_model);
        pick(sell, R.id.spinner_model, "Nexon");
        pick(sell, R.id.spinner_transmissionType, "Manual");
        pick(sell, R.id.spinner_yearManufatured, "2020");
        pick(sell, R.id.spinner_fuelType, "Petrol");
        pick(sell, R.id.spinner_vehicleColor, "White");
        pick(sell, R.id.spinner_state, "Karnataka");
        awaitItems(sell, R.id.spinner_location);
        pick(sell, R.id.spinner_location, "Bengaluru");
        ((EditText) sell.findViewById(R.id.edt_kms)).setText("15000");
        ((EditText) sell.findViewById(R.id.edt_expectedAmount)).setText("850000");

        // A tap on the first image box, "Choose from Gallery", and the gallery hands back a photo
        sell.findViewById(R.id.iv_carImagesToUpload1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // An 8 by 8 PNG serves as the gallery photo. Registering it for the content URI lets the
        // screen open that URI through its content resolver.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(sell.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo.toByteArray()));
        // The gallery result hands the URI back as the intent's data.
        shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        sell.findViewById(R.id.btn_customerSubmitNewStock).performClick();
        uploadedOk();
        // After the OK the screen goes to MainMenu, and from there the new car is checked through
        // DealerMenu.
        MainMenu main = follow(sell, MainMenu.class);
        main.findViewById(R.id.btn_dealer).performClick();
        DealerViewStock stock = viewStock(follow(main, DealerMenu.class));
        View nexon = row(list(stock), "TATA Nexon 2020 Petrol");
        assertEquals("\u20b9850000", text(nexon, R.id.tv_amount));

        // The dealer changes the price (after the edit box's "₹." prefix) and the kilometres, and saves
        tap(list(stock), nexon);
        DealerViewStockEditSave edit = follow(stock, DealerViewStockEditSave.class);
        EditText amount = edit.findViewById(R.id.edt_Amount);
        // Keeps the first two characters, the "₹." prefix, and replaces the rest, so "₹.850000"
        // becomes "₹.800000".
        amount.getText().replace(2, amount.length(), "800000");
        ((EditText) edit.findViewById(R.id.edt_Kms)).setText("16000");
        edit.findViewById(R.id.btn_saveEntry).performClick();
        uploadedOk();
        stock = viewStock(follow(edit, DealerMenu.class));
        nexon = row(list(stock), "TATA Nexon 2020 Petrol");
        // The listed price shows the edit was saved, and the kilometres are then checked on the
        // reopened edit screen.
        assertEquals("\u20b9800000", text(nexon, R.id.tv_amount));
        tap(list(stock), nexon);
        edit = follow(stock, DealerViewStockEditSave.class);
        assertEquals("16000", text(edit, R.id.edt_Kms));

        // The price typed afresh, without the prefix
        ((EditText) edit.findViewById(R.id.edt_Amount)).setText("780000");
        // Here the text holds no prefix at all, yet "780000" still has to appear as the saved
        // price.
        edit.findViewById(R.id.btn_saveEntry).performClick();
        uploadedOk();
        stock = viewStock(follow(edit, DealerMenu.class));
        assertEquals("\u20b9780000", text(row(list(stock), "TATA Nexon 2020 Petrol"), R.id.tv_amount));
    }
}
