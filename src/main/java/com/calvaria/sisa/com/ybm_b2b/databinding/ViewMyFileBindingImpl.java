/*
 * Connects a MyFileView to the views of the my-file layout: it locates ten views in an array and
 * keeps a dirty-bit mask of pending changes. On each binding pass it routes clicks on btnBack,
 * btnEdit and btnDelete to onClickBack, onClickEdit and onClickDelete of the MyFileView passed to
 * setView. setView and invalidateAll only set bits and request a pass; executeBindings later reads
 * and clears the bits under the object's lock and installs the listeners. The three nested
 * listener classes are created once and reused, each holding the current MyFileView, and with no
 * view set the buttons get null listeners.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.myFile.MyFileView;

/**
 * The type View my file binding impl.
 */
public class ViewMyFileBindingImpl extends ViewMyFileBinding {

  /**
   * There are no included sub-layouts, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps a layout view id to its slot in the bindings array; slots 0 to 3 are not listed, and the
   * constructor reads them as the root, btnBack, btnEdit and btnDelete.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot number here must match the cast in the private constructor, e.g. all_check lands
    // in bindings[8] and becomes allCheck, so changing one means changing the other.
    sViewsWithIds.put(R.id.title_text, 4);
    sViewsWithIds.put(R.id.option_layout, 5);
    sViewsWithIds.put(R.id.text_count, 6);
    sViewsWithIds.put(R.id.del_option_layout, 7);
    sViewsWithIds.put(R.id.all_check, 8);
    sViewsWithIds.put(R.id.listview, 9);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Created on the first binding pass that has a non-null view, then reused with only their target
   * swapped.
   */
  private OnClickListenerImpl mViewOnClickDeleteAndroidViewViewOnClickListener;
  private OnClickListenerImpl1 mViewOnClickEditAndroidViewViewOnClickListener;
  private OnClickListenerImpl2 mViewOnClickBackAndroidViewViewOnClickListener;
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
   */
  private long mDirtyFlags = -1L;

  /**
   * Instantiates a new View my file binding impl.
   *
   * @param bindingComponent the binding component
   * @param root             the root
   */
  public ViewMyFileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the size of the bindings array, one more than the highest slot, 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ViewMyFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
    // track.
    super(bindingComponent, root, 0
        , (CheckBox) bindings[8]
        , (ImageButton) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[7]
        , (ListView) bindings[9]
        , (RelativeLayout) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
    );
    // Tags on the views in slots 0 to 3 are reset to null once those views are held in fields.
    this.btnBack.setTag(null);
    this.btnDelete.setTag(null);
    this.btnEdit.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets the binding be looked up later from the root view; the following invalidateAll queues a
    // first pass so the buttons get listeners, or null ones, even if setView is never called.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites rather than ORs, but executeBindings tests both bits with 0x3, so an earlier
      // 0x1 is still covered.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from a setView or invalidateAll call until executeBindings zeroes the mask.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any id other than 1 returns false with nothing changed, so the caller knows this layout has
    // no such variable.
    boolean variableSet = true;
    // 1 is the binding variable id of "view"
    if (1 == variableId) {
      setView((MyFileView) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setView(@Nullable MyFileView View) {
    // The field is written before the dirty bit so the pass this call requests reads the new view.
    this.mView = View;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of variable 1 are told first; several setView calls before the pass only re-set
    // bit 0x1 and lead to one pass with the last view.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing under one lock means a setView during the pass sets a fresh bit and
    // requests another pass rather than being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.calvaria.sisa.com.ybm_b2b.myFile.MyFileView View = mView;
    android.view.View.OnClickListener viewOnClickDeleteAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewOnClickEditAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewOnClickBackAndroidViewViewOnClickListener = null;

    // Mask 0x3 covers setView's 0x1 and invalidateAll's 0x2, so either one rebuilds all three
    // listeners.
    if ((dirtyFlags & 0x3L) != 0) {
      if (View != null) {
        // read View::onClickDelete
        OnClickListenerImpl mViewOnClickDeleteAndroidViewViewOnClickListener = this.mViewOnClickDeleteAndroidViewViewOnClickListener;
        if (mViewOnClickDeleteAndroidViewViewOnClickListener == null) {
          mViewOnClickDeleteAndroidViewViewOnClickListener = new OnClickListenerImpl();
          this.mViewOnClickDeleteAndroidViewViewOnClickListener = mViewOnClickDeleteAndroidViewViewOnClickListener;
        }
        // setValue points the reused listener at the current view and returns the listener itself.
        viewOnClickDeleteAndroidViewViewOnClickListener = mViewOnClickDeleteAndroidViewViewOnClickListener.setValue(View);
        // read View::onClickEdit
        OnClickListenerImpl1 mViewOnClickEditAndroidViewViewOnClickListener = this.mViewOnClickEditAndroidViewViewOnClickListener;
        if (mViewOnClickEditAndroidViewViewOnClickListener == null) {
          mViewOnClickEditAndroidViewViewOnClickListener = new OnClickListenerImpl1();
          this.mViewOnClickEditAndroidViewViewOnClickListener = mViewOnClickEditAndroidViewViewOnClickListener;
        }
        viewOnClickEditAndroidViewViewOnClickListener = mViewOnClickEditAndroidViewViewOnClickListener.setValue(View);
        // read View::onClickBack
        OnClickListenerImpl2 mViewOnClickBackAndroidViewViewOnClickListener = this.mViewOnClickBackAndroidViewViewOnClickListener;
        if (mViewOnClickBackAndroidViewViewOnClickListener == null) {
          mViewOnClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl2();
          this.mViewOnClickBackAndroidViewViewOnClickListener = mViewOnClickBackAndroidViewViewOnClickListener;
        }
        viewOnClickBackAndroidViewViewOnClickListener = mViewOnClickBackAndroidViewViewOnClickListener.setValue(View);
      }
    }
    // With a null view the three locals stay null: setView(null) gives flags 0x1, 0x1 & 0x3 = 1
    // enters here, and all three buttons lose their click listeners.
    if ((dirtyFlags & 0x3L) != 0) {
      this.btnBack.setOnClickListener(viewOnClickBackAndroidViewViewOnClickListener);
      this.btnDelete.setOnClickListener(viewOnClickDeleteAndroidViewViewOnClickListener);
      this.btnEdit.setOnClickListener(viewOnClickEditAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations

  /**
   * The type View on click delete.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener {
    private MyFileView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl setValue(MyFileView value) {
      this.value = value;
      // A null value yields a null listener, so no handler is installed that would call through
      // null.
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // executeBindings attaches this listener only after setValue received a non-null view.
      value.onClickDelete(arg0);
    }
  }

  /**
   * The type View on click edit.
   */
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
    private MyFileView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl1 setValue(MyFileView value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // Forwards the clicked view to onClickEdit; btnEdit is the only button given this listener.
      value.onClickEdit(arg0);
    }
  }

  /**
   * The type View on click back.
   */
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
    private MyFileView value;

    /**
     * Sets value.
     *
     * @param value the value
     * @return the value
     */
    public OnClickListenerImpl2 setValue(MyFileView value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      // Forwards the clicked view to onClickBack; btnBack is the only button given this listener.
      value.onClickBack(arg0);
    }
  }
}
