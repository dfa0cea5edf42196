/*
 * Checked exception in the throws clause of HttpHeaderParser.parseHttpHeader. That method's own
 * code never throws it, so it can reach callers only through HttpByteRange.parse. Its constructors
 * just forward to Exception.
 */
package co.daldavo.http;

public class UnsupportedRangeFormatException extends Exception
{
	private static final long serialVersionUID = -2933081639771413480L;

	public UnsupportedRangeFormatException()
	{
		super();
	}

	public UnsupportedRangeFormatException(String message)
	{
		super(message);
	}

	public UnsupportedRangeFormatException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public UnsupportedRangeFormatException(Throwable throwable)
	{
		super(throwable);
	}
}
