/*
 * Lazily created singleton that holds a shared PageHeaderManager. It constructs nothing itself, so
 * getPageHeaderManager() returns null until a manager has been set. It declares no constructor, so
 * Java supplies a public default one.
 */
package ir.norrera.divan.provider;

import ir.norrera.divan.manager.PageHeaderManager;

public class PageHeaderManagerProvider {
	
	private static PageHeaderManagerProvider instance;
	
	private PageHeaderManager pageHeaderManager;

	public static PageHeaderManagerProvider getInstance() {
		if (instance == null) {
			instance = new PageHeaderManagerProvider();
		}
		return instance;
	}
	
	public PageHeaderManager getPageHeaderManager() {
		return pageHeaderManager;
	}

	public void setPageHeaderManager(PageHeaderManager pageHeaderManager) {
		this.pageHeaderManager = pageHeaderManager;
	}
}
