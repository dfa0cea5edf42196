// Stand-in for the nPlayer engine's start-up (vendor decoder library and its licence, not
// available): the stand-in video views decode nothing, so there is nothing to load.
package com.peldavo.nplayer.media;

import android.content.Context;
import android.util.Log;

public class nPlayerSDK {

	public static void init(Context context, String licenseKey, String licFile) {
		Log.i("nPlayerSDK", "engine stand-in, licence file " + licFile);
	}

	public static void initVFPv3D16Path(Context context, String licenseKey, String licFile, String ffmpegPath) {
		Log.i("nPlayerSDK", "engine stand-in, licence file " + licFile + ", ffmpeg " + ffmpegPath);
	}
}
