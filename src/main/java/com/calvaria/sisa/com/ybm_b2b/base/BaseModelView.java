/*
 * Abstract screen controller: its constructor sets the given layout as the activity's content
 * through data binding, keeps the activity, then calls initView. The lifecycle hooks are empty
 * defaults that BaseModelActivity calls.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseModelView<B extends ViewDataBinding> {
    protected Handler handler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    protected B binding;
    protected BaseModelActivity context;
    public BaseModelView(BaseModelActivity context, int layoutId) {
        binding = DataBindingUtil.setContentView(context, layoutId);
        this.context = context;
        // initView runs inside this constructor, before subclass field initializers and
        // constructor bodies, so subclass fields are still unset there; binding and context are
        // already set.
        initView();
    }
    /**
     * Both accessors return the same activity that was passed to the constructor.
     */
    public Context getContext() { return context; }
    public Activity getActivity() { return context; }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void postDelay(Runnable r, long time) {
        handler.postDelayed(r, time);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void finish() {
        context.finish();
    }

    public abstract void initView();

    public BaseModelView getView() {
        return this;
    }

}
