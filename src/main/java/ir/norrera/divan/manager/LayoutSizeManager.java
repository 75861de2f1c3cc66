/*
 * Computes a pixel width and height for an image scaled to a fraction of the screen width, keeping
 * the image's aspect ratio, and hands them out as LayoutParams for different parent layouts. The
 * size is worked out once in the constructor for the current orientation and stored in two fields;
 * every params method reads those fields, so a rotation needs a new instance. Portrait scales from
 * the screen width; landscape additionally scales by the screen's height-to-width ratio.
 */
package ir.norrera.divan.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ir.norrera.divan.provider.MainActivityProvider;

public class LayoutSizeManager {

	/**
	 * Results of the constructor's calculation in pixels, truncated toward zero by the int casts.
	 */
	int claculatedHeight;
	int calculatedWidth;
	Activity activity;
	/**
	 * Reference image size; only the height-to-width ratio affects the result. An imageWidth of 0
	 * makes the height infinite, which the int cast turns into Integer.MAX_VALUE.
	 */
	int imageHeight;
	int imageWidth;
	/**
	 * Fraction of the screen width to use, for example 0.75 for three quarters.
	 */
	float percent;

	public LayoutSizeManager(Activity activity, int imageWidth,
			int imageHeight, float percent) {
		this.activity = activity;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		this.percent = percent;

		// Orientation is read only here; the arrays the calculate methods return are not used, and
		// only the fields they set matter.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			calculateLandScapeSize();
		} else {
			calculatePortraitSize();
		}
	}

	/**
	 * Example: screen 1080 wide, image 1010x301, percent 0.75 gives w = 810 and h =
	 * 1080*301/1010*0.75 ≈ 241.4, stored as 241.
	 */
	private int[] calculatePortraitSize() {

		Display display = activity.getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		float w = screenWidth * percent;
		// screenWidth is a float, so the multiply and divide run in floating point and nothing is
		// truncated until the final casts.
		float h = (screenWidth * imageHeight / imageWidth) * percent;

		int[] sizeArray = { (int) w, (int) h };

		calculatedWidth = (int) w;
		claculatedHeight = (int) h;
		return sizeArray;
	}

	/**
	 * Example: display 1920x1080, image 700x550, percent 1 gives ratio 0.5625, w = 1080 and h =
	 * 1920*550/700*0.5625 ≈ 848.6, stored as 848.
	 */
	private int[] calculateLandScapeSize() {

		Display display = activity.getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		float screenHeight = display.getHeight();

		// Height over width, below 1 in landscape; w then reduces to screenHeight * percent, so
		// the image is sized as if the screen were only as wide as it is tall.
		float ratio = screenHeight / screenWidth;

		float w = screenWidth * percent * ratio;
		float h = (screenWidth * imageHeight / imageWidth) * percent * ratio;

		int[] sizeArray = { (int) w, (int) h };

		calculatedWidth = (int) w;
		claculatedHeight = (int) h;
		return sizeArray;
	}

	public int getWidth() {
		return calculatedWidth;
	}

	public int getHeight() {
		return claculatedHeight;
	}

	/**
	 * The WRAP_CONTENT values passed to the constructor are overwritten at once by the computed
	 * size.
	 */
	public FrameLayout.LayoutParams headerParams() {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		return params;
	}

	/**
	 * The top margin comes from the main activity held by MainActivityProvider, which must already
	 * be registered when this is called.
	 */
	public RelativeLayout.LayoutParams titleParamsPortrait() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.topMargin = MainActivityProvider.getInstance()
				.getBaseMainActivity().getTitleTopMargin();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public RelativeLayout.LayoutParams titleParamsPortrait(int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.topMargin = topMargin;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	/**
	 * The landscape variant uses a fixed top margin of 15 pixels.
	 */
	public RelativeLayout.LayoutParams titleParamsLandScape() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.topMargin = 15;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	/**
	 * Keeps the computed width but lets the height wrap its content, with the same
	 * provider-supplied top margin as titleParamsPortrait().
	 */
	public RelativeLayout.LayoutParams secondTitlePortraitParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = MainActivityProvider.getInstance()
				.getBaseMainActivity().getTitleTopMargin();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public RelativeLayout.LayoutParams secondTitlePortraitParams(int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = topMargin;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public RelativeLayout.LayoutParams secondTitleLandScapeParams() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = 15;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	/**
	 * Centered variant for RelativeLayout parents, with a fixed computed size and a top margin
	 * supplied by the caller.
	 */
	public RelativeLayout.LayoutParams relativeLayoutParams(int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.topMargin = topMargin;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public LinearLayout.LayoutParams footerParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		return params;
	}

	/**
	 * Here gravity is the child's layout gravity within a LinearLayout parent, so it centers
	 * horizontally when that parent is vertical.
	 */
	public LinearLayout.LayoutParams linearLayoutParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		return params;
	}

	public LinearLayout.LayoutParams linearLayoutParams(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getWidth();
		params.height = getHeight();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = topMargin;
		return params;
	}

	/**
	 * The MATCH_PARENT values passed to the constructor are replaced by the computed size; the
	 * view is centered in the FrameLayout with a 20-pixel top margin.
	 */
	public FrameLayout.LayoutParams helpImagesParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.width = getWidth();
		params.height = getHeight();
		params.gravity = Gravity.CENTER;
		params.topMargin = 20;
		return params;
	}

	/**
	 * Fills the parent's width and takes only the computed height; the constructor's MATCH_PARENT
	 * height is overwritten.
	 */
	public RelativeLayout.LayoutParams slideDrawerParam() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.width = LayoutParams.MATCH_PARENT;
		params.height = getHeight();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		return params;
	}
}
