/*
 * Supplies a ViewPager with one page per drawable resource id in a list; each page is an inflated
 * layout whose image view shows that drawable.
 */
package in.zentavia;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {

	private ArrayList<Integer> IMAGES;
	private LayoutInflater inflater;
	private Context context;
	
	
	/**
	 * Stores a reference to the caller's list, so getCount follows later changes to it, but the
	 * pager only picks them up after notifyDataSetChanged.
	 */
	public SlidingImageAdapter(Context context,ArrayList<Integer> IMAGES) {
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
		View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

		imageView.setImageResource(IMAGES.get(position));

		// The page is inflated unattached and then added at index 0. Returning the view itself as
		// the page key is what lets isViewFromObject compare by equality and destroyItem cast it
		// back to a View.
		view.addView(imageLayout, 0);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
