package com.calvaria.sisa.com.ybm_b2b.videochat.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BindHolder;
import com.calvaria.sisa.com.ybm_b2b.data.ChatItem;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoChatItemBinding;

import java.util.List;

/**
 * Chat messages of the lesson. Mine are aligned right, the teacher's left.
 */
public class ChatListAdapter extends BaseAdapter {

    private Activity context;
    private List<ChatItem> items;

    public ChatListAdapter(Activity context, List<ChatItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatItem getItem(int position) {
        return items.get(position);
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

        ChatItem item = getItem(position);
        holder.binding.textMessage.setGravity(item.isMe() ? Gravity.END : Gravity.START);
        holder.binding.textMessage.setText(item.getMessage());

        return convertView;
    }

    class Holder extends BindHolder<VideoChatItemBinding> {

        @Override
        protected int getLayoutId() {
            return R.layout.video_chat_item;
        }
    }
}
