// Stand-in for the player SDK's download helper (vendor, not available): a plain connection and
// the Tegra CPU check (CPUInfo).
package com.ixlefen.sdk.dao;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CDNDownloadSDK {

	public static HttpURLConnection getHttpSetURLConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	public static boolean isTegra() {
		// Tegra 2 class ARMv7 parts without NEON need the separate ffmpeg library.
		CPUInfo cpu = new CPUInfo();
		boolean noNeon = "7".equals(cpu.architecture) && cpu.feature != null && !cpu.feature.contains("neon");
		return cpu.cpu_info.toLowerCase().contains("tegra") || noNeon;
	}
}
