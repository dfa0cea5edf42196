package com.zalmemex.tblock.poa.message;

/**
 * RTCP-APP message header: type, count or marker byte, and payload length.
 */
public class MessageHeader {

    public byte type;
    public byte count;
    public byte marker;
    public short length;

    public MessageHeader() {
    }

}
