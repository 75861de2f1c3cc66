/*
 * Contract for the object that supplies each build's configuration: arrays of resource ids, lists
 * of display names, the database name, demo limits and flags. An implementation is registered
 * through OptionManagerProvider, and classes such as BackgroundManagerProvider and HelpActivity
 * read their settings from it.
 */
package ir.norrera.divan.provider;

public interface IOptionManager {

	public String[] getMusicParam();

	public int[] getBackgroundParam();

	public int[] getTazhibParam();

	public int[] getFooters();

	public int[] getFontSizeParam();

	public String[] getMusicStatusNamesParam();

	public String[] getMusicStatusParam();

	public String[] getBookNamesParam();

	public String[] getScreenModeNamesParam();

	public int[] getScreenModeParam();

	public String[] getMusicNamesParam();

	public String getDbName();

	public String getMarketType();

	public int poemCount();

	public int getPoemLimitforDemo();

	public String[] getFontNamesParam();

	public String[] getMainListParams();

	public String[] getFontTypesParam();

	public String[] getSettingsRootParam();

	public int getTazhibLimit();

	public int getMusicLimit();

	public String getDivanName();

	public String[] getSearchOptionsParam();

	public boolean isDemo();

	public boolean isEnglish();

	/**
	 * HelpActivity reads this and creates one page indicator for each entry.
	 */
	public int[] getHelpImages();

}
