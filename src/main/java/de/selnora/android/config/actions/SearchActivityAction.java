/*
 * Starts a new map screen with a "map search" string extra to mark the request as a search; unlike
 * MapActivityAction, it does not check whether the map is already showing.
 */
package de.selnora.android.config.actions;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.activity.eContentMapsActivity;
import de.selnora.android.config.ActivityAction;

public class SearchActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		currentActivity.startActivity( 
			new Intent(currentActivity, eContentMapsActivity.class)
					.putExtra("map search", "map search") );
	}

}
