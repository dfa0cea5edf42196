/*
 * Declares typed references to the views of the view_full_screen_video_study layout and a bindable
 * mView, and offers static inflate and bind factories that return a binding for that layout. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent and delegate to the
 * component overloads. Those overloads call ViewDataBinding.inflateInternal or bind with
 * R.layout.view_full_screen_video_study. The constructor only stores the views it receives.
 * Assigning mView and scheduling the rebind are left to the setView of a concrete subclass.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.study.FullScreenVideoStudyView;
import com.zhy.view.flowlayout.FlowLayout;

public abstract class ViewFullScreenVideoStudyBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bpvVideo;

  @NonNull
  public final ImageView btnConNext;

  @NonNull
  public final ImageView btnConPlay;

  @NonNull
  public final ImageView btnConPre;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final ImageView btnGrammarClose;

  @NonNull
  public final ImageView btnPlaySpeed;

  @NonNull
  public final CheckBox checkDic;

  @NonNull
  public final CheckBox checkEng;

  @NonNull
  public final CheckBox checkHan;

  @NonNull
  public final CheckBox checkLoop;

  @NonNull
  public final RelativeLayout controllerLayout;

  @NonNull
  public final RelativeLayout controllerLayout2;

  @NonNull
  public final RelativeLayout grammarNoteLayout;

  @NonNull
  public final RelativeLayout grammarNoteType1;

  @NonNull
  public final FlowLayout grammarNoteType2;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView textContents;

  @NonNull
  public final TextView textGrammar;

  @NonNull
  public final TextView textTitleGrammarNote;

  @NonNull
  public final ImageView thumnail;

  /**
   * Holds the object whose click handlers the layout's buttons call. It stays null until setView
   * assigns it, and getView returns it as is.
   */
  @Bindable
  protected FullScreenVideoStudyView mView;

  /**
   * A subclass must pass every view in exactly this parameter order. Each view is stored as given,
   * so two views of the same type passed in swapped positions would end up in the wrong fields
   * without any error.
   */
  protected ViewFullScreenVideoStudyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bpvVideo, ImageView btnConNext, ImageView btnConPlay, ImageView btnConPre,
      ImageView btnFullScreen, ImageView btnGrammarClose, ImageView btnPlaySpeed,
      CheckBox checkDic, CheckBox checkEng, CheckBox checkHan, CheckBox checkLoop,
      RelativeLayout controllerLayout, RelativeLayout controllerLayout2,
      RelativeLayout grammarNoteLayout, RelativeLayout grammarNoteType1, FlowLayout grammarNoteType2,
      ProgressBar progressbar, TextView textContents, TextView textGrammar,
      TextView textTitleGrammarNote, ImageView thumnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bpvVideo = bpvVideo;
    this.btnConNext = btnConNext;
    this.btnConPlay = btnConPlay;
    this.btnConPre = btnConPre;
    this.btnFullScreen = btnFullScreen;
    this.btnGrammarClose = btnGrammarClose;
    this.btnPlaySpeed = btnPlaySpeed;
    this.checkDic = checkDic;
    this.checkEng = checkEng;
    this.checkHan = checkHan;
    this.checkLoop = checkLoop;
    this.controllerLayout = controllerLayout;
    this.controllerLayout2 = controllerLayout2;
    this.grammarNoteLayout = grammarNoteLayout;
    this.grammarNoteType1 = grammarNoteType1;
    this.grammarNoteType2 = grammarNoteType2;
    this.progressbar = progressbar;
    this.textContents = textContents;
    this.textGrammar = textGrammar;
    this.textTitleGrammarNote = textTitleGrammarNote;
    this.thumnail = thumnail;
  }

  /**
   * An implementation must assign mView and request a rebind, because getView reads mView
   * directly.
   */
  public abstract void setView(@Nullable FullScreenVideoStudyView view);

  @Nullable
  public FullScreenVideoStudyView getView() {
    return mView;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; root may be null, in which case
   * the layout is not attached.
   */
  @NonNull
  public static ViewFullScreenVideoStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFullScreenVideoStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFullScreenVideoStudyBinding>inflateInternal(inflater, R.layout.view_full_screen_video_study, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, the same as passing a null root and attachToRoot false.
   */
  @NonNull
  public static ViewFullScreenVideoStudyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFullScreenVideoStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewFullScreenVideoStudyBinding>inflateInternal(inflater, R.layout.view_full_screen_video_study, null, false, component);
  }

  /**
   * Binds a view that has already been inflated. The cast in the component overload assumes view
   * is the root of view_full_screen_video_study.
   */
  public static ViewFullScreenVideoStudyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFullScreenVideoStudyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewFullScreenVideoStudyBinding)bind(component, view, R.layout.view_full_screen_video_study);
  }
}
