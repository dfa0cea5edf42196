/*
 * Converts a license authorization request to XML, and a result reply back into objects, by
 * reflection. marshall nests the Request and its first content item under tags named after their
 * simple class names. Each declared field of the item becomes a child element filled from its
 * getter. unmarshall reads from the parser it is given, starting at its current position, copies
 * the text of any element whose name matches a Result setter, and wraps the Result in a new
 * Response. Both methods log failures; marshall then returns null, while unmarshall still returns
 * what it had filled.
 */
package com.zalmemex.tblock.android.xmlbinder;

import com.zalmemex.tblock.android.databinding.ApplLicenseAuth;
import com.zalmemex.tblock.android.databinding.Result;
import com.zalmemex.tblock.android.databinding.message.Request;
import com.zalmemex.tblock.android.databinding.message.Response;
import com.zalmemex.tblock.android.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

public class ApplLicenseAuthBinder extends MessageBinder {
    @Override
    public String marshall(Object object, String bodyClassName) {
        Request request = (Request)object;
        ApplLicenseAuth applLicenseAuth = (ApplLicenseAuth)request.getContent().get(0);
        
        StringBuffer buff = new StringBuffer();

        String requestName = request.getClass().getName();
        // Keeps only the text after the last dot, so a class named a.b.Request yields the tag
        // Request; a name without a dot is used as is.
        if (requestName.indexOf(".") != -1) requestName = requestName.split("[.]")[requestName.split("[.]").length-1];
        
        String applLicenseAuthName = applLicenseAuth.getClass().getName();
        if (applLicenseAuthName.indexOf(".") != -1) applLicenseAuthName = applLicenseAuthName.split("[.]")[applLicenseAuthName.split("[.]").length-1];
                
        buff.append("<" + requestName + ">\n");
        buff.append("<" + applLicenseAuthName + ">\n");
        try {
            Field[] array = applLicenseAuth.getClass().getDeclaredFields();
            // Getters come back in the same order as the fields. A field with no public getter
            // makes the helper return null, and the index below then throws, ending in a null
            // result.
            Method[] methodArray = doMakeFieldMetheds(applLicenseAuth.getClass(), array, "get");
            for (int indexCount = 0; indexCount < array.length; indexCount++) {
                String fieldName = array[indexCount].getName();                
                
                buff.append("<" + fieldName + ">");
                // Every getter must return a String, or the cast fails and marshall returns null;
                // a null value is written as an empty element.
                String str = (String)methodArray[indexCount].invoke(applLicenseAuth, null);
                if (str == null) str = "";
                buff.append(str);
                buff.append("</" + fieldName + ">\n");
            }
            buff.append("</" + applLicenseAuthName + ">\n");
            buff.append("</" + requestName + ">\n");
        } catch(Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "ApplLicenseAuthBinder", "### marshall ERROR!!!", ex );
            return null;
        }
        return buff.toString();
    }

    @Override
    public Object unmarshall(String xmlString, String bodyClassName, XmlPullParser xmlpp) {
        Response response = new Response();
                
        Result result = new Result();
        Method[] resultMethodArray = result.getClass().getMethods();
        
        try {
            int eventType = xmlpp.getEventType();
            
            while (true) {
                if(eventType == XmlPullParser.START_TAG) {
                    int methodNo = doCheckMethod(resultMethodArray, xmlpp.getName());
                    if (methodNo >= 0) {
                        eventType = xmlpp.next();
                        if (eventType == XmlPullParser.TEXT) {
                            resultMethodArray[methodNo].invoke(result, xmlpp.getText());
                        }
                    }
                }
                
                // This test sees the event after any text read above, so a matched empty element,
                // which goes straight to its END_TAG, is still checked here.
                if(eventType == XmlPullParser.END_TAG && "Result".equalsIgnoreCase(xmlpp.getName())) {
                    break;
                } else if(eventType == XmlPullParser.END_TAG && "Response".equalsIgnoreCase(xmlpp.getName())) {
                    break;
                } else if(eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                eventType = xmlpp.next();
            }


         } catch (Exception ex) {
             if( Logger.isErrorEnabled() ) Logger.error( "ApplLicenseAuthBinder", "### unmarshall ERROR!!!", ex );
         }
         
         response.addContent(result);
         return response; 
    }
}
