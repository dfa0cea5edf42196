/*
 * Binds each row of a list view to the shared list Variable.lectureInfo.lectures, filling the
 * title, two subtitle lines, the font and a mobile-service icon. getCount sizes the list from that
 * shared list, and getView indexes it by the same position. Rows are reused through convertView,
 * so getView resets the subtitle visibility, the icon and the tag on every bind.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;

/**
 * Lists in-progress lectures from Variable.lectureInfo.lectures, read live on every call.
 */
public class Adapter_ProceedLecture extends BaseAdapter {

    /**
     * Used only to get the layout inflater when no recycled row is passed in.
     */
    Context mContext = null;

    public Adapter_ProceedLecture(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return Variable.lectureInfo.lectures.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the lecture.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // convertView is null when there is no recycled row to reuse, so a new row is inflated
        // with no parent.
        if (v == null) {

            LayoutInflater vi;

            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_list_lecture, null);

        }

        TextView textTitle = (TextView) v.findViewById(R.id.textItemListLecture_Title);
        textTitle.setText(Variable.lectureInfo.lectures.get(position).TITLE);

        TextView textSubTitle_1 = (TextView) v.findViewById(R.id.textItemListLecture_SubTitle_1);
        TextView textSubTitle_2 = (TextView) v.findViewById(R.id.textItemListLecture_SubTitle_2);
        // Only type "T" shows schedule info here, unlike the ended list, which also takes "F".
        // LECTURE_TYPE must not be null.
        if (Variable.lectureInfo.lectures.get(position).LECTURE_TYPE.equals("T")) {

            // A scheduled "T" lecture shows T1 on the first line and SCHEDULED_TIME on the second;
            // an unscheduled one hides the first line and shows SUB_TITLE.
            if (Variable.lectureInfo.lectures.get(position).bScheduled) {
                textSubTitle_1.setVisibility(View.VISIBLE);
                textSubTitle_1.setText(Variable.lectureInfo.lectures.get(position).T1);
                textSubTitle_2.setText(Variable.lectureInfo.lectures.get(position).SCHEDULED_TIME);
            } else {
                // Hiding the first line here matters because a recycled row may still show it from
                // an earlier bind.
                textSubTitle_1.setVisibility(View.GONE);
                textSubTitle_2.setText(Variable.lectureInfo.lectures.get(position).SUB_TITLE);
            }

        } else {
            textSubTitle_1.setVisibility(View.GONE);
            textSubTitle_2.setText(Variable.lectureInfo.lectures.get(position).SUB_TITLE);
        }

        // When fontEng is null, the typeface from the layout is kept.
        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
            textSubTitle_1.setTypeface(Variable.fontEng);
            textSubTitle_2.setTypeface(Variable.fontEng);
        }

        ImageButton btnSetSchedule = (ImageButton) v.findViewById(R.id.btnItemListLecture_SetSchedule);
        // The schedule button is always hidden in this list.
        btnSetSchedule.setVisibility(View.GONE);

        ImageView imgServMobile = (ImageView) v.findViewById(R.id.imgItemListLecture_ServMobile);
        if (Variable.lectureInfo.lectures.get(position).bServMobile) {
            imgServMobile.setImageResource(R.drawable.icon_serv_mobile);
            // The tag is the position for mobile-served lectures and -1 otherwise.
            v.setTag(position);
        } else {
            imgServMobile.setImageResource(R.drawable.icon_non_serv_mobile);
            v.setTag(-1);
        }

        return v;

    }
}
