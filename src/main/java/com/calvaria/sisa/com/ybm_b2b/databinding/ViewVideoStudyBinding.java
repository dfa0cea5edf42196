/*
 * Gives typed access to the views of the view_video_study layout and holds one bindable
 * VideoStudyView handler, building on AndroidX ViewDataBinding. The static inflate overloads
 * inflate that layout through ViewDataBinding.inflateInternal, and bind wraps a tree already
 * inflated from it; each returns a subclass instance whose constructor fills the view fields. The
 * handler is set through the abstract setView and read back with getView.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView;
import com.zhy.view.flowlayout.FlowLayout;

public abstract class ViewVideoStudyBinding extends ViewDataBinding {

    /**
     * The video area is typed only as FrameLayout here, unlike the TextureVideoView field of
     * ViewVideoStudy2Binding, so callers see only container methods on it.
     */
    @NonNull public final FrameLayout bpvVideo;
    @NonNull public final ImageButton btnBack;
    @NonNull public final ImageView btnFullScreen;
    @NonNull public final ImageView btnPlay;
    @NonNull public final ImageView btnPlayNext;
    @NonNull public final ImageView btnPlayPre;
    @NonNull public final ImageView btnPlaySpeed;
    @NonNull public final CheckBox checkDic;
    @NonNull public final CheckBox checkEng;
    @NonNull public final CheckBox checkGram;
    @NonNull public final CheckBox checkHan;
    @NonNull public final CheckBox checkLoop;
    @NonNull public final CheckBox checkScript;
    @NonNull public final RelativeLayout controllerLayout;
    @NonNull public final RelativeLayout grammarNoteLayout;
    @NonNull public final FlowLayout grammarNoteType2;
    @NonNull public final RelativeLayout inputLayout;
    @NonNull public final ListView listview;
    @NonNull public final ProgressBar progressbar;
    @NonNull public final TextView textContents;
    @NonNull public final ImageView thumnail;
    @NonNull public final TextView titleText;
    /**
     * Current handler, null until setView runs; the Bindable marker lets property-change
     * notifications refer to it.
     */
    @Bindable
    protected VideoStudyView mView;

    /**
     * Stores the views the subclass takes from the inflated layout. The fields are final, so each
     * binding keeps the same views for its whole lifetime, and _localFieldCount tells the base
     * class how many observable fields it tracks.
     */
    protected ViewVideoStudyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout bpvVideo, ImageButton btnBack, ImageView btnFullScreen, ImageView btnPlay,
        ImageView btnPlayNext, ImageView btnPlayPre, ImageView btnPlaySpeed, CheckBox checkDic,
        CheckBox checkEng, CheckBox checkGram, CheckBox checkHan, CheckBox checkLoop,
        CheckBox checkScript, RelativeLayout controllerLayout, RelativeLayout grammarNoteLayout,
        FlowLayout grammarNoteType2, RelativeLayout inputLayout, ListView listview,
        ProgressBar progressbar, TextView textContents, ImageView thumnail, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bpvVideo = bpvVideo;
        this.btnBack = btnBack;
        this.btnFullScreen = btnFullScreen;
        this.btnPlay = btnPlay;
        this.btnPlayNext = btnPlayNext;
        this.btnPlayPre = btnPlayPre;
        this.btnPlaySpeed = btnPlaySpeed;
        this.checkDic = checkDic;
        this.checkEng = checkEng;
        this.checkGram = checkGram;
        this.checkHan = checkHan;
        this.checkLoop = checkLoop;
        this.checkScript = checkScript;
        this.controllerLayout = controllerLayout;
        this.grammarNoteLayout = grammarNoteLayout;
        this.grammarNoteType2 = grammarNoteType2;
        this.inputLayout = inputLayout;
        this.listview = listview;
        this.progressbar = progressbar;
        this.textContents = textContents;
        this.thumnail = thumnail;
        this.titleText = titleText;
    }

    /**
     * Left abstract, so a subclass decides how a new handler is stored and applied to the views.
     */
    public abstract void setView(@Nullable VideoStudyView view);

    @Nullable
    public VideoStudyView getView() {
        return mView;
    }

    /**
     * Default-component overload; with attachToRoot false the parent only supplies layout
     * parameters for the inflated root.
     */
    @NonNull
    public static ViewVideoStudyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewVideoStudyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewVideoStudyBinding>inflateInternal(inflater, R.layout.view_video_study, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root gets no layout parameters from a container until it
     * is added to one.
     */
    @NonNull
    public static ViewVideoStudyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewVideoStudyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewVideoStudyBinding>inflateInternal(inflater, R.layout.view_video_study, null, false, component);
    }
    /**
     * Wraps a view already inflated from view_video_study; the two-argument form casts the base
     * bind result to this type.
     */
    public static ViewVideoStudyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewVideoStudyBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewVideoStudyBinding)bind(component, view, R.layout.view_video_study);
    }
}
