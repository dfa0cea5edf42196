/*
 * Reads and writes player settings in the application's default SharedPreferences through static
 * helpers, so every call takes a Context and the class holds no state. Generic typed getters and
 * setters work on raw keys. The named accessors tie each setting key to one type and a fallback
 * value. setDefaultValues writes a first set of values once and records that run under its own
 * boolean key, so later calls leave user changes in place. Doubles are kept in float storage, and
 * per-language subtitle flags use keys built from the language string.
 */
package com.ixlefen.media.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AquaNSDKSettingManager {
    /**
     * Each key is always read and written with one type by its accessors. SharedPreferences throws
     * when a key is read as a different type than it was stored with, and the try/catch getters
     * below turn that failure into their fallback.
     */
    public static final String AQUAN_KEY_OUTPUT_SUBTITLE = "aquan_output_subtitle";
    public static final String AQUAN_KEY_SUBTITLE_VIEW_POS = "aquan_subtitle_view_pos";
    public static final String AQUAN_KEY_SUBTITLE_FONT_SIZE = "aquan_subtitle_font_size";
    public static final String AQUAN_KEY_NAVIGATION = "aquan_navigation";
    public static final String AQUAN_KEY_MEDIACONTROLLER_HIDE = "mc_hide_time";
    public static final String AQUAN_KEY_FAST_BACK_FOWARD = "aquan_fast_back_foward";
    public static final String AQUAN_KEY_FAST_FOWARD = "aquan_fast_foward";
    public static final String AQUAN_KEY_FULLSCREEN_MODE = "aquan_fullscreen_mode";
    public static final String AQUAN_KEY_SCREEN_ROTATION = "aquan_screen_rotation";
    public static final String AQUAN_KEY_VIDEO_SCALABLE = "aquan_video_scalable";
    public static final String AQUAN_KEY_BUILTIN_SUBTITLE = "aquan_builtin_subtitle";
    public static final String AQUAN_KEY_EXTERNAL_SUBTITLE = "aquan_external_subtitle";
    public static final String AQUAN_KEY_BUFFER_SIZE = "aquan_buffer_size";
    public static final String AQUAN_KEY_SUBTITLE_HIDE = "aquan_subtitle_hide";
    public static final String AQUAN_KEY_AUDIOVOLUME = "player_audio";
    public static final String AQUAN_KEY_BRIGHTNESS = "player_brightness";

    /**
     * Reads the marker written at the end of setDefaultValues. It is false until that run has
     * finished.
     */
    public static boolean isDefaultSettingExecuted(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getBoolean("aquan_first_enabled", false);
    }

    public static void setDefaultSettingExecuted(Context context) {
        setBoolForKey(context, "aquan_first_enabled", true);
    }

    /**
     * Writes defaults only while the marker is false. Brightness, volume, subtitle view position,
     * controller hide time and the per-language flags are not written here, so they keep their
     * getter fallbacks.
     */
    public static void setDefaultValues(Context context) {

        if (!isDefaultSettingExecuted(context)) {
            Log.i("Setting", "Setting setDefaultValues called");
            // Once stored, these values replace the getter fallbacks, and several differ from
            // them. Output subtitle is 1 here against 0 in getOutputSubtitle, font size is 24
            // against 14, and video scalable is true against false.
            setOutputSubtitle( context, 1 );
            setBuiltinSubtitle(context, true);
            setExternalSubtitle(context, true);
            setSubtitleHide(context, false);
            setBufferSize(context, 5);
            setFastBackFoward(context, 10);
            setFastFoward(context, 10);
            setNavigationValue(context, 1);
            setFullScreenMode( context, true );
            setScreenRotation(context, 0);
            setVideoScalable( context, true );
            setSubtitleFontSize( context, 24);

            // Written last, so the marker turns true only after every default above is committed.
            // If a write throws part-way, the next call writes the whole set again.
            setDefaultSettingExecuted(context);
        }
    }

    /**
     * Every getter and setter looks up the default preferences for the given context on each call.
     */
    public static boolean getBoolForKey(Context context, String key,
                                         boolean defaultReturn) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getBoolean(key, defaultReturn);
    }

    public static float getFloatForKey(Context context, String key,
                                        float defaultReturn) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getFloat(key, defaultReturn);
    }

    public static int getIntegerForKey(Context context, String key,
                                        int defaultReturn) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getInt(key, defaultReturn);
    }

    public static String getStringForKey(Context context, String key, String defaultReturn) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getString(key, defaultReturn);
    }

    /**
     * Doubles are stored as floats, so a value comes back at float precision. For example, 0.1
     * saved through setDoubleForKey reads back as 0.10000000149011612.
     */
    public static double getDoubleForKey(Context context, String key, double defaultReturn) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        return pref.getFloat(key, (float) defaultReturn);
    }

    /**
     * commit() writes synchronously on the calling thread and returns only once the value has been
     * persisted.
     */
    public static void setBoolForKey(Context context, String key, boolean value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void setFloatForKey(Context context, String key, float value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();

        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * Private, so integer settings can only be written from outside through the named setters.
     */
    private static void setIntegerForKey(Context context, String key, int value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();

        edit.putInt(key, value);
        edit.commit();
    }

    public static void setStringForKey(Context context, String key, String value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Narrows to float so that getDoubleForKey can read the value back with getFloat.
     */
    public static void setDoubleForKey(Context context, String key, double value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();

        edit.putFloat(key, (float) value);
        edit.commit();
    }

    /**
     * @param context
     * @return 캐시 사용 용량
     */
    public static int getBufferSize( Context context )
    {
        // Returns 5 both when the key is missing and when the read throws, such as when the key
        // holds a non-int value.
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_BUFFER_SIZE, 5);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 5;
    }

    /**
     * @param context
     * @return 빨리 되감기 설정
     */
    public static int getFastBackFoward( Context context )
    {
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_FAST_BACK_FOWARD, 10);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 10;
    }

    /**
     * @param context
     * @return 빨리 가기 설정
     */
    public static int getFastFoward( Context context )
    {
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_FAST_FOWARD, 10);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 10;
    }

    /**
     * @param context
     * @return 네비게이션 설정값
     */
    public static int getNavigationValue( Context context )
    {
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_NAVIGATION, 1);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * @param context
     * @return 재생 화면 전체 크기 사용 여부
     */
    public static boolean isFullScreenMode( Context context )
    {
        // A failed read is not printed here. Both a missing key and a failed read give true.
        try
        {
            return getBoolForKey( context, AQUAN_KEY_FULLSCREEN_MODE, true);
        }
        catch( Exception e )
        {

        }

        return true;
    }

    /**
     * @param context
     * @return 자막 출력 설정값
     */
    public static int getOutputSubtitle( Context context )
    {
        // Falls back to 0 only until setDefaultValues has stored 1.
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_OUTPUT_SUBTITLE, 0);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * @param context
     * @return 화면 회전 설정값
     */
    public static int getScreenRotation( Context context )
    {
        try
        {
            return getIntegerForKey( context, AQUAN_KEY_SCREEN_ROTATION, 0);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * @param context
     * @return 자막 폰트 크기
     */
    public static int getSubtitleFontSize( Context context )
    {
        try
        {
            // The fallback of 14 applies only before setDefaultValues stores 24.
            return getIntegerForKey( context, AQUAN_KEY_SUBTITLE_FONT_SIZE, 14);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return 14;
    }

    /**
     * @param context
     * @return 화면 비율 조정 사용 여부
     */
    public static boolean isVideoScalable( Context context )
    {
        try
        {
            // The fallback of false applies only before setDefaultValues stores true.
            return getBoolForKey( context, AQUAN_KEY_VIDEO_SCALABLE, false);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param context
     * @return 내장 자막 사용 여부
     */
    public static boolean isBuiltinSubtitle( Context context )
    {
        // This read has no try/catch, so a failed read reaches the caller instead of returning the
        // default. The same holds for isExternalSubtitle.
        return getBoolForKey( context, AQUAN_KEY_BUILTIN_SUBTITLE, true);
    }

    /**
     * @param context
     * @return 외부 자막 사용 여부
     */
    public static boolean isExternalSubtitle( Context context )
    {
        return getBoolForKey( context, AQUAN_KEY_EXTERNAL_SUBTITLE, true);
    }

    /**
     * @param context
     * @return 자막 숨김 여부
     */
    public static boolean isSubtitleHide( Context context )
    {
        // A failed read returns true, which hides subtitles. A missing key returns false.
        try
        {
            return getBoolForKey( context, AQUAN_KEY_SUBTITLE_HIDE, false );
        }
        catch( Exception e )
        {
            return true;
        }
    }

    /**
     * 캐시 사용 용량 입력
     * @param context
     * @param value
     */
    public static void setBufferSize( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_BUFFER_SIZE, value );
    }

    /**
     * 빨리 되감기 설정
     * @param context
     * @param value
     */
    public static void setFastBackFoward( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_FAST_BACK_FOWARD, value );
    }

    /**
     * 빨리 가기 설정
     * @param context
     * @param value
     */
    public static void setFastFoward( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_FAST_FOWARD, value );
    }

    /**
     * 전체화면 설정 설정
     * @param context
     * @param value
     */
    public static void setFullScreenMode( Context context, boolean value )
    {
        setBoolForKey( context, AQUAN_KEY_FULLSCREEN_MODE, value );
    }

    /**
     * 네비게이션 설정값 입력
     * @param context
     * @param value
     */
    public static void setNavigationValue( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_NAVIGATION, value );
    }

    /**
     * 자막 출력 설정값을 설정
     * @param context
     * @param value
     */
    public static void setOutputSubtitle( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_OUTPUT_SUBTITLE, value );
    }

    /**
     * 화면 회전 설정값을 설정
     * @param context
     * @param value
     */
    public static void setScreenRotation( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_SCREEN_ROTATION, value );
    }

    /**
     * 내장 자막 사용 여부 설정
     * @param context
     * @param value
     */
    public static void setBuiltinSubtitle( Context context, boolean value )
    {
        setBoolForKey( context, AQUAN_KEY_BUILTIN_SUBTITLE, value );
    }

    /**
     * 외부 자막 사용 여부 설정
     * @param context
     * @param value
     */
    public static void setExternalSubtitle( Context context, boolean value )
    {
        setBoolForKey( context, AQUAN_KEY_EXTERNAL_SUBTITLE, value );
    }


    /**
     * 화면 비율 조정값 설정
     * @param context
     * @param value
     */
    public static void setVideoScalable( Context context, boolean value )
    {
        setBoolForKey( context, AQUAN_KEY_VIDEO_SCALABLE, value );
    }

    /**
     * 자막 폰트 크기 설정
     * @param context
     * @param value
     */
    public static void setSubtitleFontSize( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_SUBTITLE_FONT_SIZE, value );
    }

    /**
     * 자막 숨김 여부 설정
     * @param context
     * @param value
     */
    public static void setSubtitleHide( Context context, boolean value )
    {
        setBoolForKey( context, AQUAN_KEY_SUBTITLE_HIDE, value );
    }

    /**
     * setDefaultValues never writes this key, so getPlayerBrightness returns -1 until this setter
     * has been called once.
     */
    public static void setPlayerBrightness( Context context, int value )    {
        setIntegerForKey( context, AQUAN_KEY_BRIGHTNESS, value );
    }

    /**
     * -1 means no brightness has been saved yet. Callers must tell it apart from a real stored
     * level.
     */
    public static int getPlayerBrightness( Context context )   {
        return getIntegerForKey(context, AQUAN_KEY_BRIGHTNESS, -1);
    }

    public static void setPlayerVolume( Context context, int value ) {
        setIntegerForKey( context, AQUAN_KEY_AUDIOVOLUME, value );
    }

    /**
     * Same as brightness: -1 means no volume has been saved yet.
     */
    public static int getPlayerVolume( Context context )   {
        return getIntegerForKey(context, AQUAN_KEY_AUDIOVOLUME, -1);
    }

    /**
     * The key is the fixed prefix plus the lowercased language, so "EN" and "en" share one flag.
     * The flag is false until setSubtitleLangTrack stores it, and a null language throws.
     */
    public static boolean getSubtitleLangTrack( Context context, String langueage ) {
        return getBoolForKey(context, "subtile_user_trackinfo_" +
                langueage.toLowerCase(), false);
    }

    public static void setSubtitleLangTrack(Context context, String language, boolean value) {
        setBoolForKey(context, "subtile_user_trackinfo_" +
                language.toLowerCase(), value);
    }

    public static void setUserSubtitleViewPos( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_SUBTITLE_VIEW_POS, value );
    }
    /**
     * Falls back to 10 because setDefaultValues does not write this key.
     */
    public static int getUserSubtitleViewPos( Context context  )
    {
        return getIntegerForKey(context, AQUAN_KEY_SUBTITLE_VIEW_POS, 10);
    }

    public static void setMediaControllerHideTime( Context context, int value )
    {
        setIntegerForKey( context, AQUAN_KEY_MEDIACONTROLLER_HIDE, value );
    }
    /**
     * Falls back to 5 when no hide time has been stored, since setDefaultValues does not write
     * this key.
     */
    public static int getMediaControllerHideTime( Context context  )
    {
        return getIntegerForKey(context, AQUAN_KEY_MEDIACONTROLLER_HIDE, 5);
    }
}
