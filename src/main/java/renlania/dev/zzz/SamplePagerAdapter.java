/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's view is also its key
 * object, so instantiateItem returns the view itself and isViewFromObject matches by identity.
 */
package renlania.dev.zzz;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Shows the given views as the pages of a ViewPager.
 */
public class SamplePagerAdapter extends PagerAdapter {
	private List<View> pages;

	public SamplePagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Views are reused rather than created, so the position must lie within the list;
		// destroyItem only detaches the view again.
		View v = pages.get(position);
		((ViewPager) collection).addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
