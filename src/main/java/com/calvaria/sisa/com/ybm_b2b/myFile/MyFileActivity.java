/*
 * Activity whose screen is a MyFileView, assigned to the modelView field it inherits from
 * BaseModelActivity.
 */
package com.calvaria.sisa.com.ybm_b2b.myFile;

import android.os.Bundle;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;

public class MyFileActivity extends BaseModelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        modelView = new MyFileView(this);
    }
}
