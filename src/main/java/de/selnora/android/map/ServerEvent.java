/*
 * Immutable server event. All values, the date included, stay as the server's strings, and pinId
 * refers to a pin's id.
 */
package de.selnora.android.map;

/**
 * An event of the server, tied to a pin.
 */
public class ServerEvent
{
	private String id;
	private String title;
	private String date;
	private String pinId;

	public ServerEvent(String id, String title, String date, String pinId)
	{
		this.id = id;
		this.title = title;
		this.date = date;
		this.pinId = pinId;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDate()
	{
		return date;
	}

	public String getPinId()
	{
		return pinId;
	}
}
