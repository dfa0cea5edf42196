/*
 * Wraps an untyped list of result objects. addContent creates the list on the first add;
 * getContent returns null until an add or a set.
 */
package com.zalmemex.tblock.android.databinding.message;

import java.util.ArrayList;
import java.util.List;

public class Response {

	private List	content;

	public void addContent( Object obj ) {
		if ( content == null ) {
			content = new ArrayList();
		}

		content.add( obj );
	}

	public List getContent() {
		return content;
	}

	public void setContent( List content ) {
		this.content = content;
	}
}
