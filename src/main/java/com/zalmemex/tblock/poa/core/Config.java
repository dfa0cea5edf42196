/*
 * Holds the pipeline's shared settings as mutable public statics with no synchronization: version
 * strings, license flag, video and audio capture and encoding parameters, send buffer limits,
 * software or hardware mode choices, debug PCM and video capture switches, RTSP socket timeouts
 * and network latency tuning. The capture, echo cancelling and packetizing classes read these
 * values directly.
 */
package com.zalmemex.tblock.poa.core;

public class Config {
	
	public static String poaVersion = "1.5.15";

	public static String soaVersion = "1.4.8";

	public static boolean licenseAuthRequired = true;

	public static int channelLockTimeOut = 3000;
		
	public static int videoWidth = 320;
	
	public static int videoHeight = 240;
	
	/**
	 * VideoCapturer drops preview frames that arrive less than 1000 / videoFrameRate - 20 ms after
	 * the last sent one; at 15 this is about 46.7 ms.
	 */
	public static float videoFrameRate = 15;

	public static int videoBitrate = 1024 * 512;
	
	public static int audioCapturingSampleRate = 8000;
	
	/**
	 * EchoCanceller halves its native frame size again when this is 3.
	 */
	public static int audioCapturingChannelConfig = 2;

	public static int audioBitrate = 1024 * 16;

	public static int maxVideoSendBufferSize = 10;
	
	public static int maxAudioSendBufferSize = 40;

	public static int jpegQuality = 40;
	
	public static int maxMemoryUsagePercent = 95;
	
	public static int videoIFrameRate = 30;
	
	public static int minDummyPlayedCountForDel = 10;
	
	public static int announcerMode = PoaConst.MODE_SW;
		
	public static int playerMode = PoaConst.MODE_SW;
	
	public static int audioCaptureMode = PoaConst.MODE_SW;
	
	/**
	 * When true, EchoCanceller opens three PCM files in start, writes to them for every captured
	 * frame and closes them in stop.
	 */
	public static boolean supportPcmCaptureForAEC = false;
	
	/**
	 * When false with the MJPEG codec, VideoCapturer compresses each NV21 preview to JPEG itself,
	 * at jpegQuality.
	 */
	public static boolean supportJPEGPreview = false;
	
	public static boolean supportCapturingPcmCapture = false;
	
	public static boolean supportPlayingPcmCapture = false;

	public static int rtspConnectRetryCount = 5;
	
	public static int rtspSocketConnectTimeOut = 3000;
	
	public static int rtspSocketSoTimeOut = 5000;
	
	public static int rtspSocketSoTimeOutForMinLatency = 0x2710;
	
	public static int rtspSocketWriteTimeOut = 3000;
	
	public static boolean rtspSocketTcpNoDelay = true;

	public static float networkLatencyToleranceRate = 100.0f;

	public static int networkLatencyAuditDuration = 5000;
	
	public static int multiSendCntForAudio = 3;
	
	public static boolean supportVideoCaptureBeforeDecoding = false;
	
	public static boolean supportVideoCaptureAfterEncoding = false;

    public static boolean supportVideoCaptureAfterDecoding = false;
	
	public static String currentCamera = "Face";

	public static int cameraRotation = 0;
}
