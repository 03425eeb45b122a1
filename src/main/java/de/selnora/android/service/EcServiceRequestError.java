/*
 * Builds an exception from the text of a SOAP fault by pulling single elements out with regular
 * expressions, then maps the fault's ErrorType text onto the enum.
 */
package de.selnora.android.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A server error: the SOAP fault of a command. Title, message and error type come from the
 * fault's Title, faultstring and ErrorType; the method name is the command.
 */
public class EcServiceRequestError extends EcException
{
	private static final long serialVersionUID = -3390218245473207553L;

	private EcRequestErrorType errorType = EcRequestErrorType.EcRequestErrorTypeUnknown;

	public EcServiceRequestError(String body, String command)
	{
		setMethodName(command);
		setTitle(getElement(body, "Title"));
		setMessage(getElement(body, "faultstring"));
		final String type = getElement(body, "ErrorType");
		for (EcRequestErrorType t : EcRequestErrorType.values())
		{
			// Matching is by prefixed name: ErrorType "NotFound" selects
			// EcRequestErrorTypeNotFound; a missing element gives "EcRequestErrorTypenull", which
			// matches nothing, so the type stays Unknown.
			if (t.name().equals("EcRequestErrorType" + type))
			{
				errorType = t;
			}
		}
	}

	/**
	 * True when the body is a SOAP fault.
	 */
	public static boolean isSoapError(String body)
	{
		return body.contains("<soap:Fault>");
	}

	public EcRequestErrorType errorType()
	{
		return errorType;
	}

	/**
	 * The unescaped text of the first element of that name, or null without one.
	 */
	private static String getElement(String body, String name)
	{
		// Non-greedy and DOTALL: text spanning lines is caught, but only up to the first closing
		// tag.
		final Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
		if (!m.find())
		{
			return null;
		}
		// &amp; is replaced last, so an escaped entity such as "&amp;lt;" ends as the text "&lt;"
		// rather than "<".
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
