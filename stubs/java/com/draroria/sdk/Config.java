// Stand-in for the video-call SDK's settings object (com.draroria.sdk.Config): plain values, no
// native code, so App can build it at class load.
package com.draroria.sdk;

public class Config {
    public String restHost;
    public String socketUrl;
    private String serviceId;
    private String key;
    private String videoCodec;
    private String speakerPhone;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int startVideoBitrate;
    private int audioStartBitrate;
    private int statInterval;
    private int logLevel;
    private String logFilePath;
    private int rolling;
    private boolean videoCall = true;

    public void setRestHost(String restHost) { this.restHost = restHost; }
    public void setSocketUrl(String socketUrl) { this.socketUrl = socketUrl; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setVideoCodec(String videoCodec) { this.videoCodec = videoCodec; }
    public void setSpeakerPhone(String speakerPhone) { this.speakerPhone = speakerPhone; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public void setVideoFps(int videoFps) { this.videoFps = videoFps; }
    public void setStartVideoBitrate(int startVideoBitrate) { this.startVideoBitrate = startVideoBitrate; }
    public void setAudioStartBitrate(int audioStartBitrate) { this.audioStartBitrate = audioStartBitrate; }
    public void setStatInterval(int statInterval) { this.statInterval = statInterval; }
    public int getLogLevel() { return logLevel; }
    public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
    public String getLogFilePath() { return logFilePath; }
    public int getRolling() { return rolling; }
    public boolean isVideoCall() { return videoCall; }
    public void setVideoCall(boolean videoCall) { this.videoCall = videoCall; }
}
