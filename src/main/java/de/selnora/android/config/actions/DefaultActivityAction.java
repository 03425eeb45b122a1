/*
 * Builds an intent action string from the current activity and this action's configured name, then
 * starts whatever activity answers it; if either the activity or the name is null, nothing
 * happens.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.config.ActivityAction;
import de.selnora.android.util.CommonUtils;

public class DefaultActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		
		if (currentActivity != null && getName() != null)
		{
			Intent i = new Intent();
			i.setAction(CommonUtils.createActivityName(currentActivity, getName()));
			currentActivity.startActivity(i);
		}
	}

}
