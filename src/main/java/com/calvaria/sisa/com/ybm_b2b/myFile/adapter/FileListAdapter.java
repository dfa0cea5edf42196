/*
 * Adapter over a VideoFile list that it holds by reference. Each row shows the file name, a
 * checkbox that is visible only in select mode, and a Glide thumbnail for names ending in ".mp4".
 * Ticking a checkbox writes the selection into the item, which the owning view reads for bulk
 * actions.
 */
package com.calvaria.sisa.com.ybm_b2b.myFile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BindHolder;
import com.calvaria.sisa.com.ybm_b2b.data.VideoFile;
import com.calvaria.sisa.com.ybm_b2b.databinding.FileListItemBinding;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoFile> items;
    private String type;
    private boolean selectMode;

    public FileListAdapter(Context context, List<VideoFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public VideoFile getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows get a Holder stored in the view's tag, and recycled rows get it back from
        // there.
        if(convertView == null) {
            holder = new Holder();
            convertView = holder.createView(context, parent);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        if( selectMode ) {
            holder.binding.selCheck.setVisibility(View.VISIBLE);
        } else {
            holder.binding.selCheck.setVisibility(View.GONE);
        }

        VideoFile item = getItem(position);

        // Set from the item on every bind, because a recycled view still shows the previous row's
        // check state.
        holder.binding.selCheck.setChecked(item.isSelect());
        holder.binding.textTitle.setText(item.getFileName());

        // Rows without ".mp4" hide the image, so a recycled row does not keep an old thumbnail.
        if( !item.getFileName().endsWith(".mp4")) {
            holder.binding.profileImage.setVisibility(View.GONE);
        } else {
            holder.binding.profileImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getPath())
                    .into(holder.binding.profileImage);
        }

        // Set again on every bind so that the listener writes to this row's item and not to one a
        // recycled view showed before.
        holder.binding.selCheck.setOnClickListener(v -> {
            item.setSelect(holder.binding.selCheck.isChecked());
        });

        return convertView;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds the visible rows so that checkbox visibility follows the new mode at once.
        notifyDataSetChanged();
    }

    /**
     * Supplies only the row layout id; BindHolder provides createView and the binding.
     */
    class Holder extends BindHolder<FileListItemBinding> {

        @Override
        protected int getLayoutId() {
            return R.layout.file_list_item;
        }
    }
}
