/*
 * Lists study records by topic and study date, or shows one no-data row when the list is empty.
 * getCount stores the list size in count, and getView branches on it. The rows therefore follow
 * the size seen on the last getCount call.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.YBMUtil;

import java.util.ArrayList;

public class HomeRecordTitleAdapter extends BaseAdapter {


    /**
     * Set by getCount; zero makes getView show the no-data view.
     */
    int count;

    LayoutInflater inflate;

    ArrayList<VariableData.Record_info> mArr;
    Context mCtx;

    public HomeRecordTitleAdapter(Context mCtx, ArrayList<VariableData.Record_info> mArr) {

        inflate = LayoutInflater.from(mCtx);
        this.mArr = mArr;
        this.mCtx = mCtx;

    }


    @Override
    public int getCount() {
        count = mArr.size();
        // an empty list still shows one row for the no-data message
        int rows = count;
        if(rows==0)rows=1;
        return rows;
    }

    @Override
    public Object getItem(int position) {
        return mArr.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=inflate.inflate(R.layout.t_home_record_title_list_item, null);
        }

        TextView title = (TextView)convertView.findViewById(R.id.home_record_course_title);
        TextView date = (TextView)convertView.findViewById(R.id.home_record_course_date);

        // Both branches set the visibility of the title, date and no-data views, so a reused
        // convertView never keeps the state of the row it showed before.
        if(count>0){
            title.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.home_record_nodata).setVisibility(View.GONE);

            // The topic goes through YBMUtil.ellipseString with the title TextView, and the result
            // is what the row shows.
            title.setText(YBMUtil.ellipseString(mCtx, title, mArr.get(position).topic));

            date.setText(mArr.get(position).study_date);
        }else{
            title.setVisibility(View.GONE);
            date.setVisibility(View.GONE);

            TextView nodata = (TextView)convertView.findViewById(R.id.home_record_nodata);
            nodata.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
