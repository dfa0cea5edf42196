/*
 * Keeps the screen on and stores a VideoReadyView as the activity's modelView.
 */
package com.calvaria.sisa.com.ybm_b2b.videochat;

import android.os.Bundle;
import android.view.WindowManager;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;

public class VideoReadyActivity extends BaseModelActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //화면 깜박이지 않도록
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        modelView=new VideoReadyView(this);

    }



}
