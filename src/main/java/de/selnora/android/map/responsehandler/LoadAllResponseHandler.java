package de.selnora.android.map.responsehandler;

/**
 * LoadAll answers with the server's events, like GetServerEvents.
 */
public class LoadAllResponseHandler extends ServerEventsResponseHandler
{
}
