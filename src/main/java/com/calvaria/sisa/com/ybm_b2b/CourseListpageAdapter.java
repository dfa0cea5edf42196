/*
 * Shows one course as a single ViewPager page with its name, date range and weekly time, plus
 * buttons chosen by the course's conIndex and face_fg values. instantiateItem inflates the page
 * and fills it from mCourse, so only the two-argument constructor gives a usable adapter. Clicks
 * lead to the teacher profile on the hosting activity or to VideoReadyActivity. The video-ready
 * image leaves the app through a deep link to an external package and falls back to that package's
 * store page.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.FaceIPageAdapter;
import com.calvaria.sisa.com.util.YBMUtil;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

public class CourseListpageAdapter extends PagerAdapter implements FaceIPageAdapter {

    private Context mContext;
    int count;

    public CourseListpageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Course shown on the page; read by instantiateItem and by the start button's click handler.
     */
    private VariableData.CourceCode mCourse;

    public CourseListpageAdapter(Context mContext, VariableData.CourceCode course) {
        this.mContext = mContext;
        this.mCourse = course;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Removes the page view added by instantiateItem; the view itself serves as the key object,
     * which is what isViewFromObject compares.
     */
    @Override
    public void destroyItem(View pager, int arg1, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    /**
     * Inflates the page, fills it from mCourse and adds it at index 0 of the pager.
     */
    @Override
    public Object instantiateItem(View v, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.t_home_home_page_item, null);

        TextView home_page_goodsname = (TextView) view.findViewById(R.id.home_page_goodsname);
        TextView home_page_date = (TextView) view.findViewById(R.id.home_page_date);
        TextView home_page_time = (TextView) view.findViewById(R.id.home_page_time);
        LinearLayout btnProfile = (LinearLayout) view.findViewById(R.id.btn_teacher_profile);
        LinearLayout btnStart = (LinearLayout) view.findViewById(R.id.btn_start);
        ImageView ivVideoReady = (ImageView) view.findViewById(R.id.pagepreview);

        home_page_goodsname.setText(mCourse.goods_name);
        // makeFormatDate keeps the first 11 characters of each date, and this call turns each '-'
        // in the result into '.'.
        home_page_date.setText(makeFormatDate(position).replace("-", "."));
        home_page_time.setText(makeFormatDayTime(position));

        home_page_goodsname.setOnClickListener(goMyclassListener);
        home_page_date.setOnClickListener(goMyclassListener);

        // The profile button is always shown, and start appears when conIndex parses above 0. At 0
        // with face_fg "O", the video-ready image takes start's place. conIndex must parse as an
        // int or this throws NumberFormatException.
        btnProfile.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.GONE);

        if (Integer.parseInt(mCourse.conIndex) > 0) {
            btnStart.setVisibility(View.VISIBLE);
        }

        if (Integer.parseInt(mCourse.conIndex) == 0 && TextUtils.equals(mCourse.face_fg, "O")) {
            btnStart.setVisibility(View.GONE);
            ivVideoReady.setVisibility(View.VISIBLE);
        }

        btnProfile.setOnClickListener(goMyclassListener);
        btnStart.setOnClickListener(goMyclassListener);
        ivVideoReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 아이디 패스워드를 세팅한다.
                try {
                    // The login corp, ID and password are Base64-encoded into the deep link's
                    // query, and the intent is limited to a single package.
                    String corpcode = YBMUtil.getBase64encode(VariableData.login_Corp);
                    String userID = YBMUtil.getBase64encode(VariableData.b2c_login_ID);
                    String passWd = YBMUtil.getBase64encode(VariableData.login_PW);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ybmfacelearning://b2b?corpcode=" + corpcode + "&userid=" + userID + "&passwd=" + passWd));
                    intent.setPackage("com.YBMSisa.facelearning");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // If launching fails, for instance when no activity handles the link, the
                    // store page for that same package opens instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.YBMSisa.facelearning"));
                    mContext.startActivity(intent);
                }
            }
        });
        ((ViewPager) v).addView(view, 0);

        return view;
    }

    /**
     * Shared click handler that dispatches on view id. The profile case casts mContext to
     * Activity_FaceLearningView, so the adapter must be built with that activity as its context.
     */
    View.OnClickListener goMyclassListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.btn_teacher_profile :
                    ((Activity_FaceLearningView)mContext).moveTeacherProfile();
                    break;
                case R.id.btn_start:
                    Intent intent = new Intent(mContext, VideoReadyActivity.class);
                    // con_idx and free_yn travel as the "conIndex" and "freeYN" extras.
                    intent.putExtra("conIndex", mCourse.con_idx);
                    intent.putExtra("freeYN", mCourse.free_yn);
                    mContext.startActivity(intent);
                    break;
            }

        }

    };

    @Override
    public int getCount() {
        // Always exactly one page.
        return 1;

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void finishUpdate(View view) {
    }

    /**
     * restoreState and saveState keep nothing, so the page is always rebuilt from mCourse.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public int getCountSize() {
        return 1;
    }

    /**
     * Start and end dates, each cut to its first 11 characters and joined by " ~ ", so each string
     * must be at least 11 characters long.
     */
    private String makeFormatDate(int position) {
        return new StringBuffer()
                .append(mCourse.con_sdate.substring(0, 11))
                .append(" ~ ")
                .append(mCourse.con_edate.substring(0, 11))
                .toString();
    }

    /**
     * Weekdays with spaces turned into slashes, a comma, then the time from dateTest.
     */
    private String makeFormatDayTime(int position) {
        return new StringBuffer()
                .append(mCourse.study_week.replace(" ", "/") + ", ")
                .append(dateTest(mCourse.study_time))//시간 추가 XX/XX, HH:MM
                .toString();
    }

    /**
     * Splits a time string after its first two characters, so "0930" becomes "09:30"; it needs at
     * least two characters.
     */
    private String dateTest(String strdate) {
        String hour = strdate.substring(0, 2);
        String minute = strdate.substring(2, strdate.length());
        return new StringBuffer()
                .append(hour + ":" + minute)
                .toString();
    }

}
