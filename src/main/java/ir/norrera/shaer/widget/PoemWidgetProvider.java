package ir.norrera.shaer.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import ir.norrera.shaer.service.PoemService;

import java.util.Calendar;

public abstract class PoemWidgetProvider extends AppWidgetProvider {
	private static final long	INTERVAL	= AlarmManager.INTERVAL_DAY;

	protected PendingIntent service=null;
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Run the poem service once a day, just before midnight
        final Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.HOUR_OF_DAY, 23);
        TIME.set(Calendar.MINUTE, 59);
        TIME.set(Calendar.SECOND, 50);
        TIME.set(Calendar.MILLISECOND, 0);
        final Intent i = new Intent(context, PoemService.class);
        int width=getWidgetWidth();
        int height=getWidgetHeigth();
        i.putExtra("width", width+"");
        i.putExtra("height", height+"");

        // The PendingIntent is built once per provider instance, so width and height come from the
        // first call. Each widget size has its own request code, so each keeps its own alarm.
        if (service == null) {
        	service = PendingIntent.getService(context, getWidgetWidth(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // If 23:59:50 today has already passed, RTC fires at once and then every INTERVAL; a
        // sleeping device waits until it wakes.
        manager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), INTERVAL, service);
        
    }
	
	 @Override  
	    public void onEnabled(Context context) {  
	         super.onEnabled(context);  
	         // Sends no size extras, unlike the scheduled run.
	         final Intent i = new Intent(context, PoemService.class);
 	        context.startService(i);
	     }  

	protected abstract int getWidgetHeigth();

	protected abstract int getWidgetWidth();

	 @Override  
	    public void onDisabled(Context context) {  
	     super.onDisabled(context);  
	     final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
	        // Each broadcast reaches a new provider object, so the PendingIntent is looked up again;
	        // it matches the one onUpdate scheduled for this size, whose extras are not compared.
	        manager.cancel(PendingIntent.getService(context, getWidgetWidth(), new Intent(context, PoemService.class), 0));
	 }

}
