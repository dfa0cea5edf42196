/*
 * Checked exception that HttpHeaderParser throws when a Range header has no terminating CRLF. Its
 * constructors only forward to Exception.
 */
package co.daldavo.http;

public class RangeFormatException extends Exception
{
	private static final long serialVersionUID = -572884871549558187L;
	public RangeFormatException()
	{
		super();
	}

	public RangeFormatException(String message)
	{
		super(message);
	}

	public RangeFormatException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public RangeFormatException(Throwable throwable)
	{
		super(throwable);
	}
}
