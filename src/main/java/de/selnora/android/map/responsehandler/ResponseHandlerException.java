/*
 * Checked, so code that reads responses must declare it. The handlers convert it to MapException.
 */
package de.selnora.android.map.responsehandler;

/**
 * A response that could not be read or parsed.
 */
public class ResponseHandlerException extends Exception
{
	private static final long serialVersionUID = -6153087365290754208L;

	public ResponseHandlerException()
	{
	}

	public ResponseHandlerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
