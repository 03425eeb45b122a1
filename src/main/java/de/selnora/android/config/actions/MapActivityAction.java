/*
 * Starts the map screen with no extras, skipping the start when the current activity's class is
 * exactly the map screen, so repeated calls from the map add nothing.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.activity.eContentMapsActivity;
import de.selnora.android.config.ActivityAction;

public class MapActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		if (currentActivity.getClass() != eContentMapsActivity.class)
		{
			currentActivity.startActivity( 
					new Intent(currentActivity, eContentMapsActivity.class) );
		}
	}

}
