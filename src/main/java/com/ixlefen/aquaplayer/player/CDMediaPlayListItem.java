/*
 * One row of a play list, made of a title and a marker icon that shows whether this row is the
 * item now playing. Both constructors inflate the same layout into this view, and setTitle fills
 * the text and toggles the marker in one call.
 */
package com.ixlefen.aquaplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.R;

public class CDMediaPlayListItem extends LinearLayout {
	
	
	private TextView 		title;
	private ImageView		currentView;

	public CDMediaPlayListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CDMediaPlayListItem(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cdn_media_player_item_view, this);
		
		title = (TextView)findViewById(R.id.cdn_media_title);
		
			
		currentView = (ImageView)findViewById(R.id.cdn_image_cur_play);
		// The marker is tinted with the menu text colour and stays hidden until setTitle marks the
		// row as current.
		currentView.setColorFilter(getContext().getResources().getColor(R.color.cdn_menu_text_color));
		currentView.setVisibility(View.GONE);
	}
	
	public void setTitle(String text, boolean showmenu) {
		title.setText(text);
		if (showmenu) {
			currentView.setVisibility(View.VISIBLE);
		} else {
			currentView.setVisibility(View.GONE);
		}
	}

}
