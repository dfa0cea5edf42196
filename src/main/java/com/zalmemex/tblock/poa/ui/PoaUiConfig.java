package com.zalmemex.tblock.poa.ui;

/**
 * Settings of the demo screens. streamUrl is what the "playUri" preference sets; its first value
 * is used until one is saved.
 */
public class PoaUiConfig {

	public static String streamUrl = "rtsp://127.0.0.1:50554/";

}
