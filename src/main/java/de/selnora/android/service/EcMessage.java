package de.selnora.android.service;

/**
 * Holds a dialog text that does not come from an exception. It is shown through the same
 * IEcMessage dialogs as EcException.
 */
public class EcMessage implements IEcMessage
{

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

	public EcMessage(String title, String message, String methodName)
	{
		setTitle(title);
		setMessage(message);
		setMethodName(methodName);
	}

	public EcMessage(String title, String message)
	{
		// Without a method name the field becomes an empty string, not null as in EcException.
		this(title, message, "");
	}

	/* (non-Javadoc)
	 * @see de.selnora.android.service.IEcMessage#getMessage()
	 */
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

	/* (non-Javadoc)
	 * @see de.selnora.android.service.IEcMessage#getMethodName()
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

	/* (non-Javadoc)
	 * @see de.selnora.android.service.IEcMessage#getTitle()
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
