/*
 * Read-only message, title and origin method shared by EcException and EcMessage, shown by the
 * alert dialogs.
 */
package de.selnora.android.service;

public interface IEcMessage
{
	String getMessage();

	String getMethodName();

	/**
	 * A null title makes the alert dialogs use the generic error title.
	 */
	String getTitle();
}
