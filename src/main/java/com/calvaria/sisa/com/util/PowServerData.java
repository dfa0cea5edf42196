/*
 * Serializable holder of public fields for a server's IP, port, URI, channel id and two further
 * string settings.
 */
package com.calvaria.sisa.com.util;

import java.io.Serializable;

public class PowServerData implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	public String pow_server_ip;
	public int pow_port;
	public String pow_uri;
	public String channel_id;
	public String videotextbookurl;
	public String chatmode;
	
	
}
