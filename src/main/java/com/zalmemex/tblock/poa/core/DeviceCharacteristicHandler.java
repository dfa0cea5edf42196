/*
 * Decides per-device audio workarounds and an echo-cancellation skip count, and keeps them in
 * static fields that the getters expose after init. Init does nothing more when the controller's
 * enableRtcpMessaging is false. The workaround flags come from the provisioning map's
 * micVolErrorWorkAround entry, else from a built-in table keyed by name, model and release, else
 * from model checks. The skip count follows the same order. Enabling the proxy recorder also
 * switches Config.audioCaptureMode, which AudioPipelineFactory reads, so init must run before the
 * pipeline is built for that to apply.
 */
package com.zalmemex.tblock.poa.core;

import android.os.Build;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;

import java.util.HashMap;
import java.util.Map;

public class DeviceCharacteristicHandler {

	/**
	 * Read once at class load; model and release form the suffix of every deviceDefaults key, e.g.
	 * "micVolErrorWorkAround|SHW-M250S|2.3.3".
	 */
	private static String androidRelease;
	private static String deviceModel;
	/**
	 * Rebuilt on each init; profile values are Strings and rate values are Integers.
	 */
	private static Map deviceDefaults;

	private static boolean enableProxyRecorder;
	private static boolean enableToneHack;
	private static boolean enableAudioRecorderRecreate;
	private static boolean enableAudioTrackPauseAndPlay;	

	private static int skipCountForAEC;

	private static boolean enableAmplify;

	private static float amplifyingRateOnSpeakeroffForStreamer;
	private static float amplifyingRateOnSpeakeronForStreamer;

	static {
		androidRelease = Build.VERSION.RELEASE;
		deviceModel = Build.MODEL;
	}


	/**
	 * Chooses the fallback skip count from the device model: 8 for a Galaxy S or K, 5 for an S2,
	 * otherwise 0. A PlayerController then forces 8 whatever the model.
	 */
	private static void selectSkipCount(Controller controller) {
		skipCountForAEC = 0;

		if(Util.isSamsungGalaxySorK()){
			skipCountForAEC = 8;
		}else if(Util.isSamsungGalaxyS2()){
			skipCountForAEC = 5;
		}

		if(controller != null){
			if(controller instanceof PlayerController){
				skipCountForAEC = 8;
			}
		}
	}

	/**
	 * Both rates must share one boxed type, Float, Double or Integer, because the casts are tried
	 * in that order; e.g. the table's Integer 30 fails the first two casts and becomes 30.0f.
	 * Mixed or other types end in a ClassCastException thrown to the caller, and a null rate
	 * throws when unboxed.
	 */
	private static void setAmplifyingRates(Object rate1, Object rate2){
		try{
			amplifyingRateOnSpeakeroffForStreamer = (Float)rate1;
			amplifyingRateOnSpeakeronForStreamer = (Float)rate2;
		}catch(ClassCastException e){
			try{
				amplifyingRateOnSpeakeroffForStreamer = new Float((Double)rate1);
				amplifyingRateOnSpeakeronForStreamer = new Float((Double)rate2);
			}catch(ClassCastException e2){
				amplifyingRateOnSpeakeroffForStreamer = new Float((Integer)rate1);
				amplifyingRateOnSpeakeronForStreamer = new Float((Integer)rate2);
			}
		}
	}

