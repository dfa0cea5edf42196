/*
 * Declares the binding type for the view_webtoon layout. It exposes the back button, title text
 * and web view and holds a bindable WebToonView. Its static inflate and bind factories all go
 * through ViewDataBinding, with the default binding component unless one is given, and a subclass
 * supplies setView.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonView;

public abstract class ViewWebtoonBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webview;

  /**
   * Marked bindable so the subclass's setView can notify observers through notifyPropertyChanged;
   * getView returns this field as it is.
   */
  @Bindable
  protected WebToonView mView;

  /**
   * Takes views already resolved from the layout, and passes the local field count straight to
   * ViewDataBinding.
   */
  protected ViewWebtoonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, TextView titleText, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.titleText = titleText;
    this.webview = webview;
  }

  public abstract void setView(@Nullable WebToonView view);

  @Nullable
  public WebToonView getView() {
    return mView;
  }

  @NonNull
  public static ViewWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewWebtoonBinding>inflateInternal(inflater, R.layout.view_webtoon, root, attachToRoot, component);
  }

  @NonNull
  public static ViewWebtoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return ViewDataBinding.<ViewWebtoonBinding>inflateInternal(inflater, R.layout.view_webtoon, null, false, component);
  }

  /**
   * Binds a view_webtoon hierarchy that is already inflated instead of inflating a new one.
   */
  public static ViewWebtoonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewWebtoonBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewWebtoonBinding)bind(component, view, R.layout.view_webtoon);
  }
}
