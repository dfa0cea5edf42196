/*
 * Wires the full-screen video study layout, whose root is a RelativeLayout, to a
 * FullScreenVideoStudyView object. Six buttons forward their taps to its onClickControllPlay,
 * onClickControllPre, onClickControllNext, onClickFullscreen, onClickPlaySpeed and
 * onClickGrammarNoteClose methods. The constructor resolves the layout's views into a 22-slot
 * array, hands them to ViewFullScreenVideoStudyBinding and marks everything dirty. setView records
 * the object and sets bit 0x1. executeBindings then takes and clears the bits under the lock and,
 * when either bit is set, retargets one cached listener per button and attaches it. The
 * checkboxes, progress bar, text views and layouts are exposed as fields but are not bound here.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewFullScreenVideoStudyBindingImpl extends ViewFullScreenVideoStudyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 7 to 21 are found through these ids. Slot 0 is the root, and slots 1 to 6 are the six
     * buttons, which have no entry here and are located through their layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bpv_video, 7);
        sViewsWithIds.put(R.id.thumnail, 8);
        sViewsWithIds.put(R.id.text_contents, 9);
        sViewsWithIds.put(R.id.controller_layout, 10);
        sViewsWithIds.put(R.id.controller_layout2, 11);
        sViewsWithIds.put(R.id.check_eng, 12);
        sViewsWithIds.put(R.id.check_han, 13);
        sViewsWithIds.put(R.id.check_loop, 14);
        sViewsWithIds.put(R.id.check_dic, 15);
        sViewsWithIds.put(R.id.progressbar, 16);
        sViewsWithIds.put(R.id.grammar_note_layout, 17);
        sViewsWithIds.put(R.id.grammar_note_type1, 18);
        sViewsWithIds.put(R.id.text_title_grammar_note, 19);
        sViewsWithIds.put(R.id.text_grammar, 20);
        sViewsWithIds.put(R.id.grammar_note_type2, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl mViewOnClickPlaySpeedAndroidViewViewOnClickListener;
    /**
     * Holds one cached listener per button, created on first use and retargeted by setValue on
     * each later rebind, so repeated rebinds create no new listener objects.
     */
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl1 mViewOnClickControllNextAndroidViewViewOnClickListener;
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl2 mViewOnClickGrammarNoteCloseAndroidViewViewOnClickListener;
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl3 mViewOnClickControllPlayAndroidViewViewOnClickListener;
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl4 mViewOnClickControllPreAndroidViewViewOnClickListener;
    private ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl5 mViewOnClickFullscreenAndroidViewViewOnClickListener;

    public ViewFullScreenVideoStudyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 covers the highest slot in use, 21 for grammar_note_type2, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ViewFullScreenVideoStudyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, the second
        // argument, btnConNext, takes bindings[3], while btnConPlay takes bindings[1] and
        // btnConPre takes bindings[2]. Swapping two slots that hold views of the same type would
        // still compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[18]
            , (com.zhy.view.flowlayout.FlowLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[8]
            );
        // Clears the tags by which mapBindings located the six buttons and the root.
        this.btnConNext.setTag(null);
        this.btnConPlay.setTag(null);
        this.btnConPre.setTag(null);
        this.btnFullScreen.setTag(null);
        this.btnGrammarClose.setTag(null);
        this.btnPlaySpeed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding as the root view's tag so it can be found again from that view.
        setRootTag(root);
        // The first pass therefore runs with bit 0x2 set, and it attaches null listeners if no
        // view has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough: any of the two bits triggers the same full refresh
                // in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work until executeBindings has taken and cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted, the same id passed to notifyPropertyChanged. Other ids return
        // false, and a value of another type makes the cast throw ClassCastException.
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView View) {
        // Writing the field before setting the bit ensures that the scheduled rebind sees the new
        // object.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * The local field count is 0, so there are no observed fields and no field change ever causes
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags out inside the lock means a setView arriving during this method
        // raises a new bit and its own rebind instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mView is read once, so all six listeners target the same object even if setView runs
        // concurrently.
        com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView view = mView;
        android.view.View.OnClickListener viewOnClickPlaySpeedAndroidViewViewOnClickListener = null;
        ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl1 viewOnClickControllNextAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickFullscreenAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickControllPreAndroidViewViewOnClickListener = null;
        ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl2 viewOnClickGrammarNoteCloseAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickControllPlayAndroidViewViewOnClickListener = null;

        // Example: flags of 0x1 (view set), 0x2 (invalidated) or 0x3 (both) all give a non-zero
        // result with 0x3, so every listener is refreshed; a value of 0 skips all the work.
        if ((dirtyFlags & 0x3L) != 0) {



                // When view is null every local stays null, and the buttons below lose their click
                // handlers.
                if (view != null) {
                    // read view::onClickPlaySpeed
                    viewOnClickPlaySpeedAndroidViewViewOnClickListener = (((mViewOnClickPlaySpeedAndroidViewViewOnClickListener == null) ? (mViewOnClickPlaySpeedAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl()) : mViewOnClickPlaySpeedAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickControllNext
                    viewOnClickControllNextAndroidViewViewOnClickListener = (((mViewOnClickControllNextAndroidViewViewOnClickListener == null) ? (mViewOnClickControllNextAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl1()) : mViewOnClickControllNextAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickFullscreen
                    viewOnClickFullscreenAndroidViewViewOnClickListener = (((mViewOnClickFullscreenAndroidViewViewOnClickListener == null) ? (mViewOnClickFullscreenAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl5()) : mViewOnClickFullscreenAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickControllPre
                    viewOnClickControllPreAndroidViewViewOnClickListener = (((mViewOnClickControllPreAndroidViewViewOnClickListener == null) ? (mViewOnClickControllPreAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl4()) : mViewOnClickControllPreAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickGrammarNoteClose
                    viewOnClickGrammarNoteCloseAndroidViewViewOnClickListener = (((mViewOnClickGrammarNoteCloseAndroidViewViewOnClickListener == null) ? (mViewOnClickGrammarNoteCloseAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl2()) : mViewOnClickGrammarNoteCloseAndroidViewViewOnClickListener).setValue(view));
                    // read view::onClickControllPlay
                    viewOnClickControllPlayAndroidViewViewOnClickListener = (((mViewOnClickControllPlayAndroidViewViewOnClickListener == null) ? (mViewOnClickControllPlayAndroidViewViewOnClickListener = new ViewFullScreenVideoStudyBindingImpl.OnClickListenerImpl3()) : mViewOnClickControllPlayAndroidViewViewOnClickListener).setValue(view));
                }
        }
        // Fixes the pairing of button to handler, for example btnConPre receives the listener that
        // calls onClickControllPre and btnGrammarClose receives the one that calls
        // onClickGrammarNoteClose.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnConNext.setOnClickListener(viewOnClickControllNextAndroidViewViewOnClickListener);
            this.btnConPlay.setOnClickListener(viewOnClickControllPlayAndroidViewViewOnClickListener);
            this.btnConPre.setOnClickListener(viewOnClickControllPreAndroidViewViewOnClickListener);
            this.btnFullScreen.setOnClickListener(viewOnClickFullscreenAndroidViewViewOnClickListener);
            this.btnGrammarClose.setOnClickListener(viewOnClickGrammarNoteCloseAndroidViewViewOnClickListener);
            this.btnPlaySpeed.setOnClickListener(viewOnClickPlaySpeedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        /**
         * Returns null for a null target, so the caller can hand the result directly to
         * setOnClickListener and clear the handler.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes the tapped view on to onClickPlaySpeed of the stored target; this listener is
         * attached to btnPlaySpeed.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickPlaySpeed(view); 
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding to onClickControllNext; it
     * serves btnConNext.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        public OnClickListenerImpl1 setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickControllNext(view); 
        }
    }
    /**
     * Follows the same pattern, forwarding to onClickGrammarNoteClose for btnGrammarClose.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        public OnClickListenerImpl2 setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickGrammarNoteClose(view); 
        }
    }
    /**
     * Follows the same pattern, forwarding to onClickControllPlay for btnConPlay.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        public OnClickListenerImpl3 setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickControllPlay(view); 
        }
    }
    /**
     * Follows the same pattern, forwarding to onClickControllPre for btnConPre.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        public OnClickListenerImpl4 setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickControllPre(view); 
        }
    }
    /**
     * Follows the same pattern, forwarding to onClickFullscreen for btnFullScreen.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value;
        public OnClickListenerImpl5 setValue(com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFullscreen(view); 
        }
    }
    // dirty flag: 0x1L = view, 0x2L = invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
