/*
 * Maps an action name to an instance by reflection: a class of that name in the actions package,
 * else DefaultActivityAction, created through its no-argument constructor. The name is stored on
 * the instance, so the default action can read which activity to open.
 */
package de.selnora.android.config;

import android.app.Activity;

/**
 * An action that a menu item or a navigation entry runs. The name picks the class
 * de.selnora.android.config.actions.&lt;name&gt;; any other name gives a DefaultActivityAction,
 * which opens the activity of that short name.
 */
public abstract class ActivityAction {

	private static final String ACTIONS_PACKAGE = "de.selnora.android.config.actions.";
	private static final String DEFAULT_ACTION = "DefaultActivityAction";

	private String name;

	public abstract void execute(Activity currentActivity);

	public String getName() {
		return name;
	}

	/**
	 * @param name the action's class name, or the short name of an activity
	 * @return the action, or null when it can't be created
	 */
	public static ActivityAction newInstance(String name) {
		if (name == null) {
			return null;
		}
		try {
			Class<?> actionClass;
			try {
				actionClass = Class.forName(ACTIONS_PACKAGE + name);
			} catch (ClassNotFoundException e) {
				// The fallback class must exist in the actions package; if it is missing, the
				// outer catch returns null.
				actionClass = Class.forName(ACTIONS_PACKAGE + DEFAULT_ACTION);
			}
			// The class needs an accessible no-argument constructor. Any failure here, including a
			// class that is not an ActivityAction, also gives null.
			ActivityAction action = (ActivityAction) actionClass.newInstance();
			action.name = name;
			return action;
		} catch (Exception e) {
			return null;
		}
	}
}
