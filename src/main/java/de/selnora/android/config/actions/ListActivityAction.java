/*
 * Opens the result list unless it is already on screen, first widening the shared pin-type setting
 * to every category so the list is not narrowed by an earlier filter.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.EcPinType;
import de.selnora.android.SharedSettings;
import de.selnora.android.activity.ResultListActivity;
import de.selnora.android.config.ActivityAction;

public class ListActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		// The runtime class is compared exactly, so a subclass of ResultListActivity would still
		// start a new list.
		if (currentActivity.getClass() != ResultListActivity.class)
		{
			// reset to results for all categories
			SharedSettings.getInstance(currentActivity).setEnabledPinTypes(EcPinType.All);
			currentActivity.startActivity( 
					new Intent(currentActivity, ResultListActivity.class) );
		}
	}

}
