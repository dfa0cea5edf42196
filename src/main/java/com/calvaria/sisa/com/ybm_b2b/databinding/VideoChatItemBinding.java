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
 * The type video chat item binding.
 */
public abstract class VideoChatItemBinding extends ViewDataBinding {
  /**
   * The Text message.
   */
  @NonNull
  public final TextView textMessage;

  /**
   * Instantiates a new video chat item binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param textMessage the text message
   */
  protected VideoChatItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMessage = textMessage;
  }

  @NonNull
  public static VideoChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<VideoChatItemBinding>inflateInternal(inflater, R.layout.video_chat_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static VideoChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return ViewDataBinding.<VideoChatItemBinding>inflateInternal(inflater, R.layout.video_chat_item, null, false, bindingComponent);
  }

  public static VideoChatItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoChatItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a video_chat_item layout; the binding is looked up by that layout id.
    return (VideoChatItemBinding) bind(bindingComponent, view, R.layout.video_chat_item);
  }
}
