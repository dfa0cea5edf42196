package com.calvaria.sisa.com.ybm_b2b.study;

import android.os.Bundle;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;

/**
 * Hosts FullScreenVideoStudyView, opened for a result from VideoStudyView's full-screen button.
 */
public class FullScreenVideoStudyActivity extends BaseModelActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelView = new FullScreenVideoStudyView(this);
    }
}