	/**
	 * Parses pipe-separated codes, each only switching a flag on: 1 proxy recorder, 2 tone hack, 3
	 * recorder recreate, 4 track pause and play, 5 amplify; e.g. "1|5" sets proxy and amplify.
	 * Unknown numbers are ignored, a blank string changes nothing, and tokens are not trimmed, so
	 * "1 | 5" throws NumberFormatException.
	 */
	private static void applyDeviceFlags(String flags) {
		if (flags.trim().equals("")) {
			return;
		}

		String[] values = flags.trim().split("\\|");
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "setMicVolErrorWorkAroundProfile : " + flags);
		for (int i = 0; values.length > i; i++) {
			if (new Integer(values[i]).intValue() == 1) {
				setProxyRecorderMode();
			}
			else if (new Integer(values[i]).intValue() == 2) {
				enableToneHack = true;
			}
			else if (new Integer(values[i]).intValue() == 3) {

				enableAudioRecorderRecreate = true;
			}
			else if (new Integer(values[i]).intValue() == 4) {

				enableAudioTrackPauseAndPlay = true;
			}
			else if (new Integer(values[i]).intValue() == 5) {
				enableAmplify = true;
			}
		}
	}

	public static void init(Map map, Controller controller) {

		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : "+deviceModel+"|"+androidRelease);
		
		// The controller must not be null; when messaging is off, every field keeps its previous
		// value.
		if (!controller.enableRtcpMessaging) return;

		populateDeviceDefaults();

		boolean initFromProvisioning = false;
		// A provisioned profile wins; if it fails, the flags have been reset and model detection
		// takes over.
		if (map != null && map.get("micVolErrorWorkAround") != null) {
			initFromProvisioning = loadWithProvisioningData(map);	
			if (!initFromProvisioning) {
				detectDeviceQuirks();
			}
		} else {
			boolean initFromDefaults = loadDefaultsForDevice();
			if (!initFromDefaults) {
				detectDeviceQuirks();
			}
		}

		boolean initSkipCountFromProvisioning = false;
		// The skip count is chosen separately from the flags; a provisioned count applies even to
		// a PlayerController.
		if (map != null && map.get("skipCountForAEC") != null) {
			initSkipCountFromProvisioning = readSkipCountFromProvisioning(map);	
			if (!initSkipCountFromProvisioning) {
				selectSkipCount(controller);
			}
		} else {
			boolean initSkipCountFromDefaults = loadSkipCountFromDefaults(controller);
			if (!initSkipCountFromDefaults) {
				selectSkipCount(controller);
			}
		}

		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : enableProxyRecorder="+enableProxyRecorder);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : enableToneHack="+enableToneHack);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : enableAudioRecorderRecreate="+enableAudioRecorderRecreate);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : enableAudioTrackPauseAndPlay="+enableAudioTrackPauseAndPlay);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : enableAmplify="+enableAmplify);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : amplifyingRateOnSpeakeroffForStreamer="+amplifyingRateOnSpeakeroffForStreamer);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : amplifyingRateOnSpeakeronForStreamer="+amplifyingRateOnSpeakeronForStreamer);
		if(Logger.isDebugEnabled())
			Logger.debug("DeviceCharacteristicHandler", "init : skipCountForAEC="+skipCountForAEC);

	}

	public static boolean isEnableProxyRecorder() {
		return enableProxyRecorder;
	}

	/**
	 * Only an Integer is accepted; another type throws inside the try and returns false so init
	 * falls back.
	 */
	private static boolean readSkipCountFromProvisioning(Map map) {
		try {
			if(map.get("skipCountForAEC") != null)
			{
				skipCountForAEC = (Integer)map.get("skipCountForAEC");
				return true;
			}
		}
		catch (Exception e) {
			if(Logger.isErrorEnabled())
				Logger.error("DeviceCharacteristicHandler", "initSkipCountForAECWithProvisioningData error : check provision data!!. Local conf or default data will be used", e);

		}
		return false;
	}

	public static boolean isEnableAmplify() {
		return enableAmplify;
	}

	/**
	 * Uses the table only for a non-null controller that is not a PlayerController;
	 * populateDeviceDefaults adds no skipCountForAEC keys, so this returns false and
	 * selectSkipCount decides.
	 */
	private static boolean loadSkipCountFromDefaults(Controller controller) {
		boolean result = false;
		if (controller != null) {
			if (deviceDefaults.get("skipCountForAEC|" + deviceModel + "|" + androidRelease) == null) {
				result = false;
			} else {
				if (!(controller instanceof PlayerController)) {
					skipCountForAEC = (Integer)deviceDefaults.get("skipCountForAEC|" + deviceModel + "|" + androidRelease);
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true once the profile parses and, if amplify is on, both rates convert; any
	 * exception, such as a non-String profile, a bad token or mismatched rate types, turns all
	 * five flags off and returns false.
	 */
	private static boolean loadWithProvisioningData(Map map) {
		boolean result = false;
		try {	
			String microphoneProfile = (String)map.get("micVolErrorWorkAround");

			applyDeviceFlags(microphoneProfile);

			if(enableAmplify) {
				setAmplifyingRates(map.get("amplifyingRateOnSpeakeroffForStreamer"), map.get("amplifyingRateOnSpeakeronForStreamer"));
			}
			result = true;
		}
		catch (Exception e) {
			if(Logger.isErrorEnabled())
				Logger.error("DeviceCharacteristicHandler", "initWithProvisioningData error : check provision data!!.  Local conf or default data will be used", e);
			{
				enableProxyRecorder = false;
				enableToneHack = false;
				enableAudioRecorderRecreate = false;
				enableAudioTrackPauseAndPlay = false;
				enableAmplify = false;
			}
		}
		return result;
	}

	/**
	 * A table hit for this exact model and release returns true even if its profile sets no flag;
	 * its Integer rates take setAmplifyingRates' Integer path.
	 */
	private static boolean loadDefaultsForDevice() {
		boolean result = false;

		if (deviceDefaults.get("micVolErrorWorkAround|" + deviceModel + "|" + androidRelease) != null) {
			result = true;

			String microphoneProfile = (String)deviceDefaults.get("micVolErrorWorkAround|" + deviceModel + "|" + androidRelease);
			applyDeviceFlags(microphoneProfile);

			if(enableAmplify) {
				setAmplifyingRates(
						deviceDefaults.get("amplifyingRateOnSpeakeroffForStreamer|" + deviceModel + "|" + androidRelease),
						deviceDefaults.get("amplifyingRateOnSpeakeronForStreamer|" + deviceModel + "|" + androidRelease));
			}
		}
		return result;
	}

	/**
	 * Only three models on releases 2.3.3 and 2.3.4 have entries, each with profile "5" (amplify)
	 * and both rates 30.
	 */
	private static void populateDeviceDefaults() {
		deviceDefaults = new HashMap();

		// Profiles for each phone model / Android version
		deviceDefaults.put("micVolErrorWorkAround|SHW-M250S|2.3.3", "5");
		deviceDefaults.put("micVolErrorWorkAround|SHW-M250S|2.3.4", "5");

		deviceDefaults.put("micVolErrorWorkAround|SHW-M250K|2.3.3", "5");
		deviceDefaults.put("micVolErrorWorkAround|SHW-M250K|2.3.4", "5");

		deviceDefaults.put("micVolErrorWorkAround|SHW-M250L|2.3.3", "5");
		deviceDefaults.put("micVolErrorWorkAround|SHW-M250L|2.3.4", "5");

		// amplifyingRateOn LoudSpeaker for Streamer
		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250S|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250S|2.3.4", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250S|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250S|2.3.4", 30);

		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250K|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250K|2.3.4", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250K|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250K|2.3.4", 30);

		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250L|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeroffForStreamer|"+ "SHW-M250L|2.3.4", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250L|2.3.3", 30);
		deviceDefaults.put("amplifyingRateOnSpeakeronForStreamer|"+ "SHW-M250L|2.3.4", 30);
	}

	/**
	 * Zero until init assigns it, and stays zero when init returns early.
	 */
	public static int getSkipCountForAEC() {
		return skipCountForAEC;
	}

	/**
	 * Changes the shared capture mode as well as the flag, so every later createAudioPipeline call
	 * builds the proxy chain.
	 */
	private static void setProxyRecorderMode() {
		enableProxyRecorder = true;
		// Switch audio capture to the proxy recorder mode
		Config.audioCaptureMode = PoaConst.MODE_PROXY;
	}


	public static boolean isEnableToneHack() {
		return enableToneHack;
	}

	public static boolean isEnableAudioRecorderRecreate() {
		return enableAudioRecorderRecreate;
	}

	public static float getAmplifyingRateOnSpeakeronForStreamer() {
		return amplifyingRateOnSpeakeronForStreamer;
	}

	/**
	 * Clears all five flags, then applies only the first matching branch, so the broad
	 * isSamsungDeivce check reaches only devices that none of the earlier tests matched.
	 */
	private static void detectDeviceQuirks() {
		enableProxyRecorder = false;
		enableToneHack = false;
		enableAudioRecorderRecreate = false;
		enableAudioTrackPauseAndPlay = false;
		enableAmplify = false;
		if(Util.isSamsungGalaxyS2()) {
			enableAudioTrackPauseAndPlay = false;	
		}
		else if(Util.isSamsungGalaxyNote()){

			// A GT-N7000, or a Note on 2.3.4 or 2.3.5, gets the proxy recorder plus track pause
			// and play; any other Note gets only the tone hack.
			if(Build.MODEL.contains("GT-N7000")){
				setProxyRecorderMode();
				enableAudioTrackPauseAndPlay = true;
			} else if(Build.VERSION.RELEASE.equals("2.3.5") || Build.VERSION.RELEASE.equals("2.3.4")){
				setProxyRecorderMode();
				enableAudioTrackPauseAndPlay = true;
			} else {
				enableToneHack = true;	
			}
		}
		else if(Util.isSamsungGalaxyNote2()){
			//	No workaround
		}
		else if(Util.isSamsungGalaxySorK() || Util.isSamsungDeivce()){
			enableAudioRecorderRecreate = true;
		}
		else if(Build.MODEL.contains("LG-LU6200")){
			//	No workaround
		}
	}


	public static float getAmplifyingRateOnSpeakeroffForStreamer() {
		return amplifyingRateOnSpeakeroffForStreamer;
	}

	public static boolean isEnableAudioTrackPauseAndPlay() {
		return enableAudioTrackPauseAndPlay;
	}
}
