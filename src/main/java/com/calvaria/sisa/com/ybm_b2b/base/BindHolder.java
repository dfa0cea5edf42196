/*
 * Holder that inflates the layout from getLayoutId, binds it and keeps the binding.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BindHolder<B extends ViewDataBinding> {
    public B binding;

    /**
     * binding stays null until this is called; each call inflates a new view and replaces binding.
     * The parent is passed unattached so its layout params apply.
     */
    public View createView(Context context, ViewGroup parent) {
        binding = DataBindingUtil.bind(LayoutInflater.from(context)
                .inflate(getLayoutId(), parent, false));
        return binding.getRoot();
    }

    protected abstract int getLayoutId();
}
