package com.zalmemex.tblock.android.xmlbinder;

import org.xmlpull.v1.XmlPullParser;

public interface XmlBinder {

	public String marshall( Object obj, String bodyClassName );

	public Object unmarshall( String xmlString, String bodyClassName, XmlPullParser xmlpp );
}
