/*
 * Shows a class-start notice over the lock screen, turning the screen on, with body text from the
 * intent's "msg" extra. An empty message falls back to a default reminder. "실행" opens the main
 * menu when VariableData.isLogin is set and the login screen otherwise, then closes this activity.
 * "취소" just closes it.
 */
package com.calvaria.sisa.com.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.ybm_b2b.AbstartMainActivity;
import com.calvaria.sisa.com.ybm_b2b.Activity_Login;
import com.calvaria.sisa.com.ybm_b2b.Activity_Main_Menu;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.UnsupportedEncodingException;

public class D_StartApp extends AbstartMainActivity {

	AlertDialog.Builder alert = null;
	private static PowerManager.WakeLock sCpuWakeLock;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 잠금 화면 위에 표시하고 화면을 켠다.
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		String alarm_message = getIntent().getStringExtra("msg");
		//msg를 수신 후 utf-8로 캐스팅.
		try {
			// Encoding to UTF-8 and decoding with the same charset leaves well-formed text
			// unchanged. The catch runs only if the charset is unsupported, and it empties the
			// text so the default message is used.
			byte[] b = alarm_message.getBytes("utf-8");
			alarm_message = new String(b,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			alarm_message = "";
		}
		if(alarm_message.equals("")){
			alarm_message = "수업이 곧 시작됩니다. App 실행 후 로그인 해주세요.";
		}

		getContentTextView(alarm_message);
		alert = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Holo_Light_Dialog));
		if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
			alert.setTitle(R.string.ybm_app_name);
		} else {
			alert.setTitle(R.string.ybm_app_name);
		}

		alert.setCancelable(false);
		// The dialog body comes from setMessage, using the possibly replaced text.
		alert.setMessage(alarm_message);

		alert.setPositiveButton("실행",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if(VariableData.isLogin){
							intent = new Intent(D_StartApp.this,Activity_Main_Menu.class); // 로그인 상태면 메인 화면으로 이동
						}else{
							intent = new Intent(D_StartApp.this,Activity_Login.class); // 아니면 로그인 화면으로 이동
						}
						// REORDER_TO_FRONT brings an already running instance of the target
						// activity to the front instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
					}
				});

		alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alert.show();
	}

	/**
	 * Android 8.0(API 26)에서는 화면 방향 지정을 무시한다.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Only API 26 exactly ignores the requested orientation.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}


	@Override
	public void onBackPressed() {
		// Back is ignored, so the notice is closed only through its buttons.
		return;
	}

	/**
	 * 다이얼로그 본문에 쓸 굵은 글씨 TextView 를 만든다.
	 */
	private TextView getContentTextView(String msg) {
		TextView t = new TextView(this);
		t.setText(msg);
		t.setTypeface(null, Typeface.BOLD);
		t.setPadding(20, 5, 2, 5);
		t.setTextSize(16f);
		return t;
	}

	@Override
	protected void onPause() {
		// Dropping the builder reference does not dismiss a dialog that is already shown.
		if(alert != null){
			alert = null;
		}
		super.onPause();
	}
}
