package de.selnora.android;

/**
 * Layout choices of one app build.
 */
public interface ILayoutConfig {

	/**
	 * @return the layout of one result list row
	 */
	int getResultListLayoutId();
}
