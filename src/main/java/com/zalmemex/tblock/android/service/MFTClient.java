/*
 * Sends one marshalled object over HTTP and turns the reply body back into an object, driven by an
 * MFTClientConfiguration set before request runs. The same binder and binder path are used in both
 * directions. The raw body stays in content after the call.
 */
package com.zalmemex.tblock.android.service;

import com.zalmemex.tblock.android.util.HttpConnector;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.xmlbinder.XmlBinder;

import java.net.SocketException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;

public class MFTClient {

	private String					content			= null;
	private MFTClientConfiguration	configuration	= null;

	public MFTClient() {
	}

	public MFTClient( MFTClientConfiguration configuration ) {
		super();

		this.configuration = configuration;
	}

	public MFTClientConfiguration getConfiguration() {
		return configuration;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns null without any network call when no configuration is set or isValidation fails. It
	 * also returns null when the body is null. Exceptions are rethrown unchanged.
	 */
	public Object request() throws HttpException, SocketException, Exception {
		String useGzip = null;
		if ( Logger.isDebugEnabled() ) {

		}

		if ( ( configuration != null ) && ( configuration.isValidation() == true ) ) {

			Map param = null;
			Object resObject = null;
			XmlBinder binder = null;

			try {

				binder = configuration.getXmlBinder();

				// Holds the string produced by marshall, which is then sent as the "Message"
				// parameter.
				useGzip = binder.marshall( configuration.getMarshallObj(), configuration.getXmlBinderPath() );

				if ( Logger.isDebugEnabled() ) {

				}
				HttpConnector httpclient = new HttpConnector( configuration.getUrl() );

				httpclient.addParameter( "Message", useGzip );

				param = configuration.getParam();
				Iterator it = param.keySet().iterator();
				while ( it.hasNext() ) {
					String key = ( String ) it.next();
					// Each value is sent through toString, so a null map value throws
					// NullPointerException before the call executes.
					httpclient.addParameter( key, param.get( key ).toString() );
				}

				httpclient.execute();
				// Kept on the client, so getContent returns the raw body even if unmarshalling
				// then fails.
				content = httpclient.getResponseBody();

				if ( Logger.isDebugEnabled() ) {

				}

				if ( content != null ) {
					resObject = binder.unmarshall( content, configuration.getXmlBinderPath(), null );
				}
			} catch ( Exception e ) {
				if ( ( e instanceof HttpException ) || ( e instanceof SocketException ) || ( e instanceof Exception ) ) {
					if ( Logger.isDebugEnabled() ) {
					}
				}

				throw e;
			}

			if ( Logger.isDebugEnabled() ) {

			}

			return resObject;
		}

		if ( Logger.isDebugEnabled() ) {

		}
		return null;
	}

	public void setConfiguration( MFTClientConfiguration configuration ) {
		this.configuration = configuration;
	}

	public void setContent( String content ) {
		this.content = content;
	}
}
