/*
 * Takes a launch that carries a URI and forwards that URI to the launch activity of package
 * com.calvaria.sisa.com.ybm_b2b, then finishes. When there is no URI, or building or starting that
 * intent throws, it shows an error dialog whose OK button finishes this activity.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Window;

public class Activity_DirectLogin extends Activity {

	AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkURI();
	}

	private void checkURI() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			try {
				Context context = Activity_DirectLogin.this;
				PackageManager manager = context.getPackageManager();
				// getLaunchIntentForPackage returns null when the package has no launch activity,
				// so setData then throws and control goes to the catch branch.
				Intent intent = manager.getLaunchIntentForPackage("com.calvaria.sisa.com.ybm_b2b");
				intent.setData(uri);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.",true);
			}
		}
		else {
			showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.",true);
		}
	}
	
	/**
	 * finish decides whether OK also closes the activity; both branches make the dialog
	 * non-cancelable, so OK is the only way to dismiss it.
	 */
	private void showAlertDialog(String message, boolean finish) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		if (finish) {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
					finish();
				}
			});
		}
		else {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		}
		alertDialog.show();
		
		return;
	}
	
	private void closeAlertDialog() {
		// Dismisses only a dialog that exists and is showing, so a second call does nothing.
		if (alertDialog!=null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
