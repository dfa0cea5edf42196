/*
 * Preference screen for editing the playback stream URL, which lives in the static
 * PoaUiConfig.streamUrl shared with the rest of the UI. onStart loads the value from default
 * shared preferences under the playUri key. onCreate shows it in the EditTextPreference, and the
 * change listener writes edits back to the config. The back key returns to PlayerUI.
 */
package com.zalmemex.tblock.poa.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ixlefen.sdk.R;
import com.zalmemex.tblock.android.util.Logger;

public class PlayUriSettingsActivity extends PreferenceActivity {
	EditTextPreference playUriPreference;

	@Override
	public void onBackPressed() {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "onBackPressed : ");
		
		// CLEAR_TOP with SINGLE_TOP returns to an existing PlayerUI by removing the activities
		// above it, instead of stacking a new one.
		Intent intent = new Intent(this, PlayerUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		startActivity(intent);
		finish();
	}
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             
             // Load the preferences from an XML resource
             addPreferencesFromResource(R.xml.play_uri_settings);
             playUriPreference = (EditTextPreference) findPreference("playUri");
             
             // onCreate runs before onStart, so this shows whatever streamUrl held before onStart
             // reloads it.
             playUriPreference.setSummary(PoaUiConfig.streamUrl);
             playUriPreference.setText(PoaUiConfig.streamUrl);
             playUriPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                     @Override
                     public boolean onPreferenceChange(Preference preference, Object newValue) {
                    	 EditTextPreference etp = (EditTextPreference)preference;
                    	 PoaUiConfig.streamUrl = etp.getEditText().getText().toString();
         				 etp.setSummary(PoaUiConfig.streamUrl);
         				 if(Logger.isDebugEnabled())Logger.debug("Config","playUri = " + PoaUiConfig.streamUrl);
                    	 // Returning true accepts the change, which lets the preference store it
                    	 // under playUri for onStart to read.
                    	 return true;
                     }
             });
     }
	 
	 @Override
	    public void onStart() {
	        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	        
	        PoaUiConfig.streamUrl = sharedPref.getString("playUri","");
	        // An empty value, or one that was never stored, falls back to a built-in default.
	        if(PoaUiConfig.streamUrl.equals(""))PoaUiConfig.streamUrl = "rtsp://203.0.113.10:50554/";
 			if(Logger.isDebugEnabled())Logger.debug("Config","playUri = " + PoaUiConfig.streamUrl);
	        super.onStart();
	    }
}
