package in.zentavia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealerViewStockAdapter extends RecyclerView.Adapter<DealerViewStockAdapter.ViewHolder> {

    private ArrayList<? extends DealerViewStockItems> dealerViewStockItem;
    private Context context;

    public DealerViewStockAdapter(Context context, ArrayList<? extends DealerViewStockItems> dealerViewStockItem) {
        this.context=context;
        this.dealerViewStockItem = dealerViewStockItem;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.dealer_stock_view_listview, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DealerViewStockItems stockItem = dealerViewStockItem.get(position);

        String brandModelYearFuel =stockItem.getBrand().toUpperCase()+" "+stockItem.getModel() +" "+stockItem.getYear()+" "+stockItem.getFuel();
        String amount = "\u20b9" + stockItem.getPrice();
        String dateLocation = stockItem.getDateCreated()+" "+stockItem.getLocation();

        //For Setting on views
        holder.tv_brandModelYear.setText(brandModelYearFuel);
        holder.tv_amount.setText(amount);
        holder.tv_dateLocation.setText(dateLocation);

        Picasso.with(context).load(stockItem.getImageUrl()).into(holder.iv_carImage);
    }

    // return the size of list
    @Override
    public int getItemCount() {
        return dealerViewStockItem.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_brandModelYear, tv_amount, tv_dateLocation;
        public ImageView iv_carImage;

        public ViewHolder(View v) {
            super(v);
            tv_brandModelYear = (TextView)v.findViewById(R.id.tv_brandModelYear);
            tv_amount = (TextView)v.findViewById(R.id.tv_amount);
            tv_dateLocation = (TextView)v.findViewById(R.id.tv_dateLocation);

            iv_carImage = (ImageView)v.findViewById(R.id.iv_carImage);
        }
    }
}
