/*
 * Feeds a ViewPager one page per image string in a list, loading each string into the page's image
 * view with Picasso while a placeholder drawable is shown.
 */
package in.zentavia;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImageCarViewAdapter extends PagerAdapter {

    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    /**
     * Stores a reference to the caller's list, so the page count follows its current size.
     */
    public SlidingImageCarViewAdapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES=IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout_carview, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        // Picasso loads in the background, so instantiateItem returns before the image arrives,
        // and R.drawable.placeholder fills the view until it does.
        Picasso.with(context)
                .load(IMAGES.get(position))
                .placeholder(R.drawable.placeholder)
                .into(imageView);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * Because saveState returns null and restoreState ignores its input, the pager keeps no
     * adapter state of its own when it is recreated.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
