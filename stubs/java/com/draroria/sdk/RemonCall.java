// Stand-in for the video-call SDK's call object (com.draroria.sdk.RemonCall). No media and no
// signalling server: calls that connect to the same channel id in this process are peers of one
// in-process data channel. sendMessage hands the text to the other peers' onMessage; onComplete
// fires for everyone once a second peer has joined; close tells both sides through onClose.
// Callbacks run on the main thread.
package com.draroria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draroria.sdk.data.CloseType;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemonCall {
    public interface onInitCallback { void onInit(); }
    public interface onMessageCallback { void onMessage(String message); }
    public interface onConnectCallback { void onConnect(String channelId); }
    public interface onCompleteCallback { void onComplete(); }
    public interface onErrorCallback { void onError(RemonException e); }
    public interface onStatCallback { void onStat(String report); }
    public interface onCloseCallback { void onClose(CloseType closeType); }

    private static final Map<String, List<RemonCall>> channels = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Config config;
    private final Remon remon;
    private String channelId;
    private boolean completed;

    private onInitCallback initCallback;
    private onMessageCallback messageCallback;
    private onConnectCallback connectCallback;
    private onCompleteCallback completeCallback;
    private onErrorCallback errorCallback;
    private onStatCallback statCallback;
    private onCloseCallback closeCallback;

    private RemonCall(Builder builder) {
        this.config = builder.config;
        this.remon = new Remon(builder.context);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Remon getRemon() {
        return remon;
    }

    public Config getBuildedConfig() {
        return config;
    }

    public void onInit(onInitCallback c) { initCallback = c; }
    public void onMessage(onMessageCallback c) { messageCallback = c; }
    public void onConnect(onConnectCallback c) { connectCallback = c; }
    public void onComplete(onCompleteCallback c) { completeCallback = c; }
    public void onError(onErrorCallback c) { errorCallback = c; }
    public void onStat(onStatCallback c) { statCallback = c; }
    public void onClose(onCloseCallback c) { closeCallback = c; }

    public void connect(String chId) {
        handler.post(() -> { if (initCallback != null) initCallback.onInit(); });
        if (TextUtils.isEmpty(chId)) {
            handler.post(() -> { if (errorCallback != null) errorCallback.onError(new RemonException("no channel id")); });
            return;
        }
        List<RemonCall> peers;
        synchronized (channels) {
            peers = channels.get(chId);
            if (peers == null) channels.put(chId, peers = new ArrayList<>());
            peers.add(this);
            peers = new ArrayList<>(peers);
        }
        channelId = chId;
        remon.setConnected(true);
        handler.post(() -> { if (connectCallback != null) connectCallback.onConnect(chId); });
        if (peers.size() > 1) {
            for (RemonCall peer : peers) {
                if (peer.completed) continue;
                peer.completed = true;
                handler.post(() -> { if (peer.completeCallback != null) peer.completeCallback.onComplete(); });
            }
        }
    }

    public void sendMessage(String message) {
        for (RemonCall peer : peers()) {
            if (peer == this) continue;
            handler.post(() -> { if (peer.messageCallback != null) peer.messageCallback.onMessage(message); });
        }
    }

    /** Leaves the channel; this side and the peers get onClose. */
    public void close() {
        if (leave()) handler.post(() -> { if (closeCallback != null) closeCallback.onClose(CloseType.MINE); });
    }

    /** Leaves the channel at once; only the peers are told. */
    public void hardClose() {
        leave();
    }

    private boolean leave() {
        if (channelId == null) return false;
        List<RemonCall> others;
        synchronized (channels) {
            List<RemonCall> list = channels.get(channelId);
            list.remove(this);
            if (list.isEmpty()) channels.remove(channelId);
            others = new ArrayList<>(list);
        }
        channelId = null;
        remon.setConnected(false);
        for (RemonCall peer : others)
            handler.post(() -> { if (peer.closeCallback != null) peer.closeCallback.onClose(CloseType.OTHER); });
        return true;
    }

    private List<RemonCall> peers() {
        synchronized (channels) {
            List<RemonCall> list = channelId == null ? null : channels.get(channelId);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    public static class Builder {
        private final Config config = new Config();
        private Context context;

        public Builder context(Context context) { this.context = context; return this; }
        public Builder localView(SurfaceViewRenderer view) { return this; }
        public Builder remoteView(SurfaceViewRenderer view) { return this; }
        public Builder serviceId(String serviceId) { config.setServiceId(serviceId); return this; }
        public Builder key(String key) { config.setKey(key); return this; }
        public Builder restUrl(String restUrl) { config.setRestHost(restUrl); return this; }
        public Builder wssUrl(String wssUrl) { config.setSocketUrl(wssUrl); return this; }
        public Builder speakerPhone(String speakerPhone) { config.setSpeakerPhone(speakerPhone); return this; }
        public Builder saveInputAudioToFile(boolean save) { return this; }
        public Builder fileSizeLimitBytes(int bytes) { return this; }
        public Builder aecDumpFilePath(String path) { return this; }

        public RemonCall build() {
            return new RemonCall(this);
        }
    }
}
