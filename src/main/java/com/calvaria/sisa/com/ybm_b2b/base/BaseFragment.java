/*
 * Generic Fragment base that inflates its data-binding layout from the "layoutId" argument and
 * offers main-thread posting plus empty hooks for subclasses to override.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class BaseFragment<B extends ViewDataBinding> extends Fragment {
    protected B binding;
    /**
     * Bound to the main looper, so runnables given to post and postDelay run on the UI thread
     * whatever thread calls them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set with a "layoutId" resource id; with no arguments this throws
        // NullPointerException, and a missing key reads as 0.
        int layoutId = getArguments().getInt("layoutId");
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);

        return binding.getRoot();
    }

    public void refresh(){

    }

    public void postDelay(Runnable r, long time) {
        handler.postDelayed(r, time);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void refreshUrl() { }
}
