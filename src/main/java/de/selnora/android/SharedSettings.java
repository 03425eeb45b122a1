/*
 * Wraps the app's private SharedPreferences with getters and setters for the pin type filter, the
 * visible and hidden search texts, an ignore list and the current tour. Each getInstance builds a
 * new wrapper, so nothing is cached in memory and every read goes to the preferences. Every setter
 * commits synchronously.
 */
package de.selnora.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The user's pin filter and tour, kept in the SharedPreferences named by AppConfig.getAppId().
 */
public class SharedSettings {

	private static final String KEY_ENABLED_PIN_TYPES = "enabled pin types";
	private static final String KEY_SEARCH = "search";
	private static final String KEY_HIDDEN_SEARCH = "hidden search";
	private static final String KEY_IGNORE_LIST = "ignore list";
	private static final String KEY_CURRENT_TOUR_STRING = "current tour string";

	private Context context;
	private SharedPreferences preferences;

	private SharedSettings(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(AppConfig.getInstance(context).getAppId(),
				Activity.MODE_PRIVATE);
	}

	public static SharedSettings getInstance(Context context) {
		return new SharedSettings(context);
	}

	public int getEnabledPinTypes() {
		// With no stored value the build's default pin types from MapDefaults apply. A user filter
		// exists only after setEnabledPinTypes or resetToDefaults has run.
		return preferences.getInt(KEY_ENABLED_PIN_TYPES,
				MapDefaults.getInstance(context).getDefaultPinTypes());
	}

	public void setEnabledPinTypes(int pinTypes) {
		preferences.edit().putInt(KEY_ENABLED_PIN_TYPES, pinTypes).commit();
	}

	public String getSearch() {
		return preferences.getString(KEY_SEARCH, "");
	}

	public void setSearch(String search) {
		preferences.edit().putString(KEY_SEARCH, search).commit();
	}

	public void setHiddenSearch(String hiddenSearch) {
		preferences.edit().putString(KEY_HIDDEN_SEARCH, hiddenSearch).commit();
	}

	/**
	 * @return the filter that SetPinFilter sends: "&lt;enabled pin types&gt;|&lt;search&gt;|&lt;hidden
	 *         search&gt;", e.g. "31||"
	 */
	public String getPinFilter() {
		// Example: types 5 (Hotel and Gastro), search "spa" and no hidden search give "5|spa|".
		return getEnabledPinTypes() + "|" + getSearch() + "|"
				+ preferences.getString(KEY_HIDDEN_SEARCH, "");
	}

	/**
	 * @return the ignored pin ids separated by ";", or ""
	 */
	public String getIgnoreListString() {
		return preferences.getString(KEY_IGNORE_LIST, "");
	}

	public ArrayList<String> getIgnoreList() {
		ArrayList<String> ignoreList = new ArrayList<String>();
		// split drops trailing empty strings but keeps leading and inner ones, so ";12;;34" yields
		// "", "12", "", "34", and the length check leaves 12 and 34. An empty stored string yields
		// one empty piece and so an empty list.
		for (String id : getIgnoreListString().split(";")) {
			if (id.length() > 0) {
				ignoreList.add(id);
			}
		}
		return ignoreList;
	}

	public String getCurrentTourString() {
		return preferences.getString(KEY_CURRENT_TOUR_STRING, "");
	}

	public void setCurrentTourString(String tourString) {
		preferences.edit().putString(KEY_CURRENT_TOUR_STRING, tourString).commit();
	}

	/**
	 * Enables the default pin types of MapDefaults and clears both searches.
	 */
	public void resetToDefaults() {
		// All three values go into one edit, so they are committed together.
		preferences.edit()
				.putInt(KEY_ENABLED_PIN_TYPES, MapDefaults.getInstance(context).getDefaultPinTypes())
				.putString(KEY_SEARCH, "").putString(KEY_HIDDEN_SEARCH, "").commit();
	}
}
