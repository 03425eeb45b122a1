/*
 * Gives the map's starting state: zoom 7, a center near 48.14° N, 11.38° E, style "t", and the pin
 * types enabled at first.
 */
package de.selnora.android.oberbayern;

import de.selnora.android.EcPinType;
import de.selnora.android.IMapDefaults;

public class MapDefaults implements IMapDefaults {

	@Override
	public float getDefaultZoomLevel() {
		
		return 7.f;
	}

	@Override
	public double getDefaultCenterLatitude() {
		
		return 48.140432;
	}

	@Override
	public double getDefaultCenterLongitude() {
		
		return 11.384583;
	}

	@Override
	public String getDefaultMapStyle() {
		
		return "t";
	}

	
	@Override
	public int getDefaultPinTypes() {
		// Bitwise OR of five flags, so all five pin types start enabled.
		return EcPinType.Hotel
				|EcPinType.Event
				|EcPinType.Gastro
				|EcPinType.Tour
				|EcPinType.Poi;
	}
}
