/*
 * Stand-in for the Android support library's ViewPager (not served on Maven Central). It shows one
 * page of its adapter at a time, filling the pager, turns pages on a horizontal swipe (right to
 * left: next page) and reports to its listener. A swipe past either end scrolls in place, as the
 * real pager reports an overscroll.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int currentItem;
	private Object currentPage;
	private int currentPagePosition;
	private float downX;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showPage();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		// An item out of range is ignored here; the library's pager moves to the nearest end
		// instead.
		if (adapter == null || item < 0 || item >= adapter.getCount())
			return;
		boolean changed = item != currentItem;
		currentItem = item;
		showPage();
		if (changed && listener != null)
			listener.onPageSelected(item);
	}

	private void showPage() {
		if (currentPage != null)
			adapter.destroyItem(this, currentPagePosition, currentPage);
		currentPage = adapter.getCount() > 0 ? adapter.instantiateItem(this, currentItem) : null;
		currentPagePosition = currentItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 8f) {
				int from = currentItem;
				int target = dx < 0 ? from + 1 : from - 1;
				// Like the real pager, a scroll is reported for the left page of the pair in view.
				if (listener != null)
					listener.onPageScrolled(Math.max(Math.min(from, target), 0), 0, 0);
				setCurrentItem(target);
				if (listener != null && currentItem != from)
					listener.onPageScrolled(currentItem, 0, 0);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}
