/*
 * Unchecked, so response handlers can throw it from handleResponse without declaring it.
 */
package de.selnora.android.map;

/**
 * Unchecked failure of a map service call.
 */
public class MapException extends RuntimeException
{
	private static final long serialVersionUID = -2471938420946318702L;

	public MapException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
