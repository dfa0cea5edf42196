/*
 * Sends a device's audio and video over an RTSP session as interleaved RTCP-typed messages, and
 * handles lock-related replies. Audio chunks enter through onAudioData, are optionally encrypted,
 * and are packed singly or bundled. Video frames either go to the Packetizer or are split by
 * sendFragmented into payload-sized pieces through process. Both onAudioData and process send only
 * while the channel status is LOCKED. packetizeMessage and parsePacket first defer to the
 * superclass and handle only what it leaves; a lock-info reply naming another user starts the
 * players from its SDP and marks the channel LOCKED. startAudioRecorder must run before media
 * arrives, since it creates the packetizer that both data paths use.
 */
package com.zalmemex.tblock.poa.message;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.EchoCanceller2;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.Packetizer;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.listener.ListenerCallbackHandler;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.rtsp.RtcpPacket;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RtcpAudioChannel extends MediaSession implements EchoCanceller2 {

    /**
     * Created anew by each startAudioRecorder call; onAudioData and onVideoData dereference it, so
     * media must not arrive before recording has started.
     */
    Packetizer packetizer;
    /**
     * Time in milliseconds of the last audio send actually attempted; skipped small chunks do not
     * update it, so the one-second gap counts from the last real send.
     */
    private long lastSendTime;

    public RtcpAudioChannel(Handler listenerCallbackHandler, Controller controller) {
        super(listenerCallbackHandler, controller);
    }

    /**
     * Bytes reserved per fragment below the maximum payload, also passed to each new Packetizer;
     * process subtracts it to get the largest slice a fragment may carry.
     */
    int headerSize = 8;

    // Packetizes one fragment of a video frame starting at offset and returns its length
    @Override
    public int process(final MediaPacket packet, int offset, boolean isFirst) {
        int nalUnitLen = 0;
        Map rtcpData = new HashMap();
        // Remaining bytes from offset, capped to baseLen below. Example: with baseLen 1000 and a
        // 2500-byte frame, calls at offsets 0, 1000 and 2000 return 1000, 1000 and 500, and only
        // the third sets isLast to 1.
        nalUnitLen = packet.bufferLength - offset;
        int baseLen = PoaConst.RTP_MAX_PAYLOAD_SIZE - headerSize;
        int isLast;

        if (nalUnitLen > baseLen) {
            nalUnitLen = baseLen;
            isLast = 0;
        } else {
            isLast = 1;
        }

        // the whole frame is encrypted once, on its first fragment
        if(isFirst && controller.enableDataEncryption) {
            // Encryption replaces packet.data in place, so later fragments of the same frame slice
            // the already encrypted array instead of encrypting again.
            packet.data = controller.encrypt(packet.data, packet.offset);
        }

        rtcpData.put("VideoPacket", packet.data);
        // The offset is relative to packet.offset, the start of the frame inside its backing
        // array.
        rtcpData.put("PacketOffset", packet.offset + offset);
        rtcpData.put("PacketSize", nalUnitLen);
        // The timestamp travels as a decimal string and packetizeMessage parses it back with
        // Integer.
        rtcpData.put("TS", new Long(packet.timeStamp).toString());

        RtcpPacket rtcpPacket = packetizeMessage(PoaConst.RTCP_COMMAND_SEND_VIDEO_ALL,
                rtcpData, isLast);
        // A fragment is built but dropped when there is no session, packetizing returned null or
        // the channel is not LOCKED; its length is still returned, so the caller keeps advancing
        // through the frame.
        if(rtspSession != null && rtcpPacket != null && getStatus()==PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED) {
            boolean isSuccess = false;
            // This send and the audio send in onAudioData both lock this object, so audio and
            // video writes to the session never run at the same time.
            synchronized (this) {

                long sendStart = System.currentTimeMillis();

                isSuccess = rtspSession.sendInterleavedRtp(1, rtcpPacket);

                // The true flag marks a video upload; the audio path passes false.
                controller.auditUploadNetworkLatencyRate(sendStart, true);
            }

            // A failed send is reported to the controller, but the fragment length is still
            // returned and fragmentation goes on.
            if (!isSuccess) {
                controller.onError(new PoaException(new ErrorObject("E0011", "audio rtcp send error caused by connection reset")));

            }
        }
        return nalUnitLen;
    }


    /**
     * Builds SDP media sections from announceAVType: video for VIDEO_ONLY or AUDIO_VIDEO_ALL,
     * audio for AUDIO_ONLY or AUDIO_VIDEO_ALL, each line ending in CRLF. A codec type not listed
     * adds nothing, so the result can be an empty string.
     */
    private String buildSdp() {
        StringBuffer sb = new StringBuffer();

        if (controller.announceAVType == PoaConst.VIDEO_ONLY || controller.announceAVType == PoaConst.AUDIO_VIDEO_ALL) {
            if (controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG) {
                sb.append("m=video 0 RTP/AVP 26");
                sb.append("\r\n");
                sb.append("a=rtpmap:26 JPEG/90000");
                sb.append("\r\n");
                sb.append("a=fmtp:26 framesize:"+Config.videoWidth+"-"+Config.videoHeight);
                sb.append("\r\n");
            } else if (controller.videoEncodingType == PoaConst.CODEC_VIDEO_H264) {
                sb.append("m=video 0 RTP/AVP 96");
                sb.append("\r\n");
                sb.append("a=rtpmap:96 H264/90000");
                sb.append("\r\n");
                sb.append("a=fmtp:96 packetization-mode=1;profile-level-id=428028;sprop-parameter-sets="+ Util.getSpsPpsStr(Config.videoWidth, Config.videoHeight));
                sb.append("\r\n");
            } else if (controller.videoEncodingType == PoaConst.CODEC_VIDEO_MPEG4) {
                sb.append("m=video 0 RTP/AVP 97");
                sb.append("\r\n");
                sb.append("a=rtpmap:97 MP4V-ES/1000\r\n");
                // Bandwidth is the bitrate divided by 1024 with integer division, so 512000 gives
                // b=AS:500.
                sb.append("b=AS:" + (Config.videoBitrate / 1024));
                sb.append("\r\n");
            }

            // Rotation is added only when it is non-zero, and only inside the video section.
            if(Config.cameraRotation!=0){
                sb.append("a=rotated:" + Config.cameraRotation);
                sb.append("\r\n");
            }
        }

        if (controller.announceAVType == PoaConst.AUDIO_ONLY || controller.announceAVType == PoaConst.AUDIO_VIDEO_ALL) {
            if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_AMR) {
                sb.append("m=audio 0 RTP/AVP 113");
                sb.append("\r\n");
                sb.append("a=rtpmap:113 AMR/"+ Config.audioCapturingSampleRate);
                sb.append("\r\n");
                sb.append("a=fmtp:113 octet-align=1");
                sb.append("\r\n");
                sb.append("a=maxptime: 20");
                sb.append("\r\n");
            } else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_ILBC) {
                sb.append("m=audio 0 RTP/AVP 97");
                sb.append("\r\n");
                sb.append("a=rtpmap:97 iLBC/8000");
                sb.append("\r\n");
                sb.append("a=fmtp:97 mode=20"); // 20ms frame size
                sb.append("\r\n");
            } else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_SPEEX) {
                // Unlike the other audio media lines, this one names port 8008 instead of 0.
                sb.append("m=audio 8008 RTP/AVP 97");
                sb.append("\r\n");
                sb.append("a=rtpmap:97 speex/8000");
                sb.append("\r\n");
                sb.append("a=fmtp:97 mode=3");
                sb.append("\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * The superclass gets the first chance, and only a null from it falls through to the commands
     * handled here. The method returns null on an encoding error or while an audio bundle is still
     * filling.
     */
    @Override
    protected RtcpPacket packetizeMessage(byte rtcpCommand, Map publicData, int isLastDataOfFrame) {

        RtcpPacket packet = super.packetizeMessage(rtcpCommand, publicData, isLastDataOfFrame);
        if(packet != null) return packet;

        try {
            ByteBuffer rtcpBuffer = null;
            if (rtcpCommand == PoaConst.RTCP_COMMAND_LOCK_CHANNEL) {

                if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "packetizeMessage    : RTCP_COMMAND_LOCK_CHANNEL");

                // Status moves to LOCKING as soon as the request is built; LOCKED is set later in
                // handleReceivedMessage.
                this.setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKING);

                // SenderID and SenderName are dereferenced below without a null check, so callers
                // must supply both; Location and LockPassword fall back to empty strings.
                String id = (String) publicData.get("SenderID");
                String name = (String) publicData.get("SenderName");
                String sdp = buildSdp();

                String location = "";
                String lockPassword = "";
                if(publicData.get("Location") != null) location = (String)publicData.get("Location");
                if(publicData.get("LockPassword") != null) lockPassword = (String)publicData.get("LockPassword");


                if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "packetizeMessage    : RTCP_COMMAND_LOCK_CHANNEL 2 : sdp=" + sdp);

                rtcpBuffer = allocateRtcpBuffer(PoaConst.RTP_MAX_PAYLOAD_SIZE);
                // Layout is five UTF-8 strings in the order ID, name, SDP, location and password,
                // each followed by a zero byte; an empty location or password leaves just its zero
                // byte.
                rtcpBuffer.put(id.getBytes("UTF-8"));
                rtcpBuffer.put((byte)0x0);
                rtcpBuffer.put(name.getBytes("UTF-8"));
                rtcpBuffer.put((byte)0x0);
                rtcpBuffer.put(sdp.getBytes("UTF-8"));
                rtcpBuffer.put((byte)0x0);
                rtcpBuffer.put(location.getBytes("UTF-8"));
                rtcpBuffer.put((byte)0x0);
                rtcpBuffer.put(lockPassword.getBytes("UTF-8"));
                rtcpBuffer.put((byte)0x0);

            } else if (rtcpCommand == PoaConst.RTCP_COMMAND_SEND_VIDEO_ALL) {

                // Payload is a 4-byte timestamp from Util.intToByteArray followed by the fragment
                // slice chosen in process.
                int ts = new Integer((String)publicData.get("TS")).intValue();
                rtcpBuffer = allocateRtcpBuffer(PoaConst.RTP_MAX_PAYLOAD_SIZE);
                // timestamp
                rtcpBuffer.put(Util.intToByteArray(ts));

                // video frame data.
                rtcpBuffer.put((byte[])publicData.get("VideoPacket"), ((Integer)publicData.get("PacketOffset")).intValue(), ((Integer)publicData.get("PacketSize")).intValue());

            } else if (rtcpCommand == PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL) {

                // Single-chunk audio: a 4-byte timestamp, then the whole VoicePacket array.
                int ts = new Integer((String)publicData.get("TS")).intValue();
                rtcpBuffer = allocateRtcpBuffer(PoaConst.RTP_MAX_PAYLOAD_SIZE);
                // timestamp
                rtcpBuffer.put(Util.intToByteArray(ts));

                // voice data.
                rtcpBuffer.put((byte[])publicData.get("VoicePacket"));

            } else if (rtcpCommand == PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL_2) {

                rtcpBuffer = allocateRtcpBuffer(PoaConst.RTP_MAX_PAYLOAD_SIZE);
                // Each call queues one chunk; until the queue reaches Config.multiSendCntForAudio
                // the method returns null and nothing is sent.
                multiSendQueue.add(publicData);

                if (multiSendQueue.size() < Config.multiSendCntForAudio) return null;

                Iterator it = multiSendQueue.iterator();

                // 최초 데이터 (TS)와 첫번째 데이터 길이
                Map firstData = (Map) it.next();
                // Bundle layout: the first chunk's timestamp, a 2-byte length for every chunk in
                // queue order, a 2-byte zero terminator, then all chunk bytes joined. With three
                // 38-byte chunks that is 4 + 6 + 2 header bytes followed by 114 data bytes.
                int ts = new Integer((String) firstData.get("TS")).intValue();
                rtcpBuffer.put(Util.intToByteArray(ts));
                rtcpBuffer.put(Util.shortToByteArray((short) ((byte[]) firstData.get("VoicePacket")).length));

                // 나머지 데이터 길이들
                while (it.hasNext()) {
                    Map bundle = (Map) it.next();
                    byte[] voiceData = (byte[]) bundle.get("VoicePacket");
                    rtcpBuffer.put(Util.shortToByteArray((short) (voiceData.length)));
                }
                // 마지막 구성
                rtcpBuffer.put(Util.shortToByteArray((short) (0)));

                // 데이터 채우기
                it = multiSendQueue.iterator();
                while (it.hasNext()) {
                    Map oneData = (Map) it.next();
                    byte[] voiceData = (byte[]) oneData.get("VoicePacket");
                    rtcpBuffer.put(voiceData);
                }
                // Clearing after packing starts the next bundle empty; only the first chunk's
                // timestamp is sent for each bundle.
                multiSendQueue.clear();

            } else if (rtcpCommand == PoaConst.RTCP_COMMAND_REQUEST_LOCK_INFO) {

                if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "send RTCP_COMMAND_REQUEST_LOCK_INFO");

                // The lock-info request carries no payload beyond what buildRtcpPacket adds.
                rtcpBuffer = allocateRtcpBuffer(PoaConst.RTP_MAX_PAYLOAD_SIZE);
            }

            // isLastDataOfFrame is passed through unchanged; audio callers always give 0.
            return buildRtcpPacket(rtcpBuffer, rtcpCommand, PoaConst.RTP_MAX_PAYLOAD_SIZE, isLastDataOfFrame);

        } catch(UnsupportedEncodingException e) {
            // An encoding failure is logged and null is returned, which callers treat as nothing
            // to send.
            Logger.error(this.getClass().getSimpleName(), "", e);
        }
        return null;
    }

    @Override
    protected MessageContainer parsePacket(RtcpPacket rtcpPacket) {

        MessageContainer container = super.parsePacket(rtcpPacket);
        if(container != null) return container;

        MessageHeader rtcpHeader = new MessageHeader();
        ByteBuffer rtcpFrame = null;
        // The packet bytes are copied into a fresh 1000-byte buffer so reading can start at
        // payloadOffset; ByteBuffer reads big-endian by default, so LENGTH is read high byte
        // first.
        rtcpFrame = ByteBuffer.allocate(1000);
        rtcpFrame.put(rtcpPacket.buffer);
        ((Buffer) rtcpFrame).position(rtcpPacket.payloadOffset);

//        RTCP COMMON PART
//                0               1               2               3
//                0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
//                +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//                |      TYPE     |     COUNT     |            LENGTH             |
//                +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

        // parse RTCP common part
        //   TYPE
        rtcpHeader.type = rtcpFrame.get();
        //   COUNT
        rtcpHeader.count = rtcpFrame.get();
        //   LENGTH
        rtcpHeader.length = rtcpFrame.getShort();

        if (rtcpHeader.type == PoaConst.RTCP_COMMAND_ANNOUNCE_STOPPED) {
            container = new MessageContainer(rtcpHeader);
        } else if (rtcpHeader.type == PoaConst.RTCP_COMMAND_RESPONSE_LOCK_INFO) {
            container = new MessageContainer(rtcpHeader);
            // The three strings are read in the same order in which a lock request writes the ID,
            // the name and the SDP.
            String lockerID = readCOctetString(rtcpFrame);
            String lockerName = readCOctetString(rtcpFrame);
            String sdp = readCOctetString(rtcpFrame);

            container.fields.put("LockerID", lockerID);
            container.fields.put("LockerName", lockerName);
            container.fields.put("SDP", sdp);
        }

        return container;
    }

    @Override
    protected void handleReceivedMessage(MessageContainer msgContainer) {

        if(msgContainer == null) {
            return;
        }

        super.handleReceivedMessage(msgContainer);

        if (msgContainer.header.type == PoaConst.RTCP_COMMAND_ANNOUNCE_STOPPED) {

            if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "handleReceivedMessage : RTCP_COMMAND_ANNOUNCE_STOPPED");

            // The controller is stopped before the message type and fields are passed on as the
            // new status.
            controller.stop();
            this.setStatus(msgContainer.header.type, msgContainer.fields);

        } else if (msgContainer.header.type == PoaConst.RTCP_COMMAND_RESPONSE_LOCK_INFO) {

            // The locker ID and name are stored in the inherited fields even when the channel is
            // already LOCKED.
            lockerId = (String) msgContainer.fields.get("LockerID");
            lockerName = (String) msgContainer.fields.get("LockerName");

            if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "handleReceivedMessage : LOCK INFO : lockinfo : lockerId="+lockerId +": status=" + getStatus());

            // Once the channel is LOCKED, later lock-info replies neither restart the players nor
            // broadcast again.
            if(getStatus()==PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED)  {
                return;
            }

            // Players start only when another user holds the lock; when the reply names this user,
            // status stays unchanged, but the CHANNEL_LOCKED broadcast below still goes out.
            if(!controller.getUserId().equals(lockerId)){
                String requestSdp = (String)msgContainer.fields.get("SDP");
                final String sdp = requestSdp;

                startAudioPlayer(sdp);
                startVideoPlayer(sdp);

                setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED);
            }

            // Listeners receive the locker's ID and name, with Success set to true.
            final HashMap<String, Object> broadcastMessage = new HashMap<String, Object>();
            broadcastMessage.put("UserID", lockerId);
            broadcastMessage.put("UserName", lockerName);
            broadcastMessage.put("Success", true);
            controller.getListenerCallbackHandler().receive(null, 0, 0, 0L, ListenerCallbackHandler.CHANNEL_LOCKED, broadcastMessage);
        }

    }


    @Override
    protected void onAudioData(byte[] data, int offset, int length, long ts, int trackIdx, Object params) {

        Map audioData = new HashMap();
        audioData.put("TS", new Long(ts).toString());

        if(controller.enableDataEncryption) data = controller.encrypt(data, offset);

        audioData.put("VoicePacket", data);

        // Bundling is chosen when more than one chunk per send is configured; a count of 3, for
        // example, groups three chunks into one message.
        byte rtcpCommand = (Config.multiSendCntForAudio > 1)? PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL_2 : PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL;

        RtcpPacket rtcpPacket = packetizeMessage(rtcpCommand, audioData, 0);
        if(rtspSession != null && rtcpPacket != null && getStatus()==PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED) {
            synchronized (this) {
                long now = System.currentTimeMillis();
                // small packets are sent at most once per second
                if(data.length <= Config.multiSendCntForAudio*2 && (now - lastSendTime) < 1000) {
                    if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "skip sending audio : gap=" + (now - lastSendTime));
                    return;
                }
                lastSendTime = now;

                long sendStart = System.currentTimeMillis();

                boolean rc = rtspSession.sendInterleavedRtp(1, rtcpPacket);
                if (!rc){
                    controller.onError(new PoaException(new ErrorObject("E0011", "audio rtcp send error caused by connection reset")));
                }

                controller.auditUploadNetworkLatencyRate(sendStart, false);

                if(Statistics.enabled) {
                    // Counted after every attempted send, including failed ones.
                    statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_SEND_COUNT, 0);
                }
            }
            // tick runs after each attempt, outside the lock, but not for a skipped chunk, because
            // that path returns first.
            packetizer.tick();
        }
    }

    @Override
    protected void onVideoData(byte[] data, int offset, int length, long ts, int trackIdx, Object params) {

        final MediaPacket packet = new MediaPacket(data, offset, length, trackIdx, ts, params);

        if(controller.isAudioHighPriorityApplicapable()) {
            packetizer.sendFrame(packet);
        } else {
            packetizer.flush();
            sendFragmented(packet);
        }
    }

    /**
     * Calls process until every byte is covered; offset grows by the previous fragment's length
     * before each call, so the first call sees offset 0 with isFirst true. A zero-length frame
     * sends nothing but is still counted.
     */
    private void sendFragmented(final MediaPacket packet) {

        int offset = 0, putLen = 0, toBePutLen = packet.bufferLength;
        boolean isFirst = true;

        while (toBePutLen > 0) {
            offset += putLen;
            putLen = process(packet, offset, isFirst);
            toBePutLen -= putLen;
            isFirst = false;

        }

        if(Statistics.enabled) {
            statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_SEND_COUNT, 0);
        }
    }

    @Override
    protected SurfaceHolder getSurfaceHolder() {
        return controller.getPlaySurfaceHolder2();
    }

    @Override
    protected void stopAudioRecorder() {
        if(controller.getSosModel() == PoaConst.SOS_MODEL_4) {
            super.stopAudioRecorder();
        } else {
            controller.enableAudio(false);
            controller.setEchoCancelling(false);

        }
    }

    @Override
    protected void startAudioRecorder() {
        if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "startAudioRecorder : audioEncodingType=" + controller.audioEncodingType + ", status=" + getStatus() + " , controller.getSosModel()=" + controller.getSosModel() + ", isAudioEnabled="+controller.isAudioEnabled());

        if(controller.getSosModel() == PoaConst.SOS_MODEL_4) {
            int interval = 1000 / (Config.multiSendCntForAudio * 20) + 1;
            packetizer = new Packetizer(controller, this, headerSize, interval);

            super.startAudioRecorder();

        } else {
            int interval = 1000 / (Config.multiSendCntForAudio * 20) + 1;
            packetizer = new Packetizer(controller, this, headerSize, interval);

            // Echo cancelling is switched on before audio is enabled, the reverse of the order
            // used when stopping.
            controller.setEchoCancelling(true);

            controller.enableAudio(true);
        }
    }
}
