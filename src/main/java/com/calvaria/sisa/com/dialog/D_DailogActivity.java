/*
 * Shows a full-screen prompt asking whether to start a native-speaker English class, and reports
 * the answer to the server through SocketFaceLearing.getResultXML. onCreate keeps the screen awake
 * with a wake lock and chooses the preference file for the user mode. It starts vibration and a
 * looping bell if the preferences ask for them, arms a 60-second no-response timer and shows the
 * start/refuse dialog. Choosing start sends "1" and posts to mHandler, which shows a connecting
 * dialog. Refusing asks for confirmation and then sends "2", and the timer's handler sends "0".
 * The alarm and bell flags record whether mVib and mMediaPlayer were created, and every answer
 * must remove the timer's what-0 message so the no-response path cannot follow.
 */
package com.calvaria.sisa.com.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.SocketFaceLearing;
import com.calvaria.sisa.com.ybm_b2b.AbstartMainActivity;
import com.calvaria.sisa.com.ybm_b2b.R;

public class D_DailogActivity extends AbstartMainActivity {

	/**
	 * Created by receiveServerData once the class is started; finishActivity dismisses it, and
	 * onPause cancels it when the activity is finishing.
	 */
	ProgressDialog waitDialog;
	/**
	 * A non-null alert makes showStartAlert do nothing. The other two builders are created only
	 * along the refuse path.
	 */
	AlertDialog.Builder alert, reconfirm_alert=null, cancel_noty_alert=null;
	SharedPreferences pref;
	/**
	 * Static, so all instances share it, but each onCreate replaces it with a new lock before
	 * acquiring.
	 */
	private static PowerManager.WakeLock sCpuWakeLock;
	Vibrator mVib;
	MediaPlayer mMediaPlayer;
	/**
	 * Set by settingEffect; the button handlers test these instead of null-checking mVib and
	 * mMediaPlayer.
	 */
	boolean alarm=false, bell=false;
	public static final String D_DAILOGACTIVITY = "com.YBMSisa.facelearning.tablet.D_DailogActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		/*
		 * 화면이 꺼져 있어도 동작하도록 CPU 를 깨워 둔다.
		 */
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT keeps the CPU running and the screen lit, ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and
		// ON_AFTER_RELEASE keeps it lit briefly after release. The lock has no timeout and is
		// released only in onDestroy.
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "D_DailogActivity");
		sCpuWakeLock.acquire();

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// pref must be assigned before settingEffect, which reads the alarm keys from it.
			if(VariableData.B2B_user_mode){
				pref = getPref("b2b_ybm_pref");
			}else{
				pref = getPref("b2c_ybm_pref");
			}
			// 타블렛 진동 설정 체크.
			settingEffect();
			// Each button handler, finishActivity and a finishing onPause remove this what-0
			// message. Without that, a late "0" would follow the user's answer.
			sendNoneResponseHandler.sendEmptyMessageDelayed(0, 60 * 1000); // 1분 안에 응답하지 않으면 무응답으로 처리하기 위해서 사용.
			showStartAlert();

		} catch(OutOfMemoryError oome) {
			oome.printStackTrace();
			VariableData.isExecute = false;
		} catch (Throwable t) {
			t.printStackTrace();
			VariableData.isExecute = false;
		}
	}

	/**
	 * Android 8.0(API 26)에서는 화면 방향 지정을 무시한다.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Only API 26 exactly is skipped; every other version passes the request to super.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * 수업을 시작할지 거부할지 물어본다. 사용자의 선택에 따라서 '1' or '2'를 보낸다.
	 */
	private void showStartAlert() {
		if(this.alert == null) {
			TextView t 			= getContentTextView("원어민 영어 수업을 시작하시겠습니까? \n\n3G/LTE를 이용하실 경우 데이터 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다.");
			this.alert 			= new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
			this.alert.setCancelable(false);
			this.alert.setTitle(R.string.dialog_note_title_txt);
			this.alert.setView(t);
			this.alert.setPositiveButton("시작", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling the timer first ensures no "0" is sent after this "1".
					sendNoneResponseHandler.removeMessages(0);
					sendResult("1");
					// A zero delay still goes through the message queue, so the connecting dialog
					// appears after this click handler returns.
					mHandler.sendEmptyMessageDelayed(0, 0);
					if(alarm){
						mVib.cancel();
					}
					if(bell){
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer=null;
					}
				}
			});
			
			this.alert.setNegativeButton("거부", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					if(alarm){
						mVib.cancel();
					}
					if(bell){
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer=null;
					}
					sendNoneResponseHandler.removeMessages(0);
					// Shows VariableData.SERVER_try as stored, which is the count before this
					// refusal.
					TextView t 			= getContentTextView("3회 수업 거부 시 결석으로 처리됩니다. 거부하시겠습니까? \n(현재 거부횟수 : "+ VariableData.SERVER_try +"회)");
					reconfirm_alert = new AlertDialog.Builder(new ContextThemeWrapper(D_DailogActivity.this, android.R.style.Theme_Holo_Light_Dialog));
					// A display height of exactly 1280 pixels selects the note title; any other
					// height gets the plain dialog title. The same test recurs below.
					if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
						reconfirm_alert.setTitle(R.string.dialog_note_title_txt);
					} else {
						reconfirm_alert.setTitle(R.string.dialog_title_txt);
					}
					reconfirm_alert.setCancelable(false);
					reconfirm_alert.setView(t);
					reconfirm_alert.setNegativeButton("거부", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// For example, a SERVER_try of "1" becomes 2, the count after this
							// refusal. A non-numeric value makes parseInt throw
							// NumberFormatException.
							int SERVER_try_temp = Integer.parseInt(VariableData.SERVER_try);
							SERVER_try_temp+=1;
							TextView noty 			= getContentTextView("수업을 "+SERVER_try_temp+"회 거부하였습니다.");
							// "2" is sent before the notice is shown; the activity closes only
							// when OK is pressed.
							sendResult("2");
							cancel_noty_alert = new AlertDialog.Builder(new ContextThemeWrapper(D_DailogActivity.this, android.R.style.Theme_Holo_Light_Dialog));
							if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
								cancel_noty_alert.setTitle(R.string.dialog_note_title_txt);
							} else {
								cancel_noty_alert.setTitle(R.string.dialog_title_txt);
							}
							cancel_noty_alert.setCancelable(false);
							cancel_noty_alert.setView(noty);
							cancel_noty_alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							cancel_noty_alert.show();
						}
					});
					reconfirm_alert.setPositiveButton("수업시작", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The timer was already removed when the first refusal was clicked, so
							// changing one's mind here sends only "1".
							sendResult("1");//수업 시작을 의미한다.
							mHandler.sendEmptyMessageDelayed(0, 0);
						}
					});
					if(reconfirm_alert != null){
						reconfirm_alert.show();
					}
				}
			});
			if(this.alert != null) this.alert.show();
		}
	}

	/**
	 * Vibrator 와 Sound 진동을 체크
	 */
	private void settingEffect() {
		alarm	= readConfigBooleanPrefs(pref, "alarm_vibe");
		bell 	= readConfigBooleanPrefs(pref, "alarm_sound");

		if(alarm){
	        mVib 		= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        // In the pattern, even slots are off times and odd slots are on times: 100 ms off, 50
	        // on, 200 off, 50 on. Repeat index 0 loops it until cancel().
	        mVib.vibrate(new long[]{100,50,200,50}, 0);
		}
		if(bell){
			// MediaPlayer.create returns a player that is already prepared, so start() plays at
			// once. Looping continues until a handler stops it.
			mMediaPlayer = MediaPlayer.create(this,R.raw.bell);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
		}
	}

	/**
	 * 다이얼로그 본문에 쓸 굵은 글씨 TextView 를 만든다.
	 */
	private TextView getContentTextView(String msg) {
		TextView t = new TextView(this);
		t.setText(msg);
		t.setTypeface(null, Typeface.BOLD);
		// Padding is in pixels: left 20, top 5, right 2, bottom 5.
		t.setPadding(20, 5, 2, 5);
		t.setTextSize(16f);
		return t;
	}

	/**
	 * Only drops references and the pending timer; sound and vibration are stopped by the callers.
	 * onDestroy calls it last.
	 */
	public void finishActivity()
	{
		if (this.waitDialog != null)
		{
			this.waitDialog.dismiss();
			this.waitDialog = null;
		}

		if(alert != null){
			alert = null;
		}
		if(reconfirm_alert != null){
			reconfirm_alert = null;
		}
		if(cancel_noty_alert != null){
			cancel_noty_alert = null;
		}
		sendNoneResponseHandler.removeMessages(0);
	}

	@Override
    protected void onPause()
    {
        // Cleanup runs only when finishing, so a temporary pause keeps the dialogs and the pending
        // timeout.
        if (isFinishing()) {
			if (this.waitDialog != null)
			{
				this.waitDialog.cancel();
			}
        	mHandler.removeMessages(0);
			sendNoneResponseHandler.removeMessages(0);
        	this.waitDialog = null;
        	alert = null;
        	reconfirm_alert = null;
        }
        super.onPause();
    }

	/**
	 * 저장된 설정값을 읽지만 항상 false 를 반환한다.
	 */
	private boolean iSNoty(String key) {
		pref.getBoolean(key, false);
		return false;

	}

	/**
	 * 0 을 받으면 접속 대기 다이얼로그를 띄운다.
	 */
	Handler mHandler = new Handler() {
		// Only what 0 is handled; other message codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				receiveServerData();
				break;
			}
		}
	};

	/**
	 * 접속 대기 다이얼로그를 띄운다.
	 */
	private void receiveServerData() {
		// Each call builds a new dialog and overwrites the field.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("접속 중 입니다.");
		waitDialog.setCancelable(false);
		if(this.waitDialog != null) this.waitDialog.show();
	}

	/**
	 * Server에 응답을 보낸다. '1'은 수업 진행, '2'는 수업 거부, '0'은 무응답.
	 */
	private void sendResult(String result) {
		SocketFaceLearing.getResultXML(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Players already stopped by a button or the timeout were set to null, so this only
		// catches one still playing.
		if (mMediaPlayer!=null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if(mVib != null) {
			mVib.cancel();
			mVib = null;
		}
		// The isHeld check keeps a second release from throwing, since releasing an unheld
		// reference-counted wake lock raises a RuntimeException.
		if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
			sCpuWakeLock.release();
		}
		finishActivity();
	}

	/**
	 * 60초 동안 응답을 하지 않으면 무응답으로 처리하고 부재중 안내를 띄운다.
	 */
	Handler sendNoneResponseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/*
			 * 1분 이상 응답을 하지 않을 경우 수업 무응답으로 간주하고 0을 날린다.
			 */
			sendResult("0");
			// Null checks are used instead of the flags because a button may already have released
			// the player.
			if (mMediaPlayer!=null){
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mVib != null) {
				mVib.cancel();
			}
			alert = null;
			// The count grows with each unanswered prompt and resets only when OK is pressed
			// below. For example, two timeouts in a row show 2.
			VariableData.DROP_CALL_COUNT++;
			String warning = "화상영어 수업으로부터 부재중 전화가 "+VariableData.DROP_CALL_COUNT+"건 있습니다. 부재 시 결석으로 처리되니 출석에 유의하시기 바랍니다.";
			TextView t = getContentTextView(warning);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(D_DailogActivity.this, android.R.style.Theme_Holo_Light_Dialog));
			if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
				builder.setTitle(R.string.dialog_note_title_txt);
			} else {
				builder.setTitle(R.string.dialog_title_txt);
			}
			builder.setView(t);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VariableData.DROP_CALL_COUNT = 0;
					dialog.dismiss();
					finish();
				}
			}).show();
		}
	};

	@Override
	public void onBackPressed() {
		// The back key is swallowed, so the prompt ends only through a dialog button or the
		// timeout.
		return;
	}

}
