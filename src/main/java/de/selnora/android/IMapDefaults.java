/*
 * Per-build start values for the map view and the pin filter, handed out through MapDefaults.
 */
package de.selnora.android;

/**
 * Map defaults of one app build.
 */
public interface IMapDefaults {

	float getDefaultZoomLevel();

	double getDefaultCenterLatitude();

	double getDefaultCenterLongitude();

	String getDefaultMapStyle();

	/**
	 * @return the enabled pin types, EcPinType flags combined with OR
	 */
	int getDefaultPinTypes();
}
