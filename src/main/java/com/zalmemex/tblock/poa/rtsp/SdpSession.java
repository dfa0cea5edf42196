package com.zalmemex.tblock.poa.rtsp;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.PoaConst;

import java.util.Hashtable;

/**
 * SdpSession is to create or to manage SDP session.
 * 
 * A descriptor for the session as whole, includes several "Media" descriptions.
 * 
 * <br>rfc 2327<br>
 ----------------------------------------------------
         v=  (protocol version)
         o=  (owner/creator and session identifier).
         s=  (session name)			*
         c=* (connection information - not required if included in all media)
         b=* (bandwidth information)
bandwidth-fields    =   *(bandwidth-field CRLF)
bandwidth-field     =   "b=" bwtype ":" bandwidth
bwtype              =   token
bandwidth           =   1*DIGIT
         z=* (time zone adjustments)
         k=* (encryption key)
         a=* (zero or more session attribute lines)
         
         Time description
         t=  (time the session is active) 
         r=* (zero or more repeat times)
         
         Media Description      
         m=  (media name and transport address)	*
         i=* (media/session title)
         c=* (connection information - optional if included at session level)
         b=* (bandwidth information)
         k=* (encryption key)
         a=* (zero or more media attribute lines)
 */
public class SdpSession {
	/**
	 * 3DES initialization vector for the secured attribute
	 */
	private String iv;
	
	/**
     * version of sdp
     */
	public String version = "0";
	
	/**
     * originator : <user> <sess_id> <sess_vers> <net_type><addr_type><unicast_address>
     */
	public String origin = "POA 1 1 IN IP4";
	
	/**
     * session name
     */
	public String sessionName = "POA";
	
	/**
     * other session-level lines before t=
     */
	public String sessionLines = "c=IN IP4 127.0.0.1";
	
	/**
     * attributes
     */
	public Hashtable sessionAttributes = new Hashtable();
	
	/**
     * start-time stop-time
     */
	public String time = "0 0";
	
	/**
	 * other lines between t= and the first m=
	 */
	public String mediaLines = "";
	
	/**
	 * control value, media
	 */
	public Hashtable mediaChannels = new Hashtable();
	
    public SdpSession() {
    
    }
    
	/**
	 * iv is only used by build when isSecured is true.
	 */
	public SdpSession(String iv) {
		this.iv = iv;
	}
    
