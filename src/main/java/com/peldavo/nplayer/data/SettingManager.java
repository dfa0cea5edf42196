package com.peldavo.nplayer.data;

import android.content.Context;

import com.peldavo.nplayer.utils.Util;

/**
 * Hardware decoder switches of the player, one per codec, all on by default (key
 * use_hardware_video_decoder[_CODEC]).
 */
public class SettingManager {

    public static boolean getUseHardwareVideoDecoder(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder", true);
    }

    public static boolean getUseHardwareVideoDecoderHEVC(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_hevc", true);
    }

    public static boolean getUseHardwareVideoDecoderH264(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_h264", true);
    }

    public static boolean getUseHardwareVideoDecoderH264HI10P(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_h264hi10p", true);
    }

    public static boolean getUseHardwareVideoDecoderH263(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_h263", true);
    }

    public static boolean getUseHardwareVideoDecoderMPEG4(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_mpeg4", true);
    }

    public static boolean getUseHardwareVideoDecoderMPEG2(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_mpeg2", true);
    }

    public static boolean getUseHardwareVideoDecoderMPEG1(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_mpeg1", true);
    }

    public static boolean getUseHardwareVideoDecoderMSMPEG4V3(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_msmpeg4v3", true);
    }

    public static boolean getUseHardwareVideoDecoderMSMPEG4V2(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_msmpeg4v2", true);
    }

    public static boolean getUseHardwareVideoDecoderMSMPEG4V1(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_msmpeg4v1", true);
    }

    public static boolean getUseHardwareVideoDecoderVP9(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_vp9", true);
    }

    public static boolean getUseHardwareVideoDecoderVP8(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_vp8", true);
    }

    public static boolean getUseHardwareVideoDecoderVC1(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_vc1", true);
    }

    public static boolean getUseHardwareVideoDecoderWMV3(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_wmv3", true);
    }

    public static boolean getUseHardwareVideoDecoderWMV2(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_wmv2", true);
    }

    public static boolean getUseHardwareVideoDecoderWMV1(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_wmv1", true);
    }

    public static boolean getUseHardwareVideoDecoderMJPEG(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_mjpeg", true);
    }

    public static boolean getUseHardwareVideoDecoderFLV1(Context context) {
        return Util.getBoolForKey(context, "use_hardware_video_decoder_flv1", true);
    }
}
