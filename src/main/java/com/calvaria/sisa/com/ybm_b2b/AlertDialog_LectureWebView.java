/*
 * Shows a dimmed, untitled popup with the download state of each item in the lesson at
 * Variable.list_index, then closes itself after three seconds. onCreate binds the views and reads
 * the lesson's wcid_length as the item count. setIndex finds where that lesson's items start in
 * the shared WLECTURE_LESSON list and checks whether each item's file exists under the app's
 * external files folder. The inner adapter turns those results into colored, centered text rows.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.modGlobal;

import java.io.File;
import java.util.ArrayList;

public class AlertDialog_LectureWebView extends Activity {

    public static final String INTENT_DATA_INDEX = "intent_data_index";
    private Context mContext;
    private TextView mTitleView;
    private ListView mListView;
    private ListViewAdapter mAdapter;
    private String mTitle;
    /**
     * list_index holds the current lesson's item count, not its position; the position is
     * Variable.list_index.
     */
    private int list_index, index;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.alertdialog_weblecture);
        mContext = this;

        list_index = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(Variable.list_index)).wcid_length;

        mHandler = new Handler();

        // setLayout must run first, since setTitle and setIndex use the views and adapter it
        // creates.
        setLayout();
        setTitle("lesson " + (Variable.list_index + 1));
        setIndex(list_index);

        // Handler delays are in milliseconds, so the popup closes itself 3000 ms after creation.
        mHandler.postDelayed(finishRunnable, 3000);

    }

    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void setIndex(int index) {
        //수업 갯수 받아와서 리스트에 add시킴.
        mListView.setAdapter(mAdapter);
        int count = 0;
        int wcid_count = 0;

        // 앞선 수업들의 wcid 개수를 더해 현재 수업의 시작 위치를 구함
        if(Variable.list_index != 0){
            for(int router =0; router < Variable.list_index; router++){
                count += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(router)).wcid_length;

            }

            // For example, if the earlier lessons have 3 and 2 items and this lesson has 4, the
            // loop below checks WLECTURE_LESSON entries 5 to 8.
            wcid_count = count;

        }

        // Labels number the items from 1, while wcid_count advances one entry per item from the
        // start offset.
        for (int index_item = 1; index_item <= index; index_item++) {

            File file = null;
            File[] sdCardFiles = null;
            String sdCardPath = "";

            sdCardFiles = ContextCompat.getExternalFilesDirs(mContext, null);
            // Only the first external files directory is used; when none is available, the path
            // prefix stays empty.
            if (sdCardFiles.length > 0 && sdCardFiles[0] != null){
                sdCardPath = sdCardFiles[0].getAbsolutePath() + "/.CDN/ybm/";
            }

            file = new File(sdCardPath + ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(wcid_count++)).wcid + modGlobal.getFileExt());

            if (file.exists()) {
                String mmm = "수업"+index_item+". 다운로드 완료";

                // The flag is true when the file is on disk, and getView uses it to pick the row's
                // color.
                mAdapter.addItem(mmm, true);
            } else {
                String mmm = "수업"+index_item+". 다운로드 미완료";

                mAdapter.addItem(mmm, false);
            }
        }
    }

    private void setLayout() {
        mTitleView = (TextView) findViewById(R.id.lecture_title);
        mListView = (ListView) findViewById(R.id.mList);
        mAdapter = new ListViewAdapter(mContext);

    }

    private class ListViewAdapter extends BaseAdapter {
        private Context mContext = null;

        private ArrayList<ListData> mListData = new ArrayList<>();

        TextView mLecture;

        public ListViewAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no state carries over
            // between rows.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alertdialog_listview_weblecture, null);

            TextView mLecture = (TextView) view.findViewById(R.id.mLecture);

            ListData mData = mListData.get(position);

            mLecture.setText(mData.mLecutre);
            mLecture.setGravity(Gravity.CENTER);

            if(mData.mLecture_flag){
                mLecture.setTextColor(Color.parseColor("#16b5ff"));
            }else{
                mLecture.setTextColor(Color.parseColor("#ffd92b"));
            }

            return view;
        }

        public void addItem(String mLecutre, boolean mLecture_flag) {
            ListData addInfo = new ListData();
            addInfo.mLecutre = mLecutre;
            addInfo.mLecture_flag = mLecture_flag;

            mListData.add(addInfo);
        }
    }

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {

            // Any other pending post of this runnable is removed before the activity finishes.
            mHandler.removeCallbacks(finishRunnable);

            finish();
        }
    };


}
