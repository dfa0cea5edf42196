package com.ixlefen.aquasdk.control;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.player.activity.AquaActivity;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.calvaria.sisa.com.ybm_b2b.R;

/**
 * A part of the playlist tab that works the shared title bar buttons, add button and list of the
 * screen. The parts hand these views to each other with setControl when one opens another.
 */
public abstract class PlayListControl {

	protected final AquaActivity activity;
	/** The part that handed its views to this one. */
	protected PlayListControl control;

	public PlayListControl(AquaActivity activity) {
		this.activity = activity;
	}

	public abstract void onControl(View v);

	public abstract void setEditBtn(Button edit);

	public abstract void setHistoryBtn(Button history);

	public abstract void setADD(Button add);

	public abstract void setTITLE(TextView title);

	public abstract void setListView(ListView list, View.OnClickListener callBack);

	public abstract boolean onBackPressed();

	public abstract void onResume();

	public void setControl(PlayListControl control) {
		this.control = control;
	}

	public void setControl(Button edit, TextView title, Button history) {
		setEditBtn(edit);
		setTITLE(title);
		setHistoryBtn(history);
	}

	public void setControl(Button add, ListView list, View.OnClickListener callBack) {
		setADD(add);
		setListView(list, callBack);
	}

	public void onSDCardEvent(Intent intent) {
		Logger.i("PlayListControl SDCARD " + intent.getAction());
	}

	/** True when the external storage is not mounted. */
	public boolean isEjectSdCard() {
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void showDefaultMessage(int msg) {
		showDefaultMessage(activity.getString(msg), null);
	}

	public void showDefaultMessage(String msg) {
		showDefaultMessage(msg, null);
	}

	public void showDefaultMessage(int msg, CustomDialog.DialogListenger listener) {
		showDefaultMessage(activity.getString(msg), listener);
	}

	public void showDefaultMessage(String msg, CustomDialog.DialogListenger listener) {
		activity.alertError(activity.getString(R.string.notice_title), msg, listener);
	}

	/** Asks msg; the listener gets R.id.ok_btn or R.id.cancle_btn. */
	public void showOkCancelMessage(int msg, final CustomDialog.DialogListenger listener) {
		new android.app.AlertDialog.Builder(activity).setTitle(R.string.notice_title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						if (listener != null) listener.getActionState(R.id.ok_btn);
					}
				})
				.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						if (listener != null) listener.getActionState(R.id.cancle_btn);
					}
				}).show();
	}
}
