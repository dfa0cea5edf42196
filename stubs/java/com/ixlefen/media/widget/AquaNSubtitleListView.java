// Stand-in for the player SDK's subtitle track panel (vendor widget, not available): the subtitle
// tracks of the video view; a tap selects one.
package com.ixlefen.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldavo.nplayer.media.TrackInfo;

import java.util.ArrayList;

public class AquaNSubtitleListView extends ListView {

	private AquaNVideoView videoView;

	public AquaNSubtitleListView(Context context) { this(context, null); }

	public AquaNSubtitleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < getSubtitleCount(); i++) videoView.selectSubtitleTrack(i, i == position);
			}
		});
	}

	public void setVideoview(AquaNVideoView v) {
		videoView = v;
		ArrayList<String> rows = new ArrayList<String>();
		for (TrackInfo t : v.getSubtitleTrackInfos()) rows.add(t.getName());
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
	}

	public int getSubtitleCount() {
		return videoView == null ? 0 : videoView.getSubtitleTrackInfos().size();
	}
}
