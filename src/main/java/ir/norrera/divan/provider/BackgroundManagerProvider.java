/*
 * Singleton that owns one BackgroundManager, built and initialised from the background parameters
 * of the IOptionManager held by OptionManagerProvider. Because of that lookup, an option manager
 * must be registered before the first call that builds a BackgroundManager; otherwise
 * getOptionManager() returns null and the init line throws.
 */
package ir.norrera.divan.provider;

import ir.norrera.divan.manager.BackgroundManager;

public class BackgroundManagerProvider {

	static BackgroundManagerProvider instance = null;

	/**
	 * Replaces any existing instance, so calling it again rebuilds the manager from the current
	 * options.
	 */
	public static void initInstance() {
		BackgroundManager backgroundManager = new BackgroundManager();
		backgroundManager.init(OptionManagerProvider.getInstance().getOptionManager().getBackgroundParam());
		instance = new BackgroundManagerProvider(backgroundManager);
	}

	public static BackgroundManagerProvider getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	private BackgroundManager backgroundManager;

	private BackgroundManagerProvider(BackgroundManager backgroundManager) {
		this.backgroundManager = backgroundManager;
	}

	public BackgroundManager getBackgroundManager() {
		if (backgroundManager == null) {
			BackgroundManager backgroundManager = new BackgroundManager();
			backgroundManager.init(OptionManagerProvider.getInstance().getOptionManager().getBackgroundParam());
			this.backgroundManager = backgroundManager;
		}
		return backgroundManager;
	}

}
