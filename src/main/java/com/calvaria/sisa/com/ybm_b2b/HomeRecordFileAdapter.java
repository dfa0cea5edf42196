/*
 * Lists the recorded files of one study record, numbering their titles and marking the files that
 * already exist on external storage. The title topic comes from the shared
 * VariableData.record_list entry chosen by select_postion. Each file's local name is built from
 * the date in VariableData.record_file_list plus the file name in mArr, so both lists must line up
 * by position. getCount stores the list size in count and getView then reads it, so getCount has
 * to run before rows are bound; a size of zero gives one no-data row.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.YBMUtil;

import java.io.File;
import java.util.ArrayList;

public class HomeRecordFileAdapter extends BaseAdapter {

    LayoutInflater inflate;
    /**
     * Replaced with a new holder for every row bound, so it only refers to the most recently built
     * row.
     */
    ViewHolder holder;
    ArrayList<VariableData.Record_File_info>	mArr;
    Context mCtx;





    int count;
    /**
     * Index into VariableData.record_list whose topic titles every row.
     */
    int select_postion;
    /**
     * Worked out once, when the adapter instance is created; local files are looked up directly
     * under this directory.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ybm/facelearning/record/";

    public HomeRecordFileAdapter(Context mCtx, ArrayList<VariableData.Record_File_info> mArr, int select_postion) {

        this.mCtx = mCtx;
        inflate = LayoutInflater.from(mCtx);
        this.mArr = mArr;

        this.select_postion = select_postion;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if(count==0){
            // Both branches inflate a fresh row instead of reusing convertView, so each row starts
            // from the layout's default visibilities.
            convertView=inflate.inflate(R.layout.t_home_record_file_list_item, null);
            TextView nodataTv = (TextView)convertView.findViewById(R.id.nodata);
            nodataTv.setVisibility(View.VISIBLE);
        }else{
            convertView=inflate.inflate(R.layout.t_home_record_file_list_item, null);

            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.home_record_file_name);
            holder.regDate = (TextView)convertView.findViewById(R.id.home_record_file_regdate);
            holder.exsistImg = (ImageView)convertView.findViewById(R.id.home_record_file_exsist);
            holder.select_layout = (LinearLayout)convertView.findViewById(R.id.home_record_file_select_layout);
            holder.downBtn = (Button)convertView.findViewById(R.id.home_record_file_download);
            holder.streamBtn = (Button)convertView.findViewById(R.id.home_record_file_streaming);


            if(holder.title != null){
                String string = VariableData.record_list.get(select_postion).topic;

                String info = null;

                int fileCount = mArr.size();

                // Files are numbered in reverse: with 3 files, positions 0, 1 and 2 get " (3)", "
                // (2)" and " (1)"; a single file shows the topic alone.
                if(fileCount>1){
                    info = string+" ("+(fileCount-position)+")";
                }else{
                    info = string;
                }

                String info2 = YBMUtil.ellipseString(mCtx, holder.title, info);



                holder.title.setText(info2);

            }

            holder.regDate.setText(mArr.get(position).reg_date);

            // a file already downloaded replaces the download/streaming buttons
            String string = VariableData.record_file_list.get(position).reg_date.split(" ")[0].replace("-", "")+mArr.get(position).file_name;
            File file = new File(FILE_PATH+string);
            if(file.exists()){
                holder.select_layout.setVisibility(View.GONE);
                holder.exsistImg.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }






    /**
     * Holds the child views looked up for one file row.
     */
    public static class ViewHolder {
        TextView title;
        TextView regDate;
        Button downBtn,streamBtn;
        ImageView exsistImg;
        LinearLayout select_layout;

    }



}
