package co.daldavo.http;

/**
 * One byte range of an HTTP Range header: "bytes=S-E", "bytes=S-" or "bytes=-N".
 * For the suffix form "bytes=-N" the start is -N and there is no end.
 */
public class HttpByteRange
{
	private static final String UNIT = "bytes=";

	private long start;
	private long end;
	private boolean mHasEnd;

	private HttpByteRange(long start, long end, boolean hasEnd)
	{
		this.start = start;
		this.end = end;
		this.mHasEnd = hasEnd;
	}

	public static HttpByteRange parse(String byteRange) throws RangeFormatException, UnsupportedRangeFormatException
	{
		if( byteRange == null || !byteRange.trim().startsWith(UNIT) )
		{
			throw new UnsupportedRangeFormatException("Unsupported range unit: " + byteRange);
		}
		String spec = byteRange.trim().substring(UNIT.length()).trim();
		if( spec.indexOf(',') != -1 )
		{
			throw new UnsupportedRangeFormatException("Multiple ranges are not supported: " + byteRange);
		}
		int dash = spec.indexOf('-');
		if( dash == -1 )
		{
			throw new RangeFormatException("Invalid byte range: " + byteRange);
		}
		try
		{
			String first = spec.substring(0, dash).trim();
			String last = spec.substring(dash + 1).trim();
			if( first.length() == 0 )
			{
				// suffix range: the last N bytes
				long suffix = Long.parseLong(last);
				if( suffix <= 0 )
				{
					throw new RangeFormatException("Invalid byte range: " + byteRange);
				}
				return new HttpByteRange(-suffix, 0, false);
			}
			long start = Long.parseLong(first);
			if( last.length() == 0 )
			{
				return new HttpByteRange(start, 0, false);
			}
			long end = Long.parseLong(last);
			if( start < 0 || end < start )
			{
				throw new RangeFormatException("Invalid byte range: " + byteRange);
			}
			return new HttpByteRange(start, end, true);
		}
		catch( NumberFormatException e )
		{
			throw new RangeFormatException("Invalid byte range: " + byteRange, e);
		}
	}

	public boolean hasEnd()
	{
		return mHasEnd;
	}

	public long getStart()
	{
		return start;
	}

	public long getEnd()
	{
		return end;
	}
}
