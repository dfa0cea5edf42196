/*
 * Marks a request path as local or remote by its first "/L/" or "/R/" marker and keeps the text
 * after it. For local paths it also keeps the last three characters, upper-cased, as the
 * extension. Flags are only ever set to true here, so cleanInfo must run between parses on one
 * instance.
 */
package DaldaVo.ul.ybmSisa;

class URLParser 
{
	private boolean flagLocal = false;
	private boolean flagRemote = false;
	private String contentURL = null;
	private String contentExtension = null;
	
	public URLParser() 
	{
		
		
	}
	public boolean parseURL(String URL) 
	{
		int index = 0;
		boolean result = true;
		
		if(URL != null)
		{
			if( (index = URL.indexOf("/L/")) != -1 )
			{
				flagLocal = true;
			}		
			else if( (index = URL.indexOf("/R/")) != -1 )
			{
				flagRemote = true;	
			}
			else
			{
				result = false;
			}
			
			if( result == true )
			{
				// Skips the three-character marker: for "x/L/a.mp4" index becomes 1+3=4,
				// contentURL is "a.mp4" and the extension is "MP4".
				index += 3;
				
				contentURL = URL.substring(index, URL.length());
				
				if(flagLocal)
				{
					index = contentURL.length();
					contentExtension = contentURL.substring((index-3), index).toUpperCase();
				}
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}	
	public boolean getFlagOfLocal() 
	{
		return flagLocal;
	}		
	public boolean getFlagOfRemote() 
	{
		return flagRemote;
	}		
	public String getContentURL() 
	{
		return contentURL;
	}	
	public String getContentExtension() 
	{
		return contentExtension;
	}		
	public void cleanInfo()
	{
		flagLocal 		= false;
		flagRemote 		= false;
		
		contentURL 		= null;
		contentExtension = null;
	}
}
