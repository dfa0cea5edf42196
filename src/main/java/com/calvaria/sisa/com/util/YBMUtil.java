/*
 * Static helpers for an Android client. They check for root by trying to start su, open the
 * HttpsURLConnection that WebUtil.getStringXML sets up, and check mobile and Wi-Fi connections.
 * They also cut text to a pixel width chosen by screen height and open an app-store page picked by
 * a numeric flag. Finally they give a URL-safe Base64 whose encode and decode swap '+', '/' and
 * '=' with '-', '_' and ','. The methods keep no state between calls.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class YBMUtil {

	/**
	 * Not used by open_SSL, which keeps each connection in a local variable.
	 */
	private static  HttpsURLConnection httpsURLConnection;
	
	/**
	 * 루팅확인
	 * @return
	 */
	public static boolean isRooting() {
        // Any successful exec of su counts as rooted, and the process is destroyed at once. If su
        // cannot be run, exec throws and the result is false.
        try {
            Process process = Runtime.getRuntime().exec("su");
            if(process != null) {
                process.destroy();
                return true;
            }
        } catch(Exception e) {
            return false;
        }

        return false;
    }
	
	 /**
     * URL 정보와 데이터 수신 방법을 표준 버전으로 지원하여, HttpsUrlConnection 을 가져온다.
     * 
     * @param url
     * @return
     */
    public static HttpsURLConnection open_SSL(URL url) {
        // If opening fails, the method returns null.
        HttpsURLConnection connection;
        try {

            // The cast also fails for a non-HTTPS URL, so an http URL gives null as well.
            connection = (HttpsURLConnection) url.openConnection();

        } catch (Exception e) {
            return null;
        }
        return connection;
    } // end ssl

	
	/**
	 * 이동통신망 연결 여부 확인.
	 * 
	 * @param ctx
	 * @return true: 단말의 데이터통신망(이동망)을 사용중 or false: 사용불가
	 */
	public static boolean check3G(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null)
			return false;

		boolean isMobileAvailable = false;
		try {
			// getNetworkInfo can return null on a device without a mobile network. The exception
			// that follows is caught here, and the result is false.
			isMobileAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isMobileAvailable;
	}
	
	/**
	 * WIFI 연결 여부 확인
	 * 
	 * @param ctx
	 * @return true: WIFI를 사용중 or false: 사용불가
	 */
	public static boolean checkWIFI(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null)
			return false;

		// Unlike check3G there is no try here, so any exception from this call reaches the caller.
		boolean isWiFiAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

		return isWiFiAvailable;
	}
	
	
	public static String ellipseString(Context ctx,TextView tx, String title) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		// Width limit in pixels: a screen exactly 1280 high gets 660, and any other height gets
		// 900. A title wider than that is cut and ends with an ellipsis.
		int mAvailableSize = metrics.heightPixels == 1280? 660: 900;

		return TextUtils.ellipsize(title, tx.getPaint(), mAvailableSize, TextUtils.TruncateAt.END).toString();
	}

	public static String ellipseTitleString(Context ctx,TextView tx,String title) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		// Same as ellipseString, with 1280 or 800 pixels.
		int mAvailableSize = metrics.heightPixels == 1280? 1280: 800;

		return TextUtils.ellipsize(title, tx.getPaint(), mAvailableSize, TextUtils.TruncateAt.END).toString();
	}

	public static void downloadApp(Context ctx, String downLoadUrl, int store_flag) {
		// Flags 0 to 3 each open a different store, and any other value does nothing.
		switch (store_flag) {
		case 0: // T STORE app, web page as fallback
	        try
	        {
	            PackageManager pm = ctx.getPackageManager();
	            if (pm != null)
	            {
	                Intent intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
	                // If the store package is not installed, the intent is null and nothing is
	                // launched. The web fallback below runs only when something in the try throws.
	                if (intent != null)
	                {
	                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
	                    intent.setAction("COLLAB_ACTION");
	                    
	                    // For downLoadUrl "123" the payload is PRODUCT_VIEW/123/0, passed as bytes
	                    // in the platform default charset.
	                    String param = "PRODUCT_VIEW/"+downLoadUrl+"/0";
	
	                    intent.putExtra("com.skt.skaf.COL.URI",param.getBytes());
	                    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
	                    ctx.startActivity(intent);
	                }
	            }
	        }
	        catch (Throwable e)
	        {
	        	 Uri uri = Uri.parse("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP08001&insProdId="+downLoadUrl);
                 ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	        }
			break;

		case 1: // GOOGLE STORE
			Intent intentMK = new Intent(Intent.ACTION_VIEW);
			// downLoadUrl is used as the package id here. No NEW_TASK flag is added, unlike cases
			// 2 and 3.
			intentMK.setData(Uri.parse("market://details?id=" + downLoadUrl));
			ctx.startActivity(intentMK);

			break;

		case 2: // LGT STORE
			Intent intent = new Intent();
			// Explicit component: if it is not installed, startActivity throws to the caller.
			intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("payload", "PID=" + downLoadUrl);
			ctx.startActivity(intent);
			break;

		case 3: // store opened through the appstore:// scheme
			Uri appStoreUri = Uri.parse("appstore://store?packageName=" + downLoadUrl);
			Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, appStoreUri);
			appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(appStoreIntent);
			break;
		}
	}
	public static String getBase64encode(String beforeStr) {
		String afterStr = Base64.encodeToString(beforeStr.getBytes(), Base64.DEFAULT);
		// Makes the result URL-safe by mapping '+' to '-', '/' to '_' and '=' to ','. DEFAULT keeps
		// the line breaks Base64 inserts. For example, "a" gives "YQ==", which becomes "YQ,,".
		return afterStr.replaceAll("[+]", "-").replaceAll("/", "_").replaceAll("=",",");
	}
	
	public static String getBase64decode(String afterStr) {
		// Reverses getBase64encode: "YQ,," becomes "YQ==" and decodes to "a". This works because
		// '-', '_' and ',' never occur in standard Base64 output. The bytes are turned into a
		// String with the platform default charset.
		String replaceStr = afterStr.replaceAll("-", "+").replaceAll("_", "/").replaceAll(",", "=");
		byte[] toBeByte =  Base64.decode(replaceStr, Base64.DEFAULT);
		String beforeStr = new String(toBeByte);
		return beforeStr;
	}
}
