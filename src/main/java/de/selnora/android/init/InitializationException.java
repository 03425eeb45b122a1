/*
 * Checked exception that carries the message and cause of a failed start.
 */
package de.selnora.android.init;

/**
 * The app's start failed.
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
