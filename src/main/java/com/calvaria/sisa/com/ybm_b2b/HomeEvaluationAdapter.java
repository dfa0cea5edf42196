/*
 * Fills a list with evaluation rows from a list and a row count that the caller passes in. Each
 * row shows a date prefix and a shortened title. The count given to the constructor, not the list
 * size, decides whether rows are read from the list or a single no-data row is shown. getCount
 * reports one row when that count is zero, so the message has a row to appear in. Row views are
 * reused through convertView when one is passed in.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.YBMUtil;

import java.util.ArrayList;

public class HomeEvaluationAdapter extends BaseAdapter {

    Context	mCtx;
    /**
     * Number of rows to show, as given by the caller; zero switches getView to the no-data row,
     * and a positive value means mArr must hold at least that many entries.
     */
    int	count = 0;
    /**
     * Entries read by position in getView; the caller keeps this list in step with count.
     */
    ArrayList<VariableData.Eval_info>	mArr;


    public HomeEvaluationAdapter(Context mCtx, ArrayList<VariableData.Eval_info> mArr, int count) {
        this.mCtx = mCtx;
        this.mArr = mArr;
        this.count = count;
    }

    @Override
    public int getCount() {

        // an empty list still shows one row for the no-data message
        int count = this.count;
        if(count == 0) count= 1;
        return count;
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

        LayoutInflater inflater = LayoutInflater.from(mCtx);

        if(convertView==null){
            // A new row is inflated only when there is no view to reuse; a reused view keeps
            // whatever the code below does not overwrite.
            convertView = inflater.inflate(R.layout.t_home_middle_list_item, null);

        }


        TextView seqText = (TextView)convertView.findViewById(R.id.home_seq);
        TextView topicText = (TextView)convertView.findViewById(R.id.home_topic);
        ImageView arrow = (ImageView)convertView.findViewById(R.id.eval_arrow);

        if(count > 0){


            // Type "M" rows get a 7-character date prefix and one text color; every other type
            // gets 10 characters and a second color.
            String info= mArr.get(position).type;
            int posXY = 0;
            if(info.equals("M")){ //월평
                posXY = 7;
                seqText.setTextColor(Color.parseColor("#4796BE"));
                topicText.setTextColor(Color.parseColor("#4796BE"));
            }else { //주평
                posXY = 10;
                seqText.setTextColor(Color.parseColor("#767676"));
                topicText.setTextColor(Color.parseColor("#767676"));
            }
            // datetime must hold at least posXY characters (7 or 10 here), or substring throws.
            seqText.setText(mArr.get(position).datetime.substring(0, posXY));

            String string = mArr.get(position).title;

            // A null title clears the topic text and hides the arrow for this row.
            if(string != null){

                String info1 = null;

                // The title goes through YBMUtil.ellipseString with the topic TextView, and the
                // string it returns is what the row shows.
                info1= YBMUtil.ellipseString(mCtx, topicText, string);

                topicText.setText(info1);

                arrow.setVisibility(View.VISIBLE);

            }else{
                topicText.setText("");
                arrow.setVisibility(View.INVISIBLE);
            }



        }else{
            RelativeLayout nodataLayout = (RelativeLayout)convertView.findViewById(R.id.home_nodata_layout);
            TextView nodataText = (TextView)convertView.findViewById(R.id.home_nodata);

            nodataLayout.setVisibility(View.VISIBLE);
            nodataText.setText("등록된 평가서가 없습니다.");
        }

        return convertView;
    }
}
