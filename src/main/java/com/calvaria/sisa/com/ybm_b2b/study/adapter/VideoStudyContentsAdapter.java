/*
 * A list adapter that shows each StudyTranning entry as HTML text in a single text view per row. A
 * mode string decides whether a row shows the getScriptEng text, the getScriptHan text, or both.
 * getView reuses recycled rows through a Holder kept in the view tag. setContentsType changes the
 * mode and makes the list rebind its rows.
 */
package com.calvaria.sisa.com.ybm_b2b.study.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BindHolder;
import com.calvaria.sisa.com.ybm_b2b.data.StudyTranning;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoStudyItemBinding;

import java.util.List;

public class VideoStudyContentsAdapter extends BaseAdapter {

    private Context context;
    private List<StudyTranning> studyTrannings;
    /**
     * This mode is compared in getView. The default "한영" shows both scripts, and any value other
     * than the three checked there leaves the row text empty.
     */
    private String contentsType="한영";

    public VideoStudyContentsAdapter(Context context,List<StudyTranning> studyTrannings) {
        this.context=context;
        this.studyTrannings=studyTrannings;
    }

    @Override
    public int getCount() {
        return studyTrannings.size();
    }

    @Override
    public StudyTranning getItem(int position) {
        return studyTrannings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        View view=null;
        // A fresh row is inflated through Holder.createView and its holder is stored as the tag,
        // so a recycled convertView can return the same holder without inflating again.
        if(convertView==null){
            holder=new Holder();
            view=holder.createView(context,parent);
            view.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
            view=convertView;
        }

        StudyTranning tranning=getItem(position);

        if(TextUtils.equals(contentsType,"한영")){
            // Html.fromHtml collapses plain whitespace, so "<br><br>" is what puts a blank line
            // between the English and the Korean script.
            holder.binding.textContents.setText(Html.fromHtml(tranning.getScriptEng()+"<br><br>"+tranning.getScriptHan()));
        }else if(TextUtils.equals(contentsType,"영")){
            holder.binding.textContents.setText(Html.fromHtml(tranning.getScriptEng()));
        }else if(TextUtils.equals(contentsType,"한")){
            holder.binding.textContents.setText(Html.fromHtml(tranning.getScriptHan()));
        }else {
            holder.binding.textContents.setText("");
        }

        return view;
    }
    class Holder extends BindHolder<VideoStudyItemBinding>{

        @Override
        protected int getLayoutId() {
            return R.layout.video_study_item;
        }
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so the new mode appears without
     * replacing the data list.
     */
    public void setContentsType(String type){
        this.contentsType=type;
        notifyDataSetChanged();
    }
}
