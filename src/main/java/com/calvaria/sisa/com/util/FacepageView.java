/*
 * A RelativeLayout that hosts a ViewPager under an optional page indicator control.
 * setPageCountrol adds the indicator and gives it view id 1, which is the id the pager's BELOW
 * rule points to. setAdapter then passes the page count to the indicator and opens the page stored
 * in the static VariableData.lecture_select_index. On each page change the indicator is updated,
 * the index may be written back to that static, and a progress dialog is shown for 500 ms.
 * setPageCountrol has to come before setAdapter, getCurrentPage, setRadius and setContorolVisible,
 * since they use the control with no null check.
 */
package com.calvaria.sisa.com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaria.sisa.com.etc.VariableData;

public class FacepageView extends RelativeLayout {
    
    Context mCtx;
    private FaceIPageControl iPageControl;
    private ViewPager mViewPage;
    final int FIRST_PAGE = 0;

    /**
     * When false, page changes no longer write to VariableData.lecture_select_index.
     */
    boolean available_Variable = true;
    int mCurrent_LectureCode;

    ProgressDialog dlg = null;

    //******************************************
    // 외부사용함수
    //******************************************

    public FacepageView(Context context) {
        super(context);
        mCtx = context;
        init();
    }

    public FacepageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init();
    }

    public FacepageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        init();
    }

    Handler showDlg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message shows the dialog if none is open and queues its own close 500 ms later,
            // so quick page changes reuse one dialog.
            showDlg();
            closeDlg.sendEmptyMessageDelayed(0, 500);
        }
    };

    Handler closeDlg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeDlg();
        }
    };

    private void showDlg() {
        // Creates and shows a dialog only when none is open.
        if (dlg == null) {
            dlg = new ProgressDialog(mCtx);
            dlg.setMessage("데이터를 수신 중입니다.");
            dlg.show();
        }
    }

    private void closeDlg() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    private void init() {
        RelativeLayout.LayoutParams vp_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Id 1 is the id that setPageCountrol gives the control, so the pager sits below it.
        vp_lp.addRule(RelativeLayout.BELOW, 1);
        mViewPage = new ViewPager(getContext());
        mViewPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPage.setLayoutParams(vp_lp);
        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 페이지 이벤트가 발생될때마다 컨트롤에 값을 전달해준다.
                if (iPageControl != null) {
                    // 인디케이터에 값을 전달한다.
                    iPageControl.setPageIndex(position);
                    if (available_Variable) {
                        VariableData.lecture_select_index = position;
                    }
                }
                showDlg.sendEmptyMessage(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 생성된 뷰페이저를 에드뷰에 넣어준다.
        addView(mViewPage);
    }
    
    public void setAvailLableVariable(boolean set){
        available_Variable = set;
    }

    public void setCurrentItem(int position) {
        // A change of page here runs onPageSelected, the same as a swipe does.
        mViewPage.setCurrentItem(position);
    }

    public int getCurrentPage() {
        // Reads the index kept by the control, not by the pager.
        return iPageControl.getCurrentPageIndex();
    }

    public void setContorolVisible(boolean is){
        if(is)
            iPageControl.setVisible(true);
        else
            iPageControl.setVisible(false);
    }

    // viewpager 를 가져가기위한 겟 매소드
    public ViewPager getViewPager() {
        return mViewPage;
    }





    public void setAdapter(FaceIPageAdapter adapter) {
        iPageControl.setPageSize(adapter.getCountSize());
        // The adapter has to be a PagerAdapter as well as a FaceIPageAdapter; the cast fails
        // otherwise.
        mViewPage.setAdapter((PagerAdapter) adapter);

        // Opening the stored page runs onPageSelected, which can write the same index back.
        mViewPage.setCurrentItem(VariableData.lecture_select_index);
    }

    public void setRadius(float radius) {
        iPageControl.setRadius(radius);
    }

    public void setPageCountrol(FaceIPageControl countrols) {
        setPageCountrol(countrols, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * first and second are RelativeLayout rule verbs, such as the ALIGN_PARENT_TOP and
     * ALIGN_PARENT_RIGHT that the one-argument overload passes. The margins are in pixels.
     */
    public void setPageCountrol(FaceIPageControl countrols, int first, int second) {
        iPageControl = countrols;
        View cl = (View) iPageControl;
        cl.setId(1);

        RelativeLayout.LayoutParams cont_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cont_lp.topMargin = 5;
        cont_lp.bottomMargin=5;
        cont_lp.rightMargin=20;
        cont_lp.addRule(first);
        cont_lp.addRule(second);

        cl.setLayoutParams(cont_lp);
        super.addView(cl);
    }
}
