/*
 * Holds a snapshot of hardware video decoder switches, one general switch plus one per codec, and
 * offers static helpers that read and write subtitle display preferences through Util's key-based
 * get and set calls. The Context constructor copies each switch from SettingManager once, so an
 * existing instance does not see later changes to the stored settings. The boolean constructor
 * builds the same snapshot from explicit values instead. Instance setters only change the
 * in-memory fields and never write back to storage. The static subtitle methods share no state
 * with instances; every call goes to storage, and several integer getters fall back to parsing a
 * stored string.
 */
package com.peldavo.nplayer.data;

import android.content.Context;
import android.graphics.Color;

import com.peldavo.nplayer.utils.Util;

public class MediaPlayerConfig {

    private final String TAG = MediaPlayerConfig.class.getSimpleName();

    /**
     * Subtitle layer type codes. getSubtitleLayoutType defaults to the literal 0, which is the
     * same value as SUBTITLE_LAYER_TYPE_WEBVIEW.
     */
    public static final int SUBTITLE_LAYER_TYPE_WEBVIEW = 0;
    public static final int SUBTITLE_LAYER_TYPE_TEXTVIEW = 1;

    /**
     * General switch, kept apart from the per-codec fields that follow. This class only stores the
     * switches and does not combine the general switch with any codec switch.
     */
    private boolean mUseHardwareVideoDecoder;
    private boolean mUseHardwareVideoDecoderHEVC;
    private boolean mUseHardwareVideoDecoderH264;
    private boolean mUseHardwareVideoDecoderH264_HI10P;
    private boolean mUseHardwareVideoDecoderH263;
    private boolean mUseHardwareVideoDecoderMPEG4;
    private boolean mUseHardwareVideoDecoderMPEG2;
    private boolean mUseHardwareVideoDecoderMPEG1;
    private boolean mUseHardwareVideoDecoderMSMPEG4V3;
    private boolean mUseHardwareVideoDecoderMSMPEG4V2;
    private boolean mUseHardwareVideoDecoderMSMPEG4V1;
    private boolean mUseHardwareVideoDecoderVP9;
    private boolean mUseHardwareVideoDecoderVP8;
    private boolean mUseHardwareVideoDecoderVC1;
    private boolean mUseHardwareVideoDecoderWMV3;
    private boolean mUseHardwareVideoDecoderWMV2;
    private boolean mUseHardwareVideoDecoderWMV1;
    private boolean mUseHardwareVideoDecoderMJPEG;
    private boolean mUseHardwareVideoDecoderFLV1;


    /**
     * Storage key names, public so other code reads and writes the same entries. Renaming a string
     * here would leave any value already saved under the old name unreachable, and getters would
     * return their defaults.
     */
    public static final String KEY_SUBTITLE_FONT_SIZE = "subtitle_font_size";
    public static final String KEY_SUBTITLE_SCALABLE = "subtitle_scalable";
    public static final String KEY_SUBTITLE_HORIZONTAL_DRAG = "subtitle_horizontal_drag";
    public static final String KEY_SUBTITLE_VERTICAL_DRAG = "subtitle_vertical_drag";
    public static final String KEY_SUBTITLE_LINE_SPACING = "line_spacing";
    public static final String KEY_SUBTITLE_LAYOUT_TYPE = "subtitle_layout_type";
    public static final String KEY_SUBTITLE_COLOR = "subtitle_color";
    public static final String KEY_GUIDELINE_EFFECT_SUBTITLE = "guideline_effect_subtitle";
    public static final String KEY_SHADOW_EFFECT_SUBTITLE = "shadow_effect_subtitle";
    public static final String KEY_BLUR_EFFECT_SUBTITLE = "blur_effect_subtitle";
    public static final String KEY_BACKGROUND_SUBTITLE = "background_subtitle";
    public static final String KEY_FAST_FOWARD = "fast_foward";
    public static final String KEY_FAST_BACK_FOWARD = "fast_back_foward";
    public static final String KEY_OUTPUT_SUBTITLE = "output_subtitle";