	/**
	 * Builds the SDP text.
	 * 
	 * @param vbr speex vbr flag
	 * @param cng speex cng flag
	 * @param isSecured adds the secured attribute with the iv
	 * @param mediaMode 1600 audio only, 1601 no audio
	 * @param audioCodec 1301 AAC, 1302 MPA, 1303 AMR, 1304 iLBC, 1305 speex
	 * @param videoCodec 1321 MPEG4, 1322 JPEG, 1323 H264
	 * @param strOption video config or sprop-parameter-sets
	 * @return the SDP text
	 */
    public String build(boolean vbr, boolean cng, boolean isSecured, int mediaMode, int audioCodec, int videoCodec, String strOption) {
    	// Output order: session lines, a=range, t=, the secured line, mediaLines, then audio as
    	// trackID=1 and video as trackID=2.
    	StringBuffer result = new StringBuffer();
    	
    	// session
    	result.append("v=").append(version).append("\r\n");
    	result.append("o=").append(origin).append("\r\n");
    	result.append("s=").append(sessionName).append("\r\n");
    	
    	// sessionLines and mediaLines are written verbatim, so multi-line values must already be
    	// joined with CRLF, as parse does.
    	if(sessionLines.length() > 0) {
    		result.append(sessionLines).append("\r\n");
    	}
   		result.append("a=range:npt=0-\r\n");
    	
    	result.append("t=").append(time).append("\r\n");
    	
    	// 3des 
    	if(isSecured) {
    		result.append("a=secured:3des iv="+iv+"\r\n");
    	}
    	
    	if(mediaLines.length() > 0) {
    		result.append(mediaLines).append("\r\n");
    	}
    	
    	// AUDIO ------------------------------------------------
    	if(mediaMode != PoaConst.VIDEO_ONLY) {
    		if(audioCodec == PoaConst.CODEC_AUDIO_AAC) { // AAC
    			result.append("m=audio 0 RTP/AVP 110").append("\r\n");
    			result.append("a=rtpmap:110 MP4A-LATM/" + Config.audioCapturingSampleRate + "/2" + "\r\n");
    			result.append("a=fmtp:110 profile-level-id=30; object=2; bitrate=" + Config.audioBitrate + "; cpresent=0; config=40002B203FC0").append("\r\n");
    			// Integer division gives whole units: an audioBitrate of 65536 gives AS:64.
    			result.append("b=AS:" + (Config.audioBitrate/1024)).append("\r\n");
    		}
    		else if(audioCodec == PoaConst.CODEC_AUDIO_MP3) { // MPA
    			result.append("m=audio 0 RTP/AVP 14").append("\r\n");
    			result.append("a=rtpmap:14 MPA/90000/2" + "\r\n");
    			result.append("b=AS:" + (Config.audioBitrate/1024)).append("\r\n");
    		}
    		else if(audioCodec == PoaConst.CODEC_AUDIO_AMR) { // AMR
    			result.append("m=audio 0 RTP/AVP 113").append("\r\n");
    			
    			result.append("a=rtpmap:113 AMR/" + Config.audioCapturingSampleRate).append("\r\n");
    			result.append("a=fmtp:113 octet-align=1").append("\r\n");
    			result.append("a=maxptime: 20").append("\r\n");
    		}
    		else if(audioCodec == PoaConst.CODEC_AUDIO_ILBC) { // iLBC
    			result.append("m=audio 0 RTP/AVP 97").append("\r\n");
    			result.append("a=rtpmap:97 iLBC/8000").append("\r\n");
    			result.append("a=fmtp:97 mode=20").append("\r\n");
    		}
    		else if(audioCodec == PoaConst.CODEC_AUDIO_SPEEX){ // speex
    			result.append("m=audio 8008 RTP/AVP 97").append("\r\n");
    			result.append("a=rtpmap:97 speex/8000").append("\r\n");
    			result.append("a=fmtp:97 mode=3"+
    					(vbr?";vbr=vad":";vbr=off")+(cng?";cng=on":";cng=off") ).append("\r\n");
    		}
    		
    		if(Config.multiSendCntForAudio > 1) {
    			// ptime is 20 ms per unit, so multiSendCntForAudio 3 gives a=ptime:60.
    			result.append("a=ptime:" + (Config.multiSendCntForAudio * 20)).append("\r\n");
    		}
    		result.append("a=control:trackID=1").append("\r\n");
    	}
    	
    	if(mediaMode != PoaConst.AUDIO_ONLY) {
    		int width = Config.videoWidth;
			int height = Config.videoHeight;
			
			// Width and height are swapped only for a rotation of exactly 90; other non-zero
			// rotations keep the original size but are still reported in a=rotated.
			if(Config.cameraRotation == 90) {
				width = Config.videoHeight;
				height = Config.videoWidth;
			}
			
    		// VIDEO ------------------------------------------------
    		if(videoCodec == PoaConst.CODEC_VIDEO_MPEG4) { // MPEG4
    			result.append("m=video 0 RTP/AVP 97").append("\r\n");
    			result.append("a=rtpmap:97 MP4V-ES/1000" + "\r\n");
    			result.append("a=fmtp:97 profile-level-id=8;framesize:" + 
    					width + "-" + height + ";config=" + strOption).append("\r\n");
    			
    			result.append("b=AS:" + (Config.videoBitrate/1024)).append("\r\n");
    		}
    		else if(videoCodec == PoaConst.CODEC_VIDEO_MJPEG) { // JPEG
    			result.append("m=video 0 RTP/AVP 26\r\n");
    			result.append("a=rtpmap:26 JPEG/90000\r\n");
    			result.append("a=fmtp:26 framesize:" + width + "-" + height + "\r\n");
    		}
    		else if(videoCodec == PoaConst.CODEC_VIDEO_H264) { // H264
    			result.append("m=video 0 RTP/AVP 96").append("\r\n");
    			result.append("a=rtpmap:96 H264/90000\r\n");
    			result.append("a=fmtp:96 packetization-mode=1;profile-level-id=428028;sprop-parameter-sets=" + strOption).append("\r\n");
    			
    			result.append("b=AS:" + (Config.videoBitrate/1024)).append("\r\n");
    		}
    		
    		if(Config.cameraRotation != 0) {
    			result.append("a=rotated:" + Config.cameraRotation).append("\r\n");
    		}
    		
    		// VIDEO end --------------------------------------
    		result.append("a=control:trackID=" + 2).append("\r\n");
    	}
    	  	
    	if(Logger.isDebugEnabled()) {
    		Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()
    				+ "sdp = " + result.toString());
    	}
    	
