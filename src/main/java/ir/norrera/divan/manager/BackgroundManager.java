/*
 * Applies the background drawable chosen in settings to layout views, using the setting value as
 * an index into the array given to init(). The array is static, so calling init() on any instance
 * changes it for all.
 */
package ir.norrera.divan.manager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BackgroundManager {

	static int[] backgrounds; 

	public void setBackground(View... params) {
		int n = SettingManager.getInstance().getAppBackground();
		// Only RelativeLayout, LinearLayout and FrameLayout views get the background; other views
		// are left unchanged.
		for (View p : params) {
			if (p instanceof RelativeLayout) {
				p.setBackgroundResource(backgrounds[n]);
			} else if (p instanceof LinearLayout) {
				p.setBackgroundResource(backgrounds[n]);
			} else if (p instanceof FrameLayout) {
				p.setBackgroundResource(backgrounds[n]);
			}
		}
	}

	public void init(int[] backgrounds) {
		this.backgrounds = backgrounds;
	}

}
