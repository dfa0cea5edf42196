/*
 * Connects the back button of the view_webtoon layout to a WebToonView's onClickBack. The
 * constructor maps the hierarchy into four slots, clears the binding tags and calls invalidateAll.
 * setView or setVariable then raises dirty bit 0x1 and requests a rebind. executeBindings copies
 * and clears the bits under the lock, then installs a cached listener on the back button, or null
 * when no view is set.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewWebtoonBindingImpl extends ViewWebtoonBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 are found by id, and slots 0 and 1, the root layout and the back button,
        // are found through binding tags. All four fit within the count of 4 given to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.webview, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mViewOnClickBackAndroidViewViewOnClickListener;

    public ViewWebtoonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewWebtoonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the back button, slot 2 the title and slot 3 the web view, in the order the
        // parent constructor expects.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        // Only the tagged views have their tags cleared; the title and web view, found by id, are
        // left as they are.
        this.btnBack.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind, and because executeBindings tests 0x3 it rewires the
                // back button.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false, and a non-null value of the
        // wrong type fails the cast.
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView View) {
        // Stores the view before raising bit 0x1, so the rebind that follows reads the new value.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock lets a setView that arrives during this pass set a fresh bit
            // and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView view = mView;

        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 is nonzero, so the back
        // button is rewired. A null view leaves the local null and clears the button's listener.
        if ((dirtyFlags & 0x3L) != 0) {

                // read View::onClickBack
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewWebtoonBindingImpl.OnClickListenerImpl viewOnClickBackListener = null;
                if (view != null) {

                    // The cached adapter is reused and pointed at the current view, so repeated
                    // rebinds create it only once.
                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewWebtoonBindingImpl.OnClickListenerImpl temp = mViewOnClickBackAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewWebtoonBindingImpl.OnClickListenerImpl();
                    }
                    viewOnClickBackListener = temp.setValue(view);
                    mViewOnClickBackAndroidViewViewOnClickListener = temp;
                }

                this.btnBack.setOnClickListener(viewOnClickBackListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView value;
        /**
         * Returns null for a null view, so no listener is installed in that case; onClick calls
         * value without checking it.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickBack(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
