/*
 * Connects the video study layout to a VideoStudyView so that six playback buttons (back, full
 * screen, play, next, previous, speed) pass their clicks to it. The constructor maps the layout's
 * views into a 23-slot array, hands the typed views to the base binding and calls invalidateAll to
 * schedule a first bind. setView stores the target, sets a dirty bit and requests a rebind.
 * executeBindings later reads and clears the dirty bits under a lock, then points one cached
 * listener per button at the current VideoStudyView. mDirtyFlags is shared by the setters and
 * executeBindings, and every access to it synchronizes on this.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewVideoStudyBindingImpl extends ViewVideoStudyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 7 to 22 of the bindings array hold views that are looked up only by id. Slots 0 to
        // 6 are left for the root and the six buttons, which the constructor reads from those
        // indexes.
        sViewsWithIds = new android.util.SparseIntArray();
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
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private OnClickListenerImpl mViewOnClickPlaySpeedAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewOnClickPlayNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewOnClickFullscreenAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewOnClickPlayAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewOnClickBackAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewOnClickPlayPreAndroidViewViewOnClickListener;


    public ViewVideoStudyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 23 is the array length, covering slots 0 through 22, the highest slot used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ViewVideoStudyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Each cast must match the view type stored at its slot, and the order must match the
        // superclass constructor's parameters. A swapped index binds the wrong view or throws
        // ClassCastException. The local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[8]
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
        // Once mapBindings has found these views, their tags are cleared so they carry no leftover
        // tag.
        this.btnBack.setTag(null);
        this.btnFullScreen.setTag(null);
        this.btnPlay.setTag(null);
        this.btnPlayNext.setTag(null);
        this.btnPlayPre.setTag(null);
        this.btnPlaySpeed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so a later lookup of the binding from that view can find
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit for a full rebind. Assigning it instead of OR-ing is harmless
                // because executeBindings tests 0x3, which covers both 0x1 and 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means a dirty bit was set and executeBindings has not yet cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same property id that setView reports through notifyPropertyChanged. A value
        // of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView) variable);
        }
        else {
            // False tells the caller that this binding has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView View) {
        // The field is written outside the lock. executeBindings reads mView only after taking its
        // snapshot of the flags.
        this.mView = View;
        synchronized(this) {
            // 0x1 marks the view variable as changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings to run later instead of running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0), so no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setView that arrives during binding
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView view = mView;
        android.view.View.OnClickListener viewOnClickPlaySpeedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickPlayNextAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickFullscreenAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickPlayAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickBackAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewOnClickPlayPreAndroidViewViewOnClickListener = null;

        // After construction the flags are 0x2, and 0x2 & 0x3 = 2, so this block runs. After
        // setView alone the flags are 0x1, and 0x1 & 0x3 = 1, so it also runs.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null view all six locals stay null, and the block below removes every
                // button's click listener.
                if (view != null) {
                    // read View::onClickPlaySpeed
                    OnClickListenerImpl localViewOnClickPlaySpeed = mViewOnClickPlaySpeedAndroidViewViewOnClickListener;
                    // Each listener object is created on the first bind and kept in its field.
                    // Later binds only retarget it with setValue, so no new objects are made.
                    if (localViewOnClickPlaySpeed == null) {
                        localViewOnClickPlaySpeed = new OnClickListenerImpl();
                        mViewOnClickPlaySpeedAndroidViewViewOnClickListener = localViewOnClickPlaySpeed;
                    }
                    // Here view is non-null, so setValue returns the listener itself.
                    viewOnClickPlaySpeedAndroidViewViewOnClickListener = localViewOnClickPlaySpeed.setValue(view);
                    // read View::onClickPlayNext
                    OnClickListenerImpl1 localViewOnClickPlayNext = mViewOnClickPlayNextAndroidViewViewOnClickListener;
                    if (localViewOnClickPlayNext == null) {
                        localViewOnClickPlayNext = new OnClickListenerImpl1();
                        mViewOnClickPlayNextAndroidViewViewOnClickListener = localViewOnClickPlayNext;
                    }
                    viewOnClickPlayNextAndroidViewViewOnClickListener = localViewOnClickPlayNext.setValue(view);
                    // read View::onClickFullscreen
                    OnClickListenerImpl2 localViewOnClickFullscreen = mViewOnClickFullscreenAndroidViewViewOnClickListener;
                    if (localViewOnClickFullscreen == null) {
                        localViewOnClickFullscreen = new OnClickListenerImpl2();
                        mViewOnClickFullscreenAndroidViewViewOnClickListener = localViewOnClickFullscreen;
                    }
                    viewOnClickFullscreenAndroidViewViewOnClickListener = localViewOnClickFullscreen.setValue(view);
                    // read View::onClickPlay
                    OnClickListenerImpl3 localViewOnClickPlay = mViewOnClickPlayAndroidViewViewOnClickListener;
                    if (localViewOnClickPlay == null) {
                        localViewOnClickPlay = new OnClickListenerImpl3();
                        mViewOnClickPlayAndroidViewViewOnClickListener = localViewOnClickPlay;
                    }
                    viewOnClickPlayAndroidViewViewOnClickListener = localViewOnClickPlay.setValue(view);
                    // read View::onClickBack
                    OnClickListenerImpl4 localViewOnClickBack = mViewOnClickBackAndroidViewViewOnClickListener;
                    if (localViewOnClickBack == null) {
                        localViewOnClickBack = new OnClickListenerImpl4();
                        mViewOnClickBackAndroidViewViewOnClickListener = localViewOnClickBack;
                    }
                    viewOnClickBackAndroidViewViewOnClickListener = localViewOnClickBack.setValue(view);
                    // read View::onClickPlayPre
                    OnClickListenerImpl5 localViewOnClickPlayPre = mViewOnClickPlayPreAndroidViewViewOnClickListener;
                    if (localViewOnClickPlayPre == null) {
                        localViewOnClickPlayPre = new OnClickListenerImpl5();
                        mViewOnClickPlayPreAndroidViewViewOnClickListener = localViewOnClickPlayPre;
                    }
                    viewOnClickPlayPreAndroidViewViewOnClickListener = localViewOnClickPlayPre.setValue(view);
                }
        }
        // Runs under the same mask and assigns listeners even when they are null, so a cleared
        // view also clears the buttons.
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
        /**
         * The VideoStudyView this listener forwards to. It is replaced on every bind through
         * setValue.
         */
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        /**
         * Returning null for a null target lets the caller pass the result straight to
         * setOnClickListener and detach the button.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onClickPlaySpeed. The listener is attached only after
            // setValue has stored a non-null target.
            this.value.onClickPlaySpeed(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onClickPlayNext.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        public OnClickListenerImpl1 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickPlayNext(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickFullscreen.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        public OnClickListenerImpl2 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickFullscreen(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickPlay.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        public OnClickListenerImpl3 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickPlay(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickBack.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        public OnClickListenerImpl4 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickBack(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickPlayPre.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value;
        public OnClickListenerImpl5 setValue(com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickPlayPre(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
