/*
 * Shows a list of bookmark times, given in milliseconds, as rows with hh:mm:ss text and a bookmark
 * button. getView inflates a row once and attaches a BookWrapView holder as its tag, then updates
 * that holder's position on each reuse. Each button gets the holder as its tag and the listener
 * from bookmarklistener, so a click handler can read the row position and file path from the
 * clicked view. bookmarklistener must be called before rows are drawn, because getView passes
 * whatever listener is set at that time.
 */
package com.ixlefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.ArrayList;

public class BookmarkAdaptor extends ArrayAdapter <Integer>
{

	private Context activity;
	private int resource;
	private ArrayList<Integer> objects;
	private View.OnClickListener listener;
	
	public String filepath = "";
	
	public BookmarkAdaptor(Context context, int resource, ArrayList<Integer> list , String file_path)
	{
		super(context, resource, list);
		this.activity = context;
		this.resource = resource;
		this.objects = list;
		
		this.filepath = file_path;
	}
	
	public void bookmarklistener(View.OnClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int data = objects.get(position);
		BookWrapView wrapper = null;
		
		if (convertView==null)
		{
			
			convertView = View.inflate(activity, resource, null);
			// The holder copies filepath when it is created, so a later change to filepath does
			// not reach rows already built.
			wrapper = new BookWrapView(convertView , position , this.filepath);	
			convertView.setTag(wrapper);
		}
		wrapper = (BookWrapView)convertView.getTag();	
		// Recycled views keep their old holder, so the position is refreshed on every call to keep
		// clicks pointing at the current row.
		wrapper.SetPosition(position);
		
		ImageButton btn = wrapper.getboomarkbtn();
		
		btn.setVisibility(View.VISIBLE);
		btn.setTag(wrapper);
		btn.setOnClickListener(listener);
		
		TextView txt = wrapper.getTextView();
		// Example: 3723500 ms gives 3723 s, shown as "01:02:03"; hours are not wrapped, so 100
		// hours or more print three digits.
		int seconds = data / 1000;
		txt.setText( String.format("%02d:%02d:%02d", (seconds / 3600), ((seconds / 60) % 60), (seconds % 60) )); 
		return convertView;
	}
	

	public class BookWrapView
	{
		private View convertView;
		private int pos;
		private String filepath;
		private TextView tv;
		private ImageButton btnConent;
		
		public int getPosition()
		{
			return this.pos;
		}
		public void SetPosition(int p)
		{
			this.pos = p;
		}
		public String getFilePath()
		{
			return this.filepath;
		}
		
		public BookWrapView(View convertView, int position , String file_path)
		{
			this.convertView = convertView;
			this.pos = position;
			this.filepath = file_path;
			this.convertView.setTag(this);
		}
		
		public TextView getTextView()
		{
			// Each view lookup runs once per holder and is then cached.
			if (tv == null)
			{
				tv = (TextView)convertView.findViewById(R.id.tv_bookmark1);
			} 
			return tv;
		}
		public ImageButton getboomarkbtn()
		{
			if (btnConent == null)
			{
				btnConent = (ImageButton)convertView.findViewById(R.id.ib_bookmark1);
			}
			// A focusable button inside a list row would take focus from the row and block the
			// row's own item clicks.
			btnConent.setFocusable(false);
			return btnConent;
		}
		
		
	}
			
}
