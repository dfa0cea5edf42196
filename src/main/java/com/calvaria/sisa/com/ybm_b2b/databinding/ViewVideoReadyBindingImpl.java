/*
 * Connects a VideoReadyView to the views of the video-ready layout: it locates eighteen views in
 * an array and tracks pending changes in a dirty-bit mask. On each binding pass it routes clicks
 * on btnBack, btnCall and a Button held in slot 3 to onClickBack, onClickStart and onClickFinish
 * of the VideoReadyView passed to setView. setView and invalidateAll only set bits and request a
 * pass; executeBindings reads and clears the bits under the object's lock, then installs the
 * listeners. Three nested listener classes, each created once and reused, hold the current
 * VideoReadyView; when none is set, all three controls get null listeners. The other views are
 * exposed as fields and take no part in binding.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyView;
import com.calvaria.sisa.com.ybm_b2b.widget.RoundImageView;

/**
 * The type View video ready binding impl.
 */
public class ViewVideoReadyBindingImpl extends ViewVideoReadyBinding {

  /**
   * There are no included sub-layouts, so mapBindings receives null.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots 4 through 17 of the bindings array; slots 0 to 3 hold the root,
   * btnBack, btnCall and the Button kept in mboundView3.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot number must agree with the cast in the private constructor, e.g. profile_image
    // goes to slot 7 and becomes profileImage.
    sViewsWithIds.put(R.id.title_layout, 4);
    sViewsWithIds.put(R.id.title_text, 5);
    sViewsWithIds.put(R.id.top_layout, 6);
    sViewsWithIds.put(R.id.profile_image, 7);
    sViewsWithIds.put(R.id.text_teacher_name, 8);
    sViewsWithIds.put(R.id.text_title, 9);
    sViewsWithIds.put(R.id.text_sub_title, 10);
    sViewsWithIds.put(R.id.text_topic, 11);
    sViewsWithIds.put(R.id.text_teacher_delay, 12);
    sViewsWithIds.put(R.id.text_call, 13);
    sViewsWithIds.put(R.id.temp_layout, 14);
    sViewsWithIds.put(R.id.text_my_face, 15);
    sViewsWithIds.put(R.id.face_on_off, 16);
    // bottom_info takes slot 17, the highest index, which is why the array is sized 18.
    sViewsWithIds.put(R.id.bottom_info, 17);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * The Button in slot 3 has no public field in the base class; it is held here so the finish
   * listener can be attached to it.
   */
  @NonNull
  private final Button mboundView3;
  /**
   * Created on the first pass with a non-null view and reused after, only their target view being
   * swapped.
   */
  private OnClickListenerImpl mViewOnClickStartAndroidViewViewOnClickListener;
  private OnClickListenerImpl1 mViewOnClickBackAndroidViewViewOnClickListener;
  private OnClickListenerImpl2 mViewOnClickFinishAndroidViewViewOnClickListener;
  /**
   * Every bit is set at first; the constructor's invalidateAll replaces it with 0x2.
   */
  private long mDirtyFlags = -1L;

