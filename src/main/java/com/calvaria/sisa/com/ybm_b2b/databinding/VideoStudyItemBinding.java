package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;

/**
 * The type video study item binding.
 */
public abstract class VideoStudyItemBinding extends ViewDataBinding {
  /**
   * The Text contents.
   */
  @NonNull
  public final TextView textContents;

  /**
   * Instantiates a new video study item binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param textContents the text contents
   */
  protected VideoStudyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textContents) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textContents = textContents;
  }

  @NonNull
  public static VideoStudyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoStudyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<VideoStudyItemBinding>inflateInternal(inflater, R.layout.video_study_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static VideoStudyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoStudyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return ViewDataBinding.<VideoStudyItemBinding>inflateInternal(inflater, R.layout.video_study_item, null, false, bindingComponent);
  }

  public static VideoStudyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoStudyItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a video_study_item layout; the binding is looked up by that layout id.
    return (VideoStudyItemBinding) bind(bindingComponent, view, R.layout.video_study_item);
  }
}
