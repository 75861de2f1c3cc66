/*
 * Contract for reporting poem reads, app clicks and rating events to analytics.
 */
package ir.norrera.divan.manager;

public interface BaseAnalyticManager {
	void poemRead(String poemName);
	void appClicked(String appName);
	void appRated();
}
