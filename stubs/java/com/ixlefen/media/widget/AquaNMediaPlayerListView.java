// Stand-in for the player SDK's play list panel (vendor widget, not available): a list of the
// item titles; a tap makes the item current and reports it.
package com.ixlefen.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlefen.media.dao.AquaNVideoPlayListArray;
import com.ixlefen.media.dao.AquaNVideoPlayListItem;

import java.util.ArrayList;

public class AquaNMediaPlayerListView extends ListView {

	public interface OnMediaItemChangeListener {
		void onItemChange(AquaNVideoPlayListItem item);
	}

	private AquaNVideoPlayListArray list;
	private OnMediaItemChangeListener listener;

	public AquaNMediaPlayerListView(Context context) { this(context, null); }

	public AquaNMediaPlayerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AquaNVideoPlayListItem item = list.itemAtIndex(position);
				list.setCurrentItem(item);
				if (listener != null) listener.onItemChange(item);
			}
		});
	}

	public void setOnMediaItemChangeListener(OnMediaItemChangeListener l) { listener = l; }

	public void setMediaPlayerPlayList(AquaNVideoPlayListArray list) {
		this.list = list;
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getCount(); i++) titles.add(list.itemAtIndex(i).getTitle());
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
	}

	public int getCount() { return list == null ? 0 : list.getCount(); }
}