    /**
     * Reads all 19 switches from SettingManager at construction time. The instance keeps these
     * values until its own setters change them, so create a new instance to pick up settings
     * changed since.
     */
    public MediaPlayerConfig(Context context) {
        mUseHardwareVideoDecoder = SettingManager.getUseHardwareVideoDecoder(context);
        mUseHardwareVideoDecoderHEVC = SettingManager.getUseHardwareVideoDecoderHEVC(context);
        mUseHardwareVideoDecoderH264 = SettingManager.getUseHardwareVideoDecoderH264(context);
        mUseHardwareVideoDecoderH264_HI10P = SettingManager.getUseHardwareVideoDecoderH264HI10P(context);
        mUseHardwareVideoDecoderH263 = SettingManager.getUseHardwareVideoDecoderH263(context);
        mUseHardwareVideoDecoderMPEG4 = SettingManager.getUseHardwareVideoDecoderMPEG4(context);
        mUseHardwareVideoDecoderMPEG2 = SettingManager.getUseHardwareVideoDecoderMPEG2(context);
        mUseHardwareVideoDecoderMPEG1 = SettingManager.getUseHardwareVideoDecoderMPEG1(context);
        mUseHardwareVideoDecoderMSMPEG4V3 = SettingManager.getUseHardwareVideoDecoderMSMPEG4V3(context);
        mUseHardwareVideoDecoderMSMPEG4V2 = SettingManager.getUseHardwareVideoDecoderMSMPEG4V2(context);
        mUseHardwareVideoDecoderMSMPEG4V1 = SettingManager.getUseHardwareVideoDecoderMSMPEG4V1(context);
        mUseHardwareVideoDecoderVP9 = SettingManager.getUseHardwareVideoDecoderVP9(context);
        mUseHardwareVideoDecoderVP8 = SettingManager.getUseHardwareVideoDecoderVP8(context);
        mUseHardwareVideoDecoderVC1 = SettingManager.getUseHardwareVideoDecoderVC1(context);
        mUseHardwareVideoDecoderWMV3 = SettingManager.getUseHardwareVideoDecoderWMV3(context);
        mUseHardwareVideoDecoderWMV2 = SettingManager.getUseHardwareVideoDecoderWMV2(context);
        mUseHardwareVideoDecoderWMV1 = SettingManager.getUseHardwareVideoDecoderWMV1(context);
        mUseHardwareVideoDecoderMJPEG = SettingManager.getUseHardwareVideoDecoderMJPEG(context);
        mUseHardwareVideoDecoderFLV1 = SettingManager.getUseHardwareVideoDecoderFLV1(context);
    }


