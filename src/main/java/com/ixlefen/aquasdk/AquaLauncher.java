/*
 * Splash screen that makes start-up wait for runtime permissions and a storage check. The first
 * onResume either asks for permissions on Android 6.0 and later or goes straight to LauncherAfter.
 * When the request is granted, AquaGlobal.initalizePermission first rebuilds the application's
 * managers. LauncherAfter prepares the download queue through queBaseInit and then, unless the
 * inherited error flag is set, calls init.
 */
package com.ixlefen.aquasdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixlefen.player.activity.AquaActivity;
import com.ixlefen.player.activity.AquaSetting;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.ArrayList;

/**
 * Launcher that checks permissions on its first resume, then runs init, which opens AquaSetting.
 */
public class AquaLauncher extends AquaActivity implements CustomDialog.DialogListenger{
	
	public final int PERMISSIONS_REQUEST = 1;
	public Handler clearhandler = null;
	/**
	 * Set on the first onResume, so returning from the permission dialog, which resumes this
	 * activity again, does not restart the launch.
	 */
	private boolean launchStarted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgress();
		Logger.d( "### [ Launcher Create ] ###");
		setContentView( R.layout.intro);
	}

	public void checkPermission() {
		// Runtime permission check...
		//checkSelfPermission : 현재 권한 부여 상태를 반환
		if( ContextCompat. checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==   PackageManager.PERMISSION_GRANTED
				&& ContextCompat. checkSelfPermission(this, Manifest.permission.READ_SMS) ==   PackageManager.PERMISSION_GRANTED) {
			Logger.i( "else");
			// 현재 권한 있음.
			LauncherAfter();
		} else {
			Logger.i( "requestPermissions");
			// 권한 요청.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST: {
				// Request한 것들에 대한 결과를 판단.


				for (String permission : permissions) {
					Logger.i( "PERMISSIONS_REQUEST permissions=" + permission);
				}
				for (int grantResult : grantResults) {
					Logger.i( "PERMISSIONS_REQUEST grantResults=" + grantResult);
				}
				// Permission Check
				boolean check_result = grantResults.length > 0;
				// Success needs every returned result to be granted. An empty grantResults, as
				// with an interrupted request, counts as failure.
				for ( int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED ) {
						// 거부한 퍼미션이 있다면 앱을 사용할수 없는 이유를 설명해주고 앱을 종료합니다.
						check_result = false;
					}
				}

				if(check_result) {
					//퍼미션 승인을 허용했으면 이곳에 처리해줍니다
					Logger.i( "PERMISSIONS_REQUEST Succress");
					// The application's managers are closed and rebuilt before LauncherAfter runs.
					// A failure is only printed, and the launch still continues.
					try {
						((AquaGlobal)getApplication()).initalizePermission((AquaGlobal)getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					LauncherAfter();
				}
				else {

					//퍼미션을 거부했을때 처리해줍니다
					Logger.i( "permission denied" );
					LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View popup = inflater.inflate(R.layout.custom_dialog, null);

					// If any permission is refused, the app stays on this screen until OK in the
					// dialog finishes it.
					CustomDialog.showOk(AquaLauncher.this, popup, R.string.notice_title, R.string.app_premission, new CustomDialog.DialogListenger() {
						@Override
						public void getActionState(int actionCode) {
							switch (actionCode)
							{
								case R.id.ok_btn:
									finish();
									break;
							}
						}

					});

					break;
				}
			}
			break;
		}


	}

	void LauncherAfter()
	{
		queBaseInit();
		// isERROR comes from AquaActivity. When it is set, the launch stops and the screen closes
		// without running init.
		if(isERROR)
		{
			Logger.e("ERROR");
			closeProgress();
			finish();
		}
		else
		{
			try {
				init();
			} catch (Exception e) {
				Logger.e("INIT ERROR", e);
			}
            Logger.i("Build.ID : "+Build.ID);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (launchStarted) {
			return;
		}
		launchStarted = true;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// permission check...
			checkPermission();
		} else {
			LauncherAfter();
		}
	}

	@Override
	public void getActionState(int actionCode) {
		// An action code of 4 finishes the screen. The cancel button closes the managers and then
		// finishes. Any other code runs init again.
		if(actionCode == 4) {
			finish();
		} else if(actionCode == R.id.cancle_btn) {
			Close();
			finish();
		} else {
			try {
				init();
			} catch (Exception e) {
				Logger.e("INIT ERROR", e);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress shown in onCreate whenever this screen is destroyed.
		closeProgress();
	}
	
	public void init() throws Exception
	{
		Preferences.setDeaultValue(this);
		// The returned list decides what happens next. More than two entries shows a dialog whose
		// OK kills the task, while a null list or up to two entries opens AquaSetting.
		ArrayList<String> sd_card_moutn = SystemManager().setAvaliableExternalBasePath();
		
		if(sd_card_moutn!=null)
		{
			if(sd_card_moutn.size()>2)
			{
				showOkBtnDialog(R.string.notice_title, R.string.exceed_nmount_storage, new CustomDialog.DialogListenger() {
					
					@Override
					public void getActionState(int actionCode) {
						switch (actionCode) {
						
						case R.id.ok_btn :
							aticityTaskKill();
							break;
						}
					}
				});
			}
			else 
			{
				Intent intent = new Intent(this, AquaSetting.class);
				// CLEAR_TOP together with finish leaves AquaSetting showing and removes this
				// launcher from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		else
		{
			Intent intent = new Intent(this, AquaSetting.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
}
