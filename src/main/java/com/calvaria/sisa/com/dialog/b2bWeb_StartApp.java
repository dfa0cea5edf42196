/*
 * Wakes the device, shows over the lock screen, passes its data URI to another installed app's
 * launch intent tagged with host "b2b", then finishes. Unlike the passwd-based variant, the tag is
 * fixed, and a missing target app simply skips the launch.
 */
package com.calvaria.sisa.com.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.calvaria.sisa.com.ybm_b2b.AbstartMainActivity;

public class b2bWeb_StartApp extends AbstartMainActivity {

	Intent i;

	AlertDialog.Builder alert = null;

	private static PowerManager.WakeLock sCpuWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 깨우기 기능
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "D_StartApp");
		sCpuWakeLock.acquire();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		);

		i = getPackageManager().getLaunchIntentForPackage("com.YBMSisa.facelearning");
		Uri url = getIntent().getData();

		// A null launch intent means the app is absent; finish() below still runs, so the screen
		// never lingers.
		if (i != null) {
			i.putExtra("host", "b2b");
			i.setData(url);
			startActivity(i);
		}

		finish();

    }


    @Override
    protected void onPause() {
        if(alert != null){
            alert = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Released only when held, since releasing an unheld wake lock throws; the static field
        // carries it from onCreate.
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            sCpuWakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

}
