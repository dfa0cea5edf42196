/*
 * Defines one stage in a chain of receivers. Each stage holds the next one; prepare, start, stop
 * and release are lifecycle calls, and receive carries a data buffer with a timestamp, packet type
 * and extra object. prepare returns a settings map that the previous stage can read, as
 * AudioCapturer does with inputSamples. All stages share the Statistics singleton.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

/**
 * 데이터 전송을 담당하는 Receiver
 */
public abstract class BaseReceiver
{
    protected BaseReceiver nextReceiver;
    protected Controller controller;
    /**
     * Null by default; a subclass must assign it before clearQueue is called.
     */
    public ReceiverQueue queue = null;
    
    public Statistics statistics = null;
    
    public BaseReceiver()
    {
        statistics = Statistics.getInstance();
    }
    
    /**
     * Only stages built with this constructor have a controller for notifyReceiverStarted and
     * notifyReceiverStopped.
     */
    public BaseReceiver(Controller controller)
    {
        this.controller = controller;
        statistics = Statistics.getInstance();
    }
    
    public abstract Map prepare(Map settings) throws PoaException;
    
    public abstract void receive(byte[] encodedData, int offset, int length, long timeStamp, int packetType, Object object) throws PoaException;
    
    public abstract void release() throws PoaException;
    
    public abstract void start() throws PoaException;
    
    public abstract void stop() throws PoaException;
    
    public void clearQueue()
    {
        queue.clear();
    }
    
    public void notifyReceiverStarted(String claz)
    {
        controller.notifyReceiverStarted(claz);
    }
    
    public void notifyReceiverStopped(String claz)
    {
        controller.notifyReceiverStopped(claz);
    }
}
