package com.zalmemex.tblock.poa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalmemex.tblock.android.util.Logger;

/**
 * Started by UriSelectActivity with the chosen URI in extra "uri" ("" on Back); a non-empty URI
 * becomes the stream URL and is shown.
 */
public class MultiPlayerActivity extends Activity {
	TextView uriText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onCreate called");
		super.onCreate(savedInstanceState);
		uriText = new TextView(this);
		setContentView(uriText);
		useUri(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		useUri(intent);
	}

	private void useUri(Intent intent) {
		String uri = intent.getStringExtra("uri");
		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "uri : "+uri);
		if(uri != null && uri.length() > 0) PoaUiConfig.streamUrl = uri;
		uriText.setText(PoaUiConfig.streamUrl);
	}
}
