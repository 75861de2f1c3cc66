package ir.norrera.divan.manager;

public interface BaseAnalyticManager {
	void poemRead(String poemId);
	void appClicked(String appName);
	void appRated();
}
