/*
 * Reacts to system broadcasts (time changed, media mounted, connectivity change and a custom
 * refresh action) by writing one state record to a private file. The record holds a normalized
 * number, a timestamp and a state flag. It is AES-encrypted with a key read from the app assets,
 * then Base64-encoded. onReceive stores the context in mContext, and CheckTime, writeTimeInfo and
 * GetAutoTime all rely on it, so they can run only after onReceive has set it. Every branch writes
 * the same kind of record, and before taking a timestamp the automatic time setting is switched on
 * if it was off.
 */
package com.calvaria.sisa.com.DRM;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.YBMLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class uLearningDRMTimer extends BroadcastReceiver {
	private Context mContext = null;
	private String fileName = new String("stateInfo.dat");
	
	private enum TimeMode {REFRESH_MODE, TIME_SET_MODE, AIR_PLANE_MODE, MEDIA_MOUNTED_MODE};
	/**
	 * One record before serialization; currentState is always set to 0 in this class.
	 */
	private class TimeInfo {
		public String MIN;
		public long networkTime;
		public short currentState;
		
		TimeInfo() {
			MIN = null;
			networkTime = 0;
			currentState = 0;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because the helper methods below read it instead of taking a parameter.
		mContext = context;
		YBMLog.i("casper", "onReceive" + intent.getAction());
		

		try {
			if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
				CheckTime(TimeMode.TIME_SET_MODE);
				
			} else if(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				CheckTime(TimeMode.MEDIA_MOUNTED_MODE);
				
			} else if("android.service.action.REFRESH_MODE".equals(intent.getAction())) {
				CheckTime(TimeMode.REFRESH_MODE);
				YBMLog.i("thkim", "onReceive");
			} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				CheckTime(TimeMode.REFRESH_MODE);
			}else if("DaldaVo.intent.action.STATE_INFO".equals(intent.getAction())) {
				YBMLog.i("casper", "onReceive1" + intent.getAction());
			}
				
			
		}catch (IOException e) {
			
		}
	}
	
	/**
	 * Any exception inside, including SettingNotFoundException from GetAutoTime, is caught and
	 * dropped, so a broadcast never fails because of it.
	 */
	private void CheckTime(TimeMode mode) throws IOException {
		try {
			YBMLog.i("thkim", "CheckTime-1");
			
			TimeInfo fileTimeInfo = new TimeInfo();
			TelephonyManager tManager = (TelephonyManager)mContext.getSystemService(mContext.TELEPHONY_SERVICE);

			ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager == null ? null:connManager.getActiveNetworkInfo();	
			
			// 국가번호(+82)를 0으로 바꾸고 10자리로 맞춘다.
			String min = Variable.YBM_DRM_KEY;
			// Example: "+821012345678" becomes "01012345678".
			if(min.indexOf("+82", 0) != -1) {
				min = "0" + min.substring(3, min.length());
			}
			if(min != null) {
				// Continuing the example, the 11-character "01012345678" loses its first character
				// and becomes "1012345678"; any length other than 10 or 11 is stored as an empty
				// string.
				if(min.length() == 11) {
					min = min.substring(1, min.length());
				} else if(min.length() != 10) {
					min = "";
				}
			} else {
				min = "";
			}
			
			// With an active network and no roaming, only the three modes above write a record;
			// otherwise the else branch writes the same record whatever the mode.
			if(info != null && !tManager.isNetworkRoaming()) {
				if(mode == TimeMode.MEDIA_MOUNTED_MODE) {
					fileTimeInfo.MIN = min;
					fileTimeInfo.networkTime = GetAutoTime(mContext);
					fileTimeInfo.currentState = 0;
					// -1 means auto time still reads off after GetAutoTime's attempts; the wall
					// clock is then stored in milliseconds, while GetAutoTime's own result is in
					// seconds.
					if(fileTimeInfo.networkTime == -1) {
						fileTimeInfo.networkTime = System.currentTimeMillis();
					}
	
					// Serialized form, e.g. "|MIN:1012345678|NT:<time>|CS:0".
					String strData = new String("|MIN:" + fileTimeInfo.MIN + "|NT:" + fileTimeInfo.networkTime + "|CS:" + fileTimeInfo.currentState);
					writeTimeInfo(strData);
				}else if(mode == TimeMode.TIME_SET_MODE) {
					fileTimeInfo.MIN = min;
					fileTimeInfo.networkTime = GetAutoTime(mContext);
					fileTimeInfo.currentState = 0;
					if(fileTimeInfo.networkTime == -1) {
						fileTimeInfo.networkTime = System.currentTimeMillis();
					}

					String strData = new String("|MIN:" + fileTimeInfo.MIN + "|NT:" + fileTimeInfo.networkTime + "|CS:" + fileTimeInfo.currentState);
					writeTimeInfo(strData);
				} else if(mode == TimeMode.REFRESH_MODE) {
					fileTimeInfo.MIN = min;
					fileTimeInfo.networkTime = GetAutoTime(mContext);
					fileTimeInfo.currentState = 0;
					if(fileTimeInfo.networkTime == -1) {
						fileTimeInfo.networkTime = System.currentTimeMillis();
					}
	
					String strData = new String("|MIN:" + fileTimeInfo.MIN + "|NT:" + fileTimeInfo.networkTime + "|CS:" + fileTimeInfo.currentState);
					writeTimeInfo(strData);
				}
			} else {
				fileTimeInfo.MIN = min;
				fileTimeInfo.networkTime = GetAutoTime(mContext);
				fileTimeInfo.currentState = 0;
				if(fileTimeInfo.networkTime == -1) {
					fileTimeInfo.networkTime = System.currentTimeMillis();
				}

				String strData = new String("|MIN:" + fileTimeInfo.MIN + "|NT:" + fileTimeInfo.networkTime + "|CS:" + fileTimeInfo.currentState);
				writeTimeInfo(strData);
			}
			
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Appends the |DRMINFO marker, encrypts with AES/CBC/PKCS5Padding, Base64-encodes the result
	 * and replaces stateInfo.dat, since openFileOutput without MODE_APPEND truncates. An error
	 * before the file is opened leaves the previous file untouched. The listed checked exceptions
	 * are dropped silently.
	 */
	private void writeTimeInfo(String strData) {
		try {
			String strAppendData = strData + "|DRMINFO";
			
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			keygen.init(128);
			
			byte[] strKey = new byte[16];
			// readFully throws EOFException, an IOException, if the asset holds fewer than 16
			// bytes, which is the size a 128-bit AES key needs.
			new DataInputStream(mContext.getAssets().open("cipher/StateKey.dat")).readFully(strKey);
			byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			
			SecretKeySpec key = new SecretKeySpec(strKey, "AES");
			IvParameterSpec IV = new IvParameterSpec(ivBytes);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, IV);
			
			byte[] encrypted = cipher.doFinal(strAppendData.getBytes());
			
			// If Commons Codec is absent this is null; the write then throws NullPointerException,
			// which none of the catch blocks below handle, so it reaches CheckTime's catch.
			byte[] encryptedData = uLearningDRMBase64.encodeBase64(encrypted);
			
			FileOutputStream fos = mContext.openFileOutput(fileName, mContext.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(encryptedData);
			dos.close();
		}catch (InvalidAlgorithmParameterException ex1) {
			
		}catch (IOException ex1) {
			
		}catch (BadPaddingException ex1) {
			
		}catch (IllegalBlockSizeException ex1) {
			
		}catch (NoSuchAlgorithmException ex1) {
			
		}catch (NoSuchPaddingException ex1) {
			
		}catch (InvalidKeyException ex1) {
			
		}
	}
	
	// 자동수신 설정 여부를 확인한다.
	private long GetAutoTime(Context startContext) throws Settings.SettingNotFoundException {
		ContentResolver content = startContext.getContentResolver();
		long bIsSet = 0;
		
		// The loop reads twice so the second read shows whether putInt took effect; -1 results
		// only if the setting still reads 0.
		for(int i = 0 ; i < 2 ; i++) {
			bIsSet = Settings.System.getInt(content, Settings.System.AUTO_TIME);
			if(bIsSet == 0) {
				Settings.System.putInt(content, Settings.System.AUTO_TIME, 1);
			}
		}

		if(bIsSet == 0) {
			return -1;
		}
		
		// Integer division gives whole seconds, e.g. 1234567 ms becomes 1234.
		return (System.currentTimeMillis()/1000);
	}
}
