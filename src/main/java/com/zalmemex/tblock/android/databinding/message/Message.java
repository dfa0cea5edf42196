/*
 * Keeps a message as one ordered, untyped list of parts. Each setter appends its argument, so the
 * order of setter calls fixes the position of each part.
 */
package com.zalmemex.tblock.android.databinding.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Message {

	private List	content;

	public List getContent() {
		return content;
	}

	/**
	 * Returns the first Header in the list, or a new empty Header when there is none. The content
	 * list must already exist, because only a setter creates it.
	 */
	public Header getHeader() {
		Iterator it = content.iterator();
		Object obj;
		while ( it.hasNext() ) {
			obj = it.next();
			if ( obj instanceof Header) {
				return ( Header ) obj;
			}
		}
		return new Header();
	}
	
	public Response getResponse() {
		Iterator it = content.iterator();
		Object obj;
		while ( it.hasNext() ) {
			obj = it.next();
			if ( obj instanceof Response) {
				return ( Response ) obj;
			}
		}
		return new Response();
	}

	/**
	 * Appends and never replaces, so calling it twice leaves two headers, and getHeader returns
	 * the first. handleResponse reads index 0 as the Header and index 1 as the Response.
	 */
	public void setHeader( Header header ) {
		if ( content == null ) {
			content = new ArrayList();
		}

		content.add( header );
	}

	public void setRequest( Object req ) {
		if ( content == null ) {
			content = new ArrayList();
		}

		content.add( req );
	}

	public void setResponse( Object res ) {
		if ( content == null ) {
			content = new ArrayList();
		}
		
		content.add( res );
	}
}
