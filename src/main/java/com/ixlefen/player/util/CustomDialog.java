package com.ixlefen.player.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.R;

/**
 * Dialog on an inflated custom_dialog view; the listener gets the id of the button pressed.
 */
public class CustomDialog {

	public interface DialogListenger {
		void getActionState(int actionCode);
	}

	/**
	 * Shows popup (custom_dialog) with the title and message on top of it; ok_btn closes the
	 * dialog and reports R.id.ok_btn. The cancel button is hidden.
	 */
	public static Dialog showOk(Activity activity, View popup, int titleRes, int msgRes, final DialogListenger listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		TextView title = new TextView(activity);
		title.setText(titleRes);
		TextView msg = new TextView(activity);
		msg.setText(msgRes);
		if (popup instanceof ViewGroup) {
			((ViewGroup) popup).addView(title, 0);
			((ViewGroup) popup).addView(msg, 1);
		}
		View cancel = popup.findViewById(R.id.cancle_btn);
		if (cancel != null) {
			cancel.setVisibility(View.GONE);
		}
		popup.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.getActionState(R.id.ok_btn);
				}
			}
		});
		dialog.setContentView(popup);
		dialog.show();
		return dialog;
	}
}