    /**
     * The parameters are all booleans in field order, so swapped arguments still compile and
     * silently assign the wrong codec. Check the order against the field list when calling or
     * editing this constructor.
     */
    public MediaPlayerConfig(
            boolean useHardwareVideoDecoder,
            boolean useHardwareVideoDecoderHEVC,
            boolean useHardwareVideoDecoderH264,
            boolean useHardwareVideoDecoderH264_HI10P,
            boolean useHardwareVideoDecoderH263,
            boolean useHardwareVideoDecoderMPEG4,
            boolean useHardwareVideoDecoderMPEG2,
            boolean useHardwareVideoDecoderMPEG1,
            boolean useHardwareVideoDecoderMSMPEG4V3,
            boolean useHardwareVideoDecoderMSMPEG4V2,
            boolean useHardwareVideoDecoderMSMPEG4V1,
            boolean useHardwareVideoDecoderVP9,
            boolean useHardwareVideoDecoderVP8,
            boolean useHardwareVideoDecoderVC1,
            boolean useHardwareVideoDecoderWMV3,
            boolean useHardwareVideoDecoderWMV2,
            boolean useHardwareVideoDecoderWMV1,
            boolean useHardwareVideoDecoderMJPEG,
            boolean useHardwareVideoDecoderFLV1) {
        mUseHardwareVideoDecoder = useHardwareVideoDecoder;
        mUseHardwareVideoDecoderHEVC = useHardwareVideoDecoderHEVC;
        mUseHardwareVideoDecoderH264 = useHardwareVideoDecoderH264;
        mUseHardwareVideoDecoderH264_HI10P = useHardwareVideoDecoderH264_HI10P;
        mUseHardwareVideoDecoderH263 = useHardwareVideoDecoderH263;
        mUseHardwareVideoDecoderMPEG4 = useHardwareVideoDecoderMPEG4;
        mUseHardwareVideoDecoderMPEG2 = useHardwareVideoDecoderMPEG2;
        mUseHardwareVideoDecoderMPEG1 = useHardwareVideoDecoderMPEG1;
        mUseHardwareVideoDecoderMSMPEG4V3 = useHardwareVideoDecoderMSMPEG4V3;
        mUseHardwareVideoDecoderMSMPEG4V2 = useHardwareVideoDecoderMSMPEG4V2;
        mUseHardwareVideoDecoderMSMPEG4V1 = useHardwareVideoDecoderMSMPEG4V1;
        mUseHardwareVideoDecoderVP9 = useHardwareVideoDecoderVP9;
        mUseHardwareVideoDecoderVP8 = useHardwareVideoDecoderVP8;
        mUseHardwareVideoDecoderVC1 = useHardwareVideoDecoderVC1;
        mUseHardwareVideoDecoderWMV3 = useHardwareVideoDecoderWMV3;
        mUseHardwareVideoDecoderWMV2 = useHardwareVideoDecoderWMV2;
        mUseHardwareVideoDecoderWMV1 = useHardwareVideoDecoderWMV1;
        mUseHardwareVideoDecoderMJPEG = useHardwareVideoDecoderMJPEG;
        mUseHardwareVideoDecoderFLV1 = useHardwareVideoDecoderFLV1;
    }

    /**
     * Tries an integer read first. If the integer read throws ClassCastException because the entry
     * was stored as a string, the entry is parsed instead, e.g. "1" becomes 1. A non-numeric
     * string makes Integer.valueOf throw NumberFormatException, which is not caught here. An
     * absent entry gives 0.
     */
    public static int getSubtitleLayoutType(Context context) {
        try {
            return Util.getIntegerForKey(context, KEY_SUBTITLE_LAYOUT_TYPE, 0);
        } catch (ClassCastException e) {
            return Integer.valueOf(Util.getStringForKey(context, KEY_SUBTITLE_LAYOUT_TYPE, String.valueOf(0)));
        }
    }

    public static void setBackgroundSubtitle(Context context, boolean isBackgroundSubtitle) {
        Util.setBoolForKey(context, KEY_BACKGROUND_SUBTITLE, isBackgroundSubtitle);
    }

    /**
     * Defaults to false when nothing is stored, so subtitles have no background until it is turned
     * on.
     */
    public static boolean isBackgroundSubtitle(Context context) {
        return Util.getBoolForKey(context, KEY_BACKGROUND_SUBTITLE, false);
    }

    public static void setBlurEffectSubtitle(Context context, boolean isBlurEffectSubtitle) {
        Util.setBoolForKey(context, KEY_BLUR_EFFECT_SUBTITLE, isBlurEffectSubtitle);
    }

    /**
     * Defaults to true, unlike the background and guideline flags, so blur is on until it is
     * explicitly stored as false.
     */
    public static boolean isBlurEffectSubtitle(Context context) {
        return Util.getBoolForKey(context, KEY_BLUR_EFFECT_SUBTITLE, true);
    }

    public static void setShadowEffectSubtitle(Context context, boolean isShadowEffectSubtitle) {
        Util.setBoolForKey(context, KEY_SHADOW_EFFECT_SUBTITLE, isShadowEffectSubtitle);
    }

    /**
     * Also defaults to true when the key is absent.
     */
    public static boolean isShadowEffectSubtitle(Context context) {
        return Util.getBoolForKey(context, KEY_SHADOW_EFFECT_SUBTITLE, true);
    }

