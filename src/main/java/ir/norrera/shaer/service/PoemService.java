/*
 * Fills the home-screen widgets with the first two verses of a randomly chosen poem from the
 * database. Each start command runs buildUpdate once and then stops the service for that start id.
 * buildUpdate calls loadDailyVerse, which sets the shared textViewText and poemID fields. The text
 * decides whether the widget gets a click action, and poemID is what buildPendingIntent puts into
 * it, so loadDailyVerse must run before buildPendingIntent. The same RemoteViews is pushed to both
 * widget provider classes.
 */
package ir.norrera.shaer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.shaer.R;
import ir.norrera.shaer.widget.PoemWidgetProvider_2_3;
import ir.norrera.shaer.widget.PoemWidgetProvider_2_4;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

public class PoemService extends Service {

	/**
	 * Holds the last text made by loadDailyVerse; buildUpdate compares it with the fallback string
	 * to tell a failed load.
	 */
	String textViewText = "";
	private int poemID;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		buildUpdate(intent);
		// Stops only if this is the latest startId, so a newer start that arrived meanwhile keeps
		// the service running.
		stopSelf(startId);
		
		return super.onStartCommand(intent, flags, startId);
	}


	private void buildUpdate(Intent intent) {

		RemoteViews view = new RemoteViews(getPackageName(),
				R.layout.widget_layout);
		view.setTextViewText(R.id.widget_text,loadDailyVerse());
		// The fallback text means the load failed, so a toast asks the user to open the app and
		// the widget's click action is removed.
		if (textViewText.equals(getString(R.string.pleaseOpenApp))){
			Toast.makeText(this, textViewText, Toast.LENGTH_LONG).show();
			view.setOnClickPendingIntent(R.id.widget_text, null);
		}else{
			view.setOnClickPendingIntent(R.id.widget_text, buildPendingIntent(getBaseContext()));
		}

		ComponentName thisWidget = new ComponentName(this,
				PoemWidgetProvider_2_4.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(thisWidget, view);	 
		ComponentName thisWidget2 = new ComponentName(this,
				PoemWidgetProvider_2_3.class);
		AppWidgetManager manager2 = AppWidgetManager.getInstance(this);
		manager2.updateAppWidget(thisWidget2, view);	 

	
	
	}
	public PendingIntent buildPendingIntent(Context context) {
		Intent intent = new Intent();
		intent.putExtra("packageName", context.getPackageName());
		intent.putExtra("poemId", poemID);
		intent.setAction("ir.norrera.shaer.action.LOAD_VERSE");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so a tap carries the poemId from the latest load.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}


	public String loadDailyVerse() {
		Random r = new Random();

		try {
			// The random index falls in [0, size - 1]. With 10 poems, nextInt(10) gives 0..9. With
			// no poem, nextInt(0) throws, and the handler below shows the fallback text.
			int Low = 0;

			List<Poem> entityIdList = DatabaseHelper.getHelper(getBaseContext()).getPoemDao().queryBuilder().selectColumns("id").query();
			int High = entityIdList.size();
			int randomNum = r.nextInt(High - Low) + Low;

			// The index drawn from the id list's size is used on this second, full query.
			List<Poem> entityList = DatabaseHelper.getHelper(getBaseContext()).getPoemDao().queryForAll();

			Poem poem = entityList.get(randomNum);
			poemID = poem.getId();
			List<Verse> verseList = null;
			try {
				verseList = DatabaseHelper.getHelper(getBaseContext()).getVerseDao().queryBuilder()
						.where().eq("poem_id", poem.getId()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			StringBuilder sb = new StringBuilder();
			// Takes the first two verses, each followed by a newline. With verseList null, only
			// the two newlines remain; a poem with fewer than two verses makes get throw into the
			// fallback below.
			for (int i = 0 ; i < 2 ;i++)
			{
				if(verseList != null) {
					sb.append(verseList.get(i).getText());
				}
				sb.append('\n');
			}

			textViewText =sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
			textViewText = getString(R.string.pleaseOpenApp);
		}

		return textViewText;

	}
	
	

}