    	return result.toString();
    }
    
    /**
     * parse
     * 
     * @param strContent SDP text
     * @return false on a parse error
     */
    public boolean parse(String strContent) {
    	// Returns true after the last line or the first blank line, and false on any exception;
    	// fields set before the failure are kept.
    	boolean bRc = false;
    	
        try {
            String strChars;
            String aStrArray[];
            int i = 0;
            int iSDPState = 0;
            SdpMedia sdpMedia = null;
            
            if(Logger.isVerboseEnabled()) {
            	Logger.verbose("SDP", "_strContent: " + strContent);
            }
            
            // Only the two text accumulators are reset; sessionAttributes and mediaChannels keep
            // entries from earlier calls.
            sessionLines = "";
            mediaLines = "";
            
            // line by line
            strContent = strContent.replaceAll("\r", "");
            strChars = strContent;
            aStrArray = strChars.split("\n");
            
            while(aStrArray != null && i < aStrArray.length) {
            	 if(Logger.isVerboseEnabled()) {
                 	Logger.verbose("SDP", "parsed : " + aStrArray[i]);
                 }
            	 
                 String k = aStrArray[i].trim(); // line
                 i++;
                    
                 // The first blank line ends parsing, and everything after it is ignored.
                 if(k.length() == 0) {
                 	bRc = true;
                 	break;
                 }
                    
                 // iSDPState is 0 before t=, 1 between t= and the first m=, and 2 inside a media
                 // section.
                 char c = k.charAt(0);
                 switch(c) {
                 case 115: //'s'
                     // substring(2) assumes a two-character "x=" prefix; a one-character line
                     // throws and parse returns false.
                     sessionName = k.substring(2).trim();
                     break;

                 case 118: //'v'
                     version = k.substring(2).trim();
                     break;

                 case 116: //'t'
            		 iSDPState = 1;
                     time = k.substring(2).trim();
                     break;

                 case 111: //'o'
                     origin = k.substring(2).trim();
                     break;

                 case 109: //'m'
            		 iSDPState = 2;
                     String[] aStr1 = k.substring(2).trim().split(" ");
                     // An m= line needs at least four space-separated fields, or the index error
                     // makes parse return false.
                     sdpMedia = new SdpMedia(aStr1[0], aStr1[1], aStr1[2], aStr1[3]);
                     break;

                 case 97: //'a'
                	 int nValuePos = k.indexOf(':');
                     
                	 if(nValuePos > 0) {
                		 // For "a=rtpmap:96 H264/90000" the name is "rtpmap" and the value is "96
                		 // H264/90000".
                		 String strName = k.substring(2, nValuePos);
                		 String strValue = k.substring(nValuePos+1);
                		 if(Logger.isVerboseEnabled()) {
                			 Logger.verbose("SDP", "Attr name: " + strName + ", value: " + strValue);
                		 }
                		 
                		// "secured" is always stored at session level, even when it appears inside
                		// a media section.
                		if( (iSDPState == 2) && !strName.equalsIgnoreCase("secured")) 
                		{                		
                			if(strName.equals("rtpmap")) {
                				 aStr1 = strValue.trim().split(" ");
                				 
                				 if(Logger.isVerboseEnabled()) {
                					 Logger.verbose("SDP", "htPayloadType: " + aStr1[0] + ", " + aStr1[1]);
                				 }
                				 sdpMedia.rtpmaps.put(aStr1[0], aStr1[1]);
                			}
                			else if(strName.equals("fmtp")) {
                				aStr1 = strValue.trim().split(" ");
                				sdpMedia.formatName = aStr1[0];
                				// For "96 packetization-mode=1" this gives "packetization-mode=1";
                				// a value with no space after the format throws.
                				sdpMedia.formatParams = strValue.substring(sdpMedia.formatName.length()+1);

                				 if(Logger.isVerboseEnabled()) {
                					 Logger.verbose("SDP", "strFormat: " + sdpMedia.formatName + ", strFormatParam: " + sdpMedia.formatParams);
                				 }
                			}
                			
                    		sdpMedia.attributes.put(strName, strValue);
                    		
                    		// interested lines.
                    		if(strName.equals("control") && sdpMedia != null) {
                    			if(Logger.isDebugEnabled()) {
                    				Logger.debug("SDP", "#### CHANNEL INFO ADDED : " + strValue);
                    			}
                				// Channels are keyed by the control value, e.g. "trackID=1"; a
                				// later media section with the same value replaces the earlier
                				// one.
                				mediaChannels.put(strValue, sdpMedia);
                			}
                		}
                		else {
                			sessionAttributes.put(strName, strValue);
                		}
                	 }
                	 else {
                		 Hashtable attributes;
                		 // Attributes with no value, such as "a=recvonly", are stored with the
                		 // whole line as both key and value.
                		 if(iSDPState == 2) attributes = sdpMedia.attributes;
                		 else attributes = sessionAttributes;
                		 attributes.put(k, k);
                	 }
                	 break;
                 default: // other lines are kept as text
                 	// Unrecognised lines inside a media section (state 2) are dropped.
                 	if(iSDPState == 0) {
         				if(sessionLines.length() > 0) {
         					sessionLines += "\r\n";
         				}
         				sessionLines += k;
         			}
         			else if(iSDPState == 1) {
         				if(mediaLines.length() > 0) {
         					mediaLines += "\r\n";
         				}
         				mediaLines += k;
         			}
                 	break;
                 }
            }
            bRc = true;
        } catch(Exception ex) {
        	if (Logger.isErrorEnabled()) {
			    Logger.error("SDP", "error: " + ex.getMessage(), ex);
			}
        }
        
        return bRc;
    }

    /**
     * class SDPMedia
     */
    public class SdpMedia {
        public String media = "";
        public String port = "";
        public String proto = "";
        public String format = "";
        public String formatName = "";
        public String formatParams = "";
        
        public Hashtable rtpmaps = new Hashtable();
        public Hashtable attributes = new Hashtable();

        public SdpMedia(String media, String port, String proto, String format) {
        	this.media = media;
        	this.port = port;
        	this.proto = proto;
        	this.format = format;
        	
       	 if(Logger.isVerboseEnabled()) {
				Logger.verbose("SDP", "strMedia: " + this.media +
					", strPort: " + this.port +
					", strProto: " + this.proto +
					", strFmt: " + this.format);
       	 }
        }
    }
}
