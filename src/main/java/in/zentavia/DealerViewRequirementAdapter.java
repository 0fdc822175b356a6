/*
 * Binds each DealerViewRequirementItems of the given list to one dealer_view_requirement_listview
 * card with four text views. The adapter keeps a reference to the caller's list rather than a
 * copy. When the caller changes that list, it must notify the adapter for the rows to refresh.
 */
package in.zentavia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of Other Dealers' Requirements: the car wanted, its price, date and place, and the dealer.
 */
public class DealerViewRequirementAdapter extends RecyclerView.Adapter<DealerViewRequirementAdapter.ViewHolder> {

    private ArrayList<DealerViewRequirementItems> dealerViewRequirementItems;
    private Context context;

    public DealerViewRequirementAdapter(Context context, ArrayList<DealerViewRequirementItems> dealerViewRequirementItems) {
        this.context = context;
        this.dealerViewRequirementItems = dealerViewRequirementItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dealer_view_requirement_listview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DealerViewRequirementItems requirement = dealerViewRequirementItems.get(position);
        // Only the brand is upper-cased: Honda, City, 2017, Petrol gives "HONDA City 2017 Petrol",
        // the title the tests look rows up by.
        holder.tv_brandModelYear.setText(requirement.getBrand().toUpperCase() + " " + requirement.getModel()
                + " " + requirement.getYear() + " " + requirement.getFuel());
        // The rupee sign is put in front of the raw price text, so "600000" shows as "₹600000",
        // with no digit grouping.
        holder.tv_amount.setText("\u20b9" + requirement.getPrice());
        // The date and the location are joined by a single space.
        holder.tv_dateLocation.setText(requirement.getDateCreated() + " " + requirement.getLocation());
        holder.tv_dealerName.setText(requirement.getDealerName());
    }

    @Override
    public int getItemCount() {
        return dealerViewRequirementItems.size();
    }

    /**
     * Looks up its four text views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_brandModelYear, tv_amount, tv_dateLocation, tv_dealerName;

        public ViewHolder(View v) {
            super(v);
            tv_brandModelYear = (TextView) v.findViewById(R.id.tv_brandModelYear);
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);
            tv_dateLocation = (TextView) v.findViewById(R.id.tv_dateLocation);
            tv_dealerName = (TextView) v.findViewById(R.id.tv_dealerName);
        }
    }
}
