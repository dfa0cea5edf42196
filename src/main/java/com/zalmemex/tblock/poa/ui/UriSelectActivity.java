/*
 * Lets the user pick a stream URI from radio buttons and passes it to MultiPlayerActivity.
 * Checking one of three known buttons reads that button's label as the URI, and any other id
 * returns without launching. A back press launches with an empty string instead of just closing.
 * Either way, this activity finishes after starting the player.
 */
package com.zalmemex.tblock.poa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlefen.sdk.R;
import com.zalmemex.tblock.android.util.Logger;

public class UriSelectActivity extends Activity implements RadioGroup.OnCheckedChangeListener
{
	public void onCreate(Bundle savedInstanceState){
		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_uri_select);

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.uri_select_group);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		String str = "";
		switch(i) {
		case R.id.uri1_select_button:
			str = ((RadioButton)findViewById(i)).getText().toString();

			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "str : "+str);
			break;
		case R.id.uri2_select_button:
			str = ((RadioButton)findViewById(i)).getText().toString();

			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "str : "+str);
			break;
		case R.id.uri3_select_button:
			str = ((RadioButton)findViewById(i)).getText().toString();

			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "str : "+str);
			break;
		default:
			return;
		}

		launchWithUri(str);
	}

	public void onBackPressed() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onBackPressed : ");
		// Back always launches the player, passing an empty URI.
		launchWithUri("");
	}

	public void launchWithUri(String str) {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onBackActivity : ");
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "str : "+str);

		Intent intent = new Intent(this, MultiPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Sends the URI under the extra key uri; an empty value comes only from a back press.
		intent.putExtra("uri", str);
		this.startActivity(intent);

		finish();
	}

}
