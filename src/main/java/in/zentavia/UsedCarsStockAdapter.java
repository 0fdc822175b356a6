package in.zentavia;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the Used Cars and Premium Cars lists, shown as the dealer's stock rows are.
 */
public class UsedCarsStockAdapter extends DealerViewStockAdapter {

    public UsedCarsStockAdapter(Context context, ArrayList<UsedCarsItems> usedCarsItems) {
        super(context, usedCarsItems);
    }
}
