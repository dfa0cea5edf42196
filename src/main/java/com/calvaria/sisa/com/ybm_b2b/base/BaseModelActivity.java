/*
 * Activity base that forwards resume, pause, Back and destroy to an optional BaseModelView held in
 * modelView, which a subclass assigns.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseModelActivity extends AppCompatActivity {

    public BaseModelView modelView;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(modelView !=null)
            modelView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(modelView !=null)
            modelView.onPause();
    }

    /**
     * super.onBackPressed() is never called, so Back closes the activity only if the model view
     * does so itself, and does nothing while modelView is null.
     */
    @Override
    public void onBackPressed() {
        if(modelView !=null)
            modelView.onBackPressed();
    }


    @Override
    protected void onDestroy() {        if(modelView !=null)
            modelView.onDestroy();
        super.onDestroy();
    }
}
