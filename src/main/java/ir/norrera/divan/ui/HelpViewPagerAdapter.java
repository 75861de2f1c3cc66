/*
 * Feeds a ViewPager one ImageView per drawable id, creating each page when the pager asks for it
 * and removing it when the pager lets it go.
 */
package ir.norrera.divan.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One help page per image, in the order given.
 */
public class HelpViewPagerAdapter extends PagerAdapter {

	private Context context;
	private int[] images;

	public HelpViewPagerAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each call builds a new view, and that view is also returned as the page's key object,
		// which destroyItem gets back and removes.
		ImageView image = new ImageView(context);
		image.setImageResource(images[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
