/*
 * Binds the view_video_study2 layout. The constructor collects the layout's views into a slot
 * array, hands them to the parent's fields and schedules a first bind; executeBindings then wires
 * six buttons to click listeners that forward to the current VideoStudyView2. setView stores the
 * handler, raises dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2 instead.
 * executeBindings reads and clears mDirtyFlags under the object lock, and when either bit is set
 * it reuses one cached listener per button, points it at the handler and installs it.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewVideoStudy2BindingImpl extends ViewVideoStudy2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 7 to 22 hold views that have an id but no expression; slots 0 to 6, the root and
        // the six buttons, are found by their binding tags instead, which the constructor later
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.bpv_video, 8);
        sViewsWithIds.put(R.id.thumnail, 9);
        sViewsWithIds.put(R.id.progressbar, 10);
        sViewsWithIds.put(R.id.check_gram, 11);
        sViewsWithIds.put(R.id.text_contents, 12);
        sViewsWithIds.put(R.id.grammar_note_layout, 13);
        sViewsWithIds.put(R.id.grammar_note_type2, 14);
        sViewsWithIds.put(R.id.check_eng, 15);
        sViewsWithIds.put(R.id.check_han, 16);
        sViewsWithIds.put(R.id.check_dic, 17);
        sViewsWithIds.put(R.id.listview, 18);
        sViewsWithIds.put(R.id.controller_layout, 19);
        sViewsWithIds.put(R.id.input_layout, 20);
        sViewsWithIds.put(R.id.check_script, 21);
        sViewsWithIds.put(R.id.check_loop, 22);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewOnClickPlaySpeedAndroidViewViewOnClickListener;
    /**
     * These per-button listener caches are created on first need in executeBindings and kept
     * across rebinds, so a new handler only changes the object each listener calls.
     */
    private OnClickListenerImpl1 mViewOnClickPlayNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewOnClickFullscreenAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewOnClickPlayAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewOnClickBackAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewOnClickPlayPreAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the tree under root and fills an array of 23 entries, one per slot from 0
     * to 22; the size must stay above the highest slot index listed in sViewsWithIds.
     */
    public ViewVideoStudy2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ViewVideoStudy2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, matching the always-false onFieldChange; each cast pairs a
        // slot with a field, for example bindings[8] becomes bpvVideo and bindings[2] becomes
        // btnPlaySpeed.
        super(bindingComponent, root, 0
            , (com.calvaria.sisa.com.ybm_b2b.widget.video.TextureVideoView) bindings[8]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[13]
            , (com.zhy.view.flowlayout.FlowLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.ListView) bindings[18]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the binding tags that mapBindings used to find these buttons, which leaves each
        // view's tag free for other use.
        this.btnBack.setTag(null);
        this.btnFullScreen.setTag(null);
        this.btnPlay.setTag(null);
        this.btnPlayNext.setTag(null);
        this.btnPlayPre.setTag(null);
        this.btnPlaySpeed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so that later lookups on the same view tree return this
        // instance.
        setRootTag(root);
        // This runs last so that the first executeBindings pass sees bit 0x2. If setView was never
        // called, that pass installs null listeners, and the buttons stay without handlers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 View) {
        // Bit 0x1 is set under the same lock executeBindings uses to read and clear the flags, so
        // a change made during a bind pass is kept for the next pass.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs property-change callbacks for id 1, then schedules executeBindings through the
        // base class.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags in one locked step; a setView that arrives after this point
        // sets its bit again and leads to a further pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mView once so that every listener in this pass points at the same handler.
        com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 view = mView;
        OnClickListenerImpl viewOnClickPlaySpeedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewOnClickPlayNextAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 viewOnClickFullscreenAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 viewOnClickPlayAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 viewOnClickBackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 viewOnClickPlayPreAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both bits. After setView alone the flags are 0x1 and 0x1 & 0x3 is 1;
        // after invalidateAll they are 0x2. Either way the listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null handler every listener local stays null, so the setters below remove
                // the buttons' listeners. Otherwise each line creates its cached listener on first
                // use, and setValue points it at view and returns it.
                if (view != null) {
                    // read View::onClickPlaySpeed
                    viewOnClickPlaySpeedAndroidViewViewOnClickListener = (((mViewOnClickPlaySpeedAndroidViewViewOnClickListener == null) ? (mViewOnClickPlaySpeedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewOnClickPlaySpeedAndroidViewViewOnClickListener).setValue(view));
                    // read View::onClickPlayNext
                    viewOnClickPlayNextAndroidViewViewOnClickListener = (((mViewOnClickPlayNextAndroidViewViewOnClickListener == null) ? (mViewOnClickPlayNextAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewOnClickPlayNextAndroidViewViewOnClickListener).setValue(view));
                    // read View::onClickFullscreen
                    viewOnClickFullscreenAndroidViewViewOnClickListener = (((mViewOnClickFullscreenAndroidViewViewOnClickListener == null) ? (mViewOnClickFullscreenAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewOnClickFullscreenAndroidViewViewOnClickListener).setValue(view));
                    // read View::onClickPlay
                    viewOnClickPlayAndroidViewViewOnClickListener = (((mViewOnClickPlayAndroidViewViewOnClickListener == null) ? (mViewOnClickPlayAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewOnClickPlayAndroidViewViewOnClickListener).setValue(view));
                    // read View::onClickBack
                    viewOnClickBackAndroidViewViewOnClickListener = (((mViewOnClickBackAndroidViewViewOnClickListener == null) ? (mViewOnClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mViewOnClickBackAndroidViewViewOnClickListener).setValue(view));
                    // read View::onClickPlayPre
                    viewOnClickPlayPreAndroidViewViewOnClickListener = (((mViewOnClickPlayPreAndroidViewViewOnClickListener == null) ? (mViewOnClickPlayPreAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mViewOnClickPlayPreAndroidViewViewOnClickListener).setValue(view));
                }
        }
        // Installs the listeners computed above, setting the same cached objects again on each
        // pass; a null argument clears any listener the button had.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnBack.setOnClickListener(viewOnClickBackAndroidViewViewOnClickListener);
            this.btnFullScreen.setOnClickListener(viewOnClickFullscreenAndroidViewViewOnClickListener);
            this.btnPlay.setOnClickListener(viewOnClickPlayAndroidViewViewOnClickListener);
            this.btnPlayNext.setOnClickListener(viewOnClickPlayNextAndroidViewViewOnClickListener);
            this.btnPlayPre.setOnClickListener(viewOnClickPlayPreAndroidViewViewOnClickListener);
            this.btnPlaySpeed.setOnClickListener(viewOnClickPlaySpeedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        /**
         * Returns null for a null handler, so the caller installs no listener; for a non-null
         * handler it returns this same cached instance.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to the handler; executeBindings only
            // installs this object after giving it a non-null handler.
            value.onClickPlaySpeed(arg0);
        }
    }
    /**
     * Follows the same pattern as the class above but forwards to onClickPlayNext; the remaining
     * classes differ only in the handler method they call.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        public OnClickListenerImpl1 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickPlayNext(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        public OnClickListenerImpl2 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickFullscreen(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        public OnClickListenerImpl3 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickPlay(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        public OnClickListenerImpl4 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickBack(arg0);
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value;
        public OnClickListenerImpl5 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2 value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onClickPlayPre; executeBindings installs this listener on btnPlayPre.
            value.onClickPlayPre(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): view
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
