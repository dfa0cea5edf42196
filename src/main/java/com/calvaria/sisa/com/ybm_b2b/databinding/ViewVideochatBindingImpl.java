/*
 * Binds the video chat layout to a VideoChatView so that eight clickable views send their clicks
 * to that object's handler methods. The constructor maps the inflated hierarchy into a 39-slot
 * array and hands most slots to the parent class's fields. It keeps three image views for itself
 * and then marks everything dirty. setView or setVariable raises a dirty bit and asks for a
 * rebind, and executeBindings later reads and clears the bits and attaches one cached listener per
 * handler. The dirty flag word is shared by these methods, and they read and write it inside
 * synchronized(this).
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvaria.sisa.com.ybm_b2b.R;

public class ViewVideochatBindingImpl extends ViewVideochatBinding {

    /**
     * No included layouts are mapped, so mapBindings is given null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout view id to its slot in the bindings array: slots 9 to 38 are found by id,
     * and slots 0 to 8 are left for views the layout marks with binding tags. Any new id needs a
     * slot below the count of 39 passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_info_layout, 9);
        sViewsWithIds.put(R.id.face_setting_layout, 10);
        sViewsWithIds.put(R.id.face_on_text, 11);
        sViewsWithIds.put(R.id.face_on_off, 12);
        sViewsWithIds.put(R.id.profile_image, 13);
        sViewsWithIds.put(R.id.time_layout, 14);
        sViewsWithIds.put(R.id.text_teacher_name, 15);
        sViewsWithIds.put(R.id.text_time, 16);
        sViewsWithIds.put(R.id.text_teacher_state, 17);
        sViewsWithIds.put(R.id.video_layout, 18);
        sViewsWithIds.put(R.id.surfRendererRemote, 19);
        sViewsWithIds.put(R.id.surfRendererLocal, 20);
        sViewsWithIds.put(R.id.orientationTestBtn, 21);
        sViewsWithIds.put(R.id.content_layout, 22);
        sViewsWithIds.put(R.id.contents_info_layout, 23);
        sViewsWithIds.put(R.id.text_title, 24);
        sViewsWithIds.put(R.id.text_topic, 25);
        sViewsWithIds.put(R.id.check_eng, 26);
        sViewsWithIds.put(R.id.check_han, 27);
        sViewsWithIds.put(R.id.script_list_view, 28);
        sViewsWithIds.put(R.id.chat_layout, 29);
        sViewsWithIds.put(R.id.text_chat_topic, 30);
        sViewsWithIds.put(R.id.chat_list_view, 31);
        sViewsWithIds.put(R.id.search_layout, 32);
        sViewsWithIds.put(R.id.webview, 33);
        sViewsWithIds.put(R.id.recive_chat_layout, 34);
        sViewsWithIds.put(R.id.message_layout, 35);
        sViewsWithIds.put(R.id.img_tail, 36);
        sViewsWithIds.put(R.id.input_layout, 37);
        sViewsWithIds.put(R.id.check_dic, 38);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * The three image views in slots 1 to 3 have no field in the parent, so they are held here;
     * they only serve as click targets for the close, chat-close and search-close handlers.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    private OnClickListenerImpl mViewOnClickCloseAndroidViewViewOnClickListener;
    /**
     * Each listener field caches one adapter across rebinds, so a new view object reuses the
     * adapter instead of allocating another. A field stays null until a non-null view is first
     * bound.
     */
    private OnClickListenerImpl1 mViewOnClickMessageCloseAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewOnClickCommendDeleteAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewOnClickMessageAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewOnClickSendAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewOnClickCommendAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mViewOnClickSearchCloseAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mViewOnClickChatCloseAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root and fills a 39-slot array, using the id table for slots 9 to 38,
     * before the private constructor unpacks it.
     */
    public ViewVideochatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the parent constructor's parameter order, and a wrong slot index gives
     * a ClassCastException or binds the wrong view. The leading 0 is the count of observable local
     * fields, which is why onFieldChange has nothing to handle.
     */
    private ViewVideochatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.ListView) bindings[31]
            , (android.widget.CheckBox) bindings[38]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.CheckBox) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.Switch) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.EditText) bindings[6]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.ImageButton) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.calvaria.sisa.com.ybm_b2b.widget.RoundImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.ListView) bindings[28]
            , (android.widget.LinearLayout) bindings[32]
            , (org.webrtc.SurfaceViewRenderer) bindings[20]
            , (org.webrtc.SurfaceViewRenderer) bindings[19]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.webkit.WebView) bindings[33]
            );
        // The tagged views found through binding markers have their tags cleared, so the markers
        // do not stay on the views after mapping.
        this.btnCommendDelete.setTag(null);
        this.btnMessageClose.setTag(null);
        this.btnRegist.setTag(null);
        this.inputCommend.setTag(null);
        // Slots 1 to 3 are cast and kept here because the parent has no field for them.
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.parentLayout.setTag(null);
        this.textMessage.setTag(null);
        // Stores this binding on the root view, then invalidateAll schedules the first
        // executeBindings pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only the 0x2 bit and replaces whatever was pending; because executeBindings tests 0x3,
     * this bit alone rewires every listener on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set. That includes the all-ones value the field holds
     * from its initializer until the constructor's invalidateAll replaces it with 0x2.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the only one this binding accepts; any other id returns false and changes
     * nothing. A non-null variable of another type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setView((com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the handler object before raising bit 0x1, so the pass that follows reads the new
     * value. notifyPropertyChanged(1) informs observers of the bindable field, and requestRebind
     * schedules executeBindings. Passing null detaches every listener on the next pass.
     */
    public void setView(@Nullable com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a setView that arrives during this
        // pass sets a fresh bit and triggers another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mView is read once, so all eight listeners in this pass are built from the same object.
        com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView view = mView;

        // Bit 0x1 comes from setView and bit 0x2 from invalidateAll, and either one rebuilds all
        // listeners. Example: after setView alone the flags are 0x1, 0x1 & 0x3 is 1, and the block
        // runs.
        if ((dirtyFlags & 0x3L) != 0) {

                // read View::onClickClose
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl viewOnClickCloseListener = null;
                // With a null view the local stays null and the cached field is left as it was, so
                // the matching view below receives a null listener.
                if (view != null) {

                    // Reuses the cached adapter if there is one, so repeated rebinds allocate at
                    // most once per handler. setValue points it at the current view and returns
                    // it, and the field keeps it for the next pass.
                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl temp = mViewOnClickCloseAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl();
                    }
                    viewOnClickCloseListener = temp.setValue(view);
                    mViewOnClickCloseAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickMessageClose
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl1 viewOnClickMessageCloseListener = null;
                // Each remaining handler follows the same steps, with its own adapter class and
                // its own cache field.
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl1 temp = mViewOnClickMessageCloseAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl1();
                    }
                    viewOnClickMessageCloseListener = temp.setValue(view);
                    mViewOnClickMessageCloseAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickCommendDelete
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl2 viewOnClickCommendDeleteListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl2 temp = mViewOnClickCommendDeleteAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl2();
                    }
                    viewOnClickCommendDeleteListener = temp.setValue(view);
                    mViewOnClickCommendDeleteAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickMessage
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl3 viewOnClickMessageListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl3 temp = mViewOnClickMessageAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl3();
                    }
                    viewOnClickMessageListener = temp.setValue(view);
                    mViewOnClickMessageAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickSend
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl4 viewOnClickSendListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl4 temp = mViewOnClickSendAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl4();
                    }
                    viewOnClickSendListener = temp.setValue(view);
                    mViewOnClickSendAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickCommend
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl5 viewOnClickCommendListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl5 temp = mViewOnClickCommendAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl5();
                    }
                    viewOnClickCommendListener = temp.setValue(view);
                    mViewOnClickCommendAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickSearchClose
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl6 viewOnClickSearchCloseListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl6 temp = mViewOnClickSearchCloseAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl6();
                    }
                    viewOnClickSearchCloseListener = temp.setValue(view);
                    mViewOnClickSearchCloseAndroidViewViewOnClickListener = temp;
                }

                // read View::onClickChatClose
                com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl7 viewOnClickChatCloseListener = null;
                if (view != null) {

                    com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl7 temp = mViewOnClickChatCloseAndroidViewViewOnClickListener;
                    if (temp == null) {
                        temp = new com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl.OnClickListenerImpl7();
                    }
                    viewOnClickChatCloseListener = temp.setValue(view);
                    mViewOnClickChatCloseAndroidViewViewOnClickListener = temp;
                }

                // These pairings decide which handler each view calls. A null listener here
                // removes any listener set on an earlier pass.
                this.btnCommendDelete.setOnClickListener(viewOnClickCommendDeleteListener);
                this.btnMessageClose.setOnClickListener(viewOnClickMessageCloseListener);
                this.btnRegist.setOnClickListener(viewOnClickSendListener);
                this.inputCommend.setOnClickListener(viewOnClickCommendListener);
                this.mboundView1.setOnClickListener(viewOnClickCloseListener);
                this.mboundView2.setOnClickListener(viewOnClickChatCloseListener);
                this.mboundView3.setOnClickListener(viewOnClickSearchCloseListener);
                this.textMessage.setOnClickListener(viewOnClickMessageListener);
        }
    }

    /**
     * No observable fields are tracked, because the local field count is 0, so no field change
     * ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        /**
         * Returns null for a null view, so executeBindings installs no listener in that case.
         * onClick relies on this, because it calls value without a check.
         */
        public OnClickListenerImpl setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickClose(arg0); 
        }
    }
    /**
     * Has the same shape as the adapter above but forwards to the message-close handler; the
     * remaining adapters differ only in the handler method they call.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl1 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickMessageClose(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl2 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCommendDelete(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl3 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickMessage(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl4 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSend(arg0); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl5 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCommend(arg0); 
        }
    }
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl6 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSearchClose(arg0); 
        }
    }
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value;
        public OnClickListenerImpl7 setValue(com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickChatClose(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
