/*
 * Builds and parses the full message envelope, a Header plus a body, and hands the body to another
 * binder chosen by class name. marshall writes an XML declaration, a root element named after the
 * message's simple class name, and a Header element with one child per declared header field. It
 * then appends whatever the body binder produces for the Request. unmarshall parses the string
 * with a new pull parser and fills the Header from matching setters until </Header>. It then
 * passes that same parser to an ErrorBinder when the header flags an error, or to the body binder
 * otherwise.
 */
package com.zalmemex.tblock.android.xmlbinder;

import com.zalmemex.tblock.android.databinding.message.Header;
import com.zalmemex.tblock.android.databinding.message.Message;
import com.zalmemex.tblock.android.databinding.message.Request;
import com.zalmemex.tblock.android.databinding.message.Response;
import com.zalmemex.tblock.android.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <filename>MessageBinder.java</filename>
 * <description>
 * Message XML Binder
 * </description>
 *
 */
public class MessageBinder implements XmlBinder {
    /**
     * Set on each unmarshall call from bodyClassName and kept afterwards; marshall uses its own
     * local instance instead.
     */
    private XmlBinder bodyBinder;
    
    /**
     * Returns the index of the first method whose name equals "set" plus the tag name, ignoring
     * case, so the tag isError matches setIsError; -1 means no setter, and callers skip the tag.
     * With overloads, the array order picks the winner, and Class.getMethods does not specify that
     * order.
     */
    public int doCheckMethod(Method[] array, String fieldName) {
        try {
            for (int indexCount = 0; indexCount < array.length; indexCount++) {
                String setFieldName = "set" + fieldName;
                if (setFieldName.equalsIgnoreCase(array[indexCount].getName())) {
                    return indexCount;
                }
            }
        } catch(Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "MessageBinder", "### doCheckMethod ERROR!!!", ex );
        }
        
        return -1;
    }

    public Method[] doMakeFieldMetheds(Class classObject, Field[] array, String methodName) {
        Method[] methodArray = new Method[array.length];

        try {
            if ("get".equalsIgnoreCase(methodName)) {
                for (int indexCount = 0; indexCount < array.length; indexCount++) {
                    String getMethodName = array[indexCount].getName();
                    
                    // Upper-cases only the first letter, so the field userId gives getUserId. Any
                    // field, static ones included, that lacks a matching public no-argument getter
                    // makes getMethod throw, and the whole call returns null; a methodName other
                    // than get yields an array of nulls.
                    getMethodName = "get" + getMethodName.substring(0,1).toUpperCase() + getMethodName.substring(1,getMethodName.length());
                    methodArray[indexCount] = classObject.getMethod(getMethodName, null);
                }
            }
        } catch(Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "MessageBinder", "### doMakeFieldMetheds ERROR!!!", ex );
            return null;
        }
        return methodArray;
    }
    
    @Override
    public String marshall(Object messageObject, String bodyClassName) {    
        try {
            // The body binder class needs a public no-argument constructor; an unknown name or a
            // failed cast ends in a null result.
            XmlBinder bodyBinder = (XmlBinder)Class.forName(bodyClassName).newInstance();
            
            Message message = (Message)messageObject;        
            // Content order is fixed: index 0 must be the Header and index 1 the Request, or a
            // cast fails and null is returned.
            Header header = (Header)message.getContent().get(0);
            Request request = (Request)message.getContent().get(1);
            StringBuffer buff = new StringBuffer();

            String messageName = message.getClass().getName();
            if (messageName.indexOf(".") != -1) messageName = messageName.split("[.]")[messageName.split("[.]").length-1];
            
            String headerName = header.getClass().getName();
            if (headerName.indexOf(".") != -1) headerName = headerName.split("[.]")[headerName.split("[.]").length-1];

            buff.append("<?xml version='1.0' encoding='UTF-8'?>\n");
            buff.append("<" + messageName + ">\n");
            // The literal tag Header, not the class name, is what unmarshall looks for as its stop
            // marker.
            buff.append("<Header>\n");

            Field[] headerArray = header.getClass().getDeclaredFields();
            Method[] methodArray = doMakeFieldMetheds(header.getClass(), headerArray, "get");
            for (int indexCount = 0; indexCount < headerArray.length; indexCount++) {
                String fieldName = headerArray[indexCount].getName();                
                
                buff.append("<" + fieldName + ">");
                String str = (String)methodArray[indexCount].invoke(header, null);
                if (str == null) str = "";
                buff.append(str);
                buff.append("</" + fieldName + ">\n");
            }

            buff.append("</Header>\n");
            
            // The body binder gets the Request and a null class name; a null body becomes empty
            // text, so the root element is still closed.
            String tmp = bodyBinder.marshall(request, null);
            if (tmp == null) tmp = "";
            buff.append(tmp);
            
            buff.append("</" + messageName + ">\n");

            return buff.toString();                               

        } catch(Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "MessageBinder", "### marshall ERROR!!!", ex );
            return null;
        }
    }

    
    @Override
    public Object unmarshall(String xmlString, String bodyClassName, XmlPullParser xmlpp) {

        Message message = new Message();
        Header header = new Header();
        
        InputStream in = null;
        
        try {
            bodyBinder = (XmlBinder)Class.forName(bodyClassName).newInstance();
        
            in = new ByteArrayInputStream(xmlString.getBytes());
        
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
    
            int eventType = parser.getEventType();
            Method[] headerMethodArray = header.getClass().getMethods();
            
            // Any start tag whose name matches a Header setter is applied, including tags that
            // come before Header; a matched element with no text is left unset.
            while (true) {
                
                if(eventType == XmlPullParser.START_TAG) {
                    int methodNo = doCheckMethod(headerMethodArray, parser.getName());                    
                    if (methodNo >= 0) {                                                
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            headerMethodArray[methodNo].invoke(header, parser.getText());
                        }
                    }
                }
                
                if(eventType == XmlPullParser.END_TAG && "Header".equalsIgnoreCase(parser.getName())) {
                    break;
                } else if(eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                eventType = parser.next();
            }

            message.setHeader(header);                
            Response response = null;
            
            // The parser now sits on </Header>, so the chosen binder continues from there. Only Y,
            // in any case, selects ErrorBinder; any other value, including null, uses the body
            // binder.
            if ("Y".equalsIgnoreCase(header.getIsError())) {
                ErrorBinder errorBinder = new ErrorBinder();                                        
                response = (Response)errorBinder.unmarshall(null, null, parser);
            } else {
                response = (Response)bodyBinder.unmarshall(null, null, parser);
            }             
            
            message.setResponse(response);

        } catch(Exception ex) {
            if( Logger.isErrorEnabled() ) Logger.error( "MessageBinder", "### unmarshall ERROR!!!", ex );
            return null;
        } finally {
            try {
                // If the failure came before the stream was opened, in is still null, and the
                // empty catch absorbs that too.
                in.close();
            } catch(Exception ex) {}
        }
        return message;       
    }
}
