/*
 * Error categories a server fault can carry; Unknown is the fallback when no other name matches.
 */
package de.selnora.android.service;

/**
 * The kinds of server errors, from the ErrorType of a SOAP fault.
 */
public enum EcRequestErrorType
{
	EcRequestErrorTypeSessionTimeout,
	EcRequestErrorTypeInvalidArgument,
	EcRequestErrorTypeNotFound,
	EcRequestErrorTypeServer,
	EcRequestErrorTypeUnknown
}
