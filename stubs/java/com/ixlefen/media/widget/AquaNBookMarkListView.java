// Stand-in for the player SDK's bookmark panel (vendor widget, not available): a list of the
// bookmark positions; adding one reports the new set, a tap reports its position.
package com.ixlefen.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlefen.media.utils.AquaNUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AquaNBookMarkListView extends ListView {

	public interface OnBookMarkItemChangeListener {
		void onItemChange(String path, Double sec);
	}

	public interface OnBookMarkArrayChangeListener {
		void onChange(Map<Double, AdminBookMark> title, ArrayList<Double> bookmarkArray);
	}

	private Map<Double, AdminBookMark> titles = new HashMap<Double, AdminBookMark>();
	private ArrayList<Double> positions = new ArrayList<Double>();
	private OnBookMarkItemChangeListener itemListener;
	private OnBookMarkArrayChangeListener arrayListener;
	private AquaNMediaController.OnBookMarkListener bookMarkListener;

	public AquaNBookMarkListView(Context context) { this(context, null); }

	public AquaNBookMarkListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) itemListener.onItemChange(null, positions.get(position));
			}
		});
	}

	public void setOnMediaItemChangeListener(OnBookMarkItemChangeListener l) { itemListener = l; }
	public void setOnBookMarkArrayChangeListener(OnBookMarkArrayChangeListener l) { arrayListener = l; }
	public void setOnBookMarkListener(AquaNMediaController.OnBookMarkListener l) { bookMarkListener = l; }

	public void setBookMarkList(Map<Double, AdminBookMark> title, ArrayList<Double> bookmarkArray) {
		titles = title != null ? title : new HashMap<Double, AdminBookMark>();
		positions = bookmarkArray != null ? bookmarkArray : new ArrayList<Double>();
		refresh();
	}

	public void addBookMarkPositon(double ms) {
		String title = AquaNUtil.timeToString(ms);
		titles.put(ms, new AdminBookMark(title, ms));
		positions.add(ms);
		Collections.sort(positions);
		refresh();
		if (bookMarkListener != null) bookMarkListener.onAdded(title, ms, true, false);
		if (arrayListener != null) arrayListener.onChange(titles, positions);
	}

	private void refresh() {
		ArrayList<String> rows = new ArrayList<String>();
		for (Double p : positions) rows.add(titles.containsKey(p) ? titles.get(p).getTitle() : AquaNUtil.timeToString(p));
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
	}
}
