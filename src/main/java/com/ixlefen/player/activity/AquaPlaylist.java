/*
 * Runs the playlist tab screen and hands its list to a ProjectList controller. onCreate builds the
 * layout and the controller once. Back presses, clicks, resume and SD card events are then passed
 * to that controller, and each of these callbacks first checks that the controller is not null.
 */
package com.ixlefen.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixlefen.aquasdk.control.ProjectList;
import com.ixlefen.player.util.Logger;
import com.calvaria.sisa.com.ybm_b2b.R;

public class AquaPlaylist extends AquaActivity implements View.OnClickListener {
	
	private ListView list;
	private Button ADD;
	
	@Override
	public void onBackPressed() {
		// Back closes the app only when the controller returns true; with no controller the press
		// is ignored.
		if(projectList != null) {
			if(projectList.onBackPressed())
			finishApp();
			
		}
	}	
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		if (v == null) {
			return;
		}
		
		// Every non-null view, including the EDIT button registered in callProjectList, is passed
		// to the controller.
		switch (v.getId()) {
		default:
			if(projectList != null)
				projectList.onControl(v);
			break;
		} 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.d("[ AquaPlaylist Create ]");
		
		// init view
		callProjectList();
	}

	@Override
	protected void onSDCardEvent(Intent intent) {
		super.onSDCardEvent(intent);
		
		if(projectList != null) {
			projectList.onSDCardEvent(intent);
		}
	}
	
	@Override 
	protected void onResume() {
		
		super.onResume();
		
		if(projectList != null)
			projectList.onResume();
	}
	
	/**
	 * Stays null until callProjectList runs from onCreate, which is why every callback checks it
	 * first.
	 */
	private ProjectList projectList = null;
	private void callProjectList() {
		// The custom layout must be set first, because the findViewById call below looks up the
		// list inside it.
		setCustomView(R.layout.layout_play_list);
		PLAYLIST.setImageResource(R.drawable.tab_player_list_s);
		
		list = (ListView) findViewById(R.id.content_list);
		list.setScrollingCacheEnabled(false);
        list.setCacheColorHint(0);
        list.setFadingEdgeLength(0);
		list.setDivider(null);
		
		list.setOnTouchListener(null);
		EDIT.setVisibility(View.VISIBLE);
		
		HISTORY.setVisibility(View.INVISIBLE);
		HISTORY.setOnClickListener(null);
		EDIT.setOnClickListener(this);
		
		// The controller is given the header buttons and the list, so it can drive them directly.
		projectList = new ProjectList(this);
		projectList.setEditBtn(EDIT);
		projectList.setADD(ADD);
		projectList.setTITLE(TITLE);
		projectList.setHistoryBtn(HISTORY);
		projectList.setListView(list, this);
	}
	
}
