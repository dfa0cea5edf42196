/*
 * Shows only the lectures whose display flag is "Y", mapping each visible row back to its index in
 * the full list. Each row shows a status image chosen from con_status, the goods name, and a date
 * range. The range is built from the first ten characters of the start and end dates, plus the
 * study time with a colon inserted.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;

import java.util.ArrayList;

public class LectureListAdapter extends BaseAdapter{
	
	Context mCtx;
	ArrayList<VariableData.CourceCode>	mArr;
	boolean	moreView;
	
	/**
	 * Set once in the constructor; getCount and visibleIndex scan only this many entries, so
	 * entries added to the list later are not seen.
	 */
	int	arrSize;
	
	public LectureListAdapter(Context mCtx, ArrayList<VariableData.CourceCode> mArr){	
		this.mCtx = mCtx;
		this.mArr = mArr;
		arrSize = this.mArr.size();
	}

	@Override
	public int getCount() {
		
		int	size = 0;
		
		for(int i=0; i<arrSize; i++){
			// display must be non-null for every entry scanned.
			if(mArr.get(i).display.equals("Y")){
				size++;
			}
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mArr.get(visibleIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return visibleIndex(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		final int index = visibleIndex(position);
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.lecture_list_item, null);	
		}
		ImageView infoImg = (ImageView)convertView.findViewById(R.id.lecture_info);
		
		if(mArr.get(index).con_status.equals("N")){
			infoImg.setBackgroundResource(R.drawable.atitle_lecture_end);
		}else if(mArr.get(index).con_status.equals("A")){
			infoImg.setBackgroundResource(R.drawable.registercouseing);
		}else{
			infoImg.setBackgroundResource(R.drawable.atitle_lecture_info);
		}
		
		TextView lectureTitle = (TextView)convertView.findViewById(R.id.lecture_title_name);
		TextView lectureDate = (TextView)convertView.findViewById(R.id.lecture_title_date);
		
		lectureTitle.setText(mArr.get(index).goods_name);
		// con_sdate and con_edate need at least 10 characters each, and study_time at least 2, or
		// the substring calls throw.
		lectureDate.setText(new StringBuffer(mArr.get(index).con_sdate.subSequence(0, 10)).append(" ~ ").append(mArr.get(index).con_edate.subSequence(0, 10)).append(" (").append(dateTest(mArr.get(index).study_time)).append(")").toString());
		
		return convertView;
	}
	
	// maps a row position to the index of the matching entry whose display is "Y"
	private int visibleIndex(int position){
		// With display flags Y, N, Y, position 0 maps to index 0 and position 1 to index 2; a
		// position past the visible count falls back to the position itself.
		int count = 0;
		for(int i=0; i<arrSize; i++){
			if(mArr.get(i).display.equals("Y")){
				if(count == position){
					return i;
				}
				count++;
			}
		}
		return position;
	}
	
	// turns "HHmm" into "HH:mm"
	private String dateTest(String date){
		
		// "1230" gives "12:30"; everything after the first two characters is kept, whatever its
		// length.
		String start = date.substring(0, 2);
		
		String	end = date.substring(2, date.length());
		
		return new StringBuffer().append(start+":"+end).toString();
	}
}
