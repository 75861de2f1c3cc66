package ir.norrera.divan.ui;

/**
 * Callback for ScrollViewExt scroll changes, given the new and old offsets.
 */
public interface ScrollViewListener {

	void onScrollChanged(ScrollViewExt scrollView, 
			int x, int y, int oldx, int oldy);

}
