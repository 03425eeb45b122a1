/*
 * A subtype of MapException, so callers that catch MapException also catch it, while a caller can
 * catch this type alone to single out an expired session.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.service.EcServiceRequestError;

/**
 * The server's session has expired; the cause is the server's error.
 */
public class MapSessionTimeoutException extends MapException
{
	private static final long serialVersionUID = 3830577460227184135L;

	public MapSessionTimeoutException(EcServiceRequestError error)
	{
		super(error.getMessage(), error);
	}
}
