/*
 * Wraps the pin list from GetPinsResponseHandler as given, in the server's order.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * The pins (and clusters) of one map view, from GetPins.
 */
public class MapPins
{
	private List<MapPin> pins;

	public MapPins(List<MapPin> pins)
	{
		this.pins = pins;
	}

	public List<MapPin> getPins()
	{
		return pins;
	}
}
