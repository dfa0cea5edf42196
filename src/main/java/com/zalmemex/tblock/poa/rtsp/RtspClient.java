/*
 * Runs an RTSP session over one TCP socket, sending requests and reading responses, and carrying
 * RTP and RTCP data as interleaved frames on the same connection. connect opens the socket and its
 * streams. Each request method queues one-shot headers in pendingHeaders, and sometimes a body,
 * then calls sendRequest, which writes the whole request and clears both. receiveResponse reads
 * either one '$' frame into rtpPacket or rtcpPacket, or one RTSP response into statusCode,
 * receivedHeaders, content and session. setCredentials reads the challenge left in
 * receivedHeaders, so it must follow the response that carried WWW-Authenticate; every later
 * request then gets an Authorization header.
 */
package com.zalmemex.tblock.poa.rtsp;

import android.util.Log;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.android.util.WriteListener;
import com.zalmemex.tblock.poa.core.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Vector;

public class RtspClient {
    
    /**
     * Result codes returned by receiveResponse and receiveRequest: zero and negative values mean
     * nothing usable or a failure, positive values name the kind of data that was read.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_TIMEOUT = -2;
    public static final int RESULT_CONNECTION_RESET = -3;
    public static final int RESULT_CONNECTION_CLOSED = -4;
    
    /**
     * Returned for a frame on an even channel, whose bytes are parsed into rtpPacket.
     */
    public static final int RESULT_RESPONSE = 1;
    public static final int RESULT_INTERLEAVED = 2;
    /**
     * Returned for a frame on an odd channel, whose bytes are stored in rtcpPacket.
     */
    public static final int RESULT_RTP_DATA = 3;

    /**
     * Base request URI set by connect; sendSetup and setupWithTransport append the control path to
     * it with no separator.
     */
    protected String uri;
    
    protected String logTag = "RTSP";
    
    /**
     * Reset to 0 by connect and post-incremented by sendRequest, so the first request after
     * connecting carries CSeq 0, the next 1, and so on.
     */
    protected int cseq = 0;
    protected String userAgent = null;
    /**
     * Taken from a received Session header and cleared by connect; once set, every request repeats
     * it.
     */
    protected String session = null;
        
    protected Socket socket = null;
    
    protected DataOutputStream outputStream = null;
    protected DataInputStream inputStream = null;
    
    /**
     * Headers for the next request only; sendRequest clears them whether the write succeeds or
     * fails.
     */
    protected Vector<RtspHeader> pendingHeaders = new Vector<RtspHeader>();

    /**
     * Body for the next request only; set by sendRequestWithBody and cleared by sendRequest on
     * both paths.
     */
    protected String body = null;
    
    /**
     * Cleared at the start of each receive call, so it holds only the headers of the last response
     * or request read.
     */
    public Vector<RtspHeader> receivedHeaders = new Vector<RtspHeader>();

    /**
     * Channel byte of the last interleaved frame; its parity picks RTP (even) or RTCP (odd)
     * handling.
     */
    public int channel;
    
    protected RtpPacket rtpPacket = null;
    
    protected RtcpPacket rtcpPacket = null;
    
    //수신된 response코드를 가진다
    public String statusCode = "500";
    
    /**
     * Part of the last request URI after the slash that follows the host.
     */
    public String querystring = "";
    
    public String content = "";
    
    /**
     * Reset by connect and set by setCredentials; while true, sendRequest adds an Authorization
     * header to each request.
     */
    boolean hasCredentials = false;
    
    /**
     * Filled only by receiveRequest: each kept header line followed by CRLF, then one final CRLF.
     */
    public StringBuffer rawResponse;
    /**
     * 1 selects Basic; any other value, including 0, takes the Digest path in buildAuthorization.
     */
    int authType;
    String username;
    String password;
    String realm;
    String nonce;
    
    /**
     * Told when an interleaved frame write starts, ends or fails.
     */
    private WriteListener writeListener = null;

