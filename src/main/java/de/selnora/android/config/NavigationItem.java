/*
 * Holds one navigation entry's hidden search text and its EcPinType flags, set once in the
 * constructor by NavigationConfig and only read afterwards.
 */
package de.selnora.android.config;

/**
 * What a navigation entry asks of the result list: its hidden search and pin types.
 */
public class NavigationItem {

	private String filter;
	private int enabledPinTypes;

	public NavigationItem(String filter, int enabledPinTypes) {
		this.filter = filter;
		this.enabledPinTypes = enabledPinTypes;
	}

	/**
	 * @return the hidden search of this entry, or null
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * @return the EcPinType flags this entry shows
	 */
	public int getEnabledPinTypes() {
		return enabledPinTypes;
	}
}
