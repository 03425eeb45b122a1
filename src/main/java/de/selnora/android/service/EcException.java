package de.selnora.android.service;

import de.selnora.android.map.responsehandler.ResponseHandlerException;

/**
 * Exception that carries a title, a message and a method name. getMessage returns the field set
 * here, not any text held by Throwable.
 */
public class EcException extends ResponseHandlerException implements IEcMessage
{

	private static final long serialVersionUID = 1532660240384477716L;

	/**
	 * Fehlertext
	 */
	private String message = null;
	/**
	 * Ursprung der Exception
	 */
	private String methodName = null;
	/**
	 * Ueberschrift der Exception
	 */
	private String title = null;

	public EcException()
	{

	}

	/**
	 * Uebernimmt Text, Titel und Methodenname der ersten EcException in der
	 * Ursachenkette, sonst den Text des Throwable
	 * 
	 * @param t
	 *            Ursache
	 */
	public EcException(Throwable t)
	{
		// The search starts at t itself, so wrapping an EcException copies its title and method
		// name unchanged.
		EcException ecExp = SearchEcException(t);
		if (ecExp != null)
		{
			setMessage(ecExp.getMessage());
			setTitle(ecExp.getTitle());
			setMethodName(ecExp.getMethodName());
		}
		else
		{
			// Without an EcException in the chain only the message is kept. Title and method name
			// stay null, so the alert dialogs fall back to the generic error title.
			setMessage(t.getMessage());
		}
	}

	/**
	 * Follows getCause() until it finds an EcException or the chain ends. Returns null when there
	 * is none.
	 */
	private EcException SearchEcException(Throwable t)
	{
		if (t == null)
		{
			return null;
		}
		else if (t instanceof EcException)
		{
			return (EcException) t;
		}
		else
		{
			return SearchEcException(t.getCause());
		}

	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage()
	{
		return message;
	}

	/**
	 * @param errorMessage
	 *            errorMessage to set
	 */
	public void setMessage(final String errorMessage)
	{
		this.message = errorMessage;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	public void setMethodName(final String methodName)
	{
		this.methodName = methodName;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(final String title)
	{
		this.title = title;
	}

}
