/*
 * Shows a dialog that cannot be cancelled, opened from a push notification, which can appear over
 * the lock screen, and posts a "read" mark for the push on a background thread. The url, login
 * state and teacher extras decide the dialog's text and buttons, and where the buttons lead. For
 * one exact url the dialog only routes to the chat screen. For any other url it also loops an
 * alert sound, vibrates unless the ringer is silent, and registers a ringer-mode receiver that
 * starts or stops vibration. stopEffect tears down sound and vibration from the buttons and from
 * onDestroy.
 */
package com.calvaria.sisa.com.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.ybm_b2b.AbstartMainActivity;
import com.calvaria.sisa.com.ybm_b2b.Activity_Main_Menu;
import com.calvaria.sisa.com.ybm_b2b.Activity_Movichat;
import com.calvaria.sisa.com.ybm_b2b.App;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class D_webRTC extends AbstartMainActivity {

	AlertDialog.Builder alert = null;

	MediaPlayer player;

	AlertDialog alertDialog;

	Vibrator vibrator;

	/**
	 * True only while the ringer receiver is registered, so onPause unregisters it at most once;
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	boolean reg = false;

	/**
	 * Kept as a field because savePushRead runs on its own thread after onCreate and reads it
	 * there.
	 */
	String pushIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stopEffect();

		// Lets the dialog turn the screen on and show above the keyguard when a push arrives while
		// the device is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                );

		Intent gcmIntent = getIntent();

		String strMsg  = gcmIntent.getStringExtra("msg");
		String conIndex  = gcmIntent.getStringExtra("conIndex");
		String freeYN   = gcmIntent.getStringExtra("freeYN");
		String teacher   = gcmIntent.getStringExtra("teacher");
		String url   = gcmIntent.getStringExtra("url");
		String stuYN  = gcmIntent.getStringExtra("stuYN");
		String callbackMyPage  = gcmIntent.getStringExtra("callbackMyPage");
		pushIndex  = gcmIntent.getStringExtra("pushIndex");

		String mMsg = "";

		try {
			// Encoding to UTF-8 and decoding back gives the same text, so mMsg stays empty only if
			// the charset lookup throws; the check below then substitutes the default message.
			byte[] data = strMsg.getBytes("utf-8");
			mMsg = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if(mMsg.equals("")) mMsg = "수업이 곧 시작됩니다. App 실행 후 로그인 해주세요.";

		getContentTextView(mMsg);

		alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));

		if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
			alert.setTitle(R.string.ybm_app_name);
		} else {
			alert.setTitle(R.string.ybm_app_name);
		}

        // Together with the empty onBackPressed, this leaves the dialog buttons as the only way to
        // close the screen.
        alert.setCancelable(false);

		// Exact string match; a null url compares unequal and falls through to the
		// sound-and-vibration branch.
		if(TextUtils.equals(url, "https://lms.example/mbs/views/mts/viewer/vvv_xwebRtc.asp")) {
			alert.setMessage(mMsg);

			if(App.LOGIN_CHECK) {
				alert.setPositiveButton("수업바로가기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// No player is created in this branch, so nothing needs stopping before
						// navigating; all four extras are passed through unchanged.
						Intent intent = new Intent(D_webRTC.this, Activity_Movichat.class);
						intent.putExtra("url", url);
						intent.putExtra("conIndex", conIndex);
						intent.putExtra("stuYN", stuYN);
						intent.putExtra("callbackMyPage", callbackMyPage);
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
			} else {
				alert.setPositiveButton("확인",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
		} else {

			// Registered only in this branch, which is the only one that creates the player that
			// the receiver checks.
			IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
			registerReceiver(receiver, filter);
			reg = true;

			// teacher must be exactly "Y"; null or any other value, or not logged in, leads to the
			// fixed-message branch.
			if(App.LOGIN_CHECK && TextUtils.equals(teacher, "Y")){
				alert.setMessage(mMsg);
				alert.setPositiveButton("수업바로가기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Silences the looping sound and vibration before leaving, since finish()
						// alone waits for onDestroy to do this.
						stopEffect();

						Intent intent;

						// Falls back to the main menu when the user is not logged in or either
						// extra is null or empty, because the ready screen needs both.
						if(!VariableData.isLogin || TextUtils.isEmpty(conIndex) || TextUtils.isEmpty(freeYN)){
							intent = new Intent(D_webRTC.this, Activity_Main_Menu.class);
						}else{
							intent = new Intent(D_webRTC.this, VideoReadyActivity.class);
							intent.putExtra("conIndex", conIndex);
							intent.putExtra("freeYN", freeYN);
						}
						// REORDER_TO_FRONT brings an existing instance of the target activity
						// forward instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);

						finish();
					}
				});

				alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopEffect();
						dialog.dismiss();
						finish();
					}
				});
			} else {
				// This branch ignores mMsg and always shows the fixed text.
				alert.setMessage("[YBM전화회화] 원어민 수업이 곧 시작됩니다. 강의실 입장 후 대기해주세요.");

				alert.setPositiveButton("확인",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopEffect();
						dialog.dismiss();
						finish();
					}
				});
			}

			player = new MediaPlayer();

			try {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();

				player.setAudioAttributes(audioAttributes);
				// Resources 객체로부터 재생할 오디오를 찾는다. 
				AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.newheights_15);

				// 찾아낸 재생할 파일을 MediaPlayer 객체에 지정한다. 
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

				// 리소스를 닫는다. 이 후 afd는 더이상 사용하지 않으므로 닫아준다. 
				afd.close();

				// Pattern {0, 2000, 1000} means no delay, 2000 ms on, 1000 ms off; repeat index 0
				// loops the whole pattern until cancel() is called.
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer p) {
						AudioManager mAudio  = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

						if(mAudio.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
							vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
							long[] pattern = {0, 2000, 1000};
							vibrator.vibrate(pattern, 0);
						}
					}
				});

				// 재생이 끝나면 처음부터 다시 재생한다.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Restarting on completion keeps the sound looping until stopEffect stops
						// and releases the player.
						mp.start();
					}
				});

				// MediaPlayer 객체가 file을 read하기 위해 준비한다.
				player.prepare();

				// MediaPlayer 객체가 file을 play하기 시작한다.
				player.start();

			} catch (IOException e) {
				// If loading or preparing fails, the player is left unstarted but the dialog is
				// still shown and the push is still marked read.
				e.printStackTrace();
			}
		}

		alertDialog = alert.create();

		alertDialog.show();
		// The network call runs off the main thread, where Android would throw
		// NetworkOnMainThreadException; it runs for every branch.
		new Thread(savePushRead).start();
	}

	@Override
	public void onBackPressed() {

	}

	/**
	 * Reacts to ringer-mode changes while the dialog is up: leaving silent mode starts the same
	 * vibration pattern if the sound is playing, and entering silent mode cancels it. The sound
	 * itself keeps playing in either case.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AudioManager mAudio  = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			if(mAudio.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				// The null check keeps a second vibration from starting on top of one already
				// running.
				if (vibrator == null && player.isPlaying()) {
					vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = {0, 2000, 1000};
					vibrator.vibrate(pattern, 0);
				}
			} else {
				if(vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Releases the player and stops vibration before the activity goes away, covering exits
		// that skip the buttons.
		stopEffect();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Not re-registered on resume, so ringer changes after the first pause are no longer
		// tracked.
		if(reg) unregisterReceiver(receiver);
		reg = false;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// API 26에서는 화면 방향 요청을 무시한다.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}


	/**
	 * Sends a form-encoded POST with the push index and reads the response to its end; errors are
	 * only logged. A null pushIndex becomes the text "null" through String.valueOf.
	 */
	private Runnable savePushRead = () -> {
		StringBuilder result = new StringBuilder();
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			String pushIdx = pushIndex;

			connection = (HttpURLConnection) new URL("https://pclms.example/pbs/controller/btsSet.asp").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));

			writer.write("action=pushDirectReadSave&pushIndex=" + URLEncoder.encode(String.valueOf(pushIdx), "UTF-8"));

			writer.flush();

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));

			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				result.append(line.trim());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs on success and on failure, so the stream and connection are closed either way.
			if (connection != null) connection.disconnect();
		}

	};

	/**
	 * Builds a bold 16sp label with 20 px left, 2 px right and 5 px vertical padding.
	 */
	private TextView getContentTextView(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setPadding(20, 5, 2, 5);
		textView.setTextSize(16);
		return textView;
	}

	/**
	 * Safe to call repeatedly: the fields are nulled after release or cancel, so later calls do
	 * nothing. stop() is called only while playing, and release() follows either way.
	 */
	private void stopEffect() {
		if(player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}

		if(vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
}
