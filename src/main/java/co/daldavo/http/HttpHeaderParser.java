/*
 * Reads one block of up to 2048 bytes from a client stream and extracts the HTTP version, the
 * request path and an optional byte range. parseHttpHeader must run before the getters, and
 * getLastBytes may only be called when hasEndBytes is true. The range text is handed to
 * HttpByteRange, whose exceptions propagate. Fields are never reset, so reusing an instance keeps
 * range values from an earlier request.
 */
package co.daldavo.http;

import java.io.IOException;
import java.io.InputStream;

public class HttpHeaderParser
{
	private String url = null;
	private long firstBytes = 0;
	private long lastBytes 	= 0;		
	private boolean flagRange = false;
	private boolean mHasEnd;
	private int httpProtocolType = 0;
	
	public HttpHeaderParser()
	{	
	}
	
	public void parseHttpHeader( InputStream clientInputStream ) throws RangeFormatException, UnsupportedRangeFormatException, IOException
	{
		HttpByteRange ByteRange = null;
		byte[] 	bytebuffer 	= new byte [2048];
		String httpHeader 		= null;			
		String tempHttpHeader 	= null;		
		int i = 0;
		int urlFirstIndex = 0;
		int urlLastIndex = 0;		
		try
		{
			// A single read is made; any header text beyond what this read returns is not seen.
			if(clientInputStream.read(bytebuffer) == -1) throw new IOException("Failure, read inputstream.");
			
			// Decodes the whole array, including unfilled zero bytes past what was read; the
			// searches below only look for specific markers, so the trailing characters do not
			// change the result.
			httpHeader = new String(bytebuffer, "UTF-8");			

			if( httpHeader.indexOf("HTTP/1.0", 0) != -1 )
			{
				// 1 for HTTP/1.0, 2 for HTTP/1.1, and 0 if neither appears.
				httpProtocolType = 1;
			}
			else if( httpHeader.indexOf("HTTP/1.1", 0) != -1 )
			{
				httpProtocolType = 2;  
			}

			// For "GET /R/x HTTP/1.1" this yields "/R/x". It spans from the first "/" to the
			// space before the " HTTP/" version token that follows it.
			urlFirstIndex = httpHeader.indexOf("/", 0);
			urlLastIndex = httpHeader.indexOf(" HTTP/", urlFirstIndex);		
			if( urlFirstIndex == -1 || urlLastIndex < urlFirstIndex )
			{
				throw new IOException("Failure, malformed request line.");
			}
			url = new String( httpHeader.substring(urlFirstIndex, urlLastIndex) );
			
			if( (i = httpHeader.indexOf("Range: bytes=")) != -1)
			{			
				// Skip only "Range: " so the parsed text still begins with "bytes="
				urlFirstIndex = i + "Range: ".length();
				urlLastIndex = httpHeader.indexOf("\r\n", urlFirstIndex);				
				if( urlLastIndex == -1 )
				{
					throw new RangeFormatException("Failure, malformed Range header.");
				}
				
				// For "Range: bytes=100-\r\n" this gives "bytes=100-".
				tempHttpHeader = httpHeader.substring(urlFirstIndex, urlLastIndex);
				
				ByteRange = HttpByteRange.parse(tempHttpHeader);

				if( ByteRange.hasEnd() )
				{
					mHasEnd = true;			
					firstBytes = ByteRange.getStart();	
					lastBytes 	= ByteRange.getEnd();
				}
				else 
				{
					mHasEnd = false;
					// lastBytes keeps its earlier value here, which is why getLastBytes throws
					// unless mHasEnd is set.
					firstBytes = ByteRange.getStart();
				}
				flagRange = true;
			}			
		}
		catch (IOException e)
		{
			// Rethrowing with only e.toString() drops the original exception's stack trace and
			// cause.
			throw new IOException(e.toString());
		}
	}
	
	public String getURL()
	{		
		return url;
	}
	public long getFirstBytes() 
	{
		return firstBytes;
	}
	public long getLastBytes() throws IllegalStateException 
	{
		if( mHasEnd )
		{
			return lastBytes;
		}
		else
		{
			throw new IllegalStateException("Byte-range does not have end.  Check hasEnd() before use");
		}
	}
	public boolean hasEndBytes() 
	{
		return mHasEnd;
	}	
	public boolean isRange() 
	{
		return flagRange;
	}
	
	public int getHttpProtocolType()
	{
		return httpProtocolType;
	}
}
