package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyView;
import com.calvaria.sisa.com.ybm_b2b.widget.RoundImageView;

/**
 * The type View video ready binding.
 */
public abstract class ViewVideoReadyBinding extends ViewDataBinding {
  /**
   * The Bottom info.
   */
  @NonNull
  public final TextView bottomInfo;
  /**
   * The Btn back.
   */
  @NonNull
  public final ImageButton btnBack;
  /**
   * The Btn call.
   */
  @NonNull
  public final ImageView btnCall;
  /**
   * The Face on off.
   */
  @NonNull
  public final Switch faceOnOff;
  /**
   * The Profile image.
   */
  @NonNull
  public final RoundImageView profileImage;
  /**
   * The Temp layout.
   */
  @NonNull
  public final LinearLayout tempLayout;
  /**
   * The Text call.
   */
  @NonNull
  public final TextView textCall;
  /**
   * The Text my face.
   */
  @NonNull
  public final TextView textMyFace;
  /**
   * The Text sub title.
   */
  @NonNull
  public final TextView textSubTitle;
  /**
   * The Text teacher delay.
   */
  @NonNull
  public final TextView textTeacherDelay;
  /**
   * The Text teacher name.
   */
  @NonNull
  public final TextView textTeacherName;
  /**
   * The Text title.
   */
  @NonNull
  public final TextView textTitle;
  /**
   * The Text topic.
   */
  @NonNull
  public final TextView textTopic;
  /**
   * The Title layout.
   */
  @NonNull
  public final RelativeLayout titleLayout;
  /**
   * The Title text.
   */
  @NonNull
  public final TextView titleText;
  /**
   * The Top layout.
   */
  @NonNull
  public final LinearLayout topLayout;
  /**
   * The M view.
   */
  @Bindable
  protected VideoReadyView mView;

  /**
   * Instantiates a new View video ready binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param bottomInfo        the bottom info
   * @param btnBack           the btn back
   * @param btnCall           the btn call
   * @param faceOnOff         the face on off
   * @param profileImage      the profile image
   * @param tempLayout        the temp layout
   * @param textCall          the text call
   * @param textMyFace        the text my face
   * @param textSubTitle      the text sub title
   * @param textTeacherDelay  the text teacher delay
   * @param textTeacherName   the text teacher name
   * @param textTitle         the text title
   * @param textTopic         the text topic
   * @param titleLayout       the title layout
   * @param titleText         the title text
   * @param topLayout         the top layout
   */
  protected ViewVideoReadyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView bottomInfo, ImageButton btnBack, ImageView btnCall,
                                  Switch faceOnOff, RoundImageView profileImage,
                                  LinearLayout tempLayout, TextView textCall, TextView textMyFace,
                                  TextView textSubTitle, TextView textTeacherDelay,
                                  TextView textTeacherName, TextView textTitle, TextView textTopic,
                                  RelativeLayout titleLayout, TextView titleText,
                                  LinearLayout topLayout) {
    // Parameters follow the field names in alphabetical order, not layout order. A subclass must
    // pass each view in this exact position, since several neighbours share the TextView type and
    // a swap would still compile.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomInfo = bottomInfo;
    this.btnBack = btnBack;
    this.btnCall = btnCall;
    this.faceOnOff = faceOnOff;
    this.profileImage = profileImage;
    this.tempLayout = tempLayout;
    this.textCall = textCall;
    this.textMyFace = textMyFace;
    this.textSubTitle = textSubTitle;
    this.textTeacherDelay = textTeacherDelay;
    this.textTeacherName = textTeacherName;
    this.textTitle = textTitle;
    this.textTopic = textTopic;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.topLayout = topLayout;
  }

  /**
   * Gets view.
   *
   * @return the view
   */
  @Nullable
  public VideoReadyView getView() {
    // Returns null until setView has been called, and again after setView(null).
    return mView;
  }

  /**
   * Sets view.
   *
   * @param View the view
   */
  public abstract void setView(@Nullable final VideoReadyView View);

  /**
   * Inflate view video ready binding.
   *
   * @param inflater the inflater
   * @return the view video ready binding
   */
  @NonNull
  public static ViewVideoReadyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component held by DataBindingUtil. Any layout-specific
    // component must come through the deprecated overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate view video ready binding.
   *
   * @param inflater         the inflater
   * @param bindingComponent the binding component
   * @return the view video ready binding
   */
  @NonNull
  @Deprecated
  public static ViewVideoReadyBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable Object bindingComponent) {
    // Inflates view_video_ready with no parent and without attaching, so the caller decides where
    // the root view goes. The cast holds only while that layout's binding type is this class.
    return ((ViewVideoReadyBinding) ViewDataBinding.<ViewVideoReadyBinding>inflateInternal(inflater, R.layout.view_video_ready, null, false, bindingComponent));
  }

  /**
   * Inflate view video ready binding.
   *
   * @param inflater the inflater
   * @param root     the root
   * @param attachToRoot the attach to root
   * @return the view video ready binding
   */
  @NonNull
  public static ViewVideoReadyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate view video ready binding.
   *
   * @param inflater         the inflater
   * @param root             the root
   * @param attachToRoot     the attach to root
   * @param bindingComponent the binding component
   * @return the view video ready binding
   */
  @NonNull
  @Deprecated
  public static ViewVideoReadyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated layout is added to root. The returned binding still
    // refers to the layout's own root view, not to root.
    return ((ViewVideoReadyBinding) ViewDataBinding.<ViewVideoReadyBinding>inflateInternal(inflater, R.layout.view_video_ready, root, attachToRoot, bindingComponent));
  }

  /**
   * Bind view video ready binding.
   *
   * @param view the view
   * @return the view video ready binding
   */
  public static ViewVideoReadyBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind view video ready binding.
   *
   * @param view             the view
   * @param bindingComponent the binding component
   * @return the view video ready binding
   */
  @Deprecated
  public static ViewVideoReadyBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view is expected to be the root of a view_video_ready layout. The binding is looked up
    // by that layout id, so passing a child view or a view from another layout does not yield this
    // type.
    return (ViewVideoReadyBinding) bind(bindingComponent, view, R.layout.view_video_ready);
  }
}