  /**
   * Instantiates a new View video ready binding impl.
   *
   * @param bindingComponent the binding component
   * @param root             the root
   */
  public ViewVideoReadyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private ViewVideoReadyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0: nothing observable is registered, so onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (TextView) bindings[17]
        , (ImageButton) bindings[1]
        , (ImageView) bindings[2]
        , (Switch) bindings[16]
        , (RoundImageView) bindings[7]
        , (LinearLayout) bindings[14]
        , (TextView) bindings[13]
        , (TextView) bindings[15]
        , (TextView) bindings[10]
        , (TextView) bindings[12]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[11]
        , (RelativeLayout) bindings[4]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[6]
    );
    // Resets the tags of the four views in slots 0 to 3 once they are kept in fields.
    this.btnBack.setTag(null);
    this.btnCall.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (Button) bindings[3];
    this.mboundView3.setTag(null);
    // Lets the binding be found later from the root view; the following invalidateAll queues a
    // first pass so the three controls get their listeners, or null ones, without any setView
    // call.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites rather than ORs, but executeBindings tests 0x3, so any prior 0x1 is still
      // covered by this pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true between a setView or invalidateAll and the next executeBindings, which zeroes
      // the mask.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only id 1 is accepted; any other id yields false with nothing changed.
    boolean variableSet = true;
    // 1 is the binding variable id of "view"
    if (1 == variableId) {
      setView((VideoReadyView) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setView(@Nullable VideoReadyView View) {
    // Stored before the dirty bit is set so the pass triggered by this call reads the new view.
    this.mView = View;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of variable 1 hear of the change first; several setView calls before the pass
    // still produce one pass with the last view.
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
    synchronized (this) {
      // Reading and zeroing under one lock means a setView during the pass sets a fresh bit and
      // requests another pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyView View = mView;
    android.view.View.OnClickListener viewOnClickStartAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewOnClickBackAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewOnClickFinishAndroidViewViewOnClickListener = null;

    // Either bit, 0x1 from setView or 0x2 from invalidateAll, rebuilds all three listeners.
    if ((dirtyFlags & 0x3L) != 0) {
      if (View != null) {
        // read View::onClickStart
        OnClickListenerImpl mViewOnClickStartAndroidViewViewOnClickListener = this.mViewOnClickStartAndroidViewViewOnClickListener;
        if (mViewOnClickStartAndroidViewViewOnClickListener == null) {
          mViewOnClickStartAndroidViewViewOnClickListener = new OnClickListenerImpl();
          this.mViewOnClickStartAndroidViewViewOnClickListener = mViewOnClickStartAndroidViewViewOnClickListener;
        }
        // setValue retargets the shared listener and hands it back for attachment.
        viewOnClickStartAndroidViewViewOnClickListener = mViewOnClickStartAndroidViewViewOnClickListener.setValue(View);
        // read View::onClickBack
        OnClickListenerImpl1 mViewOnClickBackAndroidViewViewOnClickListener = this.mViewOnClickBackAndroidViewViewOnClickListener;
        if (mViewOnClickBackAndroidViewViewOnClickListener == null) {
          mViewOnClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl1();
          this.mViewOnClickBackAndroidViewViewOnClickListener = mViewOnClickBackAndroidViewViewOnClickListener;
        }
        viewOnClickBackAndroidViewViewOnClickListener = mViewOnClickBackAndroidViewViewOnClickListener.setValue(View);
        // read View::onClickFinish
        OnClickListenerImpl2 mViewOnClickFinishAndroidViewViewOnClickListener = this.mViewOnClickFinishAndroidViewViewOnClickListener;
        if (mViewOnClickFinishAndroidViewViewOnClickListener == null) {
          mViewOnClickFinishAndroidViewViewOnClickListener = new OnClickListenerImpl2();
          this.mViewOnClickFinishAndroidViewViewOnClickListener = mViewOnClickFinishAndroidViewViewOnClickListener;
        }
        viewOnClickFinishAndroidViewViewOnClickListener = mViewOnClickFinishAndroidViewViewOnClickListener.setValue(View);
      }
    }
    // With a null view the locals stay null: setView(null) gives flags 0x1, 0x1 & 0x3 = 1 enters
    // here, and all three click listeners are cleared.
    if ((dirtyFlags & 0x3L) != 0) {
      this.btnBack.setOnClickListener(viewOnClickBackAndroidViewViewOnClickListener);
      // btnCall is an ImageView; setOnClickListener also makes it clickable, so it triggers
      // onClickStart.
      this.btnCall.setOnClickListener(viewOnClickStartAndroidViewViewOnClickListener);
      // The slot-3 Button triggers onClickFinish.
      this.mboundView3.setOnClickListener(viewOnClickFinishAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations

  /**
   * The type View on click start.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener {
    private VideoReadyView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl setValue(VideoReadyView value) {
      this.value = value;
      // A null view returns a null listener, so no handler is installed that would call through
      // null.
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // executeBindings attaches this listener only after setValue received a non-null view.
      value.onClickStart(arg0);
    }
  }

  /**
   * The type View on click back.
   */
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
    private VideoReadyView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl1 setValue(VideoReadyView value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // Forwards the clicked view to onClickBack; only btnBack carries this listener.
      value.onClickBack(arg0);
    }
  }

  /**
   * The type View on click finish.
   */
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
    private VideoReadyView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl2 setValue(VideoReadyView value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // Forwards the clicked view to onClickFinish; this listener is attached only to the Button
      // in slot 3.
      value.onClickFinish(arg0);
    }
  }
}
