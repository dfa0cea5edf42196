/*
 * Relays a remote RTSP stream to Android's MediaPlayer through a local loopback proxy.
 * ServerListenerThread runs the RTSP handshake with the remote server over interleaved transport,
 * records each response, then queues incoming RTP packets (decrypted when the controller holds a
 * key and IV) in receivedPackets. ClientListenerThread accepts MediaPlayer's own RTSP connection
 * on a loopback ServerSocket and answers its requests by replaying the recorded responses with
 * rewritten headers. SenderThread paces the queued packets out as UDP datagrams to the client
 * ports MediaPlayer announced in SETUP, while a prepare timer points MediaPlayer at the proxy once
 * enough packets are queued. setDataSource must run before prepare or startRoles, and the threads
 * coordinate only through shared flags, the packet queue and recordedResponses.
 */
package com.zalmemex.tblock.poa.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.rtsp.RtcpPacket;
import com.zalmemex.tblock.poa.rtsp.RtpPacket;
import com.zalmemex.tblock.poa.rtsp.RtspClient;
import com.zalmemex.tblock.poa.rtsp.RtspClient.RtspHeader;
import com.zalmemex.tblock.poa.rtsp.RtspReceiver;
import com.zalmemex.tblock.poa.rtsp.SdpSession;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ProxyPlayer {
	/**
	 * Passed as the first argument of serverRtsp.connect together with port; setDataSource gives
	 * it the same string as dataSource.
	 */
	private String sourceUrl;
	private int port;
	/**
	 * Hands MediaPlayer instances to a short-lived thread so reset and release run off the
	 * caller's thread.
	 */
	private ConcurrentLinkedQueue playerQueue;
	/**
	 * Filled by the server thread and drained by the sender thread; its size also drives the
	 * prepare timer and the sender's pacing and rewind decisions.
	 */
	private ConcurrentLinkedQueue receivedPackets;
	private ServerListenerThread serverListenerThread;
	private ClientListenerThread clientListenerThread;
	private SenderThread senderThread;
	private Timer prepareTimer;
	String dataSource;
	/**
	 * Counted in packets, not bytes; setDataSource restores bufferSize to this value and halves it
	 * for streamType 2.
	 */
	private int defaultBufferSize=500;
	/**
	 * Bounds both the connect or bind attempts in a single create call and the number of
	 * consecutive automatic restarts of the client and server threads.
	 */
	private int maxRetries=3;
	/**
	 * Loopback listener that MediaPlayer connects to; it is bound to an ephemeral port, which is
	 * then copied into localPort.
	 */
	private ServerSocket clientServerSocket=null;
	private Controller controller;
	/**
	 * While true the client thread waits on lock before reading the next request, so any code that
	 * clears it must notify through the same lock.
	 */
	boolean receivePaused = false;
	RtspReceiver serverRtsp = null;
	RtspReceiver clientRtsp = null;
	/**
	 * Both ports come from the client_port values in MediaPlayer's SETUP Transport headers; the
	 * sender addresses its datagrams to them.
	 */
	int audioRtpPort = 0;
	int videoRtpPort = 0;
	/**
	 * Built from MediaPlayer's own Transport value plus a server_port pair, and echoed back as the
	 * Transport header in DESCRIBE and SETUP replies.
	 */
	String transportHeader = "";
	Object lock = new Object();
	String localHost = "127.0.0.1";
	/**
	 * Overwritten by bindLocalSocket, so buildRtspUrl only sees the actual bound port when the
	 * client listener was bound first.
	 */
	int localPort = 43557;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Maps a key (OPTIONS, DESCRIBE, SETUP1, SETUP2, PLAY, TEARDOWN) to a two-element list of the
	 * server's response headers and body; respondToClient ignores entries of any other size.
	 */
	public Map recordedResponses = new HashMap();
	/**
	 * Reset to 1 when MediaPlayer connects and appended to the SETUP key, so the first SETUP maps
	 * to SETUP1 and the second to SETUP2.
	 */
	int setupCount = 0;
	/**
	 * Each stop flag is read by its thread loop; release sets them before tearing down sockets so
	 * the resulting errors are treated as shutdown rather than failure.
	 */
	boolean serverStopped = false;
	boolean clientStopped = false;
	boolean senderStopped = false;
	/**
	 * Set once the PLAY reply reaches MediaPlayer; the sender thread forwards nothing until then.
	 */
	boolean playStarted = false;
	/**
	 * Becomes 2 when the data source ends in "l", which halves bufferSize and changes the sender's
	 * fallback packet interval.
	 */
	int streamType = 1;
	/**
	 * Consecutive restart counts; a successful prepare resets the client one and any non-RTCP
	 * server result resets the server one.
	 */
	int clientRetryCount=0;
	int serverRetryCount=0;
	int bufferSize=defaultBufferSize;
	/**
	 * Clock rate read from the AAC rtpmap line of the DESCRIBE body; 0 means none was found and
	 * the sender falls back to a fixed interval.
	 */
	int audioSampleRate = 0;
	boolean clientRestartPending=false;
	boolean serverRestartPending=false;
	boolean senderRestartPending=false;
	public MediaPlayer mediaPlayer = null;
	public MediaPlayer.OnBufferingUpdateListener bufferingListener = null;
	public Statistics statistics = null;
	private boolean videoEnabled =true;
	private boolean hasVideo =false;
	/**
	 * 0 selects AAC timing and 1 AMR timing in the sender; audioPayloadType is what separates
	 * audio packets from video packets everywhere else.
	 */
	private int audioCodec = 0;
	private int audioPayloadType = 110;
	public ProxyPlayer(Controller controller) {
		this.controller = controller;
		receivedPackets = new ConcurrentLinkedQueue();
		playerQueue = new ConcurrentLinkedQueue();
		statistics = Statistics.getInstance();
	}
	/**
	 * Searching from index 8 skips the scheme's two slashes, so the first slash found ends the
	 * host part; everything after it is appended to the loopback base, and with no further slash
	 * only the base with a trailing slash is returned.
	 */
	private String buildRtspUrl() {
		String retVal = "rtsp://"+localHost+":"+localPort+"/";
		int index = dataSource.indexOf('/', 8);
		if(index > 0) {
			retVal += dataSource.substring(index + 1);
		}
		
		return retVal;
	}
	/**
	 * Replaces any running timer; the new non-daemon timer checks the queue first after 500 ms and
	 * then every 100 ms.
	 */
	public  void startPrepareTimer() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " CreatePrepareTimer Call timerPrepare="+prepareTimer);
		}
		if (prepareTimer != null) {		
			prepareTimer.cancel();
			prepareTimer = null;
		}
		prepareTimer = new Timer(false);
		PrepareTimerTask task = new PrepareTimerTask();		
		prepareTimer.schedule(task, 500, 100);
	}
    /**
     * Runs on the timer thread and only acts once the queue holds more than bufferSize packets,
     * for example 501 with the default of 500 or 251 for streamType 2. It then aims MediaPlayer at
     * the proxy, attaches the surface only if DESCRIBE announced a video track, and starts
     * asynchronous preparation; the OnPreparedListener starts playback. The timer cancels itself
     * either way, so a failure here is logged and never retried.
     */
    class PrepareTimerTask extends TimerTask {
        public void run() {
        	try {
                if(Logger.isDebugEnabled())
        		{
        			Logger.debug(getClass().getSimpleName(), " PrepareTimerTask 1 Count="+receivedPackets.size());
        		}
        		if (bufferSize < receivedPackets.size()) {
        			
                    // MediaPlayer then connects to the loopback listener, and its requests are
                    // answered by ClientListenerThread through respondToClient.
                    mediaPlayer.setDataSource(buildRtspUrl());
                    if(hasVideo){
                        mediaPlayer.setDisplay(surfaceHolder);
                    }
                    mediaPlayer.prepareAsync();
        			prepareTimer.cancel();
        			prepareTimer = null;
        		}		
        		
        	} catch (Exception e) {
                if(prepareTimer != null) {
                    prepareTimer.cancel();
                    prepareTimer = null;
                }
                if(Logger.isErrorEnabled())
    	     		Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: 1: "+e.getMessage(), e);
        		
        	}
        }
    }
	public  void setBufferingListener(MediaPlayer.OnBufferingUpdateListener bufferingListener){
		this.bufferingListener = bufferingListener;
	}
	
	public  void setSurfaceHolder(SurfaceHolder holder){
		this.surfaceHolder = holder;

		if(Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "################# setSurfaceHolder : this.playerSurfaceHolder ="+this.surfaceHolder);
	}
	/**
	 * Answers one MediaPlayer request from the recorded server responses and sends it with status
	 * 200. The key is the request method read from clientRtsp, the receiver the shown caller
	 * passes in; SETUP gets the running setupCount appended. A request whose key has no recorded
	 * two-element entry gets no reply. A failed send throws, which ends the client thread and
	 * triggers its restart logic.
	 */
	public  void respondToClient(RtspReceiver rtsp) {
		if (rtsp.statusCode != null && rtsp.statusCode.length() > 0) {
			String cmdKey = clientRtsp.statusCode;
			if("SETUP".equals(rtsp.statusCode)){
				cmdKey += setupCount++;
			}
			ArrayList td = (ArrayList) recordedResponses.get(cmdKey);
			Object headers;
			String content;
			String responseLine = "";
			if (td != null && 2 == td.size()) {
				headers = td.get(0);
				content = (String) td.get(1);
		
				// The recorded OPTIONS headers are ignored; a fixed header block with Cseq 0 is
				// sent with the recorded body.
				if ("OPTIONS".equals(cmdKey)) {
					responseLine = "Server: mediasrv" + "\r\n" 
							+ "Content-Length: 0" + "\r\n" 
							+ "Cseq: 0"+ "\r\n" 
							+ "Public: DESCRIBE,SETUP,TEARDOWN,PLAY,PAUSE,GET_PARAMETER" + "\r\n"
							+ "\r\n";
				} else if ("DESCRIBE".equals(cmdKey)) {
					// The server's SDP is cut to start at "a=control:*" or else at the first media
					// line; if neither is found indexOf gives -1, the +1 makes it 0 and the whole
					// body is kept. A fixed session header is then placed in front.
					Vector requestHeaders = (Vector) headers;
					int start_idx = content.indexOf("a=control:*");
					if (start_idx < 0) {
						start_idx = content.indexOf("\nm=") + 1;
					}
					content = content.substring(start_idx);
					content = new StringBuffer()
							.append("v=0").append("\r\n")
							.append("s=").append("\r\n")
							.append("u=http://").append("\r\n")
							.append("e=admin@").append("\r\n")
							.append("o=Mediasrv 1 1 IN IP4 127.0.0.1").append("\r\n")
							.append("a=X-IBT:5").append("\r\n")
							.append("a=range:npt=0-").append("\r\n")
							.append("c=IN IP4 0,0,0,0").append("\r\n")
							.append("t=0 0").append("\r\n")
							.append(content.toString()).toString();
					if(content.length()>0)
					{
						// AMR sets an 8000 Hz rate and payload type 113. Otherwise the digits
						// after the AAC rtpmap prefix are read: for "a=rtpmap:110
						// MP4A-LATM/44100/2" the scan stops at the second slash and
						// audioSampleRate becomes 44100; with no prefix or no digits it stays 0.
						if(content.indexOf("a=rtpmap:113 AMR/")>=0) //AMR
						{
							audioSampleRate = 8000;
							audioCodec = 1;
							audioPayloadType = 113;
						}else //AAC
						{
							int idx = content.indexOf("a=rtpmap:110 MP4A-LATM/");
							audioSampleRate = 0;
							if (idx >= 0) {
							idx += 23; //a=rtpmap:110 MP4A-LATM/
							int end_idx = idx;
							while (end_idx < content.length() && Character.isDigit(content.charAt(end_idx))) {
								end_idx++;
							}
							if (end_idx > idx) {
								String tmp = content.substring(idx, end_idx);
								audioSampleRate = Integer.valueOf(tmp);
							}
							}
							audioCodec = 0;
							audioPayloadType = 110;
						}
					}
		
					// Transport is replaced by the value built from MediaPlayer's own SETUP, and
					// Content-Length is recomputed because the SDP body was rewritten above; other
					// headers are copied unchanged.
					for (int i = 0; i < requestHeaders.size(); i++) {
						RtspHeader rh = (RtspHeader) requestHeaders.get(i);
						if (rh.name.equals("Transport")) {
							responseLine += "Transport: " + transportHeader;
						} else if (rh.name.equals("Content-Length")) {
							int len = content.length();
							responseLine += rh.name + ": " + len;
						} else {
							responseLine += rh.name + ": " + rh.value;
						}
						responseLine += "\r\n";
					}
		
					responseLine = responseLine + "\r\n";

				} else if ("SETUP1".equals(cmdKey)) {
					Vector requestHeaders = (Vector) headers;
					for (int i = 0; i < requestHeaders.size(); i++) {
						RtspHeader rh = (RtspHeader) requestHeaders.get(i);	
						if (rh.name.equals("Transport")) {
							responseLine += "Transport: " + transportHeader;
						} else if (rh.name.equals("Content-Length")) {
							int len = content.length();
							responseLine += rh.name + ": " + len;
						} else {
							responseLine += rh.name + ": " + rh.value;
						}
						
						responseLine += "\r\n";
					}
					responseLine = responseLine + "\r\n";

				}else if ("SETUP2".equals(cmdKey)) {
					Vector requestHeaders = (Vector) headers;
					for (int i = 0; i < requestHeaders.size(); i++) {
						RtspHeader rh = (RtspHeader) requestHeaders.get(i);	
						if (rh.name.equals("Transport")) {
							responseLine += "Transport: " + transportHeader;
						} else if (rh.name.equals("Content-Length")) {
							int len = content.length();
							responseLine += rh.name + ": " + len;
						} else {
							responseLine += rh.name + ": " + rh.value;
						}
						
						responseLine += "\r\n";
					}
					responseLine = responseLine + "\r\n";

				} else if ("PLAY".equals(cmdKey)) {
					Vector requestHeaders = (Vector) headers;
					String cseq = "3";
					String seq1 = null;
					String seq2 = null;
					String rtpTime1 = null;
					String rtpTime2 = null;
					for (int i = 0; i < requestHeaders.size(); i++) {
						RtspHeader rh = (RtspHeader) requestHeaders.get(i);
		
						if (rh.name.equals("RTP-Info")) {
							String v = rh.value;
							int seq_idx = v.indexOf("seq=");
							int seq_end_idx = v.indexOf(";", seq_idx);
							seq1 = v.substring(seq_idx + "seq=".length(), seq_end_idx);
							int rtptime_idx = v.indexOf("rtptime=");
							int rtptime_end_idx = v.indexOf(";", rtptime_idx);
							rtpTime1 = v.substring(rtptime_idx + "rtptime=".length(), rtptime_end_idx);
						} else if (rh.name.equals("RTP-Info-2")) {
							String v = rh.value;
							int seq_idx = v.indexOf("seq=");
							int seq_end_idx = v.indexOf(";", seq_idx);
							seq2 = v.substring(seq_idx + "seq=".length(), seq_end_idx);
							int rtptime_idx = v.indexOf("rtptime=");
							int rtptime_end_idx = v.indexOf(";", rtptime_idx);
							rtpTime2 = v.substring(rtptime_idx + "rtptime=".length(), rtptime_end_idx);
						} else if (rh.name.equalsIgnoreCase("Cseq")) {
							cseq = rh.value;
						}
					}
		
					responseLine = "Server: mediasrv" + "\r\n" 
									+ "RTP-Info: url=trackID=1;seq=" + seq1 + ";rtptime=" + rtpTime1 + ",url=trackID=2;seq=" + seq2 + ";rtptime=" + rtpTime2 + "\r\n" 
									+ "Content-Length: 0" + "\r\n"
									+ "Cache-Control: no-cache" + "\r\n"
									+ "Cseq: " + cseq + "\r\n" 
									+ "\r\n";
		
					clientRtsp.setSocketTimeout(0);
				}else if ("TEARDOWN".equals(cmdKey)) {
					content = "";
				}else {
					content = "";
				}

				// content here is the recorded body, emptied above for TEARDOWN and any other key.
				if(!clientRtsp.sendResponse("200", responseLine, content)){
					throw new PoaException(new ErrorObject("E0004", "sendPacket to Server fail"));
				}

				// Only set after the reply is sent, so the sender thread cannot start forwarding
				// before MediaPlayer has its PLAY answer.
				if("PLAY".equals(cmdKey)){
					playStarted = true;
				}
			}
		}
	}
	
	/**
	 * Rewrites the recorded PLAY headers with the sequence number and timestamp of the last
	 * forwarded audio and video packets, so a PLAY answered afterwards reports that position; for
	 * seq 1200 and timestamp 96000 the value becomes "seq=1200;rtptime=96000;". A null packet
	 * leaves its header untouched. The header objects are changed in place and the same vector is
	 * stored again in a fresh list.
	 */
	protected void updateRtpInfo(RtpPacket audioRpktReceived, RtpPacket videoRpktReceived) {
		Vector requestHeaders;
		String content;
		ArrayList td = (ArrayList) recordedResponses.get("PLAY");
		if (td != null && 2 == td.size()) {
			requestHeaders = (Vector) td.get(0);
			content = (String) td.get(1);

			for (int i = 0; i < requestHeaders.size(); i++) {
				RtspHeader rh = (RtspHeader) requestHeaders.get(i);
				if (rh.name.equals("RTP-Info") && audioRpktReceived != null) {
					long tempSeq=audioRpktReceived.sequenceNumber;
					long tempTimeStamp=audioRpktReceived.timestamp;
					rh.value = "seq=" + tempSeq + ";rtptime=" + tempTimeStamp + ";";

				} else if(rh.name.equals("RTP-Info-2") && videoRpktReceived != null) {
					long tempSeq=videoRpktReceived.sequenceNumber;
					long tempTimeStamp=videoRpktReceived.timestamp;
					rh.value = "seq=" + tempSeq + ";rtptime=" + tempTimeStamp + ";";
				}
			}
			ArrayList tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(content);
			recordedResponses.put("PLAY", tempArrayList);
		}

	}