    /**
     * Reads one line straight from the socket stream so that no later bytes are consumed.
     */
    protected String readLineFromStream(Charset charset) throws IOException {
        // Bytes are gathered and decoded together, so a multi-byte character split across reads
        // still decodes correctly.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Reading one byte at a time leaves anything after the newline in the stream, where the
        // next header read, body read or '$' frame check can see it.
        while ((b = this.inputStream.read()) != '\n') {
            if (b == -1) {
                // At end of stream, a partial line is returned; null is returned only when no byte
                // was read.
                return line.size() > 0 ? new String(line.toByteArray(), charset) : null;
            }
            // Every CR is dropped, not only the one before LF, so "a\r\n" gives "a".
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), charset);
    }

    /**
     * Reads a message body of the announced byte length straight from the socket stream.
     */
    protected String readContentFromStream(int length, Charset charset) throws IOException {
        // The buffer is capped at 8192 bytes; for example, a length of 20000 takes at least three
        // reads of up to 8192, 8192 and 3616 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        // read may return fewer bytes than asked, so the loop runs until the announced count is
        // met; an early end of stream throws rather than returning a short body.
        while (remaining > 0) {
            int n = this.inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException("end of stream before content complete");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return new String(out.toByteArray(), charset);
    }

    /**
     * Finds a parameters specifier
     */
    private String findHeaderParameter(String headerName, String parameter)
    {
        // Every header with the given name is scanned and none ends the loop early, so the last
        // matching header wins; null if none has the parameter.
        int offset = 0;
        String param = null;
        
        for (; offset < this.receivedHeaders.size(); offset++) {
            RtspHeader header = this.receivedHeaders.get(offset);
            if (header.name.equals(headerName)) {
                int i = header.value.indexOf(parameter);
                if (i >= 0) {
                    // Skips the parameter name plus two characters, the '=' and the opening quote.
                    // For `Digest realm="cam", nonce="x1"` and "realm", the match is at 7, the cut
                    // starts at 7+5+2=14, and the text up to the next quote is "cam".
                    String temp = header.value.substring(i + parameter.length() + 2);
                    param = temp.substring(0, temp.indexOf("\""));
                }
            }
        }
        
        return param;
    }

    /**
     *
     * @return 1 Basic, 2 Digest, 0 none
     */
    private int getAuthScheme()
    {
        int result = 0;
        
        // The first WWW-Authenticate header that mentions a scheme decides it; within one header,
        // Basic is checked before Digest. Name matching is case-sensitive.
        for (int i = 0; i < this.receivedHeaders.size(); i++) {
            RtspHeader header = this.receivedHeaders.get(i);
            if (header.name.equals("WWW-Authenticate")) {
                if (header.value.indexOf("Basic") >= 0) {
                    return 1;
                }
                if (header.value.indexOf("Digest") >= 0) {
                    return 2;
                }
            }
        }
        
        return result;
    }

    public void setSocketTimeout(int timeout)
    {
        try
        {
            // Timeout in milliseconds for blocking reads; when it expires, receiveResponse
            // disconnects and returns RESULT_TIMEOUT. A failure here is only logged.
            this.socket.setSoTimeout(timeout);
        } catch (IOException ex) {
            Log.e(this.logTag, "setSoTimeOut (" + ex.getMessage() + ")", ex);
        }
    }
    
    public void setWriteListener( WriteListener writeListener ) {
        this.writeListener = writeListener;
    }

    public void addHeader(String name, String value)
    {
        // The header goes out with the next request only, after the fixed headers.
        this.pendingHeaders.addElement(new RtspHeader(name, value));
    }
    
    public boolean sendOptions() {
        // The current date is only logged; the OPTIONS request carries no Date header.
        Date now = new Date();
        Log.d(logTag,"UcurrTime.toGMTString()(" + now.toGMTString() + ")");
        
        return sendRequest("OPTIONS", this.uri);
    }
    
    public boolean playRange(double start_pos, float speed){        
        // -1.0 means no Range header, so playback resumes where the server is. Otherwise the range
        // is open-ended, e.g. 12.5 gives "npt=12.5-".
        if (start_pos != -1.0D) {
            pendingHeaders.addElement(new RtspHeader("Range", "npt=" + start_pos + "-"));
        }
        
        // Scale is always sent, e.g. speed 1.0 gives "Scale: 1.0".
        pendingHeaders.addElement(new RtspHeader("Scale", speed + ""));
        
        return sendRequest("PLAY", this.uri);
    }
    
    public boolean sendInterleavedRtcp(int oh2cms_RtpChannel, RtpPacket aPacket){
        byte[] interleavedHeader = new byte[4];
        try {
            int length = aPacket.headerLength + aPacket.payloadLength;
            
            // Interleaved frame header: byte 36 ('$'), the channel, then the length as two
            // big-endian bytes. A length of 300 gives 0x01 then 0x2C; only the low 16 bits are
            // kept.
            interleavedHeader[0] = 36;
            interleavedHeader[1] = ((byte)(oh2cms_RtpChannel & 0xFF));
            interleavedHeader[3] = ((byte)(length & 0xFF));
            interleavedHeader[2] = ((byte)(length >> 8 & 0xFF));

            // The packet header and payload are copied from their own offsets in the packet
            // buffer, so bytes lying between them are not sent.
            byte[] allBytes = ByteBuffer.allocate(4 + aPacket.headerLength + aPacket.payloadLength).put(interleavedHeader).put(aPacket.buffer, 0, aPacket.headerLength).put(aPacket.buffer, aPacket.payloadOffset, aPacket.payloadLength).array();

            // Locking on the stream keeps the four header bytes and the packet of one frame
            // together when several threads send frames. sendRequest writes without this lock.
            synchronized( this.outputStream ) {
                if( this.writeListener != null )
                    this.writeListener.onWriteStart();
                
                outputStream.write(allBytes);
                
                if( this.writeListener != null )
                    this.writeListener.onWriteEnd();
            }
            return true;
            
        } catch (Exception e) {
            
            if( this.writeListener != null )
                this.writeListener.onWriteError();
            
            Log.d(this.logTag,"Unknown exception5 occur(" + e.getMessage() + ")");
            
            return false;
        }
    }
    
    public boolean sendInterleavedRtp(int cms2oh_RtcpChannel, RtcpPacket aPacket){
        byte[] interleavedHeader = new byte[4];
        try {
            // serialize runs before headerLength and payloadLength are read, so the frame uses
            // whatever they hold afterwards.
            aPacket.serialize();
            int length = aPacket.headerLength + aPacket.payloadLength;
            
            interleavedHeader[0] = 36;
            interleavedHeader[1] = ((byte)(cms2oh_RtcpChannel & 0xFF));
            interleavedHeader[3] = ((byte)(length & 0xFF));
            interleavedHeader[2] = ((byte)(length >> 8 & 0xFF));

            byte[] allBytes = ByteBuffer.allocate(4 + aPacket.headerLength + aPacket.payloadLength).put(interleavedHeader).put(aPacket.buffer, 0, aPacket.headerLength).put(aPacket.buffer, aPacket.payloadOffset, aPacket.payloadLength).array();

            synchronized( this.outputStream ) {
                if( this.writeListener != null )
                    this.writeListener.onWriteStart();
                
                outputStream.write(allBytes);
                
                if( this.writeListener != null )
                    this.writeListener.onWriteEnd();
            }
            return true;
            
        } catch (Exception e) {
            
            if( this.writeListener != null )
                this.writeListener.onWriteError();
            
            Log.d(getClass().getSimpleName(),"Unknown exception6 occur(" + e.getMessage() + ")");
            
            return false;
        }
    }

    
    public boolean sendAnnounce(SdpSession aSdpSession, 
            boolean videoEnable/*client-Streaming상태 코드*/, 
            boolean voiceEnable/*상담사전송가능 상태코드*/, 
            boolean rcTalkEnable, 
            int oh2centrm_PortNumber/*oh->centrm인터리브번호*/, 
            int cms2oh_PortNumber/*cms->oh인터리브번호*/, 
            int wifiRssi/*WifiRSSI*/,String suid) {
        // Both headers are queued before the body is set, so they go out with this ANNOUNCE only.
        pendingHeaders.addElement( new RtspHeader( "Content-Type", "application/sdp") );
        Date now = new Date();
        pendingHeaders.addElement( new RtspHeader( "Date", now.toGMTString()) );
        // The SDP text built from the flags and channel numbers becomes the request body, and
        // sendRequest sets Content-Length from it.
        return sendRequestWithBody("ANNOUNCE", this.uri, aSdpSession.build(videoEnable, voiceEnable, rcTalkEnable, oh2centrm_PortNumber, cms2oh_PortNumber, wifiRssi,suid));
    }

    public boolean describeWithUserAgent(String userAgent) {
        // A null or empty agent keeps the one already stored, which later requests also send.
        if ((userAgent != null) && (!userAgent.equals(""))) {
            this.userAgent = userAgent;
        }
        pendingHeaders.addElement(new RtspHeader("Accept", "application/sdp"));
        
        return sendRequest("DESCRIBE", this.uri);
    }
    
    public boolean playClock(String datetime,  float speed){
        // Open-ended clock range, e.g. datetime "20240101T000000Z" gives
        // "clock=20240101T000000Z-".
        pendingHeaders.addElement(new RtspHeader("Range", "clock=" + datetime + "-"));
        pendingHeaders.addElement(new RtspHeader("Scale", speed + ""));
        
        return sendRequest("PLAY", this.uri);
    }
    
    public boolean sendSetup(String controlURI, int i)
    {
        // Asks for two consecutive interleaved channels; i = 0 gives "interleaved=0-1", so frames
        // arrive on 0 (RTP) and 1 (RTCP).
        pendingHeaders.addElement(new RtspHeader("Transport", "RTP/AVP/TCP;interleaved=" + i + "-" + (i+1)));
        
        return sendRequest("SETUP", this.uri + controlURI);
    }

    public boolean connect( String destHost, int destPort, String uri ) {
      boolean result = false;
      this.hasCredentials = false;
      
      try
      {
          // If either the host or the port is missing, both are taken from the URI, and a URI
          // without a port gets the RTSP default 554.
          if ((destHost == null) || (destPort == -1))
          {
              URI parsedUri = new URI(uri);

              destHost = parsedUri.getHost();

              destPort = parsedUri.getPort();

              if (destPort == -1) {
                  destPort = 554;
              }

          }

          Log.d(this.logTag,"connect : " + destHost + ":" + destPort + " : " + uri);

          this.uri = uri;

          // A new connection starts a new session: the CSeq count restarts at 0 and no Session
          // header is sent until a server assigns one.
          this.cseq = 0;
          
          this.session = null;

          this.socket = new Socket();
          // Linger on with zero timeout makes close reset the connection and drop unsent data
          // instead of waiting.
          this.socket.setSoLinger(true, 0);
          this.socket.bind( null );
          // Bind to any local port, then connect with the configured timeout; Nagle and the read
          // timeout are set from Config after connecting.
          this.socket.connect(new InetSocketAddress(destHost, destPort),Config.rtspSocketConnectTimeOut);
          this.socket.setTcpNoDelay(Config.rtspSocketTcpNoDelay);
          this.socket.setSoTimeout(Config.rtspSocketSoTimeOut);
          
          if( !this.socket.isConnected() )
              return result;
          
          this.outputStream = new DataOutputStream(this.socket.getOutputStream());

          this.inputStream = new DataInputStream(socket.getInputStream());
          
          result = true;

          Log.d(this.logTag,"connected");

              
      }
      catch (IOException ex)
      {
          this.socket = null;

          Log.d(this.logTag,"I/O error occurs when connecting the socket(" + ex.getMessage() + ") :" + destHost);

          return false;
      }catch (Exception ex) {

          this.socket = null;

          Log.d(this.logTag,"Unknown exception2 occur(" + ex.getMessage() + ") :" + destHost);

          return false;
      }
        return result;
    }

    
    public boolean sendResponse(String statusCode, String headers, String statusMessage)
    {
        
        try
        {
            // The reason phrase is always "OK" whatever the code.
            String statusLine = "RTSP/1.0 " + statusCode + " OK\r\n";
            Log.d(this.logTag,statusLine);

            byte[] bytes = statusLine.getBytes();

            this.outputStream.write(bytes, 0, bytes.length);
            
            Log.d(this.logTag,headers);
            // Headers and statusMessage are written exactly as given, so the caller must supply
            // each CRLF and the blank line ending the headers, e.g. "CSeq: 3\r\n\r\n".
            if (headers.length() > 0)
            {
                bytes = headers.getBytes();
                
                this.outputStream.write(bytes, 0, bytes.length);
            }
            
            Log.d(this.logTag,statusMessage);
            if (statusMessage.length() > 0)
            {
                bytes = statusMessage.getBytes();
                
                this.outputStream.write(bytes, 0, bytes.length);
            }
            
            // Flushed so the reply goes out now and does not wait in the stream.
            this.outputStream.flush();
            return true;
        }
        catch (Exception e)
        {
            Log.d(this.logTag,"Unknown exception8 occur(" + e.getMessage() + ")");
        }   
        
        return false;
    }

    public boolean sendDescribe() {
        pendingHeaders.addElement(new RtspHeader("Accept", "application/sdp"));
        return sendRequest("DESCRIBE", this.uri);
    }

    public boolean optionsWithUserAgent(String userAgent) {
        if ((userAgent != null) && (!userAgent.equals(""))) {
            this.userAgent = userAgent;
        }
        // Queues an Accept header, then defers to sendOptions, which sends OPTIONS to the base
        // URI.
        pendingHeaders.addElement(new RtspHeader("Accept", "application/sdp"));
        
        return sendOptions();
    }
    
    public boolean setupWithTransport(String controlURI, String transport)
    {
        // The caller's text follows "interleaved=" as given, e.g. "2-3".
        pendingHeaders.addElement(new RtspHeader("Transport", "RTP/AVP/TCP;interleaved=" + transport));
        
        return sendRequest("SETUP", this.uri + controlURI);
    }
    
    boolean sendRequestWithBody(String name, String uri, String body) {
        this.body = body;
        return sendRequest(name, uri);
    }

    public int receiveRequest()
    {
        
        try
        {
            // Results of the previous read are cleared first, so a failure part way leaves empty
            // values instead of old ones.
            this.receivedHeaders.clear();
            this.statusCode = "";//수신된 response코드를 초기화 한다
            this.content = "";
            this.querystring = "";
            
            this.rawResponse = new StringBuffer();
            int firstByte;
            // The first byte is read alone to detect end of stream before a line is read; it is
            // then added back as a one-byte char in front of the line.
            if ((firstByte = this.inputStream.read()) == -1)
            {
                Log.e(this.logTag, "recvRequest : -1 received!!!");
                return RESULT_ERROR;
            }
            
            Charset charset = Charset.defaultCharset();
            
            String requestLine = String.valueOf((char) firstByte) + readLineFromStream(charset);
            this.statusCode = requestLine;

            String[] requestParts = requestLine.split(" ");
            if (requestParts.length > 1) {
                this.statusCode = requestParts[0];
                int slashIndex = requestParts[1].indexOf('/', 8);
                if (slashIndex > 0) {
                    this.querystring = requestParts[1].substring(slashIndex + 1);
                }
                Log.d(this.logTag,"recvQuerystring[" + this.querystring + "]");
                
            }
            Log.d(this.logTag,requestLine + ",[" + this.statusCode + "]");
            int contentLength = 0;
            
            RtspHeader header;
            String line;
            do
            {
                // The loop ends on the blank line after the headers; an end of stream here makes
                // line null, and the catch returns RESULT_ERROR.
                line = readLineFromStream(charset);
                int colon = line.indexOf(':');
                if (colon > 0) {
                    // Headers with an empty value are dropped entirely: not stored, not parsed and
                    // not copied to rawResponse.
                    if (line.substring(colon + 1).trim().length() > 0) {
                        header = new RtspHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                        
                        Log.d(this.logTag,header.name + ":" + header.value);
                        this.receivedHeaders.addElement(header);
                        // Content-Length is matched in any case, Session only with this exact
                        // case.
                        if (header.name.equalsIgnoreCase("Content-Length")) {
                            contentLength = Integer.parseInt(header.value);
                        } else if (header.name.equals("Session")) {
                            this.session = header.value;
                        }
                        
                        this.rawResponse.append(line);
                        this.rawResponse.append('\r');
                        this.rawResponse.append('\n');
                    }
                } else {
                    Log.d(this.logTag,"[" + line + "]");
                }
            }while(line.length() > 0);
            
            this.rawResponse.append('\r');
            this.rawResponse.append('\n');
            
            
            // The body is read only when a positive Content-Length was seen; otherwise content
            // stays "".
            if (contentLength > 0) {
                this.content = readContentFromStream(contentLength, charset);
                Log.d(this.logTag,"[" + this.content + "]");
            }
            
        }
        catch (Exception e)
        {
            // Unlike receiveResponse, a failure here does not disconnect.
            Log.e(this.logTag, "Unknown exception9 occur(" + e.getMessage() + ")", e);
            return RESULT_ERROR;
        }
        
        return RESULT_RESPONSE;
    }
    
    public String buildAuthorization(String requestTYPE) {
        // Uses the base URI; sendRequest calls the private form with the actual request URI, which
        // the digest depends on.
        return buildAuthorization(requestTYPE, this.uri);
    }

    private String buildAuthorization(String requestTYPE, String uri) {
        String result;
        if (this.authType == 1) {
            // Basic: "Basic " followed by base64 of "username:password".
            result = new StringBuffer().append("Basic ").append(Util.encodeToBase64(new StringBuilder(String.valueOf(this.username)).append(":").append(this.password).toString().getBytes())).toString();
        } else {
            String digestResponse = null;
            try {
                // Digest response is hash(hash(user:realm:password) + ":" + nonce + ":" +
                // hash(method:uri)), using the realm and nonce saved by setCredentials.
                digestResponse = Util.hashStr(Util.hashStr(new StringBuilder(String.valueOf(this.username)).append(":").append(this.realm).append(":").append(this.password).toString()) + ":" + this.nonce + ":" + Util.hashStr(new StringBuilder(String.valueOf(requestTYPE)).append(":").append(uri).toString()));

            } catch (Exception e) {
                Logger.error(getClass().getSimpleName(), "rtsp auth fail" , e);
            }
            result = new StringBuffer().append("Digest username=\"").append(this.username).append("\", realm=\"").append(this.realm).append("\", nonce=\"").append(this.nonce).append("\", uri=\"").append(uri).append("\", response=\"").append(digestResponse).append("\"").toString();
        }

        return result;
    }
    
    public RtpPacket getRtpPacket() {
        // Each even-channel frame creates a new packet object, so a reference taken earlier keeps
        // the older frame.
        return this.rtpPacket;
    }

    boolean sendRequest( String requestTYPE, String uri ) {
        
        // Authorization is built for every request because the digest covers the method and URI,
        // which differ between requests.
        if( hasCredentials)
            pendingHeaders.addElement( new RtspHeader( "Authorization" , buildAuthorization(requestTYPE, uri)) );
        
        int length = 0;
        byte[] requestBytes = null;
        StringBuffer request = null;
        
        try
        {
            request = new StringBuffer();
            
            //Header 작성        
            request.append(requestTYPE);//ex)OPTIONS
            request.append(" ");
            request.append(uri);
            request.append(" RTSP/1.0\r\n");
            
            // Both branches add the same CSeq header; TEARDOWN only logs the request line first.
            if( !requestTYPE.equals("TEARDOWN"))
                request.append("CSeq: ");
            else{
                Log.d(this.logTag,request.toString());
                request.append("CSeq: ");
            }
            
            request.append(this.cseq++);
            request.append("\r\n");
            
            request.append("User-Agent: ");
            request.append(this.userAgent);
            request.append("\r\n");
            
            if (this.session != null)
            {
                request.append("Session: ");
                request.append(this.session);
                request.append("\r\n");
            }
            // Content-Length is the body's character count.
            if (this.body != null)
            {
                request.append("Content-Length: ");
                request.append(this.body.length());
                request.append("\r\n");
            }
            // Queued headers follow the fixed ones in the order they were added.
            int headerCount = this.pendingHeaders.size();

            for (int j = 0; j < headerCount; j++){
                RtspHeader header = this.pendingHeaders.elementAt(j);
                request.append(header.name);
                request.append(": ");
                request.append(header.value);
                request.append("\r\n");
            }
            
            request.append("\r\n");
            byte[] headerBytes = request.toString().getBytes();

            length = headerBytes.length;
            byte[] bodyBytes;
            if (this.body != null) {
                bodyBytes = this.body.getBytes();
                length += bodyBytes.length;
            } else {
                bodyBytes = null;
            }

            // Headers and body are copied into one array so the request reaches the stream in a
            // single write.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            
            buffer.put(headerBytes, 0, headerBytes.length);
            
            // credentials are masked in the log output
            Log.d(this.logTag,"sendRequest : " + request.toString().replaceAll("Authorization: [^\\r\\n]*", "Authorization: ***"));
            if (this.body != null){
                buffer.put(bodyBytes, 0, bodyBytes.length);
                Log.d(this.logTag,"sendRequest : " + this.body);
            }
            
            requestBytes = buffer.array();

            this.outputStream.write(requestBytes);
            
        }
        catch (Exception e)
        {
            Log.d(this.logTag,"Unknown exception4 occur(" + e.getMessage() + ")");
            // Queued headers and body are cleared on failure as well, so they never go out with a
            // later request.
            this.pendingHeaders.clear();
            this.body = null;
            return false;
        }

        this.pendingHeaders.clear();
        this.body = null;

        return true;
    }

    public void disconnect() {
        
        Log.d(this.logTag,"disconnect : ");
        try
        {
            // Both streams are closed before the socket; any exception ends the method early and
            // leaves socket set.
            this.outputStream.close();
            this.inputStream.close();

            this.socket.close();

            // Socket.isConnected stays true after close, so isConnected depends on this reference
            // being dropped.
            this.socket = null;
            
        }
        catch (IOException e)
        {
            Log.d(this.logTag,"I/O error occurs when closing the socket(" + e.getMessage() + ")");
            return;
        }
        catch (Exception e)
        {
            Log.d(this.logTag,"Unknown exception3 occur(" + e.getMessage() + ")");
            return;
        }
        
        Log.d(this.logTag,"disconnected");
    }

    public void setCredentials(String userName, String password) {
        this.username = userName;
        this.password = password;
        // Reads the challenge from receivedHeaders, so the response carrying WWW-Authenticate must
        // have been received just before.
        this.authType = getAuthScheme();
        
        // Anything other than Basic, including no scheme found, takes realm and nonce from the
        // challenge.
        if (this.authType != 1) {
            this.realm = findHeaderParameter("WWW-Authenticate", "realm");
            this.nonce = findHeaderParameter("WWW-Authenticate", "nonce");
            if( Logger.isDebugEnabled() )
                Logger.debug(getClass().getSimpleName(),"relam="+this.realm+" : "+"nonce="+this.nonce);
        }
        // From here on, each request from sendRequest carries Authorization until connect resets
        // the flag.
        this.hasCredentials = true;
    }
    
    // Reads one interleaved packet or one RTSP response.
    public int receiveResponse()
    {
        
        try
        {
            this.receivedHeaders.clear();
            this.statusCode = "500";
            
            this.content = "";
            
            int firstByte = 0;
            // A leading 36 ('$') marks an interleaved frame: one channel byte, then a two-byte
            // big-endian length, e.g. 0x05 0xDC gives 1500.
            if ((firstByte = this.inputStream.read()) == 36)
            {
                
                this.channel = this.inputStream.read();
                int length = this.inputStream.read() * 256 + this.inputStream.read();
                
                int received = 0;
                
                // Even channels carry RTP; odd channels carry RTCP.
                if (this.channel % 2 == 0)
                {
                    this.rtpPacket = new RtpPacket(length);
                    received = 0;
                    // Loops until the whole frame is read, because one read may return less; an
                    // early end of stream throws and goes to the catch.
                    while (length > received) {
                        int n = this.inputStream.read(this.rtpPacket.buffer, received, length - received);
                        if (n < 0) throw new EOFException();
                        received += n;
                    }
                    
                    // A header that fails to parse gives RESULT_ERROR, but the connection stays
                    // open.
                    if (!this.rtpPacket.parseHeader(length)){
                        return RESULT_ERROR;
                    }
                    
                    return RESULT_INTERLEAVED;
                }else {
                    this.rtcpPacket = new RtcpPacket(length);
                    received = 0;
                    while (length > received) {                        
                        int n = this.inputStream.read(this.rtcpPacket.buffer, received, length - received);
                        if (n < 0) throw new EOFException();
                        received += n;//카운터를 증가
                    }
                    // Payload is taken to start after a fixed 12-byte header.
                    this.rtcpPacket.payloadOffset = 12;
                    return RESULT_RTP_DATA;
                }
            }
            else if (firstByte == -1) {
                return RESULT_CONNECTION_CLOSED;
            }
            
            // Responses are decoded as EUC-KR, while receiveRequest uses the platform default.
            Charset charset = Charset.forName("EUC-KR");
            
            // The first byte was consumed by the frame check, so "R" is put back on the assumption
            // that the line starts with "RTSP".
            String statusLine = "R" + readLineFromStream(charset);
            
            // Lines shorter than 13 characters cannot hold "RTSP/1.0 " plus a three-digit code, so
            // they give RESULT_NONE.
            if (statusLine.length() < 13) {
                if( Logger.isDebugEnabled() )
                Logger.debug(getClass().getSimpleName(),"checkRTP="+firstByte+": isConnected= "+this.socket.isConnected());
                return RESULT_NONE;
            }
            // Characters 9 to 11 hold the code, e.g. "RTSP/1.0 200 OK" gives "200". If they differ
            // but "200 OK" appears later, the code is still taken as 200.
            this.statusCode = statusLine.substring(9, 12);
            if ((!this.statusCode.equals("200")) && (statusLine.indexOf("200 OK") > 0)) {
                this.statusCode = "200";
            }
            
            // statusCode has already been set when this check rejects a line without "RTSP".
            if (statusLine.indexOf("RTSP") == -1) {
                Log.d(this.logTag,"invalid data received!!!!!!!!!!!!!!!!");
                return RESULT_NONE;
            }

            Log.d(this.logTag,statusLine + "," + this.statusCode);

            int contentLength = 0;
            
            RtspHeader header;
            String line;
            do
            {
                line = readLineFromStream(charset);
                
                // Unlike receiveRequest, headers with empty values are kept here.
                int colon = line.indexOf(':');
                if (colon > 0) {
                    header = new RtspHeader(line.substring(0, colon).trim(), line.substring(++colon).trim());
                    
                    Log.d(this.logTag,header.name + ":" + header.value);
                    this.receivedHeaders.addElement(header);
                    
                    if (header.name.equalsIgnoreCase("Content-Length")) {
                        contentLength = Integer.parseInt(header.value);
                    } else if (header.name.equals("Session")) {
                        this.session = header.value;
                        
                    }
                } else {
                    Log.d(this.logTag,"[" + line + "]");
                }
            }
            while (line.length() > 0);
            
            
            if (contentLength > 0) {
                
                this.content = readContentFromStream(contentLength, charset);
                
                Log.d(this.logTag,"[" + this.content + "]");
                return RESULT_RESPONSE;
            }
            
            return RESULT_RESPONSE;
        } catch (Exception e) {
            Log.e(this.logTag, "Unknown exception occur(" + e.getMessage() + ")", e);
            
            // Any failure closes the connection before it is classified, so even a timeout
            // requires a new connect.
            disconnect();
            
            if (e instanceof SocketTimeoutException) {
                return RESULT_TIMEOUT;
            }
            
            // Reset and closed cases are recognised only by message text; EOFException from a
            // short read has no message and gives RESULT_ERROR.
            if( e.getMessage() != null )
            {
                if(e.getMessage().toLowerCase().indexOf("connection reset by peer") >= 0){
                    Log.d(this.logTag, "RECV_ERROR_SOCKET_CONN_RESET_BY_PEER");
                    return RESULT_CONNECTION_RESET;
                } else if( e.getMessage().toLowerCase().indexOf("socket closed") >= 0){
                        Log.d(this.logTag, "RECV_ERROR_SOCKET_CLOSED");
                        return RESULT_CONNECTION_CLOSED;
                }
                else {
                    Log.d(this.logTag, "RECV_ERROR");
                }
            }
            
            return RESULT_ERROR;
        }
        
    }
    
    public SdpSession getSessionDescription(){
        // Parses the body of the last response, usually after DESCRIBE; null if it is not valid
        // SDP.
        SdpSession sdp = new SdpSession();
        if (!sdp.parse(this.content)) {
            return null;
        }
        
        return sdp;
    }

    public boolean teardown() {
        // Sent to the base URI with the current Session header, if one is set.
        return sendRequest("TEARDOWN", this.uri);
    }

    /**
     * Non-static inner class, so each header belongs to an enclosing client; sendRequest writes it
     * as "name: value".
     */
    public class RtspHeader
    {
        public String name = "";

        public String value = "";

        public RtspHeader(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }
    
    public boolean isConnected(){
        // True only after a successful connect and before a disconnect that completes without
        // error.
        return this.socket != null && this.socket.isConnected();
    }
    
    public RtcpPacket getRtcpPacket(){
        // Last frame read from an odd channel, replaced by the next one.
        return this.rtcpPacket;
    }
    
    public boolean pause() {
        // Uses the base URI and the current session, like teardown.
        return sendRequest("PAUSE", this.uri);
    }

}
