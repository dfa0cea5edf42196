/*
 * Gives typed access to the views of the view_video_study2 layout and holds one bindable
 * VideoStudyView2 handler, building on AndroidX ViewDataBinding. The static inflate overloads
 * inflate that layout through ViewDataBinding.inflateInternal, and bind wraps a view tree already
 * inflated from it; each returns a subclass instance whose constructor fills the view fields.
 * Callers then pass the handler to setView, whose implementation records it in mView and schedules
 * a rebind that wires the control buttons.
 */
package com.calvaria.sisa.com.ybm_b2b.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.calvaria.sisa.com.ybm_b2b.study.VideoStudyView2;
import com.calvaria.sisa.com.ybm_b2b.widget.video.TextureVideoView;
import com.zhy.view.flowlayout.FlowLayout;

public abstract class ViewVideoStudy2Binding extends ViewDataBinding {

    /**
     * The video area is typed as TextureVideoView here, so callers get that type without a cast.
     */
    @NonNull public final TextureVideoView bpvVideo;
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
     * Current click handler, null until setView is called and readable through getView; the
     * Bindable marker lets notifyPropertyChanged report changes to it.
     */
    @Bindable
    protected VideoStudyView2 mView;

    /**
     * Stores each view passed in by the subclass. Every field is final, so the set of views is
     * fixed for the life of the binding, and _localFieldCount tells the base class how many
     * observable fields it tracks.
     */
    protected ViewVideoStudy2Binding(Object _bindingComponent, View _root, int _localFieldCount,
        TextureVideoView bpvVideo, ImageButton btnBack, ImageView btnFullScreen, ImageView btnPlay,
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
     * The subclass stores the handler in mView and requests a rebind; a null handler leaves the
     * buttons without click listeners after the next bind.
     */
    public abstract void setView(@Nullable VideoStudyView2 view);

    @Nullable
    public VideoStudyView2 getView() {
        return mView;
    }

    /**
     * Uses the default binding component; with attachToRoot true the inflated root is added to
     * root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ViewVideoStudy2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewVideoStudy2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewVideoStudy2Binding>inflateInternal(inflater, R.layout.view_video_study2, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container until
     * it is added to one.
     */
    @NonNull
    public static ViewVideoStudy2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewVideoStudy2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewVideoStudy2Binding>inflateInternal(inflater, R.layout.view_video_study2, null, false, component);
    }
    /**
     * Wraps a view that was already inflated from view_video_study2, using the default component.
     */
    public static ViewVideoStudy2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewVideoStudy2Binding bind(@NonNull View view, @Nullable Object component) {
        return (ViewVideoStudy2Binding)bind(component, view, R.layout.view_video_study2);
    }
}
