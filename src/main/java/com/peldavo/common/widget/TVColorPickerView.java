/*
 * Shows a five-column grid of colours read from an integer array resource and reports the tapped
 * colour through a listener. Each cell's click handler captures its own colour. A cell whose
 * colour equals the initial colour requests focus when bound, so focus starts on the current
 * selection. Only the constructor that takes a colour sets it; the others leave it 0.
 */
package com.peldavo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.nplayer.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class TVColorPickerView extends RelativeLayout {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;
    private GridLayoutManager mGridLayoutManager;

    private OnColorChangedListener mOnColorChangedListener;
    /**
     * Compared against each cell's colour by exact int value, alpha included.
     */
    private int mColor;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private View mColorView;
        private View mConvertView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mColorView = itemView.findViewById(R.id.color_view);
        }

        public void onBind(final int color, int position) {
            // A new listener is set on each bind because holders are reused across positions. The
            // captured colour makes the callback report this cell's own colour; with no listener
            // set, clicks do nothing.
            mConvertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnColorChangedListener != null) {
                        mOnColorChangedListener.onColorChanged(color);
                    }
                }
            });
            mConvertView.setFocusable(true);
            mConvertView.setBackgroundResource(R.drawable.selectable_background_mediacontroller_v2);
            mColorView.setBackgroundColor(color);

            // When the initial colour is not in the resource array, no cell matches and nothing
            // requests focus here.
            if (mColor == color) {
                mConvertView.requestFocus();
            }
        }
    }

    public TVColorPickerView(Context context) {
        super(context);
        init();
    }

    public TVColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TVColorPickerView(Context context, int color) {
        super(context);
        // Set before init so the value is in place when the first cells bind.
        mColor = color;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tv_color_picker_view, this);

        int[] colors = getResources()
                .getIntArray(R.array.tv_subtitle_colors);

        // Boxes the resource ints into the list type the adapter holds.
        List<Integer> colorList = new ArrayList<>();
        for (int color : colors) {
            colorList.add(Integer.valueOf(color));
        }
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);

        mRecyclerView.setFocusable(true);
        mRecyclerView.setEnabled(true);
        mRecyclerView.setClickable(true);

        mRecyclerAdapter = new RecyclerItemAdapter(colorList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Five colours per row; the row count follows from the array length, so 12 colours give
        // three rows, the last holding two cells.
        mGridLayoutManager = new GridLayoutManager(getContext(), 5);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    public class RecyclerItemAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private List<Integer> mItemList;
        private int mSelectItemPosition;

        public RecyclerItemAdapter(List<Integer> itemList) {
            mItemList = itemList;
        }

        public Integer getItem(int position) {
            return mItemList.get(position);
        }

        public List<Integer> getItemList() {
            return mItemList;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.tv_color_picker_item_view, parent, false);
            return new ColorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.onBind(mItemList.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list, as left by clear, counts as zero items.
            if (mItemList == null) {
                return 0;
            } else {
                return mItemList.size();
            }
        }

        /**
         * Empties the list, which is the same list built in init, then drops the reference so
         * getItemCount reports 0.
         */
        public void clear() {
            if (mItemList != null) {
                if (!mItemList.isEmpty()) {
                    mItemList.clear();
                }
                mItemList = null;
            }
        }

        public int getSelectItemPosition() {
            return mSelectItemPosition;
        }
    }
}
