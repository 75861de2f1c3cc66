/*
 * Lazily created shared instance holding per-build options: database name and directory, package
 * name and three feature flags. The values are plain fields changed only through the setters, so
 * they must be set before any reader relies on them; dbName and dbDirectory start null and
 * packageName starts empty.
 */
package ir.norrera.divan.helper;

public class ReleaseConfig {

	static ReleaseConfig instance;
	/**
	 * Defaults until a setter changes them: no footer, four-level on, loading animation on.
	 */
	boolean hasFooter = false;
	boolean isFourLevel = true;
	boolean hasLoadingAnim = true;
	String dbName;
	String dbDirectory;
	String packageName = "";

	ReleaseConfig() {
	}

	/**
	 * Creates the instance on the first call; the constructor is package-private, so other
	 * packages must come through here.
	 */
	public static ReleaseConfig getInstance() {
		if (instance == null)
			instance = new ReleaseConfig();
		return instance;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public boolean hasFooter() {
		return hasFooter;
	}

	public void setFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public boolean isFourLevel() {
		return isFourLevel;
	}

	public void setFourLevel(boolean isFourLevel) {
		this.isFourLevel = isFourLevel;
	}

	public boolean hasLoadingAnim() {
		return hasLoadingAnim;
	}

	public void setLoadingAnim(boolean hasLoadingAnim) {
		this.hasLoadingAnim = hasLoadingAnim;
	}

	public String getDbDirectory() {
		return dbDirectory;
	}

	public void setDbDirectory(String dbDirectory) {
		this.dbDirectory = dbDirectory;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
