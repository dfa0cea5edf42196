/*
 * Hosts a video view and, on each tap of it, opens a player fragment over the whole window. The
 * Intent that launched the activity is stored in onCreate and passed to every fragment created,
 * and getPlayerIntent returns that same Intent.
 */
package com.ixlefen.aquaplayer.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixlefen.popup.PopupVideoView;
import com.calvaria.sisa.com.ybm_b2b.R;

public class AquaPlayerFragmentActivity extends FragmentActivity implements View.OnClickListener{
	
	private static final int CONTENT_VIEW_ID = 10101010;
	PlayerFragment mFragment = null;
	Intent playerParam = null;

	@Override
	protected void onCreate(Bundle Instance) {
		super.onCreate(Instance);
		setContentView(R.layout.playerfragment);
		playerParam = getIntent();

		PopupVideoView videoView = (PopupVideoView) findViewById(com.ixlefen.sdk.R.id.video_view);
		videoView.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		mFragment = new PlayerFragment();
		mFragment.data = playerParam;
		// Adding to android.R.id.content places the fragment over the layout set in onCreate.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	Intent getPlayerIntent() {
		return playerParam;
	}

}
