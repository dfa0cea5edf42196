/*
 * Connects a layout whose root is a LinearLayout, holding a title bar, a WebView and a playback
 * control strip, to a DefaultWebView object, so that tapping btnBack calls its onClickBack and
 * tapping btnClose calls its onClickPlayerClose. The constructor resolves the layout's views into
 * a 16-slot array, passes them to ViewDefaultWebBinding and marks everything dirty. setView stores
 * the object and raises bit 0x1. executeBindings later takes and clears the dirty bits under the
 * object lock and, when either bit is set, refreshes the two click listeners and attaches them.
 * Every read and write of mDirtyFlags is synchronized on this binding.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewDefaultWebBindingImpl extends ViewDefaultWebBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array, and slots 3 to 15 are found this way. Slot 0
     * is the root, and slots 1 and 2 (btnBack and btnClose) have no entry here, so mapBindings
     * finds them through their layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.sub_title_text, 5);
        sViewsWithIds.put(R.id.webview, 6);
        sViewsWithIds.put(R.id.play_controll_layout, 7);
        sViewsWithIds.put(R.id.text_contents_title, 8);
        sViewsWithIds.put(R.id.text_contents_sub_title, 9);
        sViewsWithIds.put(R.id.progressbar, 10);
        sViewsWithIds.put(R.id.text_cur_play_time, 11);
        sViewsWithIds.put(R.id.text_play_time, 12);
        sViewsWithIds.put(R.id.btn_pre_15, 13);
        sViewsWithIds.put(R.id.btn_play, 14);
        sViewsWithIds.put(R.id.btn_next_15, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private ViewDefaultWebBindingImpl.OnClickListenerImpl mViewOnClickPlayerCloseAndroidViewViewOnClickListener;
    /**
     * Listener objects are cached in these fields and reused on every rebind; only their target is
     * replaced, through setValue.
     */
    private ViewDefaultWebBindingImpl.OnClickListenerImpl1 mViewOnClickBackAndroidViewViewOnClickListener;

    public ViewDefaultWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 16 must cover the highest slot used here, 15 for btn_next_15, plus slot
        // 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewDefaultWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches onFieldChange returning
        // false. Each cast takes its slot from sViewsWithIds, for example bindings[6] is the view
        // registered under R.id.webview and is passed as the WebView.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.webkit.WebView) bindings[6]
            );
        // Clears the tags by which mapBindings located these views.
        this.btnBack.setTag(null);
        this.btnClose.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Sets the invalidate-all bit, so the first executeBindings attaches listeners even if
        // setView is never called; while mView is null, those listeners are null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 rather than ORing it in, which is enough because executeBindings
                // treats 0x1 and 0x2 alike through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled. Any other id returns false and leaves the binding
        // untouched. A value of the wrong type makes the cast throw ClassCastException.
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView View) {
        // The field is written before the dirty bit is set, so the rebind scheduled below reads
        // the new object.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step. A setView that runs during the
        // rebind therefore leaves a fresh bit and schedules its own pass, and its change is not
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView view = mView;
        android.view.View.OnClickListener viewOnClickPlayerCloseAndroidViewViewOnClickListener = null;
        ViewDefaultWebBindingImpl.OnClickListenerImpl1 viewOnClickBackAndroidViewViewOnClickListener = null;

        // Example: right after construction the flags are 0x2, and after a setView that has not
        // yet been applied they are 0x3. Both give a non-zero result under the 0x3 mask, so the
        // listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view both locals stay null, so the setOnClickListener calls below
                // remove the buttons' click handlers.
                if (view != null) {
                    // read view::onClickPlayerClose
                    viewOnClickPlayerCloseAndroidViewViewOnClickListener = (((mViewOnClickPlayerCloseAndroidViewViewOnClickListener == null) ? (mViewOnClickPlayerCloseAndroidViewViewOnClickListener = new ViewDefaultWebBindingImpl.OnClickListenerImpl()) : mViewOnClickPlayerCloseAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickBack
                    viewOnClickBackAndroidViewViewOnClickListener = (((mViewOnClickBackAndroidViewViewOnClickListener == null) ? (mViewOnClickBackAndroidViewViewOnClickListener = new ViewDefaultWebBindingImpl.OnClickListenerImpl1()) : mViewOnClickBackAndroidViewViewOnClickListener).setValue(view));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnBack.setOnClickListener(viewOnClickBackAndroidViewViewOnClickListener);
            this.btnClose.setOnClickListener(viewOnClickPlayerCloseAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView value;
        /**
         * Returning null for a null target lets executeBindings pass the result straight to
         * setOnClickListener, which clears the handler instead of attaching one that has no
         * target.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the tapped view to the stored target's handler.
            this.value.onClickPlayerClose(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView value;
        public OnClickListenerImpl1 setValue(com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBack(view); 
        }
    }
    // dirty flag: 0x1L = view, 0x2L = invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
