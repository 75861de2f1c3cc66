/*
 * Sends Google Analytics event hits for an app rating, a poem view and an app click, each built
 * from AnalyticLog categories and actions. One instance is created on the first getInstance call
 * and reused after that. Every hit goes through the tracker of the registered ShaerApplication, so
 * that instance must be set before any event is sent.
 */
package ir.norrera.shaer.manager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.norrera.divan.manager.BaseAnalyticManager;
import ir.norrera.divan.util.AnalyticLog;
import ir.norrera.shaer.core.ShaerApplication;

public class AnalyticManager implements BaseAnalyticManager {

    private static AnalyticManager instance = null;

    public static AnalyticManager getInstance(){
        if (instance == null)
            instance = new AnalyticManager();

        return instance;
    }

    private Tracker getTracker(){
        // The cast requires the registered application to be a ShaerApplication.
        return ((ShaerApplication)ShaerApplication.getInstance()).getTracker();
    }
    @Override
    public void appRated() {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(AnalyticLog.CATEGORY_APP)
                .setAction(AnalyticLog.ACTION_RATE)
                .build());


    }

    @Override
    public void poemRead(String poemName) {
        // The poem name becomes the event label, so views are counted per poem.
        getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(AnalyticLog.CATEGORY_POEM)
                        .setAction(AnalyticLog.ACTION_VIEWED)
                        .setLabel(poemName)
                        .build()
        );
    }

    @Override
    public void appClicked(String appName) {
        getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(AnalyticLog.CATEGORY_APP)
                        .setAction(AnalyticLog.ACTION_CLICKED)
                        .setLabel(appName)
                        .build()
        );
    }
}
