/*
 * Immutable holder of the map settings from InitConfig: pin icon path, info URL, tile service URL
 * and routing types, all set in the constructor.
 */
package de.selnora.android.map;

/**
 * The server's map configuration from InitConfig.
 */
public class MapConfig
{
	private String pinIconPath;
	private String infoUrl;
	private String tileServiceUrl;
	/**
	 * The list is stored as given, so changes to it elsewhere show through getRoutingTypes.
	 */
	private RoutingTypes routingTypes;

	public MapConfig(String pinIconPath, String infoUrl, String tileServiceUrl, RoutingTypes routingTypes)
	{
		this.pinIconPath = pinIconPath;
		this.infoUrl = infoUrl;
		this.tileServiceUrl = tileServiceUrl;
		this.routingTypes = routingTypes;
	}

	public String getPinIconPath()
	{
		return pinIconPath;
	}

	public String getInfoUrl()
	{
		return infoUrl;
	}

	public String getTileServiceUrl()
	{
		return tileServiceUrl;
	}

	public RoutingTypes getRoutingTypes()
	{
		return routingTypes;
	}
}
