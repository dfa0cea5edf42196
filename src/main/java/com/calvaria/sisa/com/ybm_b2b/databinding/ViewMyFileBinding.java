package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.myFile.MyFileView;

/**
 * The type View my file binding.
 */
public abstract class ViewMyFileBinding extends ViewDataBinding {
  /**
   * The All check.
   */
  @NonNull
  public final CheckBox allCheck;
  /**
   * The Btn back.
   */
  @NonNull
  public final ImageButton btnBack;
  /**
   * The Btn delete.
   */
  @NonNull
  public final TextView btnDelete;
  /**
   * The Btn edit.
   */
  @NonNull
  public final TextView btnEdit;
  /**
   * The Del option layout.
   */
  @NonNull
  public final RelativeLayout delOptionLayout;
  /**
   * The Listview.
   */
  @NonNull
  public final ListView listview;
  /**
   * The Option layout.
   */
  @NonNull
  public final RelativeLayout optionLayout;
  /**
   * The Text count.
   */
  @NonNull
  public final TextView textCount;
  /**
   * The Title text.
   */
  @NonNull
  public final TextView titleText;
  /**
   * The M view.
   */
  @Bindable
  protected MyFileView mView;

  /**
   * Instantiates a new View my file binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param allCheck          the all check
   * @param btnBack           the btn back
   * @param btnDelete         the btn delete
   * @param btnEdit           the btn edit
   * @param delOptionLayout   the del option layout
   * @param listview          the listview
   * @param optionLayout      the option layout
   * @param textCount         the text count
   * @param titleText         the title text
   */
  protected ViewMyFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              CheckBox allCheck, ImageButton btnBack, TextView btnDelete, TextView btnEdit,
                              RelativeLayout delOptionLayout, ListView listview,
                              RelativeLayout optionLayout, TextView textCount, TextView titleText) {
    // The local field count goes straight to the base class; the subclass passes 0 because this
    // layout observes no fields of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.allCheck = allCheck;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.delOptionLayout = delOptionLayout;
    this.listview = listview;
    this.optionLayout = optionLayout;
    this.textCount = textCount;
    this.titleText = titleText;
  }

  /**
   * Gets view.
   *
   * @return the view
   */
  @Nullable
  public MyFileView getView() {
    // Returns null until setView has been called, and again after setView(null).
    return mView;
  }

  /**
   * Sets view.
   *
   * @param View the view
   */
  public abstract void setView(@Nullable final MyFileView View);

  /**
   * Inflate view my file binding.
   *
   * @param inflater the inflater
   * @return the view my file binding
   */
  @NonNull
  public static ViewMyFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component held by DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate view my file binding.
   *
   * @param inflater         the inflater
   * @param bindingComponent the binding component
   * @return the view my file binding
   */
  @NonNull
  @Deprecated
  public static ViewMyFileBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable Object bindingComponent) {
    // Inflates view_my_file with no parent and without attaching. The cast holds only while that
    // layout's binding type is this class.
    return ((ViewMyFileBinding) ViewDataBinding.<ViewMyFileBinding>inflateInternal(inflater, R.layout.view_my_file, null, false, bindingComponent));
  }

  /**
   * Inflate view my file binding.
   *
   * @param inflater the inflater
   * @param root     the root
   * @param attachToRoot the attach to root
   * @return the view my file binding
   */
  @NonNull
  public static ViewMyFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate view my file binding.
   *
   * @param inflater         the inflater
   * @param root             the root
   * @param attachToRoot     the attach to root
   * @param bindingComponent the binding component
   * @return the view my file binding
   */
  @NonNull
  @Deprecated
  public static ViewMyFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated layout is added to root. The returned binding still
    // refers to the layout's own root view.
    return ((ViewMyFileBinding) ViewDataBinding.<ViewMyFileBinding>inflateInternal(inflater, R.layout.view_my_file, root, attachToRoot, bindingComponent));
  }

  /**
   * Bind view my file binding.
   *
   * @param view the view
   * @return the view my file binding
   */
  public static ViewMyFileBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind view my file binding.
   *
   * @param view             the view
   * @param bindingComponent the binding component
   * @return the view my file binding
   */
  @Deprecated
  public static ViewMyFileBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view is expected to be the root of a view_my_file layout. The binding is looked up by
    // that layout id, so any other view does not yield this type.
    return (ViewMyFileBinding) bind(bindingComponent, view, R.layout.view_my_file);
  }
}
