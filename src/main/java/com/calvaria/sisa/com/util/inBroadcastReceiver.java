package com.calvaria.sisa.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 직접 로그인(launch_direct_login) 방송을 받아 OnLaunchDirectLogin() 을 호출한다.
 * 액티비티가 재정의해서 스스로를 닫는다.
 */
public class inBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_LAUNCH_DIRECT_LOGIN = "com.calvaria.sisa.com.ybm_b2b.launch_direct_login";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ACTION_LAUNCH_DIRECT_LOGIN.equals(intent.getAction())) {
			OnLaunchDirectLogin();
		}
	}

	protected void OnLaunchDirectLogin() {
		YBMLog.d("inBroadcastReceiver", "OnLaunchDirectLogin");
	}
}
