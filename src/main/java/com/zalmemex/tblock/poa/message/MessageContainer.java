/*
 * Carries a parsed message header together with a map of named fields read from the message body.
 */
package com.zalmemex.tblock.poa.message;

import java.util.HashMap;
import java.util.Map;

public class MessageContainer {

    public MessageHeader header;
    public Map fields;

    public MessageContainer(MessageHeader header) {
        this.header = header;
        fields = new HashMap();
    }

}
