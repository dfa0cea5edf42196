/*
 * Appends log messages to a text file in a DRMLogs directory on external storage and echoes each
 * one to the Android debug log. The writer is static, so all instances share it. The constructor
 * creates the directory if needed, closes any writer left open by an earlier instance, and opens a
 * new one for the current hour. displayLog then writes and flushes one line per call, and release
 * closes the shared writer.
 */
package DaldaVo.SKT.DRM;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class AndroidLogManager
{
	/**
	 * Static and shared, so constructing another instance closes and replaces the writer every
	 * existing instance uses.
	 */
	private static BufferedWriter LogBufferedWriter;
	private File fileHandle = null;	
	private String logDirectoryPath = null;
	private String logFileName = null;
	public AndroidLogManager() 
	{
	    logDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DRMLogs/";
	    
	    fileHandle = new File(logDirectoryPath);  
	    
	    if( !fileHandle.isDirectory() )
	    {
	    	fileHandle.mkdirs();
	    } 	   

	    Calendar c = Calendar.getInstance();
	    // Calendar.MONTH counts from zero, hence the +1; the parts are joined without padding or
	    // separators.
	    logFileName = "U-LearningDRMLocalServerLog_" + "[" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) +1) + c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY) + "].txt";
	    
	    try
	    {
	    	if(LogBufferedWriter != null) LogBufferedWriter.close();
	    }
	    catch (IOException e)
	    {
	    }
	    LogBufferedWriter = null;
	    
	    try
	    {    	
	    	// Opened in append mode, so an instance created within the same hour continues the
	    	// same file; if opening fails the writer stays null and displayLog writes nothing to
	    	// the file.
	    	LogBufferedWriter = new BufferedWriter(new FileWriter(logDirectoryPath + logFileName, true));
	    }
	    catch (IOException e) 
	    {
	    	
	    }
	}
	
	public void release()
	{
		try 
		{
			if(AndroidLogManager.LogBufferedWriter != null) AndroidLogManager.LogBufferedWriter.close(); 
		}
		catch (IOException e)
		{
			
		}
	}
	
	public void displayLog(String classFunctionName, String errorMessage) 
	{
		if(classFunctionName != null && errorMessage != null )
		{
			if(LogBufferedWriter != null)
		    {
				try 
				{
					Log.d(classFunctionName, errorMessage);	
					// Only errorMessage reaches the file; classFunctionName serves just as the
					// logcat tag.
					LogBufferedWriter.write(errorMessage, 0, errorMessage.length()); 
					LogBufferedWriter.newLine();    			
					// Flushed after every line, so entries reach the file without waiting for
					// release.
					LogBufferedWriter.flush();   
				} 
				catch (IOException e) 
				{
				} 
		    }	
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
	}
	
}
