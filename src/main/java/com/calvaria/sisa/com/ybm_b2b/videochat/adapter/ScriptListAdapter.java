package com.calvaria.sisa.com.ybm_b2b.videochat.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BindHolder;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatScript;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoChatScripItemBinding;

import java.util.ArrayList;

/**
 * List adapter for the lesson script, shown by type: 0 English and Korean, 1 English, 2 Korean,
 * 3 none. The type toggles exist only for script kind "0001", so other kinds stay at type 0.
 */
public class ScriptListAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<VideoChatScript> scripts;
    private String scriptKind;
    private int type;

    public ScriptListAdapter(Activity context, ArrayList<VideoChatScript> scripts) {
        this.context = context;
        this.scripts = scripts;
    }

    @Override
    public int getCount() {
        return scripts.size();
    }

    @Override
    public VideoChatScript getItem(int position) {
        return scripts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = holder.createView(context, parent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        VideoChatScript script = getItem(position);

        holder.binding.textContents.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        if (type == 1) {
            holder.binding.textContents.setText(Html.fromHtml(script.getScriptEng()));
        } else if (type == 2) {
            holder.binding.textContents.setText(Html.fromHtml(script.getScriptHan()));
        } else if (type == 3) {
            holder.binding.textContents.setText("");
        } else {
            holder.binding.textContents.setText(Html.fromHtml(script.getScriptEng() + "<br><br>" + script.getScriptHan()));
        }

        return convertView;
    }

    public void setScriptKind(String scriptKind) {
        this.scriptKind = scriptKind;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    class Holder extends BindHolder<VideoChatScripItemBinding> {

        @Override
        protected int getLayoutId() {
            return R.layout.video_chat_scrip_item;
        }
    }
}
