/*
 * Wraps the event list built by ServerEventsResponseHandler as given.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * The events from LoadAll and GetServerEvents.
 */
public class ServerEvents
{
	private List<ServerEvent> events;

	public ServerEvents(List<ServerEvent> events)
	{
		this.events = events;
	}

	public List<ServerEvent> getEvents()
	{
		return events;
	}
}
