/*
 * Shows one of four centred overlays for player gestures (a percentage text, a seek position, a
 * brightness level or a volume level) by inflating all four panels once and switching between
 * them. Each public setter makes the whole view visible, then calls setViewMode so only its own
 * panel remains visible, then writes its value into that panel's bar and text. No method here
 * hides the overlay again. The seek bar works in 1000 steps, and the brightness and volume bars in
 * 100.
 */
package com.ixlefen.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlefen.media.utils.AquaNUtil;
import com.ixlefen.sdk.R;
import com.ixlefen.sdk.manager.Logger;

// 아이콘 + TextView + (Optional) SeekBar. 4 종류의 동작을 전환하여 사용한다.

class AquaNGestureDisplayView extends RelativeLayout {
    /**
     * 화면 가운데 제스쳐로 인해 여러가지 형상의 메시지를 보여주기 위한 유틸리티
     *
     * 1. 재생 스케일 % 표시 -> TextView 이용
     * 2. SeekBar 모드 -> SeekBar 이용
     * 3. 밝기조절 -> SeekBar 이용
     * 4. 볼륨 조절 -> SeekBar 이용
     */

    public static final int MODE_DEFAULT=0;
    /**
     * Mode values are only compared inside setViewMode; any other number leaves every panel's
     * visibility as it was.
     */
    public static final int MODE_SEEK=1;
    public static final int MODE_BRIGHT=2;
    public static final int MODE_VOLUME=3;

    // 기본 표시 텍스트 용 TextView
    View defaultView = null;
    TextView defaultValue;

    // SeekBar 모트용 View
    View seekView = null;
    SeekBar seekbar;
    TextView seekProgress;
    TextView seekMove;

    // 밝기 조절 View
    View brightView = null;
    SeekBar brightkbar;
    ImageView brightimage;
    TextView brightkvalue;

    // 볼륨 조절 View
    View volumeView = null;
    SeekBar volumebar;
    ImageView volumeimage;
    TextView volumevalue;

    /**
     * All child views are looked up once in init, so every setter relies on the layout containing
     * each of these ids.
     */
    AquaNGestureDisplayView(Context con) {
        super(con);
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, which is why the findViewById calls below find them on this view.
        inflater.inflate(R.layout.aquan_gesture_display_layout, this);

        defaultView = findViewById(R.id.AQUAN_GESTURE_DEFAULT);
        seekView = findViewById(R.id.AQUAN_GESTURE_SEEK);
        brightView = findViewById(R.id.AQUAN_GESTURE_BRIGHT);
        volumeView = findViewById(R.id.AQUAN_GESTURE_VOLUME);

        defaultValue = (TextView)findViewById(R.id.AQUAN_GESTURE_TEXT_DISPLAY);

        seekbar = (SeekBar) findViewById(R.id.AQUAN_GESTURE_SEEK_SEEKBAR);
        // 1000 steps let the seek position show thousandths of the duration; setSeekingDisplay
        // scales by getMax, so it follows any change to this value.
        seekbar.setMax(1000);
        seekbar.setProgress(0);
        if (seekbar != null) {
            seekbar.setEnabled(false);
            seekbar.setClickable(false);
            seekbar.setFocusable(false);
        }

        seekProgress = (TextView) findViewById(R.id.AQUAN_GUESTURE_SEEK_PROGRESS);
        seekMove = (TextView) findViewById(R.id.AQUAN_GUESTURE_SEEK_MOVE);

        brightkbar = (SeekBar)findViewById(R.id.AQUAN_GUESTURE_BRIGHT_SEEKBAR);
        brightkbar.setMax(100);
        brightkbar.setProgress(0);
        brightimage = (ImageView)findViewById(R.id.AQUAN_GUESTURE_BRIGHT_IMAGE);
        brightkvalue = (TextView)findViewById(R.id.AQUAN_GUESTURE_BRIGHT_VALUE);

        volumebar = (SeekBar)findViewById(R.id.AQUAN_GUESTURE_VOLUME_SEEKBAR);
        volumebar.setMax(100);
        volumebar.setProgress(0);
        volumeimage = (ImageView)findViewById(R.id.AQUAN_GUESTURE_VOLUME_IMAGE);
        volumevalue = (TextView)findViewById(R.id.AQUAN_GUESTURE_VOLUME_VALUE);
    }

