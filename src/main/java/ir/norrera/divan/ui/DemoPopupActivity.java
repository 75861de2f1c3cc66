/*
 * Popup screen that shows a clickable demo message and, on a tap, opens the app's store web page
 * in whatever app the user picks from a chooser. It works out the page's identifier by trimming a
 * suffix off the installed package name, and stores it as the view's tag for the click handler to
 * read. The activity finishes itself in onStop, so it goes away once hidden.
 */
package ir.norrera.divan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.SettingManager;

public class DemoPopupActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The platform requires this before any content is set; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		SettingManager.getInstance().setActivityTheme(this);

		setContentView(R.layout.demo_popup);
		final View view = findViewById(R.id.demo_popup);
		view.setClickable(true);

		String pch = getPackageName() ;
		// Trims five characters when the fifth from the end is a dot, otherwise four: "a.b.full"
		// and "a.b.pro" both become "a.b". A package name shorter than five characters would make
		// charAt throw.
		if(pch.charAt(pch.length()-5)=='.') {
			pch = pch.substring(0 , pch.length()-5) ;
		}else pch = pch.substring(0 , pch.length()-4) ;

		FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), view);
		view.setTag(pch) ;

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://cafebazaar.ir/app/" + v.getTag() + "/?l=fa"));
					Intent chooser = Intent.createChooser(intent, "Open with");
					startActivity(chooser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

}
