package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.web.DefaultWebView;

/**
 * The type View default web binding.
 */
public abstract class ViewDefaultWebBinding extends ViewDataBinding {
  /**
   * The Btn back.
   */
  @NonNull
  public final ImageButton btnBack;
  /**
   * The Btn close.
   */
  @NonNull
  public final ImageView btnClose;
  /**
   * The Btn next15.
   */
  @NonNull
  public final ImageView btnNext15;
  /**
   * The Btn play.
   */
  @NonNull
  public final ImageView btnPlay;
  /**
   * The Btn pre15.
   */
  @NonNull
  public final ImageView btnPre15;
  /**
   * The Play controll layout.
   */
  @NonNull
  public final LinearLayout playControllLayout;
  /**
   * The Progressbar.
   */
  @NonNull
  public final SeekBar progressbar;
  /**
   * The Sub title text.
   */
  @NonNull
  public final TextView subTitleText;
  /**
   * The Text contents sub title.
   */
  @NonNull
  public final TextView textContentsSubTitle;
  /**
   * The Text contents title.
   */
  @NonNull
  public final TextView textContentsTitle;
  /**
   * The Text cur play time.
   */
  @NonNull
  public final TextView textCurPlayTime;
  /**
   * The Text play time.
   */
  @NonNull
  public final TextView textPlayTime;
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
   * The Webview.
   */
  @NonNull
  public final WebView webview;
  /**
   * The M view.
   */
  @Bindable
  protected DefaultWebView mView;

  protected ViewDefaultWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, ImageView btnClose, ImageView btnNext15, ImageView btnPlay, ImageView btnPre15, LinearLayout playControllLayout, SeekBar progressbar, TextView subTitleText, TextView textContentsSubTitle, TextView textContentsTitle, TextView textCurPlayTime, TextView textPlayTime, RelativeLayout titleLayout, TextView titleText, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnNext15 = btnNext15;
    this.btnPlay = btnPlay;
    this.btnPre15 = btnPre15;
    this.playControllLayout = playControllLayout;
    this.progressbar = progressbar;
    this.subTitleText = subTitleText;
    this.textContentsSubTitle = textContentsSubTitle;
    this.textContentsTitle = textContentsTitle;
    this.textCurPlayTime = textCurPlayTime;
    this.textPlayTime = textPlayTime;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.webview = webview;
  }

  /**
   * Gets view.
   *
   * @return the view
   */
  @Nullable
  public DefaultWebView getView() {
    return mView;
  }

  /**
   * Sets view.
   *
   * @param View the view
   */
  public abstract void setView(@Nullable final DefaultWebView View);

  @NonNull
  public static ViewDefaultWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDefaultWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ViewDefaultWebBinding>inflateInternal(inflater, R.layout.view_default_web, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewDefaultWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDefaultWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ViewDefaultWebBinding>inflateInternal(inflater, R.layout.view_default_web, null, false, bindingComponent);
  }

  public static ViewDefaultWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDefaultWebBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ViewDefaultWebBinding) bind(bindingComponent, view, R.layout.view_default_web);
  }
}