    /**
     * Exactly one panel ends VISIBLE and the other three GONE, so hidden panels take no layout
     * space.
     */
    private void setViewMode(int mode) {
        if( mode == MODE_DEFAULT ) {
            defaultView.setVisibility(VISIBLE);
            seekView.setVisibility(GONE);
            brightView.setVisibility(GONE);
            volumeView.setVisibility(GONE);
        }

        if( mode == MODE_SEEK ) {
            defaultView.setVisibility(GONE);
            seekView.setVisibility(VISIBLE);
            brightView.setVisibility(GONE);
            volumeView.setVisibility(GONE);
        }

        if( mode == MODE_BRIGHT ) {
            defaultView.setVisibility(GONE);
            seekView.setVisibility(GONE);
            brightView.setVisibility(VISIBLE);
            volumeView.setVisibility(GONE);
        }

        if( mode == MODE_VOLUME ) {
            defaultView.setVisibility(GONE);
            seekView.setVisibility(GONE);
            brightView.setVisibility(GONE);
            volumeView.setVisibility(VISIBLE);
        }
    }

    /**
     *
     * @param value 0 - 100 까지의 float 값
     */
    public void setBrightnessDisplay(float value) {
        setVisibility(View.VISIBLE);
        setViewMode(MODE_BRIGHT);

        // The cast truncates toward zero, so 57.9 shows 57 on both the bar and the text; the bar
        // clamps values above 100, but the text still shows the raw number.
        brightkbar.setProgress((int)value);
        brightkvalue.setText(Integer.toString((int)value));
    }

    /**
     * 형식은 String.format("%d%%", int);   예) 97% 와 같이
     *
     * @param scale 배율 (1.0 = 100%)
     */
    public void setScaleText(float scale) {
        setVisibility(View.VISIBLE);
        setViewMode(MODE_DEFAULT);
        // A scale of 1.25 gives (int)125.0 and shows "125%"; fractions are dropped, so 0.999 shows
        // "99%".
        defaultValue.setText(String.format("%d%%", (int)(scale * 100)));
    }

    public void setSeekingDisplay(boolean gotoMode, double maxTime, double currentTime, double addSubTime) {
        setVisibility(View.VISIBLE);
        setViewMode(MODE_SEEK);

        String seekTime = AquaNUtil.timeToString(currentTime);
        String moveTime = AquaNUtil.timeToStringSign(addSubTime);

        Logger.i("setSeekingDisplay wantposition="+currentTime+"        movepostion="+addSubTime);

        // Progress is the played fraction times the bar's maximum: a currentTime of 30 with a
        // maxTime of 120 gives 0.25 * 1000 = 250. A maxTime of 0 yields NaN, which casts to 0, or
        // infinity, which casts to Integer.MAX_VALUE.
        double seekDistance = (currentTime / maxTime) * seekbar.getMax();
        int seekDistance_i = (int)seekDistance;

        Logger.i("setSeekingDisplay progress="+seekDistance_i);
        seekbar.setProgress(seekDistance_i);
        // In goto mode only the target time text stays; the bar and the signed offset are hidden,
        // and the next call without goto mode shows them again.
        if(gotoMode == true){
            seekbar.setVisibility(View.GONE);
            seekMove.setVisibility(View.GONE);
        } else {
            seekbar.setVisibility(View.VISIBLE);
            seekMove.setVisibility(View.VISIBLE);
        }
        seekProgress.setText(seekTime);
        seekMove.setText(moveTime);
    }

    /**
     *
     * @param value 0 - 100 까지의 float 값
     */
    public void setVolumeDisplay(float value) {
        setVisibility(View.VISIBLE);
        setViewMode(MODE_VOLUME);

        // Truncates the same way as the brightness display.
        volumebar.setProgress((int)value);
        volumevalue.setText(Integer.toString((int)value));
    }
}
