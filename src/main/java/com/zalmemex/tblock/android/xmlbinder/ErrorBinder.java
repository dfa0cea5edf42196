package com.zalmemex.tblock.android.xmlbinder;

import com.zalmemex.tblock.android.databinding.Error;
import com.zalmemex.tblock.android.databinding.message.Response;
import com.zalmemex.tblock.android.util.Logger;

import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an Error (ErrorCode, ErrorMessage, ErrorTrace) from a response parser whose header has
 * isError "Y".
 */
public class ErrorBinder extends MessageBinder {
    @Override
    public Object unmarshall(String xmlString, String bodyClassName, XmlPullParser xmlpp) {
        Response response = new Response();

        Error error = new Error();
        Method[] errorMethodArray = error.getClass().getMethods();

        try {
            int eventType = xmlpp.getEventType();

            while (true) {
                if(eventType == XmlPullParser.START_TAG) {
                    int methodNo = doCheckMethod(errorMethodArray, xmlpp.getName());
                    if (methodNo >= 0) {
                        eventType = xmlpp.next();
                        if (eventType == XmlPullParser.TEXT) {
                            errorMethodArray[methodNo].invoke(error, xmlpp.getText());
                        }
                    }
                }

                if(eventType == XmlPullParser.END_TAG && "Error".equalsIgnoreCase(xmlpp.getName())) {
                    break;
                } else if(eventType == XmlPullParser.END_TAG && "Response".equalsIgnoreCase(xmlpp.getName())) {
                    break;
                } else if(eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                eventType = xmlpp.next();
            }
        } catch (Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "ErrorBinder", "### unmarshall ERROR!!!", ex );
        }

        response.addContent(error);
        return response;
    }
}