    public static void setGuideLineEffectSubtitle(Context context, boolean isGuideLineEffectSubtitle) {
        Util.setBoolForKey(context, KEY_GUIDELINE_EFFECT_SUBTITLE, isGuideLineEffectSubtitle);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isGuideLineEffectSubtitle(Context context) {
        return Util.getBoolForKey(context, KEY_GUIDELINE_EFFECT_SUBTITLE, false);
    }

    public static void setSubtitleColor(Context context, int subtitleColor) {
        Util.setIntegerForKey(context, KEY_SUBTITLE_COLOR, subtitleColor);
    }

    /**
     * Stored as a packed ARGB int. Color.WHITE is returned when no color has been saved.
     */
    public static int getSubtitleColor(Context context) {
        return Util.getIntegerForKey(context, KEY_SUBTITLE_COLOR, Color.WHITE);
    }

    public static void setSubtitleLineSpacing(Context context, int subtitleLayoutLineSpacing) {
        Util.setIntegerForKey(context, KEY_SUBTITLE_LINE_SPACING, subtitleLayoutLineSpacing);
    }

    /**
     * Returns 100 when nothing is stored. The setter stores an int, so this getter has no string
     * fallback.
     */
    public static int getSubtitleLineSpacing(Context context) {
        return Util.getIntegerForKey(context, KEY_SUBTITLE_LINE_SPACING, 100);
    }

    /**
     * Uses the same pattern as getSubtitleLayoutType: an integer read, then a parse of a stored
     * string on ClassCastException. Both branches default to 1, as the int 1 and the string "1",
     * so an absent entry yields 1 either way.
     */
    public static int getSubtitleHorizontalDragMode(Context context) {
        try {
            return Util.getIntegerForKey(context, KEY_SUBTITLE_HORIZONTAL_DRAG, 1);
        } catch (ClassCastException e) {
            return Integer.valueOf(Util.getStringForKey(context, KEY_SUBTITLE_HORIZONTAL_DRAG, "1"));
        }
    }

    /**
     * Mirrors the horizontal drag getter, with the same default of 1 and the same string fallback.
     */
    public static int getSubtitleVerticalDragMode(Context context) {
        try {
            return Util.getIntegerForKey(context, KEY_SUBTITLE_VERTICAL_DRAG, 1);
        } catch (ClassCastException e) {
            return Integer.valueOf(Util.getStringForKey(context, KEY_SUBTITLE_VERTICAL_DRAG, "1"));
        }
    }

    /**
     * Needs the string fallback because setSubtitleScalable saves a string. For example, mode 2 is
     * stored as "2". If the integer read rejects it with ClassCastException, the catch parses "2"
     * back to 2.
     */
    public static int getSubtitleScalable(Context context) {
        try {
            return Util.getIntegerForKey(context, KEY_SUBTITLE_SCALABLE, 1);
        } catch (ClassCastException e) {
            return Integer.valueOf(Util.getStringForKey(context, KEY_SUBTITLE_SCALABLE, "1"));
        }
    }

    /**
     * Writes the mode as its decimal string, not as an int. getSubtitleScalable must therefore
     * keep its string branch, or values saved here could not be read back.
     */
    public static void setSubtitleScalable(Context context, int scalableMode) {
        Util.setStringForKey(context, KEY_SUBTITLE_SCALABLE, scalableMode + "");
    }

    /**
     * Returns 14 as a double when no size is stored. The value is read and written with the double
     * accessors, so it keeps fractional sizes.
     */
    public static double getSubtitleFontSize(Context context) {
        return Util.getDoubleForKey(context, KEY_SUBTITLE_FONT_SIZE, 14);
    }

    public static void setSubtitleFontSize(Context context, double subFontSize) {
        Util.setDoubleForKey(context, KEY_SUBTITLE_FONT_SIZE, subFontSize);
    }

    /**
     * Only builds the path, as the app's internal files directory followed by "/font". It does not
     * create the folder or check that the folder exists.
     */
    public static String getSubtitleFontFolder(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/font";
    }

    /**
     * The getters and setters below only read or assign the snapshot fields. None of them touches
     * storage, so a change made here lasts only as long as this instance.
     */
    public boolean useHardwareVideoDecoder() {
        return mUseHardwareVideoDecoder;
    }

    public void setUseHardwareVideoDecoder(boolean hardwareVideoDecoder) {
        mUseHardwareVideoDecoder = hardwareVideoDecoder;
    }

    public boolean useHardwareVideoDecoderHEVC() {
        return mUseHardwareVideoDecoderHEVC;
    }

    public void setUseHardwareVideoDecoderHEVC(boolean isHevc) {
        mUseHardwareVideoDecoderHEVC = isHevc;
    }

    public boolean useHardwareVideoDecoderH264() {
        return mUseHardwareVideoDecoderH264;
    }

    public void setUseHardwareVideoDecoderH264(boolean useHardwareVideoDecoderH264) {
        mUseHardwareVideoDecoderH264 = useHardwareVideoDecoderH264;
    }

    public boolean useHardwareVideoDecoderH264_HI10P() {
        return mUseHardwareVideoDecoderH264_HI10P;
    }

    /**
     * Despite the different spelling in its name, this setter writes the same field that
     * useHardwareVideoDecoderH264_HI10P returns.
     */
    public void setUseHardwareVideoDecoderH264_H10P(boolean useHardwareVideoDecoderH264_HI10P) {
        mUseHardwareVideoDecoderH264_HI10P = useHardwareVideoDecoderH264_HI10P;
    }

    public boolean useHardwareVideoDecoderH263() {
        return mUseHardwareVideoDecoderH263;
    }

    public void setUseHardwareVideoDecoderH263(boolean useHardwareVideoDecoderH263) {
        mUseHardwareVideoDecoderH263 = useHardwareVideoDecoderH263;
    }

    public boolean useHardwareVideoDecoderMPEG4() {
        return mUseHardwareVideoDecoderMPEG4;
    }

    public void setUseHardwareVideoDecoderMPEG4(boolean useHardwareVideoDecoderMPEG4) {
        mUseHardwareVideoDecoderMPEG4 = useHardwareVideoDecoderMPEG4;
    }

    public boolean useHardwareVideoDecoderMPEG2() {
        return mUseHardwareVideoDecoderMPEG2;
    }

    public void setUseHardwareVideoDecoderMPEG2(boolean useHardwareVideoDecoderMPEG2) {
        mUseHardwareVideoDecoderMPEG2 = useHardwareVideoDecoderMPEG2;
    }

    public boolean useHardwareVideoDecoderMPEG1() {
        return mUseHardwareVideoDecoderMPEG1;
    }

    public void setUseHardwareVideoDecoderMPEG1(boolean useHardwareVideoDecoderMPEG1) {
        mUseHardwareVideoDecoderMPEG1 = useHardwareVideoDecoderMPEG1;
    }

    public boolean useHardwareVideoDecoderMSMPEG4V3() {
        return mUseHardwareVideoDecoderMSMPEG4V3;
    }

    public void setUseHardwareVideoDecoderMSMPEG4V3(boolean useHardwareVideoDecoderMSMPEG4V3) {
        mUseHardwareVideoDecoderMSMPEG4V3 = useHardwareVideoDecoderMSMPEG4V3;
    }

    public boolean useHardwareVideoDecoderMSMPEG4V2() {
        return mUseHardwareVideoDecoderMSMPEG4V2;
    }

    public void setUseHardwareVideoDecoderMSMPEG4V2(boolean useHardwareVideoDecoderMSMPEG4V2) {
        mUseHardwareVideoDecoderMSMPEG4V2 = useHardwareVideoDecoderMSMPEG4V2;
    }

    public boolean useHardwareVideoDecoderMSMPEG4V1() {
        return mUseHardwareVideoDecoderMSMPEG4V1;
    }

    public void setUseHardwareVideoDecoderMSMPEG4V1(boolean useHardwareVideoDecoderMSMPEG4V1) {
        mUseHardwareVideoDecoderMSMPEG4V1 = useHardwareVideoDecoderMSMPEG4V1;
    }

    public boolean useHardwareVideoDecoderVP9() {
        return mUseHardwareVideoDecoderVP9;
    }

    public void setUseHardwareVideoDecoderVP9(boolean useHardwareVideoDecoderVP9) {
        mUseHardwareVideoDecoderVP9 = useHardwareVideoDecoderVP9;
    }

    public boolean useHardwareVideoDecoderVP8() {
        return mUseHardwareVideoDecoderVP8;
    }

    public void setUseHardwareVideoDecoderVP8(boolean useHardwareVideoDecoderVP8) {
        mUseHardwareVideoDecoderVP8 = useHardwareVideoDecoderVP8;
    }

    public boolean useHardwareVideoDecoderVC1() {
        return mUseHardwareVideoDecoderVC1;
    }

    public void setUseHardwareVideoDecoderVC1(boolean useHardwareVideoDecoderVC1) {
        mUseHardwareVideoDecoderVC1 = useHardwareVideoDecoderVC1;
    }

    public boolean useHardwareVideoDecoderWMV3() {
        return mUseHardwareVideoDecoderWMV3;
    }

    /**
     * Writes the same field that setUseHardwareVideoDecoderWMV writes, so the two setters are
     * interchangeable.
     */
    public void setUseHardwareVideoDecoderWMV3(boolean useHardwareVideoDecoderWMV) {
        mUseHardwareVideoDecoderWMV3 = useHardwareVideoDecoderWMV;
    }

    public boolean useHardwareVideoDecoderWMV2() {
        return mUseHardwareVideoDecoderWMV2;
    }

    public void setUseHardwareVideoDecoderWMV2(boolean useHardwareVideoDecoderWMV2) {
        mUseHardwareVideoDecoderWMV2 = useHardwareVideoDecoderWMV2;
    }

    public boolean useHardwareVideoDecoderWMV1() {
        return mUseHardwareVideoDecoderWMV1;
    }

    public void setUseHardwareVideoDecoderWMV1(boolean useHardwareVideoDecoderWMV1) {
        mUseHardwareVideoDecoderWMV1 = useHardwareVideoDecoderWMV1;
    }

    /**
     * Returns the WMV3 field, the same value as useHardwareVideoDecoderWMV3. There is no separate
     * general WMV flag, so any edit must keep the two getters in step.
     */
    public boolean useHardwareVideoDecoderWMV() {
        return mUseHardwareVideoDecoderWMV3;
    }

    /**
     * Writes the WMV3 field, so calling this changes what useHardwareVideoDecoderWMV3 returns as
     * well.
     */
    public void setUseHardwareVideoDecoderWMV(boolean useHardwareVideoDecoderWMV3) {
        mUseHardwareVideoDecoderWMV3 = useHardwareVideoDecoderWMV3;
    }

    public boolean useHardwareVideoDecoderMJPEG() {
        return mUseHardwareVideoDecoderMJPEG;
    }

    public void setUseHardwareVideoDecoderMJPEG(boolean useHardwareVideoDecoderMJPEG) {
        mUseHardwareVideoDecoderMJPEG = useHardwareVideoDecoderMJPEG;
    }

    /**
     * The FLV1 switch is the last of the per-codec fields. The FLV1 pair follows the same pattern
     * as the other codecs: the value comes from the constructor and changes only through this
     * instance's setter.
     */
    public boolean useHardwareVideoDecoderFLV1() {
        return mUseHardwareVideoDecoderFLV1;
    }

    public void setUseHardwareVideoDecoderFLV1(boolean useHardwareVideoDecoderFLV1) {
        mUseHardwareVideoDecoderFLV1 = useHardwareVideoDecoderFLV1;
    }
}
