/*
 * Handles widget broadcasts: when the packageName extra equals this app's package and a poemId
 * extra exists, it opens DailyVerseActivity in a new task for that poem.
 */
package ir.norrera.shaer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ir.norrera.divan.ui.verse.DailyVerseActivity;

public class PoemWidgetIntentReceiver extends BroadcastReceiver {

	public int poemID=0;
	
	public void onReceive(Context context, Intent intent) {
		
		Log.d("onReceive",intent.getAction());
		Bundle bundle = intent.getExtras();
		String packageName = bundle.getString("packageName");

		if (packageName!=null && packageName.equals(context.getPackageName())) {
			
			// A missing poemId yields -1, so no activity starts.
			poemID=intent.getIntExtra("poemId", -1);
			if(poemID!=-1){
				Intent verseIntent=new Intent(context,DailyVerseActivity.class);
				// Required when starting an activity from a receiver's non-activity context.
				verseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				verseIntent.putExtra("chanelEntry", "dailyVerse");
				verseIntent.putExtra("poemId", poemID);
				context.startActivity(verseIntent);
			}
		}
		
		
	}

}
