/*
 * Fills a grid with tiles, each pairing a background image resource with a caption taken at the
 * same index from two parallel arrays. Each tile's height is set to half the current height of the
 * LinearLayout given to the constructor, so two rows of tiles fill it.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomeGridAdapter extends BaseAdapter{

    LayoutInflater minflate;
    int[]	thumbs;
    /**
     * Must have at least as many entries as thumbs, since getView indexes both arrays with the
     * same position.
     */
    String[] 	thumbTexts;

    LinearLayout mGridBgView;

    public HomeGridAdapter(Context con, int[] itemIds, String[] thumbTexts, LinearLayout gridView){


        minflate = LayoutInflater.from(con);
        this.thumbs = itemIds;
        this.thumbTexts = thumbTexts;
        this.mGridBgView = gridView;

    }

    @Override
    public int getCount() {
        return thumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if(convertView == null){
            view = minflate.inflate(R.layout.t_home_grid_item, null);
        }else {
            view = convertView;
        }

        ImageView iv = (ImageView)view.findViewById(R.id.home_grid_item);
        iv.setClickable(false);
        iv.setBackgroundResource(thumbs[position]);

        TextView tv = (TextView)view.findViewById(R.id.grid_item_text);
        tv.setClickable(false);
        tv.setText(thumbTexts[position]);

        // Uses the container's height at the moment of binding; if it has not been laid out yet
        // its height is 0, and the tiles get zero height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT , mGridBgView.getHeight()/2));


        // With exactly six tiles the sixth one (position 5) is hidden; a seventh tile (position 6)
        // is hidden whatever the count.
        if(position==5 && thumbs.length==6)
            view.setVisibility(View.GONE);

        if(position==6)
            view.setVisibility(View.GONE);

        return view;
    }

}
