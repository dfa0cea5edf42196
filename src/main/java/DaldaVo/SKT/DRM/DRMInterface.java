/*
 * Java binding to a native DRM library whose methods open, read, seek and size content addressed
 * by an integer FID. loadLibrary must succeed before any native method is called, otherwise those
 * calls throw UnsatisfiedLinkError.
 */
package DaldaVo.SKT.DRM;

import android.util.Log;

import java.nio.ByteBuffer;

public class DRMInterface
{
	public void loadLibrary() 
	{
		try 
		{
      		System.loadLibrary("ULsktdrmYbmSisa");			
		} 
		catch(UnsatisfiedLinkError e) 
		{ 
			// A failed load is only logged, so callers get no signal here and see the error only
			// at their first native call.
			Log.d("DRM Debug", "DRM::Failure, Load library " + e);
		}	
	}
	
	public native int DRMVfOpen(long instanceRef, byte[] DRMSourceURL, long fileOffset);
	public native int DRMVfIsReachedToEndOfFile(int FID);
	public native int DRMInit();
	public native int DRMOpen(byte[] DRMSourceURL, int handle, int flags);
	public native int DRMClose(int FID);
	public native void DRMDestroy();
	public native byte[] DRMGetUnsupportedValue(int FID, String key);
	public native long DRMGetOriginalFileSize(int FID);
	public native long DRMGetFileSize(int FID);
	public native long DRMGetErrorCode(int FID);
	public native long DRMSetStateInfoFilePath(byte[] filePath);
	public native int DRMVfSetBuffer(int FID, byte[] buffer, long bufferSize, long dataSize);
	public native long DRMVfShouldUpdateBuffer(int FID);
	public native int DRMVfSetFileSize(int FID, long filesize);
	public native long DRMRead(int FID, ByteBuffer buffer, long count);	
	public native long DRMSeek(int FID, long offset, int whence);		
	
}
