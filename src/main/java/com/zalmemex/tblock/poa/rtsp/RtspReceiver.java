package com.zalmemex.tblock.poa.rtsp;

import android.util.Log;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Reads RTSP responses and '$'-framed interleaved RTP/RTCP packets from the stream inherited from
 * RtspClient; each call consumes exactly one message.
 */
public class RtspReceiver extends RtspClient {
	public RtspReceiver(String listenerId) {
    	super();
    	logTag += listenerId;
    }
    
    /**
     * If either stream cannot be opened, socket is set to null and "connected" is still logged, so
     * callers must check socket rather than rely on the log.
     */
    public RtspReceiver(String listenerId, Socket socket) {
    	super();
    	logTag += listenerId;
    	
        this.socket = socket;
        try {
        	this.outputStream = new DataOutputStream(this.socket.getOutputStream());
        	this.inputStream = new DataInputStream(this.socket.getInputStream());
        }
        catch(Exception e) {
        	this.socket = null;
        	Log.v(logTag, "Unknown exception1 occur(" + e.getMessage() + ")");
        }
        
        Log.v(logTag, "connected");
    }
    
    /**
     * Reads one message from the stream. A leading '$' marks an interleaved RTP/RTCP packet.
     * @return 1 for an RTSP response, 2 for an RTP packet, 3 for an RTCP packet, -1 on error
     */
    @Override
    public int receiveResponse() {
    	int ret = RESULT_RESPONSE;
    	int ch, contentLength, contentOffset;
    	
    	try {
    		// State is reset before reading so a failed or partial read leaves statusCode "500"
    		// and empty content, never values from the previous message.
    		receivedHeaders.clear();
    		statusCode = "500";
    		querystring = "";
    		content = "";
    		rawResponse = new StringBuffer();
    		
    		ch = inputStream.read();
    		if(ch == -1) {
    			Log.e(logTag, "recvRequest : -1 received!!!");
    			return RESULT_ERROR;
    		}
    		/*
        	0x24 : $
        	 채널이 짝수일 경우에는 RTP 패킷, 채널이 홀수일 경우에는 RTCP 패킷을 의미함. 
        	 뒤따르는 2바이트는 해당 패킷의 length 값임. 
        	*/	
    		else if(ch == '$') {
    			channel = inputStream.read(); // channel
    			ch = inputStream.read(); 
    			// The length is two bytes, high byte first: bytes 0x05 0xDC give 5 * 256 + 220 =
    			// 1500.
    			contentLength = ch * 256 + inputStream.read(); // rtpLength
    			
    			if(channel % 2 == 0) { // RTP
    				rtpPacket = new RtpPacket(contentLength);
    				
    				contentOffset = 0;
    				// A single read may return fewer bytes than asked, so this loops until the
    				// whole packet is in the buffer; -1 mid-packet throws EOFException, which the
    				// catch turns into -1.
    				while ( contentLength > contentOffset )
    				{
    					int n = inputStream.read(	rtpPacket.buffer,
    												contentOffset,
    												(contentLength-contentOffset) );
    					if(n < 0) throw new EOFException();
    					contentOffset += n;
    				}
    				
    				if(!rtpPacket.parseHeader(contentLength)) ret = RESULT_ERROR;
    				else ret = RESULT_INTERLEAVED;
    			}
    			else { // RTCP
    				if(Logger.isDebugEnabled()) {
        				Logger.debug(getClass().getSimpleName(), "RTCP received : length="+contentLength);
        			}
    				rtcpPacket = new RtcpPacket(contentLength);
    				
    				contentOffset = 0;
    				while ( contentLength > contentOffset )
    				{
    					int n = inputStream.read( 	rtcpPacket.buffer,
    												contentOffset,
    												(contentLength-contentOffset) );
    					if(n < 0) throw new EOFException();
    					contentOffset += n;
    				}
    				
    				// The payload offset is fixed at 12 without parsing the RTCP header; the bytes
    				// are only dumped here.
    				rtcpPacket.payloadOffset = 12;
    				
    				Util.DUMP_MEM(getClass().getSimpleName(), rtcpPacket.buffer, 0, contentLength);
    				ret = RESULT_RTP_DATA;
    			}
    		}
    		
    		/*
    		클라이언트가 보낸 요청 메시지에 대한 응답을 받은 경우 
    		*/
    		else if(ch == 'R') {
    			Charset encoding = Charset.forName("EUC-KR");
    			
    			// The leading 'R' was already consumed, so it is put back; in "RTSP/1.0 200 OK"
    			// characters 9 to 11 are "200". A shorter line throws and the method returns -1.
    			String header = "R" + readLineFromStream(encoding);
    			statusCode = header.substring(9,12);
    			Log.v(logTag, header + "," + statusCode);
    			
    			contentLength = 0;
    			String line;
    			int pos;
    			RtspHeader header1;
    			// Headers end at the first empty line. If the stream ends first, readLineFromStream returns
    			// null and the resulting exception makes the method return -1.
    			do {
    				line = readLineFromStream(encoding);
    				rawResponse.append(line).append((char)'\r').append((char)'\n');
    				pos = line.indexOf(':');
    				if(pos > 0) {
    					header1 = new RtspHeader(line.substring(0, pos).trim(), line.substring(pos+1).trim());
    					Log.v(logTag, header1.name+":"+header1.value);
    					receivedHeaders.addElement(header1);
    					
        				// Header names are compared case-insensitively, so "content-length" is
        				// also used as the body length.
        				if(header1.name.equalsIgnoreCase("Content-Length")) {
            				contentLength = Integer.parseInt(header1.value);
            			} else if(header1.name.equals("Session")) {
            				session = header1.value;
            			}
    				}
    				else {
    					Log.v(logTag, "[" + line + "]");
    					// Non-empty lines with no name before a colon are kept under the name
    					// "RTP-Info-2".
    					if(line.length() > 0) {
    						header1 = new RtspHeader("RTP-Info-2", line.trim());
        					receivedHeaders.addElement(header1);
    					}
    				}
    			} while(line.length() > 0);
    			
    			if(contentLength > 0) {
    				// Content-Length is counted here in bytes, then decoded as EUC-KR.
    				content = readContentFromStream(contentLength, encoding);
    				Log.v(logTag, "############### content begin");
    				Log.v(logTag, "[" + content + "]");
    				Log.v(logTag, "############### content end");
    			}
    		}
    		else {
    			Log.v(logTag, "recvResponse : invalid data received : first char="+ch);
    			ret = RESULT_ERROR;
    		}
    	} catch(Exception e) {
    		Log.e(logTag, "Unknown exception10 occur(" + e.getMessage() + ")", e);
    		ret = RESULT_ERROR;
    	}
    	
    	return ret;
    }
}
