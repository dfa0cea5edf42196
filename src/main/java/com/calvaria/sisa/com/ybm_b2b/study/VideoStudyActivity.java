/*
 * Creates a VideoStudyView as this activity's model view in onCreate and passes each
 * onActivityResult on to it whenever one has been set.
 */
package com.calvaria.sisa.com.ybm_b2b.study;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;

public class VideoStudyActivity extends BaseModelActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelView = new VideoStudyView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (modelView != null) modelView.onActivityResult(requestCode, resultCode, data);
    }
}
