/*
 * Binds an already inflated view in the constructor, so binding is set as soon as the holder
 * exists.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BindViewHolder<B extends ViewDataBinding> {
    public B binding;

    public BindViewHolder(View view){
        createView(view);
    }

    public View createView(View view) {
        binding = DataBindingUtil.bind(view);
        return binding.getRoot();
    }


    protected abstract int getLayoutId();
}
