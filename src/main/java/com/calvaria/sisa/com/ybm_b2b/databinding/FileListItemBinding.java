package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;

/**
 * The type file list item binding.
 */
public abstract class FileListItemBinding extends ViewDataBinding {
  /**
   * The Profile image.
   */
  @NonNull
  public final ImageView profileImage;
  /**
   * The Sel check.
   */
  @NonNull
  public final CheckBox selCheck;
  /**
   * The Text title.
   */
  @NonNull
  public final TextView textTitle;

  /**
   * Instantiates a new file list item binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param profileImage the profile image
   * @param selCheck the sel check
   * @param textTitle the text title
   */
  protected FileListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView profileImage, CheckBox selCheck, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImage = profileImage;
    this.selCheck = selCheck;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FileListItemBinding>inflateInternal(inflater, R.layout.file_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FileListItemBinding>inflateInternal(inflater, R.layout.file_list_item, null, false, bindingComponent);
  }

  public static FileListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FileListItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a file_list_item layout; the binding is looked up by that layout id.
    return (FileListItemBinding) bind(bindingComponent, view, R.layout.file_list_item);
  }
}