/**
 * Resets bufferSize and streamType on every call, so settings from an earlier source never carry
 * over. A source ending in "l" gives streamType 2 and a buffer of 250 packets; an empty string
 * keeps the defaults.
 */
public  void setDataSource(String host, int port, String dataSource){
	if(Logger.isDebugEnabled())
	{
		Logger.debug(getClass().getSimpleName(), "setDataSource : "+dataSource);
	}
	this.dataSource = dataSource;
	sourceUrl = dataSource;
	this.port = port;
	bufferSize = defaultBufferSize;
	streamType = 1;
	if(this.dataSource.length()>0)
	{
		String strRtsp_m = this.dataSource.substring(this.dataSource.length() -1, this.dataSource.length());
		if(strRtsp_m != null && "l".equals(strRtsp_m))
		{
			streamType = 2;
			bufferSize = defaultBufferSize/2;
		}
	}
}
	/**
	 * Only the named roles are released, but the prepare timer and media player are released in
	 * every case and playStarted is cleared so the sender idles.
	 */
	public void releaseRoles(ArrayList<String> roles) {
		playStarted =false;
		if(roles.contains("server")){
			releaseServerListener();
		}
		if(roles.contains("client")){
			releaseClientListener();
		}

		if(roles.contains("sender")){
			releaseSenderThread();
		}
		releasePrepareTimer();
		releaseMediaPlayer();
					
	}
	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}
	/**
	 * Raising the flags lets each thread leave its loop at its next check; MediaPlayer is stopped
	 * regardless of the roles given, so it must exist.
	 */
	public void pauseRoles(ArrayList<String> roles) {
		if(roles.contains("server")){
			serverStopped = true;
		}
		if(roles.contains("client")){
			clientStopped = true;
		}
		if(roles.contains("sender")){
			senderStopped = true;
		}
		mediaPlayer.stop();
	}
	
	/**
	 * Any exception from releasing or reconnecting is swallowed and reported as false; the server
	 * thread's finally block turns false into a controller error.
	 */
	public boolean tryRestartServer() {
		boolean retVal = false;
		try {
			releaseServerListener();
			createServerListener();
			retVal = true;
		} catch(Exception e) {
		}
		return retVal;
	}
	/**
	 * A new thread is created on every call and started only after its loopback socket binds,
	 * because run blocks in accept on that socket and buildRtspUrl needs the bound port. Up to
	 * maxRetries bind attempts are made before E0003 is thrown.
	 */
	public  void createClientListener() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " CreateClientListener Call" );
		}
		clientListenerThread = new ClientListenerThread();
		boolean connected = false;
		for(int i = 0; maxRetries > i; i++)
		{
			connected =  clientListenerThread.bindLocalSocket();
			if(connected){
				clientStopped = false;
				clientListenerThread.start();
				break;
			}
		}
		if(!connected){
 			throw new PoaException(new ErrorObject("E0003", "CreateClientListener Connect Fail!!!!"));
		}
	}
	/**
	 * The media player is created first because the prepare timer and sender thread use it, and
	 * the timer is started last so it only polls once the requested threads exist.
	 */
	public void startRoles(ArrayList<String> roles) {
		createMediaPlayer();
		if(roles.contains("server")){
			createServerListener();
		}
		if(roles.contains("client")){
			createClientListener();
		}
		if(roles.contains("sender")){
			createSenderThread();
		}
		startPrepareTimer();
	}
	public int getBufferSize() {
		return bufferSize;
	}
	/**
	 * Interrupting the thread does not end a blocked accept; closing the server socket makes
	 * accept throw so the thread can finish. clientServerSocket must already exist, as any close
	 * failure is swallowed silently.
	 */
	public void releaseClientListener() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " ReleaseClientListener Call");
		}
		if(clientListenerThread != null){
			clientStopped = true;
			if (!clientListenerThread.isInterrupted()){
				clientListenerThread.interrupt();
			}
			clientListenerThread = null;
		}
		if(clientRtsp!=null && clientRtsp.isConnected()){
			clientRtsp.disconnect();			
		}
		try {
			if (!clientServerSocket.isClosed()) {
				clientServerSocket.close();
			}
		} catch (Exception e) {
		}
		
	}
	public int getQueueSize() {
		return receivedPackets.size();
	}
	/**
	 * Serves exactly one MediaPlayer connection per thread; a new connection needs a new thread
	 * through createClientListener or restartClient.
	 */
	class ClientListenerThread extends Thread {
		public ClientListenerThread() {		
		}
		/**
		 * Closes any previous listener, then binds to port 0 on the loopback address with a
		 * backlog of 100 so the system picks a free port, which becomes localPort.
		 */
		public boolean bindLocalSocket() {
			boolean retVal = false;
			try {
				if(clientServerSocket!=null && !clientServerSocket.isClosed())
				{
					clientServerSocket.close();
				}
			}catch(Exception e){}
			
			try {
				clientServerSocket=new ServerSocket(0,100,InetAddress.getByName(localHost));
				retVal = true;
				localPort = clientServerSocket.getLocalPort();
			}catch(Exception e) {
		     	Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage(), e);
		     	try {
		     		if(null != clientServerSocket && !clientServerSocket.isClosed())
		     		{
		     			clientServerSocket.close();
		     		}
		     	}catch(Exception ee){}
		     	retVal = false;
			}
			return retVal;
		}

		/**
		 * Accepts MediaPlayer's connection, then reads its requests and answers each through
		 * respondToClient. Any exception ends the loop; unless it came from an interrupt or a
		 * stop, and the controller is started or initialized, a restart is scheduled.
		 */
		public void run() {
			controller.notifyReceiverStarted(getClass().getSimpleName());
			int responseCode = 0;
			clientRestartPending = false;
			try
			{
				Socket clientSocket = clientServerSocket.accept();
							
				clientRtsp = new RtspReceiver("-C", clientSocket);
				setupCount = 1;
				clientRtsp.setSocketTimeout(Config.rtspSocketSoTimeOutForMinLatency);

				while (!Thread.currentThread().isInterrupted()){
					try {
						if (clientStopped)
							break;
						{
							// Reading under lock lets the pause flag block further requests until
							// another thread notifies lock.
							synchronized (lock) {
								while (receivePaused){
									lock.wait();
								}
								responseCode = clientRtsp.receiveRequest();
								if (serverStopped) {
									break;
								} else if (RtspClient.RESULT_RESPONSE == responseCode) {
									String rawResponse = clientRtsp.rawResponse.toString();
									String responseLine = "";
				
									for (int i = 0; i < clientRtsp.receivedHeaders.size(); i++) {
										RtspHeader rh = (RtspHeader) clientRtsp.receivedHeaders.get(i);
				
										// For "RTP/AVP;unicast;client_port=5000-5001" the dash
										// search starts inside "client_port=" and finds the dash
										// between the two ports, giving 5000. A request URL
										// containing trackID=1 sets the audio port, any other sets
										// the video port.
										if (rh.name.equals("Transport")) {
					
											int idx = rh.value.indexOf("client_port=");
											if ( idx > 0){
												int end_idx = rh.value.indexOf("-", idx + 8 );
					
												if(clientRtsp.querystring.indexOf("trackID=1") > 0){
													audioRtpPort = Integer.parseInt(rh.value.substring(idx + "client_port=".length(), end_idx));
													transportHeader = rh.value +";server_port=6256-6257";
													responseLine += "Transport: RTP/AVP/TCP;interleaved=0-1\r\n";
												}else{
													videoRtpPort = Integer.parseInt(rh.value.substring(idx + "client_port=".length(), end_idx));
													transportHeader = rh.value +";server_port=6258-6259";
													responseLine += "Transport: RTP/AVP/TCP;interleaved=2-3\r\n";
												}
											}
				
					
										} else if (rh.name.equals("User-Agent")) {
											responseLine += rh.name + ": " + "POA 1.0(Android 2.1)" + "\r\n";
										}  else {
											if(!rh.name.equals("Blocksize")){
												responseLine += rh.name + ": " + rh.value + "\r\n";
											}
										}
									}
									responseLine += "\r\n";
									// The recorded reply is sent here, using the transportHeader
									// set just above.
									respondToClient(clientRtsp);
								} else if (RtspClient.RESULT_RTP_DATA == responseCode) {
								} else if (RtspClient.RESULT_ERROR == responseCode) {
									throw new PoaException(new ErrorObject("E0003", "recv failed from Client"));
								}
							}
						}
					} catch(Exception e) {
				     	Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage(), e);
		           		throw e;
					}
				}
			}catch(Exception e)
			{
		     	Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage()+": "+controller.getState(), e);
				controller.notifyReceiverStopped(getClass().getSimpleName());
		     	try {
					// A stop requested through the flags, or an interrupt, must not trigger a
					// reconnect.
					if (!(e instanceof InterruptedException) && !clientStopped) {
						if(controller != null && (controller.getState() == PoaConst.CONTROLLER_STATE_STARTED || controller.getState() == PoaConst.CONTROLLER_STATE_INITIALIZED)) {
							clientRestartPending=true;
						}
					}
				}catch(Exception ee) {
		  	     	if(Logger.isErrorEnabled())
		  	     		Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : " + getClass().getSimpleName()+":: "+ee.getMessage(), ee);
				}
			}finally
			{
				// Each failure raises the retry count; up to maxRetries restarts are attempted, so
				// with 3 the fourth consecutive failure reports E0003 instead. onPrepared clears
				// the count, so only failures before a successful prepare accumulate.
				controller.notifyReceiverStopped(getClass().getSimpleName());
				if(clientRestartPending){
					clientRetryCount++;
					if(maxRetries>=clientRetryCount)
					{
						if(!restartClient())
						{
							clientRetryCount=0;
							controller.onError(new PoaException(new ErrorObject("E0003", "ClientListenerThread run ERROR 1")));
						}						
					}
					else
					{
						clientRetryCount=0;
						controller.onError(new PoaException(new ErrorObject("E0003", "ClientListenerThread run ERROR 2")));
		     		}
				}
			}
		}
	}	
	/**
	 * Connects to the remote server, runs the RTSP handshake, then receives interleaved packets
	 * until stopped or failing.
	 */
	class ServerListenerThread extends Thread {
		public ServerListenerThread() {
		}
		/**
		 * Takes the RTSP receiver from the controller and connects it; on success the controller's
		 * connected listener, if any, is told. Exceptions are logged and reported as false.
		 */
		public boolean connectToServer(String dataSource) {
			boolean retVal = false;
			try {
				serverRtsp = (RtspReceiver) controller.getRtsp();
				retVal = serverRtsp.connect(sourceUrl, port, dataSource);
				if(retVal)
				{
					if(controller.getOnConnectedListener()!=null)
						controller.getOnConnectedListener().onConnected();
				}
	    	 }
	     	catch(Exception e) {
	     		Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage(), e);
	     	}
			return retVal;
		}
		/**
		 * Runs doRtspSessionProcess before the receive loop, so recordedResponses is complete
		 * before packets start arriving. A 404 in the handshake or the loop marks the failure so
		 * the finally block reports it without retrying.
		 */
		public void run() {
			controller.notifyReceiverStarted(getClass().getSimpleName());
			Integer statisticsValue = 0;
			serverRestartPending = false;
			boolean is404Error = false;
			try {
				int responseCode = 0;
				long lastRtpTimeStamp = 0;
				try {
					doRtspSessionProcess();
				} catch(PoaException pe) {
					throw pe;
				} catch(Exception e) {
					Logger.error(getClass().getSimpleName(), "ServerListenerThread doRtspSessionProcess ERROR", e);
					is404Error = serverRtsp.statusCode.equals("404");
					throw new PoaException(new ErrorObject("E0003", "ServerListenerThread doRtspSessionProcess ERROR"), e);
				}
				while (!Thread.currentThread().isInterrupted()) {
					if (serverStopped)
						break;
					responseCode = serverRtsp.receiveResponse();
					// RTCP packets (3) do not reset the retry count
					if (RtspClient.RESULT_RTP_DATA != responseCode){
						serverRetryCount = 0;
					}
					if (serverStopped)
						break;
					if (serverRtsp.statusCode.equals("404")) {
						is404Error = true;
						throw new PoaException(new ErrorObject("E0010", "404 not found recv"));
					}else if (RtspClient.RESULT_INTERLEAVED == responseCode) {
						// Decryption runs only when the controller holds both an IV, set from the
						// SDP in doRtspSessionProcess, and an encryption key.
						RtpPacket pkt = serverRtsp.getRtpPacket();
						if(controller.getCryptoIV() != null && controller.getEncryptionKey() != null) {
							pkt.buffer = controller.decrypt(pkt.buffer, pkt.payloadOffset);
						}
						if(null != pkt){
							// Audio is counted per packet; video is counted only when the
							// timestamp changes, so the packets of one frame, which share a
							// timestamp, are counted once.
							if(pkt.payloadType==audioPayloadType){
								if(Statistics.enabled){
									statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT, statisticsValue);
								}									
							}else {//Video 
								if(Statistics.enabled && lastRtpTimeStamp!=pkt.timestamp){
									statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_RECEIVE_COUNT, statisticsValue);
								}
								lastRtpTimeStamp = pkt.timestamp;
							}
							receivedPackets.add(pkt);
							if(Statistics.enabled){
								statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_DECODER_BUFFER_COUNT, receivedPackets.size());
							}
						}
					} else if (RtspClient.RESULT_RTP_DATA == responseCode) {
						if(Logger.isDebugEnabled())
						{
							Logger.debug(getClass().getSimpleName(), "recv RTCP request from Server.");
						}
						RtcpPacket pkt = serverRtsp.getRtcpPacket();
						// RTCP packets are handed to the controller and never enter the playback
						// queue.
						controller.receive(null,0,0,0L, 16, pkt);
					}
					else if (RtspClient.RESULT_ERROR == responseCode) {
						throw new PoaException(new ErrorObject("E0022", "RTP Error received"));
					}
				}
			}
			catch(PoaException pe)
			{
				Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+pe.getMessage()+": "+controller.getState(), pe);
				controller.notifyReceiverStopped(getClass().getSimpleName());
				// A failure caused by release (serverStopped) is no reason to connect again.
				serverRestartPending=!serverStopped;
			}
			catch(Exception e) {
				Log.e(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage()+": "+controller.getState(), e);
				controller.notifyReceiverStopped(getClass().getSimpleName());
				if (!(e instanceof InterruptedException)) {
					try {
						if(controller != null && (controller.getState() == PoaConst.CONTROLLER_STATE_STARTED || controller.getState() == PoaConst.CONTROLLER_STATE_INITIALIZED)) {
							serverRestartPending=true;
						}
					}catch(Exception ee) {
			  	     	if(Logger.isErrorEnabled())
			  	     		Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : " + getClass().getSimpleName()+":: "+ee.getMessage(), ee);
					}
				}
			}finally
			{
				controller.notifyReceiverStopped(getClass().getSimpleName());
				// Restarts use the same counter cleared by each non-RTCP result, so only
				// consecutive failures count. A 404 is never retried and is reported as E0010;
				// otherwise up to maxRetries restarts are tried before E0003 is reported.
				if(serverRestartPending){
					serverRetryCount++;
					if(maxRetries>=serverRetryCount && !is404Error)
					{
						if(!tryRestartServer())
						{
							serverRetryCount=0;
							controller.onError(new PoaException(new ErrorObject("E0003", "ServerListenerThread run ERROR 1")));
						}						
					}
					else
					{
						serverRetryCount=0;
						if(is404Error){
							controller.onError(new PoaException(new ErrorObject("E0010", "404 not found recv")));
						}
						else{
							controller.onError(new PoaException(new ErrorObject("E0003", "ServerListenerThread run ERROR 2")));
						}
					}
				}
			}
		}

	}

	/**
	 * Starts every role in dependency order: media player, server connection, loopback listener,
	 * sender and prepare timer. setDataSource must have run first. PoaExceptions pass through
	 * unchanged and any other exception is wrapped as E0003.
	 */
	public void prepare() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "prepare = m_bIsVideo"+videoEnabled);
		}
		try {
			if (Statistics.enabled){
				statistics.startStatistics();
			}
			createMediaPlayer();
			createServerListener();
			createClientListener();
			createSenderThread();
			startPrepareTimer();
		}catch(PoaException pe) {
			if(Logger.isErrorEnabled())
				Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: 1: "+pe.getMessage(), pe);
			throw pe;
		}catch(Exception e) {
			if(Logger.isErrorEnabled())
				Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: 3: "+e.getMessage(), e);
			throw new PoaException(new ErrorObject("E0003", "Proxy Player init fail!!!!"), e);
		}
		
	}

	/**
	 * The thread closes its UDP socket in its own finally block once it sees the flag or the
	 * interrupt.
	 */
	public void releaseSenderThread() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " ReleaseSenderThread Call");
		}
		if(senderThread != null){
			senderStopped = true;
			if (!senderThread.isInterrupted()){
				senderThread.interrupt();
			}
		}			
	}
	/**
	 * The player goes through the queue to a new thread that resets and releases it, keeping that
	 * work off the caller's thread. mediaPlayer must be non-null here because
	 * ConcurrentLinkedQueue rejects null, and the field keeps its reference until
	 * createMediaPlayer replaces it.
	 */
	public void releaseMediaPlayer() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "ReleaseMediaPlayer Call!!!!!!!!!!!!!");
		}
		playerQueue.add(mediaPlayer);
		new Thread(new Runnable() {
		    public void run() {
		    	MediaPlayer tmp = (MediaPlayer) playerQueue.poll();
		    	if(null != tmp) {
		    		tmp.reset();
		    		tmp.release();
		    	}
			}
		}).start();
	}
	/**
	 * All stop flags are raised before any socket is closed, so errors the threads hit during
	 * teardown do not schedule restarts.
	 */
	public void release() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "release q Size="+receivedPackets.size());
		}
		if (Statistics.enabled){
			statistics.stopStatistics();
		}
		
		serverStopped = true;
		clientStopped = true;
		senderStopped = true;
		playStarted =false;
		releaseServerListener();
		releaseClientListener();
		releaseSenderThread();
		releasePrepareTimer();
		releaseMediaPlayer();
					
	}
	/**
	 * playStarted is cleared so the new sender waits for the next PLAY reply to MediaPlayer before
	 * forwarding.
	 */
	public void createSenderThread() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " CreateSenderThread Call");
		}
		senderThread = new SenderThread();
		senderStopped = false;
		playStarted =false;
		
		senderThread.start();

	}
	/**
	 * Creates a fresh player on each call. onPrepared clears the client retry count and starts
	 * playback; the buffering listener is the one set at this moment, so a later
	 * setBufferingListener only affects players created afterwards.
	 */
	public void createMediaPlayer() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call!!!!!!!!!!!!! m_Player="+mediaPlayer);
		}
		mediaPlayer = new MediaPlayer();
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call2");
		}
			
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if(Logger.isDebugEnabled())
				{
					Logger.debug(getClass().getSimpleName(), " setOnPreparedListener play="+mp.isPlaying());
				}
				clientRetryCount=0;
				mp.start();
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(Logger.isDebugEnabled())
				{
					Logger.debug(getClass().getSimpleName(), " setOnErrorListener what="+what+", extra="+extra);
				}	
				return false;
			}
		});
			if(Logger.isDebugEnabled())
			{
				Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call 3 : playerSurfaceHolder="+surfaceHolder);
			}
			if(Logger.isDebugEnabled())
			{
				Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call 4");
			}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);	
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call 5");
		}

			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			if(Logger.isDebugEnabled())
			{
				Logger.debug(getClass().getSimpleName(), "CreateMediaPlayer Call 6");
			}
	}
	/**
	 * Up to maxRetries connection attempts are made; only the connection happens here, while the
	 * RTSP handshake runs inside the started thread.
	 */
	public  void createServerListener() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " CreateServerListener Call");
		}
		serverListenerThread = new ServerListenerThread();
		boolean connected = false;
		for(int i = 0; maxRetries > i; i++){
			connected =  serverListenerThread.connectToServer(dataSource);
			if(connected){
				serverStopped = false;
				serverListenerThread.start();
				break;
			}
		}
		if(!connected){
 			throw new PoaException(new ErrorObject("E0003", "CreateServerListener Connect Fail!!!!"));
		}
	}
	/**
	 * Applies the shorter Config.rtspSocketSoTimeOutForMinLatency to the server receiver before
	 * raising the stop flags, then stops MediaPlayer; serverRtsp and mediaPlayer must both exist.
	 */
	public void stop() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), "Stop");
		}
		
		serverRtsp.setSocketTimeout(Config.rtspSocketSoTimeOutForMinLatency);
		serverStopped = true;
		clientStopped = true;
		senderStopped = true;
		mediaPlayer.stop();
	}
	/**
	 * Disconnecting the receiver ends any blocking receive in the server thread, which then sees
	 * serverStopped and does not schedule a restart.
	 */
	public void releaseServerListener(){
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " ReleaseServerListener Call");
		}
		if(serverListenerThread != null){
			serverStopped = true;

			if (!serverListenerThread.isInterrupted()){
				serverListenerThread.interrupt();
			}
		}	
		if(serverRtsp!=null && serverRtsp.isConnected()){
			serverRtsp.disconnect();
		}
	}

	/**
	 * Runs OPTIONS, DESCRIBE, the audio SETUP on interleaved channels 0-1, the video SETUP on 2-3
	 * only when video is enabled and the SDP has trackID=2, and PLAY. Each response's header
	 * vector is cloned so later receives do not change the recorded list, though the header
	 * objects themselves are shared. Any failed step throws a PoaException and leaves
	 * recordedResponses partly filled.
	 */
	protected void doRtspSessionProcess(){
		recordedResponses.clear();
		StringBuilder values = new StringBuilder();
		// OPTIONS
		if(!serverRtsp.sendOptions()) {
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0018", "Send option fail"));
		}
		if(RtspClient.RESULT_ERROR == serverRtsp.receiveResponse() || !serverRtsp.statusCode.equals("200")){
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0018", "Send option fail 2"));
		}
		Vector requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
			ArrayList tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(serverRtsp.content);
		recordedResponses.put("OPTIONS", tempArrayList);

	 	values = new StringBuilder();
	 	// DESCRIBE
		if(!serverRtsp.sendDescribe()) {
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0018", "Send description fail"));
		}
		// Unlike the other steps only a 404 status is checked here.
		serverRtsp.receiveResponse();
		if(serverRtsp.statusCode.equals("404")){
			throw new PoaException(new ErrorObject("E0010", "404 not found recv"));
		}
		SdpSession session = serverRtsp.getSessionDescription();
		
			requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
			tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(serverRtsp.content);
		recordedResponses.put("DESCRIBE", tempArrayList);
		// A secured attribute requires an encryption key, and the IV is taken from the hex text
		// after "iv="; a missing key or missing IV text both raise E0020.
		String secured = (String) session.sessionAttributes.get("secured");
		if(null != secured) {
			if(null == controller.getEncryptionKey()) {
				throw new PoaException(new ErrorObject("E0020", "SDP Contains secured attribute but no randKey exist."));
			}
			String [] values2 = secured.split("iv=");
			String hashedcryptoIV = null;
			try {
				hashedcryptoIV = values2[1];
				controller.setCryptoIV(Util.hexStrToByteArray(hashedcryptoIV));
				Logger.debug(getClass().getSimpleName(), " hashedcryptoIV="+hashedcryptoIV);
			} catch(Exception e) {
				throw new PoaException(new ErrorObject("E0020", "SDP Contains secured attribute but no iv included."));
			}
		}
		// hasVideo decides both the second SETUP here and whether the prepare timer attaches the
		// surface.
		if(serverRtsp.content.indexOf("a=control:trackID=2")>0){
			hasVideo =true;
		}else{
			hasVideo = false;
		}
		Map hasVideoMap = new HashMap();
		hasVideoMap.put("hasVideo", hasVideo);

		//SETUP
		values = new StringBuilder();
		if(!serverRtsp.setupWithTransport("/trackID=1", "0-1")) {
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0018", "Send setup fail"));
		}
		if(RtspClient.RESULT_ERROR == serverRtsp.receiveResponse() || !serverRtsp.statusCode.equals("200")){
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0018", "Send setup fail 2"));
		}

			requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
			tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(serverRtsp.content);
		recordedResponses.put("SETUP1", tempArrayList);
		if(videoEnabled && hasVideo){
			values = new StringBuilder();
			if(!serverRtsp.setupWithTransport("/trackID=2", "2-3")) {
				serverRtsp.disconnect();
				throw new PoaException(new ErrorObject("E0018", "Send video setup fail"));
			}
			if(RtspClient.RESULT_ERROR == serverRtsp.receiveResponse() || !serverRtsp.statusCode.equals("200")){
				serverRtsp.disconnect();
				throw new PoaException(new ErrorObject("E0018", "Send video setup fail 2"));
			}
			
				requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
				tempArrayList = new ArrayList();
				tempArrayList.add(requestHeaders);
				tempArrayList.add(serverRtsp.content);
			recordedResponses.put("SETUP2", tempArrayList);
		}
		//PLAY
		values = new StringBuilder();
		if(!serverRtsp.playRange(0.0, 1.0f)){
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0004", "Send play fail"));
		}
		if(RtspClient.RESULT_ERROR == serverRtsp.receiveResponse() || !serverRtsp.statusCode.equals("200")){
			serverRtsp.disconnect();
			throw new PoaException(new ErrorObject("E0004", "Send play fail 2"));
		}

			requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
			tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(serverRtsp.content);
		recordedResponses.put("PLAY", tempArrayList);

			// The TEARDOWN entry reuses the PLAY response headers and body.
			requestHeaders = (Vector) serverRtsp.receivedHeaders.clone();
			tempArrayList = new ArrayList();
			tempArrayList.add(requestHeaders);
			tempArrayList.add(serverRtsp.content);
		recordedResponses.put("TEARDOWN", tempArrayList);

		// The handshake is done, so the receiver switches to Config.rtspSocketSoTimeOut for the
		// streaming phase.
		serverRtsp.setSocketTimeout(Config.rtspSocketSoTimeOut);
		
		
	}
	/**
	 * The UDP socket is bound to any free port; if creating it fails the field stays null and the
	 * first send throws.
	 */
	class SenderThread extends Thread {
		private DatagramSocket udpSocket = null;
		public SenderThread() {
			try {
				udpSocket = new DatagramSocket();
			}catch(Exception e) {
	  	     	if(Logger.isErrorEnabled())
	  	     		Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage(), e);
	  	     	
			}
		}
		/**
		 * Spins until playStarted, computes the audio packet interval once, then forwards one
		 * queued packet per pass. Video is sent at once while audio is paced to the interval, and
		 * an empty queue can make it rewind MediaPlayer. It ends on the stop flag, an interrupt or
		 * an error, and on an error during a started or initialized state it reports to the
		 * controller rather than restarting itself.
		 */
		public void run() {
			controller.notifyReceiverStarted(getClass().getSimpleName());
			senderRestartPending=false;
			int playWaitCount = 0;
			RtpPacket rpktReceived = null;
			RtpPacket audioRpktReceived = null;
			RtpPacket videoRpktReceived = null;
			double packetInterval = 0;
			int dloop = 0;
			double sleep_interval = 0;
			long lastTime = 0;
			boolean calculatePlayCycle = false;
			// once set, packets are forwarded on every following pass
			boolean isRtpPacket = false;

			try {
				while (!Thread.currentThread().isInterrupted()) {
					try{
						if (senderStopped)
							return;
						if(!playStarted){
							continue;
						}
							
						if (receivedPackets.size() >= 0) {	
							// For AAC at 44100 Hz the integer division gives 43 packets a second,
							// so the interval is 1000.0/43, about 23.26 ms; with no known rate it
							// is 23 ms, or 100 ms for streamType 2. AMR uses 20 ms.
							if(!calculatePlayCycle){
								calculatePlayCycle = true;
								if(0 == audioCodec){ // AAC
									if(audioSampleRate==0){
										packetInterval = 2 == streamType ? 100 : 23;
									}else{
										packetInterval = 1000.0/(audioSampleRate/1024);
									}
								}else{ //AMR-NB
									packetInterval = 20;
								}
							}
		
							// With an empty queue the thread sleeps half the time of the audio
							// packets sent while MediaPlayer's position was 0, for example 10
							// packets at 23 ms give 115 ms. If fewer than a quarter of bufferSize
							// packets (125 by default) have arrived meanwhile, the last forwarded
							// packets are re-queued, the recorded PLAY position is updated and
							// MediaPlayer is stopped.
							if(receivedPackets.size()==0){

								Thread.sleep((long) (playWaitCount * packetInterval) / 2L);
								playWaitCount = 0;
								if((bufferSize/2)/2>receivedPackets.size()){

									updateRtpInfo(audioRpktReceived, videoRpktReceived);
									if(null != audioRpktReceived) {
										receivedPackets.add(audioRpktReceived);
									}
									if(null != videoRpktReceived) {
										receivedPackets.add(videoRpktReceived);
									}
									mediaPlayer.stop();		
			
								}
								else{
									isRtpPacket = true;
								}
							}
							else{
								isRtpPacket = true;
							}
							// isRtpPacket stays true once set, so from then on every pass polls;
							// poll returns null on an empty queue and that pass sends nothing.
							if(isRtpPacket){
								int nowCount = mediaPlayer.getCurrentPosition();
								rpktReceived = (RtpPacket) receivedPackets.poll();
							
								if(null != rpktReceived){
									int audioPort = audioRtpPort;
									int videoPort = videoRtpPort;
                                    boolean isVideo = (rpktReceived.payloadType!=audioPayloadType)?true:false;
                                    if(isVideo) {
										DatagramPacket udpPacket = new DatagramPacket(rpktReceived.buffer, rpktReceived.buffer.length, InetAddress.getLocalHost(), videoPort);
										udpSocket.send(udpPacket);
										videoRpktReceived = rpktReceived;
                                     }
									else{
										// A zero playback position means MediaPlayer is still
										// taking in packets without playing; these counts set the
										// wait when the queue runs dry.
										if(nowCount==0){
											playWaitCount++;
										}
										long curTime = System.currentTimeMillis();
										// Pacing applies only after a first audio send and while
										// the queue is not above bufferSize; above it packets go
										// out unpaced to drain the backlog. If 70 ms passed with a
										// 23 ms interval, dloop becomes 3 and the next three audio
										// packets are sent without waiting; if 10 ms passed, the
										// thread sleeps 13 ms.
										if (0 < lastTime 
												&& bufferSize >= receivedPackets.size()
												) {

											if(0 >= dloop){
												double delta2 = curTime - lastTime;
												if (packetInterval < delta2) {
													dloop = (int) (delta2 / packetInterval);												
												} else {
													sleep_interval = packetInterval - delta2;
													Thread.sleep((long) sleep_interval);
													dloop = 0;
												}
											}else
												dloop --;											
										}										
										DatagramPacket udpPacket = new DatagramPacket(rpktReceived.buffer, rpktReceived.buffer.length, InetAddress.getLocalHost(), audioPort);
                                        udpSocket.send(udpPacket);
                                        lastTime = System.currentTimeMillis();
										audioRpktReceived = rpktReceived;
		                            }
								}
							}
						}
					} catch(Exception e) {
						if(Logger.isErrorEnabled())
							Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage(), e);
		           		throw e;
					}
				}
			}catch(Exception e) {
				if(Logger.isErrorEnabled())
					Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: "+e.getMessage()+": "+controller.getState(), e);
				controller.notifyReceiverStopped(getClass().getSimpleName());
				if(!(e instanceof InterruptedException)) {
					try {
						if (controller!=null && (controller.getState() == PoaConst.CONTROLLER_STATE_STARTED || controller.getState() == PoaConst.CONTROLLER_STATE_INITIALIZED)) {
							senderRestartPending=true;
							controller.onError(new PoaException(new ErrorObject("E0003", "SenderThread run ERROR"), e));
						}
					}catch(Exception ee) {
						if(Logger.isErrorEnabled())
							Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : " + getClass().getSimpleName()+":: "+ee.getMessage(), ee);
					}
				}
			}finally {
				controller.notifyReceiverStopped(getClass().getSimpleName());
				if (udpSocket != null) {
					udpSocket.close();
				}
			}
		}
	}	
	/**
	 * Rebuilds only the MediaPlayer side: player, loopback listener and prepare timer. The server
	 * connection and the packet queue stay as they are, so playback resumes from what is already
	 * buffered. Any exception yields false, which the client thread reports as E0003.
	 */
	public  boolean restartClient(){
		boolean retVal = false;
		try {
			playStarted =false;
			releaseClientListener();
			releasePrepareTimer();
			releaseMediaPlayer();
			
			createMediaPlayer();
			createClientListener();
			startPrepareTimer();
			retVal = true;
		}
		catch(Exception e) {
		}
		return retVal;
	}
	/**
	 * Cancelling a Timer discards its pending runs, and clearing the field lets startPrepareTimer
	 * and the timer task tell that no timer is active.
	 */
	public void releasePrepareTimer() {
		if(Logger.isDebugEnabled())
		{
			Logger.debug(getClass().getSimpleName(), " ReleasePrepareTimer Call");
		}
		if (prepareTimer != null) {		
			prepareTimer.cancel();
			prepareTimer = null;
		}
	}
	
}
