/*
 * Shows the header decoration chosen in settings in an ImageView and cycles through the static
 * decoration array when the top strip of the header is touched, wrapping at both ends. The strip
 * height is read from the main activity as each instance is created. In demo mode, a choice beyond
 * the allowed count opens DemoPopupActivity instead of being saved.
 */
package ir.norrera.divan.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ir.norrera.divan.R;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.ui.DemoPopupActivity;

public class PageHeaderManager {

	static int[] tazhibs;
	Activity activity;
	ImageView pageHeader;
	int pageHeaderTouchAreaHeight = MainActivityProvider
			.getInstance().getBaseMainActivity()
			.getPageHeaderTouchAreaHeight();

	public PageHeaderManager(Activity activity, ImageView pageHeader) {
		this.activity = activity;
		this.pageHeader = pageHeader;
		pageHeader.setOnTouchListener(headerOnTouchListener);
		updatePageHeader(pageHeader);
	}

	public View.OnTouchListener headerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int currentTazhibPosition = SettingManager.getInstance()
					.getAppTazhib();
			int currentX = (int) event.getX();
			int currentY = (int) event.getY();
			int screenWidth = activity.getWindowManager().getDefaultDisplay()
					.getWidth();

			// Example with 5 decorations: at index 0 a right-half touch wraps to 4, and at index 4
			// a left-half touch wraps to 0. A touch below the strip or exactly at mid-width keeps
			// the index, which the code below still saves or checks.
			if (currentX > screenWidth / 2
					&& currentY < pageHeaderTouchAreaHeight) {
				if (currentTazhibPosition == 0) {
					currentTazhibPosition = tazhibs.length - 1;
				} else {
					currentTazhibPosition--;
				}
			} else if (currentX < screenWidth / 2
					&& currentY < pageHeaderTouchAreaHeight) {
				if (currentTazhibPosition == tazhibs.length - 1) {
					currentTazhibPosition = 0;
				} else {
					currentTazhibPosition++;
				}
			}
			try {
				if (OptionManagerProvider.getInstance().getOptionManager()
						.isDemo()
						&& currentTazhibPosition > (OptionManagerProvider
								.getInstance().getOptionManager()
								.getTazhibLimit() - 1)){

					activity.startActivity(new Intent(activity,
							DemoPopupActivity.class));
				}else{
					SettingManager.getInstance().setAppTazhib(
							currentTazhibPosition);
					updatePageHeader(pageHeader);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning false leaves the event unconsumed, so later touch handling still receives
			// it.
			return false;
		}
	};

	private void updatePageHeader(ImageView pageHeader) {
		try {
			pageHeader
					.setImageResource(tazhibs[SettingManager.getInstance()
							.getAppTazhib()]);
		} catch (Exception e) {
			// Any failure, such as an index outside the array or an array init() never set, falls
			// back to the first header drawable.
			pageHeader.setImageResource(R.drawable.page_header1);
			e.printStackTrace();
		}
	}

	public void init(int[] tazhibs) {
		this.tazhibs = tazhibs;

	}

}
