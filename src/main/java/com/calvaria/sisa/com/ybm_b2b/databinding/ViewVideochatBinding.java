/*
 * Gives typed access to the views of the view_videochat layout and holds a bindable VideoChatView
 * variable. A concrete subclass maps the layout's views and passes them to the protected
 * constructor, which stores each one in a final field, and it also implements setView. The static
 * inflate methods all delegate to ViewDataBinding.inflateInternal with R.layout.view_videochat.
 * The methods without a component argument use DataBindingUtil's default component. bind wraps a
 * view that was already inflated from that layout.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoChatView;
import com.calvaria.sisa.com.ybm_b2b.widget.RoundImageView;

import org.webrtc.SurfaceViewRenderer;

/**
 * Declared abstract because the concrete subclass decides how views are mapped and how setView
 * schedules a rebind.
 */
public abstract class ViewVideochatBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageView btnCommendDelete;

  @NonNull
  public final ImageView btnMessageClose;

  @NonNull
  public final TextView btnRegist;

  @NonNull
  public final LinearLayout chatLayout;

  @NonNull
  public final ListView chatListView;

  @NonNull
  public final CheckBox checkDic;

  @NonNull
  public final CheckBox checkEng;

  @NonNull
  public final CheckBox checkHan;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RelativeLayout contentsInfoLayout;

  @NonNull
  public final Switch faceOnOff;

  @NonNull
  public final TextView faceOnText;

  @NonNull
  public final LinearLayout faceSettingLayout;

  @NonNull
  public final ImageView imgTail;

  @NonNull
  public final EditText inputCommend;

  @NonNull
  public final RelativeLayout inputLayout;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final ImageButton orientationTestBtn;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final RoundImageView profileImage;

  @NonNull
  public final RelativeLayout reciveChatLayout;

  @NonNull
  public final ListView scriptListView;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * The two SurfaceViewRenderer fields are WebRTC render surfaces, one named local and one remote.
   */
  @NonNull
  public final SurfaceViewRenderer surfRendererLocal;

  @NonNull
  public final SurfaceViewRenderer surfRendererRemote;

  @NonNull
  public final TextView textChatTopic;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTeacherName;

  @NonNull
  public final TextView textTeacherState;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTopic;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final RelativeLayout videoInfoLayout;

  @NonNull
  public final ConstraintLayout videoLayout;

  @NonNull
  public final WebView webview;

  /**
   * Written by the subclass's setView and read by getView. Until setView is called it stays null.
   */
  @Bindable
  protected VideoChatView mView;

  /**
   * The parameter order is a contract with the subclass, which passes views in exactly this order.
   * Inserting or moving a parameter requires the same change in the subclass call.
   */
  protected ViewVideochatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnCommendDelete, ImageView btnMessageClose, TextView btnRegist,
      LinearLayout chatLayout, ListView chatListView, CheckBox checkDic, CheckBox checkEng,
      CheckBox checkHan, ConstraintLayout contentLayout, RelativeLayout contentsInfoLayout,
      Switch faceOnOff, TextView faceOnText, LinearLayout faceSettingLayout, ImageView imgTail,
      EditText inputCommend, RelativeLayout inputLayout, RelativeLayout messageLayout,
      ImageButton orientationTestBtn, ConstraintLayout parentLayout, RoundImageView profileImage,
      RelativeLayout reciveChatLayout, ListView scriptListView, LinearLayout searchLayout,
      SurfaceViewRenderer surfRendererLocal, SurfaceViewRenderer surfRendererRemote,
      TextView textChatTopic, TextView textMessage, TextView textTeacherName,
      TextView textTeacherState, TextView textTime, TextView textTitle, TextView textTopic,
      LinearLayout timeLayout, RelativeLayout videoInfoLayout, ConstraintLayout videoLayout,
      WebView webview) {
    // _localFieldCount tells the base class how many observable fields the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCommendDelete = btnCommendDelete;
    this.btnMessageClose = btnMessageClose;
    this.btnRegist = btnRegist;
    this.chatLayout = chatLayout;
    this.chatListView = chatListView;
    this.checkDic = checkDic;
    this.checkEng = checkEng;
    this.checkHan = checkHan;
    this.contentLayout = contentLayout;
    this.contentsInfoLayout = contentsInfoLayout;
    this.faceOnOff = faceOnOff;
    this.faceOnText = faceOnText;
    this.faceSettingLayout = faceSettingLayout;
    this.imgTail = imgTail;
    this.inputCommend = inputCommend;
    this.inputLayout = inputLayout;
    this.messageLayout = messageLayout;
    this.orientationTestBtn = orientationTestBtn;
    this.parentLayout = parentLayout;
    this.profileImage = profileImage;
    this.reciveChatLayout = reciveChatLayout;
    this.scriptListView = scriptListView;
    this.searchLayout = searchLayout;
    this.surfRendererLocal = surfRendererLocal;
    this.surfRendererRemote = surfRendererRemote;
    this.textChatTopic = textChatTopic;
    this.textMessage = textMessage;
    this.textTeacherName = textTeacherName;
    this.textTeacherState = textTeacherState;
    this.textTime = textTime;
    this.textTitle = textTitle;
    this.textTopic = textTopic;
    this.timeLayout = timeLayout;
    this.videoInfoLayout = videoInfoLayout;
    this.videoLayout = videoLayout;
    this.webview = webview;
  }

  /**
   * Implementations store the view and request a rebind, so listeners pick up the new target on
   * the next binding pass.
   */
  public abstract void setView(@Nullable VideoChatView View);

  @Nullable
  public VideoChatView getView() {
    // Returns the last value given to setView, or null if none has been given.
    return mView;
  }

  @NonNull
  public static ViewVideochatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application's default DataBindingComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewVideochatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater's rule: when true and root is non-null, the inflated
    // layout is added to root. The cast holds only while view_videochat maps to this binding type.
    return ((ViewVideochatBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_videochat, root, attachToRoot, component));
  }

  @NonNull
  public static ViewVideochatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the layout params of the root view are not
    // resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewVideochatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false explicitly, matching the behavior of the parent-less overload above.
    return ((ViewVideochatBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_videochat, null, false, component));
  }

  public static ViewVideochatBinding bind(@NonNull View view) {
    // Use this for a view that was already inflated from view_videochat, for example by
    // setContentView or an adapter.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewVideochatBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding class to build for this view.
    return (ViewVideochatBinding)bind(component, view, R.layout.view_videochat);
  }
}
