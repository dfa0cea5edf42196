/*
 * Builds the scheduled-lecture rows from the shared Variable.lectureInfo.scheduledLectures, using
 * the review list's item layout with its own background and a set-schedule button. Each row's
 * text, button, mobile icon and tag are chosen from LECTURE_TYPE, bScheduled and bServMobile. The
 * button's clicks go to the owning Activity_Lecture.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;

public class Adapter_ScheduledLecture extends BaseAdapter {

    Activity_Lecture mActivity = null;

    public Adapter_ScheduledLecture(Activity_Lecture activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return Variable.lectureInfo.scheduledLectures.size();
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
        View v = convertView;
        if (v == null) {

            LayoutInflater vi;

            vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_list_lecture, null);

        }

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layoutItemListLecture);
        // The background is set on every call so that fresh and recycled rows look the same.
        layout.setBackgroundResource(R.drawable.bg_lecture_list);

        TextView textTitle = (TextView) v.findViewById(R.id.textItemListLecture_Title);
        textTitle.setText(Variable.lectureInfo.scheduledLectures.get(position).TITLE);

        TextView textSubTitle_1 = (TextView) v.findViewById(R.id.textItemListLecture_SubTitle_1);
        TextView textSubTitle_2 = (TextView) v.findViewById(R.id.textItemListLecture_SubTitle_2);
        ImageView imgServMobile = (ImageView) v.findViewById(R.id.imgItemListLecture_ServMobile);
        ImageButton btnSetSchedule = (ImageButton) v.findViewById(R.id.btnItemListLecture_SetSchedule);

        // Three cases follow, and each sets the button and icon visibility itself, since a
        // recycled row may come from a different case.
        if (Variable.lectureInfo.scheduledLectures.get(position).LECTURE_TYPE.equals("T") ||
                Variable.lectureInfo.scheduledLectures.get(position).LECTURE_TYPE.equals("F")) {

            if (Variable.lectureInfo.scheduledLectures.get(position).bScheduled) {
                textSubTitle_1.setText(Variable.lectureInfo.scheduledLectures.get(position).T1);
                textSubTitle_2.setText(Variable.lectureInfo.scheduledLectures.get(position).SCHEDULED_TIME);
                textSubTitle_1.setVisibility(View.VISIBLE);
                textSubTitle_2.setVisibility(View.VISIBLE);

                btnSetSchedule.setVisibility(View.GONE);

                imgServMobile.setImageResource(R.drawable.icon_serv_mobile);
                imgServMobile.setVisibility(View.VISIBLE);
                // A scheduled T or F row always shows the mobile icon and gets tag -1, whatever
                // bServMobile says.
                v.setTag(-1);

            } else {
                textSubTitle_1.setVisibility(View.GONE);
                textSubTitle_2.setText(Variable.lectureInfo.scheduledLectures.get(position).T1);

                btnSetSchedule.setVisibility(View.VISIBLE);
                // Unscheduled T or F rows show T1 instead of SUB_TITLE and carry the position on
                // both the button and the row; for row 3, both tags are 3.
                btnSetSchedule.setTag(position);
                btnSetSchedule.setOnClickListener(mActivity);

                imgServMobile.setVisibility(View.GONE);

                v.setTag(position);
            }

        } else {
            textSubTitle_1.setVisibility(View.GONE);
            textSubTitle_2.setText(Variable.lectureInfo.scheduledLectures.get(position).SUB_TITLE);

            btnSetSchedule.setVisibility(View.GONE);
            imgServMobile.setVisibility(View.VISIBLE);

            // Other types tag the row with its position only when bServMobile is set, as in the
            // review list, and with -1 otherwise.
            if (Variable.lectureInfo.scheduledLectures.get(position).bServMobile) {
                imgServMobile.setImageResource(R.drawable.icon_serv_mobile);
                v.setTag(position);
            } else {
                imgServMobile.setImageResource(R.drawable.icon_non_serv_mobile);
                v.setTag(-1);
            }
        }

        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
            textSubTitle_1.setTypeface(Variable.fontEng);
            textSubTitle_2.setTypeface(Variable.fontEng);
        }

        return v;

    }

}
