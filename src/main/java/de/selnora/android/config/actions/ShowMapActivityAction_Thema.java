/*
 * Starts a new map screen with the boolean extra "map showthema" set to true, even when the
 * current activity is already the map.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.activity.eContentMapsActivity;
import de.selnora.android.config.ActivityAction;

public class ShowMapActivityAction_Thema extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		currentActivity.startActivity( 
			new Intent(currentActivity, eContentMapsActivity.class)
					.putExtra("map showthema", true) );
	}

}
