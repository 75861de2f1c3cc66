/*
 * Stand-in for the Android support library's PagerAdapter (not served on Maven Central): the
 * members the ViewPager stand-in calls.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
