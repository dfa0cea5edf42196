package com.calvaria.sisa.com.util;

import android.content.Context;

import com.calvaria.sisa.com.etc.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

//YBM DRM KEY 설정 및 가져오기.................................
public class YBMDRMKeyProperty {

	private Properties mProperty;
	private static final String YBM_DRM_KEY_PROPERTY = "ybm.drm";
	private final String PROPERTY_FILE = ".prop";
	private final String PROPERTY_PATH;
	
	public YBMDRMKeyProperty(Context ctx)
	{
		// The key file lives at <filesDir>/property/.prop.
		PROPERTY_PATH = ctx.getFilesDir() + "/property";
		
		mProperty = new Properties();
	}
	
	//YBM DRM KEY 를 가져온다. 프로퍼티에 없을 경우 기본 키를 저장한다.
	public String getKey() throws Exception
	{
		// GetProperty returns "" when the file is missing or cannot be read, so those cases also
		// fall back to the default key and write it again.
		String key = GetProperty(YBM_DRM_KEY_PROPERTY);

		if(key == null || key.trim().equals(""))
		{
			key = Variable.YBM_DRM_KEY;
			// The result is ignored: the default key is returned even if saving failed.
			SetProperty(YBM_DRM_KEY_PROPERTY, key);
		}
		
		return key;
	}
	
	//설정 파일에서 해당 key 값을 가져온다.
	private String GetProperty(String key)
	{
		eSLSUtil mProp = new eSLSUtil();
		File file = new File(PROPERTY_PATH+"/"+PROPERTY_FILE);
		String ret = "";
		//설정 파일이 존재하는지 check
		if(file.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				// mProperty is shared by both methods. load merges into what it already holds.
				mProperty.load(fis);
				//프로퍼티에서 key 값을 가져온다.
				ret = mProp.decryptData(mProperty.getProperty(key));
			}
			catch(Exception e)
			{
				ret = "";
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// fis is null if opening failed. The exception from close is caught and
					// printed.
					fis.close();
				}
				catch (Exception e) { e.printStackTrace();}
			}
		}

		return ret;	
	}
	
	//설정파일에 해당 key 값을 암호화 하여 저장한다.
	private boolean SetProperty(String key,String value)
	{
		eSLSUtil mProp = new eSLSUtil();
		boolean ret = false;
		File file = new File(PROPERTY_PATH+"/"+PROPERTY_FILE);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			if(!file.exists())
			{
				//파일의 디렉토리가 존재하는지 확인.
				File path = new File(PROPERTY_PATH);
		        if(!path.exists() || !path.isDirectory())
		        {
		            //디렉토리가 없으면 생성한다.
		        	path.mkdir();
		        }
		        
				file.createNewFile();
			}
		
			// Load the file before opening the FileOutputStream, because opening it truncates the
			// file and any other stored entries would be lost.
			fis = new FileInputStream(file);
			mProperty.load(fis);
			fos = new FileOutputStream(file);
			
			//값을 암호화 한다.
			String mKey = mProp.encryptData(value);
			//Property 값을 생성한다.
			mProperty.setProperty(key, mKey);
			mProperty.store(fos,"make new key");
			ret = true;
		}
		catch(Exception e)
		{
			ret = false;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (Exception e) { e.printStackTrace();}
			try
			{
				fos.close();
			}
			catch (Exception e) { e.printStackTrace();}
		}
		return ret;	
	}

	/**
	 * Returns "010" followed by 8 random digits from 0 to 9, 11 characters in all.
	 */
	private static String makeKey()
	{
		String key = "010";
		
		for(int i=0;i<8;i++)
		{
			key += Integer.toString((int)(Math.random()*10)/1);
		}
		
		return key;
	}

}
