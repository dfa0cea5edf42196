// Stand-in for the player SDK's player fragment (vendor engine host, not available): plays the
// downloaded file or address of its launch intent (data) through the stand-in view.
package com.ixlefen.aquaplayer.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.media.widget.AquaNVideoView;

public class PlayerFragment extends Fragment implements AquaNVideoView.OnPreparedListener {

	public Intent data;
	private AquaNVideoView videoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		videoView = new AquaNVideoView(inflater.getContext());
		videoView.setOnPreparedListener(this);
		String path = data == null ? null : data.getStringExtra("filepath");
		if (path == null && data != null) path = new PlayerInfo(data.getStringExtra("url"), false, null).get("url");
		if (path != null) videoView.setVideoPath(path, true);
		return videoView;
	}

	@Override
	public void onPrepared(AquaNVideoView v) {
		v.start();
	}

	public void CreateBookMarkDialog() { }

	public void ShowBookMarkDialog() { }

	public void StartPopupVideo() { if (videoView != null) videoView.pause(); }

	public void onBack() {
		if (videoView != null) videoView.stopPlayback();
		if (getActivity() != null) getActivity().finish();
	}
}
