/*
 * Brings the main screen forward unless it is the current one; FLAG_ACTIVITY_REORDER_TO_FRONT
 * moves an existing instance in the task to the top instead of stacking a new copy.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.activity.MainActivity;
import de.selnora.android.config.ActivityAction;

public class MainActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		if (currentActivity.getClass() != MainActivity.class)
		{
			currentActivity.startActivity( 
					new Intent(currentActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) );
		}
	}

}
