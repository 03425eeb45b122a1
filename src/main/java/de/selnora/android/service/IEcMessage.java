package de.selnora.android.service;

/**
 * Common view of EcException and EcMessage, so the alert dialogs in CommonUtils accept either.
 */
public interface IEcMessage
{
	abstract String getMessage();

	abstract String getMethodName();

	abstract String getTitle();
}
