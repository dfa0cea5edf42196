/*
 * Lists textbook entries with a short sequence label, a shortened topic and action icons. A click
 * on the textbook icon is passed to a registered listener, and the audio or video icon opens its
 * link through an ACTION_VIEW intent. getCount stores the list size in count before getView reads
 * it, and a size of zero gives one no-data row. A row whose title is null is shown as the no-data
 * row as well. setListener must be called before a textbook icon can be clicked, because the click
 * handler calls the listener directly.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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

public class HomeTextBookAdapter extends BaseAdapter{

    Context mCtx;
    ArrayList<VariableData.Textbook_info>	mArr;
    /**
     * Receives the row position when that row's textbook icon is clicked; it stays null until
     * setListener is called.
     */
    onAdapterButtonClickInterface		listener;

    /**
     * Written by getCount and read by getView.
     */
    int count;


    public HomeTextBookAdapter(Context mCtx, ArrayList<VariableData.Textbook_info> mArr){
        this.mCtx = mCtx;
        this.mArr = mArr;
    }


    public void setListener(onAdapterButtonClickInterface listener){
        this.listener = listener;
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

        Context con = mCtx;
        LayoutInflater inflater = LayoutInflater.from(con);



        if(convertView==null){
            convertView = inflater.inflate(R.layout.t_home_middle_list_item, null);
        }

        ImageView seqImage = (ImageView)convertView.findViewById(R.id.home_seqimg);
        TextView seqText = (TextView)convertView.findViewById(R.id.home_seq);
        ImageView topicImage = (ImageView)convertView.findViewById(R.id.home_topicimg);
        ImageView topicTextBook = (ImageView)convertView.findViewById(R.id.watch_textbook);






        // An empty list and an entry with a null title both take the no-data branch below.
        if(count!=0 && mArr.get(position).title != null){
            convertView.findViewById(R.id.home_nodata_layout).setVisibility(View.GONE);
            seqImage.setBackgroundResource(R.drawable.list_lesson);
            topicImage.setBackgroundResource(R.drawable.list_lesson2);
            TextView topicTitle = (TextView)convertView.findViewById(R.id.home_topic);
            ImageView  downTextbook = (ImageView)convertView.findViewById(R.id.watch_textbook);
            ImageView down_mp3 = (ImageView)convertView.findViewById(R.id.down_mp3);
            ImageView video_btn = (ImageView)convertView.findViewById(R.id.watch_video);

            if(mArr.get(position).title == null){

                seqText.setVisibility(View.INVISIBLE);
                topicTitle.setVisibility(View.INVISIBLE);
                downTextbook.setVisibility(View.INVISIBLE);
                down_mp3.setVisibility(View.GONE);
                video_btn.setVisibility(View.GONE);

            }else{

                String	data[] = mArr.get(position).title.split(" ");

                int size = data.length;

                // multi-word titles show their last word, otherwise the part from the first digit on
                if(size>1){
                    String a = data[0].isEmpty() ? "" : data[0].substring(0, 1);
                    a=a.toUpperCase();
                    // With spaces in the title, the last word becomes the label: "Unit 12" gives
                    // "12".
                    seqText.setText(data[size-1]);
                }else{

                    // A single word is cut at its first digit or ':' character: "Lesson3" gives
                    // "3", while "Review", which has neither, is shown as "REVIEW".
                    int contain = getNumber(mArr.get(position).title);

                    if(contain != -1){
                        seqText.setText(mArr.get(position).title.substring(contain));
                    }else{
                        seqText.setText(mArr.get(position).title.toUpperCase());
                    }



                }


                // A null topic clears the text, so a reused row does not keep an earlier topic.
                if(mArr.get(position).topic != null){
                    String string = mArr.get(position).topic;

                    String info = null;


                    if(string != null){
                        info = YBMUtil.ellipseString(mCtx, topicTitle, string);
                        topicTitle.setText(info);
                    }


                }else{
                    topicTitle.setText("");
                }




                downTextbook.setVisibility(View.VISIBLE);
                downTextbook.setBackgroundResource(R.drawable.icon_book);

                // The click handler captures the final position, so the callback reports the row
                // this view was last bound to.
                downTextbook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        listener.adapterButtonClicked(position);
                    }
                });


                // The audio and video icons appear only for a non-empty URL, and a tap hands that
                // URL to whichever activity handles ACTION_VIEW for it.
                if(!TextUtils.isEmpty(mArr.get(position).audio_url)){
                    down_mp3.setVisibility(View.VISIBLE);

                    down_mp3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent	it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(mArr.get(position).audio_url));
                            mCtx.startActivity(it);

                        }
                    });

                }else{
                    down_mp3.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(mArr.get(position).movie_url)){
                    video_btn.setVisibility(View.VISIBLE);

                    video_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent	it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(mArr.get(position).movie_url));
                            mCtx.startActivity(it);

                        }
                    });


                }else{
                    video_btn.setVisibility(View.GONE);
                }






            }




        }else{


            RelativeLayout nodataLayout = (RelativeLayout)convertView.findViewById(R.id.home_nodata_layout);
            TextView nodataText = (TextView)convertView.findViewById(R.id.home_nodata);

            nodataLayout.setVisibility(View.VISIBLE);
            nodataText.setText("등록된 교재가 없습니다.");
        }

        return convertView;
    }


    /**
     * Returns the index of the first character whose code is between 48 and 58, which means a
     * digit or ':', or -1 when there is none; an empty string gives -1 without looping.
     */
    private int getNumber(String string){
        int flag = -1;

        if(string.equals("")){
            flag = -1;
        }else{

            for(int i=0; i<string.length(); i++){

                char c = string.charAt(i);

                if((int)c > 47 && (int)c < 59){

                    flag = i;
                    break;
                }
            }
        }

        return flag;
    }






    /**
     * Callback for a click on a row's textbook icon, given that row's position.
     */
    public static interface onAdapterButtonClickInterface{
        public void adapterButtonClicked(int postion);
    }
}
