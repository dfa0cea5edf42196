/*
 * Replaces JavaScript alert and confirm boxes with native dialogs that cannot be cancelled. They
 * use a Holo light theme and show the message in a bold TextView. Each dialog answers the page's
 * JsResult from its buttons. Returning true tells WebView that the app handles the box, so the
 * page waits until a button is pressed.
 */
package com.calvaria.sisa.com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

public class WebViewDialog extends WebChromeClient {

	Context mCtx;

	AlertDialog.Builder alert = null;
	AlertDialog.Builder confirmAlert = null;
	int mHeight;
	String mMsg;

	public WebViewDialog(Context ctx, int height, String Message) {
		mCtx = ctx;
		mHeight = height;
		mMsg = Message;

	}

	/**
	 * With this constructor mHeight stays 0, and the text size comes out the same anyway.
	 */
	public WebViewDialog(Context ctx) {
		mCtx = ctx;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

		TextView messageTextView = getContentTextView(message);

		alert = new AlertDialog.Builder(new ContextThemeWrapper(mCtx, android.R.style.Theme_Holo_Light_Dialog));
		alert.setView(messageTextView);
		// Back presses and outside touches cannot close the box without answering the JsResult.
		alert.setCancelable(false);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		alert.show();

		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

		TextView messageTextView = getContentTextView(message);

		confirmAlert = new AlertDialog.Builder(new ContextThemeWrapper(mCtx, android.R.style.Theme_Holo_Light_Dialog));
		confirmAlert.setCancelable(false);
		confirmAlert.setView(messageTextView);
		confirmAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		// Cancel makes the page's confirm() return false, and OK makes it return true.
		confirmAlert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		confirmAlert.show();

		return true;
	}

	private TextView getContentTextView(String title) {
		TextView messageTextView = new TextView(mCtx);
		messageTextView.setText(title);
		messageTextView.setTypeface(null, Typeface.BOLD);
		// Padding is in pixels. Both branches of the height test set 16 sp.
		messageTextView.setPadding(20, 5, 2, 5);
		if (mHeight == 1280)
			messageTextView.setTextSize((float) 16);
		else
			messageTextView.setTextSize((float) 16);

		return messageTextView;
	}
}
