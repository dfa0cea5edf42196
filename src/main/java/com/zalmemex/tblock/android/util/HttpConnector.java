package com.zalmemex.tblock.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpException;

/**
 * Sends the added parameters to the url as a form POST and keeps the response body.
 */
public class HttpConnector {

	private String			url;
	private StringBuffer	form			= new StringBuffer();
	private String			responseBody	= null;

	public HttpConnector( String url ) {
		this.url = url;
	}

	public void addParameter( String name, String value ) throws Exception {
		if ( form.length() > 0 ) {
			form.append( '&' );
		}
		form.append( URLEncoder.encode( name, "UTF-8" ) ).append( '=' ).append( URLEncoder.encode( value, "UTF-8" ) );
	}

	public void execute() throws Exception {
		HttpURLConnection conn = ( HttpURLConnection ) new URL( url ).openConnection();
		try {
			conn.setRequestMethod( "POST" );
			conn.setDoOutput( true );
			conn.setConnectTimeout( 10000 );
			conn.setReadTimeout( 10000 );
			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
			OutputStream out = conn.getOutputStream();
			out.write( form.toString().getBytes( "UTF-8" ) );
			out.close();

			int status = conn.getResponseCode();
			if ( status != HttpURLConnection.HTTP_OK ) {
				throw new HttpException( "HTTP " + status + " from " + url );
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ( ( n = in.read( buf ) ) != -1 ) {
				body.write( buf, 0, n );
			}
			in.close();
			responseBody = body.toString( "UTF-8" );
		} finally {
			conn.disconnect();
		}
	}

	public String getResponseBody() {
		return responseBody;
	}
}
