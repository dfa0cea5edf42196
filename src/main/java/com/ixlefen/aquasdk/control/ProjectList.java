package com.ixlefen.aquasdk.control;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.dao.ProjectInfo;
import com.ixlefen.player.activity.AquaActivity;

/**
 * The playlist tab: the user's playlist (project 1, the one the settings tab adds downloads to),
 * shown by a PlayList that gets all the tab's views and events.
 */
public class ProjectList extends PlayListControl {

	public static final int USER_PROJECT = 1;

	private final PlayList playList;

	public ProjectList(AquaActivity activity) {
		super(activity);
		playList = new PlayList(activity);
		playList.setProjectInfo(new ProjectInfo(USER_PROJECT, "PlayList " + USER_PROJECT));
		playList.setControl(this);
	}

	@Override
	public void onControl(View v) { playList.onControl(v); }

	@Override
	public void setEditBtn(Button edit) { playList.setEditBtn(edit); }

	@Override
	public void setHistoryBtn(Button history) { playList.setHistoryBtn(history); }

	@Override
	public void setADD(Button add) { playList.setADD(add); }

	@Override
	public void setTITLE(TextView title) { playList.setTITLE(title); }

	@Override
	public void setListView(ListView list, View.OnClickListener callBack) { playList.setListView(list, callBack); }

	@Override
	public boolean onBackPressed() { return playList.onBackPressed(); }

	@Override
	public void onResume() { playList.onResume(); }

	@Override
	public void onSDCardEvent(Intent intent) { playList.onSDCardEvent(intent); }
}
