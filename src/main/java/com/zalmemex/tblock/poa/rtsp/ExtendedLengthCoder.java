package com.zalmemex.tblock.poa.rtsp;

import com.zalmemex.tblock.android.util.Logger;

/**
 * ExtendedLengthCoder writes and reads a length coded as a run of 0xFF bytes
 * followed by the remainder byte.
 */
public class ExtendedLengthCoder     
{
    public byte[] data = null;
	
    public int start = 0;
	
    public int end = 0;
	
    public int position = 0;
	
    public int length = 0;
	
    public ExtendedLengthCoder(byte[] data, int start)    
    {
    	this.data = data;
    	this.start = start;
    }
    
    /**
     * writeLength
     * 
     * @param start position right after the length bytes
     * @param length length to write in front of start
     */
    public void writeLength(int start, int length) 
	{
		try
		{
			this.position = start;
			this.length = length;
			
			// Example: length 600 gives iMod 90 and iExtCnt 510, so the bytes before start become
			// 0xFF 0xFF 90. An exact multiple such as 510 ends with a 0 byte.
			int iMod=length%255;
			int iExtCnt=length-iMod;
			
			// The length bytes are written backwards from start - 1, so at least length / 255 + 1
			// bytes must be free before start.
			int idx=this.position-1;
			data[idx] = (byte)((int)iMod&0xff);
			
			while(iExtCnt > 0) {
				data[--idx] = (byte)0xff;
				iExtCnt -= 255;
			}
			
			this.start = idx;
			// end covers the length bytes plus the payload: 600 + 3 = 603 in the example above.
			this.end = this.length + this.position - this.start;
		}
		catch(Exception e)
		{
			if (Logger.isErrorEnabled()) {
			    Logger.error("AAC", "error: " + e.getMessage(), e);
			}
		}
	}
    
    /**
     * readLength
     * 
     * @return false if the length could not be read
     */
    public boolean readLength()
    {
    	boolean ret = false;
		try
		{
			// Sums leading 0xFF bytes plus the first other byte; position ends just after that
			// byte. A run of 0xFF reaching the end of data throws, and the method returns false.
			this.end= data.length - this.start;
			this.length = 0;
			
			int cnt, idx = this.start;
			while(true) {
				cnt = (int)(data[idx]&0xff);
				if(cnt == 255) {
					this.length += 255;
					idx++;
				}
				else { // last length
					this.length += cnt;
					break;
				}
			}
			this.position = idx + 1;
			
			ret = true;
		}
		catch(Exception e)
		{
			if (Logger.isErrorEnabled()) {
			    Logger.error("AAC", "error: " + e.getMessage(), e);
			}
		}
		return ret;
	}
}
