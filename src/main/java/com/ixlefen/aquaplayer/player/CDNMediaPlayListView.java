/*
 * A closable panel that lists the items of a play list and lets the user pick one.
 * setMediaPlayerPlayList stores the list, and the inner adapter reads rows straight from that
 * stored list instead of keeping its own copy, so refreshing the adapter is enough to show new
 * data. Tapping a row makes that item the list's current one, tells the registered listener and
 * redraws the rows so the marker moves. The complete button only hides the panel.
 */
package com.ixlefen.aquaplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlefen.media.dao.AquaNVideoPlayListArray;
import com.ixlefen.media.dao.AquaNVideoPlayListItem;
import com.calvaria.sisa.com.ybm_b2b.R;

public class CDNMediaPlayListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * onItemClick calls this without a null check, so it must be set before rows can be tapped.
	 */
	OnMediaItemChangeListener itemchangelistener;
	public void setOnMediaItemChangeListener(OnMediaItemChangeListener l) {
		itemchangelistener = l;
	}
	
	private View btncomplete = null;
	private ListView list = null;
	
	private PlayListItemAdaptor adapter = null;

	private AquaNVideoPlayListArray ItemList = null;
	public CDNMediaPlayListView(Context context) {
		super(context);
		Init();
	}
	public CDNMediaPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}
	
	private void Init() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cdn_media_play_list, this);		
		
		list = (ListView)findViewById(R.id.cdn_media_list_view);


		
		btncomplete = findViewById(R.id.cdn_btn_complete);
		
		adapter = new PlayListItemAdaptor(getContext());
		list.setAdapter(adapter);
		
		btncomplete.setOnClickListener(this);
		list.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if(ItemList!=null)
		{
			// The row position is used directly as the list index, because the adapter serves
			// items in list order.
			AquaNVideoPlayListItem item = ItemList.itemAtIndex(index);
			ItemList.setCurrentItem(item);
			itemchangelistener.onItemChange(item);
		}
		// Both notifications run even when no list is stored, which forces every visible row to
		// rebind and redraw its current-item marker.
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		
	}
	@Override
	public void onClick(View v) {
		onClose();
	}
	
	public void onClose() {
		setVisibility(View.GONE);
	}
	
	public void setMediaPlayerPlayList(AquaNVideoPlayListArray item) {
		ItemList = item;
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Overrides getCount, getItem and getView so the ArrayAdapter's own storage stays empty and
	 * every call goes to the enclosing view's ItemList.
	 */
	private class PlayListItemAdaptor extends ArrayAdapter {
		@Override
		public Object getItem(int position) {
			Log.i("DUKS","position="+position);
			return getIndex(position);
		}
		@Override
		public int getCount() {
			Log.i("DUKS","getCount");
			// A null list reports zero rows, so the ListView asks for no items until
			// setMediaPlayerPlayList supplies a list.
			if(ItemList==null) return 0;
			Log.i("DUKS","getCount="+ItemList.getCount());
			return ItemList.getCount();
			
		}
		

		private CDNMediaPlayListView listview;
		public PlayListItemAdaptor(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			listview = CDNMediaPlayListView.this;
		}
		
		
		
		
		private AquaNVideoPlayListItem getIndex(int index) {
			Log.i("DUKS","getIndex-="+index);
			AquaNVideoPlayListItem menu =listview.ItemList.itemAtIndex(index);
			return menu;
		}
		

		@Override
		public long getItemId(int position) {
			Log.i("DUKS","getItemId="+position);
			return 0;
		}

		@SuppressLint({ "NewApi", "UseSparseArrays", "DefaultLocale" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CDMediaPlayListItem menuView = null;
			// Recycled rows are reused as they are. The cast holds because this adapter only ever
			// creates CDMediaPlayListItem rows.
			if (convertView != null) {
				menuView = (CDMediaPlayListItem)convertView;
			} else {
				menuView = new CDMediaPlayListItem(getContext());
			}
			
			AquaNVideoPlayListItem menu = getIndex(position);
			if (menu != null && menuView != null) {
				// The marker uses reference equality, so only the exact object returned by
				// getCurrentItem is marked and an equal but separate item is not.
				menuView.setTitle(menu.getTitle(), listview.ItemList.getCurrentItem()==menu);
			}
			return menuView;
		}
	}
	public interface OnMediaItemChangeListener{
		void onItemChange(AquaNVideoPlayListItem item);
	}
}
