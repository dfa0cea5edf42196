/*
 * Receives a link carrying query data and sends its cpfolder parameter and full query string to
 * the server through modHTTP on a worker thread. On success it relaunches the app's launch
 * activity with the same data and an SSO_LOGIN extra. The worker stores the server's message in
 * strResult and signals ssoHandler with what 0 for success or 1 otherwise. The handler then either
 * starts the app or shows strResult in a dialog that ends this activity. Missing link data or an
 * exception also ends in that finishing dialog.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.util.modHTTP;

/**
 * SSO (Single Sign On) 구분으로 로그인한 회원인지 판단하는 액티비티
 * */

public class Activity_SSOLogin extends Activity{
	
	/**
	 * 전달 받은 키 값을 판단하는 static final
	 * */
	private static final String SSO_LOGIN = "sso";
	AlertDialog alertDialog;
	
	/**
	 * Written by the worker thread and read by ssoHandler on the main thread after the message
	 * arrives.
	 */
	String strResult;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkURI();
	}

	/**
	 * Activity 실행 시 (onCreate())가 불렸을 때 get방식으로 전달받은 파라미터를 적당한 값으로 변환하는 메소드   
	 */
	private void checkURI(){
		//get 방식으로 전달된 cpfolder와 전체 쿼리 가져오기

		Uri aUri = this.getIntent().getData();
		
		if (aUri != null) {
			try {
				String strCpfolder = aUri.getQueryParameter("cpfolder");
				String strRecord = aUri.getQuery();
				
				startSSOThread(strCpfolder, strRecord);
			} catch(Exception e) {
				e.printStackTrace();
				showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
			}
		} else {
			showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
		}
	}
	
	/**
	 * YBM SISA URL을 접근해서 로그인 데이터를 받으러 가는 쓰레드   
	 * 
	 * @param strCpfolder
	 * @param strRecord
	 */
	public void startSSOThread(final String strCpfolder,final String strRecord){
		Thread SSOThread = new Thread(
				new Runnable(){
					public void run(){
						// Starts as a generic error message and is then replaced by the server
						// call's return value.
						strResult = "로그인 처리하는 중 에러가 발생하였습니다.";
						
						modHTTP http = new modHTTP(Activity_SSOLogin.this);
						
						//로그인 정보를 받을 변수
						Struct.SSO_INFO outSSO_INFO = new Struct.SSO_INFO();
						
						//서버에 보내서 결과값 받기
						strResult = http.getHTTP_YBMNET_SSO_Login(strCpfolder, strRecord, outSSO_INFO);
						
						// Success requires this exact reply text; any other text, including the
						// server's error messages, takes path 1 and is shown to the user.
						if(strResult.equals("처리완료")){
							ssoHandler.sendEmptyMessage(0);
						}else{	
							ssoHandler.sendEmptyMessage(1);
						}
						Log.d("ssotest",strResult);
					}
				}
			);
    	SSOThread.start();
	}
	
	//쓰레드검사를 위한 핸들러 선언
	private Handler ssoHandler = new Handler()
    {
		  @Override
		  public void handleMessage(Message msg){
			  if(msg.what == 0){
				  startAppWithLoginData();
			  }else{
				  showAlertDialog(strResult, true);
			  }
		  }
    };
    
    
    private void startAppWithLoginData(){
    	//get방식으로 앱에 로그인 데이터를 전달한다.
    	Uri aUri = this.getIntent().getData();
    	if (aUri != null) {
	    	try {
				PackageManager pm=this.getPackageManager();
				// Uses the launch intent of the app's own package and forwards the original link
				// data, so the launched activity can read the same query; the extra marks that it
				// arrived by this route.
				Intent i = pm.getLaunchIntentForPackage("com.calvaria.sisa.com.ybm_b2b");
				
				i.setData(aUri);
				i.putExtra("SSO_LOGIN", SSO_LOGIN);
		
				startActivity(i);
				// Finishes so this relay activity does not stay behind the launched screen.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
			}
    	} else {
    		showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
    	}	
    	
	}
    
    public static String getBase64decode(String in) {
        String encode = in;
        encode = encode.replaceAll("-", "+");
        encode = encode.replaceAll("_", "/");
        encode = encode.replaceAll(",", "=");
        return new String(Base64.decode(encode, Base64.DEFAULT));
    }
    
	private void showAlertDialog(final String sMessage, final boolean bFinish)
    {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(sMessage);
		
		if(bFinish)
		{
			// Both branches make the dialog non-cancelable, so the user must press OK; only the
			// bFinish branch then ends the activity.
			alertDialog.setCancelable(false);
			
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					closeAlertDialog();
					
					finish();
				}
			});
		} else {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					closeAlertDialog();
				}
			});
		}
		
		alertDialog.show();
    }
	
	private void closeAlertDialog()
    {
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
    }
	
}
