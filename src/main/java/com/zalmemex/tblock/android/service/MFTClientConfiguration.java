/*
 * Bundles what MFTClient needs for one request: the endpoint URL, an extra parameter map, the
 * binder, the object to marshal and the binder path. isValidation decides whether MFTClient sends
 * anything at all.
 */
package com.zalmemex.tblock.android.service;

import android.os.Handler;

import com.zalmemex.tblock.android.xmlbinder.XmlBinder;

import java.util.Map;

public class MFTClientConfiguration {

	private String		url			= null;
	private Map			param		= null;
	private XmlBinder	xmlBinder	= null;
	private Object		marshallObj	= null;
	private String		xmlBinderPath;
	public Handler main_handler;

	public MFTClientConfiguration( String url, Map param, XmlBinder xmlBinder, Object marshallObj, String xmlBinderPath ) {
		super();
		this.url = url;
		this.param = param;
		this.xmlBinder = xmlBinder;
		this.marshallObj = marshallObj;
		this.xmlBinderPath = xmlBinderPath;
	}

	public Object getMarshallObj() {
		return marshallObj;
	}

	public Map getParam() {
		return param;
	}

	public String getUrl() {
		return url;
	}

	public XmlBinder getXmlBinder() {
		return xmlBinder;
	}

	public String getXmlBinderPath() {
		return xmlBinderPath;
	}

	/**
	 * Returns true only when url is not empty, when param, marshallObj and xmlBinder are non-null,
	 * and when xmlBinderPath is neither null nor empty. Only the empty string is tested for url,
	 * so a null url passes. An empty param map passes too, as in the license request.
	 */
	public boolean isValidation() {
		if ( "".equals( url ) ) {
			return false;
		}

		if ( param == null ) {
			return false;
		}

		if ( marshallObj == null ) {
			return false;
		}

		if ( ( "".equals( xmlBinderPath ) ) || ( xmlBinderPath == null ) ) {
			return false;
		}

		if ( xmlBinder == null ) {
			return false;
		}

		return true;
	}

	public void setMarshallObj( Object marshallObj ) {
		this.marshallObj = marshallObj;
	}

	public void setParam( Map param ) {
		this.param = param;
	}

	public void setUrl( String url ) {
		this.url = url;
	}

	public void setXmlBinder( XmlBinder xmlBinder ) {
		this.xmlBinder = xmlBinder;
	}

	public void setXmlBinderPath( String xmlBinderPath ) {
		this.xmlBinderPath = xmlBinderPath;
	}
}
