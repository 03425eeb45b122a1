/*
 * Immutable routing provider entry built from the map configuration.
 */
package de.selnora.android.map;

/**
 * A routing provider of the server; its id is the providerId of CalculateRoute. The app shows no
 * routing info, so only the id and the enabled flag are kept.
 */
public class RoutingType
{
	private String id;
	private boolean enabled;

	/**
	 * icon, infoTitle and infoText are accepted so callers can pass the whole record, and are then
	 * dropped.
	 */
	public RoutingType(String id, boolean enabled, String icon, String infoTitle, String infoText)
	{
		this.id = id;
		this.enabled = enabled;
	}

	public String getId()
	{
		return id;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
