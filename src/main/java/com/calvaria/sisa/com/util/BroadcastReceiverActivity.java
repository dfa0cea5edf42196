/*
 * A base activity that listens for the direct-login broadcast action. Half a second after
 * receiving it, it finishes itself with the result Variable.RESULT_DIRECT_LOGIN. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.calvaria.sisa.com.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvaria.sisa.com.etc.Variable;

public class BroadcastReceiverActivity extends Activity {

	inBroadcastReceiver mBCReceiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Calls the base hook first, then schedules the close instead of finishing at once.
		mBCReceiver = new inBroadcastReceiver(){
			@Override
			protected void OnLaunchDirectLogin() {
				super.OnLaunchDirectLogin();

				// 잠시 후 이 액티비티를 닫는다
				hCloseActivityOfDirectLogin.sendEmptyMessageDelayed(0, 500);
			}
		};
		
    	registerReceiver(mBCReceiver, new IntentFilter("com.calvaria.sisa.com.ybm_b2b.launch_direct_login"));		
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
      
        if(mBCReceiver != null){
        	unregisterReceiver(mBCReceiver);
        }
    }  
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so the
	 * close runs on that thread.
	 */
	private Handler hCloseActivityOfDirectLogin = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeActivityOfDirectLogin();
		}
	};
	
	/**
	 * Protected, so subclasses can change what happens on direct login.
	 */
	protected void closeActivityOfDirectLogin(){
		setResult(Variable.RESULT_DIRECT_LOGIN);
		finish();
	}
		
}
