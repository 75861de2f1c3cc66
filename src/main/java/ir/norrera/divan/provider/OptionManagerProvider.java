/*
 * Lazily created singleton through which the app-wide IOptionManager is registered and looked up;
 * the getter returns null until setOptionManager has been called.
 */
package ir.norrera.divan.provider;

public class OptionManagerProvider {

	IOptionManager optionManager;

	static OptionManagerProvider instance;

	public static OptionManagerProvider getInstance() {
		if (instance == null)
			instance = new OptionManagerProvider();
		return instance;
	}

	OptionManagerProvider() {

	}

	public void setOptionManager(IOptionManager optionManager) {
		this.optionManager = optionManager;
	}

	public IOptionManager getOptionManager() {
		return optionManager;
	}

}
