/*
 * Passes MediaPacket objects between pipeline stages in FIFO order. Producers call enqueue, which
 * wakes one consumer blocked in takeBlocking, and consumers take packets with dequeue
 * (non-blocking) or takeBlocking. peek, peekLast and snapshot inspect the queue without consuming
 * it.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.util.Logger;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Unbounded FIFO of MediaPacket between pipeline stages. The synchronized methods share the
 * monitor used by takeBlocking. offer, remove, peek, snapshot and size are synchronized as well.
 */
public class ReceiverQueue
{
    private ConcurrentLinkedQueue queue = null;
    
    /**
     * Used only in log messages.
     */
    private String name = "";
    
    public ReceiverQueue()
    {
        queue = new ConcurrentLinkedQueue();
        
        if (queue == null)
            throw new RuntimeException();
    }
    
    public ReceiverQueue(String name)
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "new ReceiverQueue :" + name);
        }
        
        queue = new ConcurrentLinkedQueue();
        
        if (queue == null)
            throw new RuntimeException();
        
        this.name = name;
    }
    
    /**
     * Returns null when the queue is empty.
     */
    public synchronized MediaPacket dequeue()
    {
        return (MediaPacket)queue.poll();
    }
    
    /**
     * Always returns true; notify wakes one thread waiting in takeBlocking.
     */
    public synchronized boolean enqueue(MediaPacket encodedData)
    {
        queue.add(encodedData);
        notify();
        return true;
    }
    
    public synchronized void clear()
    {
        queue.clear();
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "clear " + name + " : size=" + queue.size());
        }
        
        // Any packet still present after the first clear is dropped here.
        if (queue.poll() != null)
        {
            queue.clear();
            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), "clear fail?? : " + name);
        }
    }
    
    /**
     * Unlike enqueue this does not notify, so a thread in takeBlocking sees the packet only when
     * its one-second wait runs out.
     */
    public synchronized void offer(MediaPacket encodedData)
    {
        queue.offer(encodedData);
    }
    
    public synchronized void remove(MediaPacket encodedData)
    {
        queue.remove(encodedData);
    }
    
    /**
     * Array copy taken at the moment of the call; later queue changes do not affect it.
     */
    public synchronized Object[] snapshot()
    {
        return this.queue.toArray();
    }
    
    /**
     * Waits in one-second slices until a packet is present, then removes and returns the head.
     * Returns null if the thread is interrupted while waiting. Because wait releases the monitor,
     * producers can enqueue during the wait.
     */
    public synchronized MediaPacket takeBlocking()
    {
        try
        {
            while (queue.isEmpty())
            {
                wait(1000);
            }
        }
        catch (InterruptedException e)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.debug(getClass().getSimpleName(), Thread.currentThread().getName() + " : " + getClass().getSimpleName() + " : this.queue waiting error");
            }
            return null;
        }
        
        return (MediaPacket)queue.poll();
    }
    
    public synchronized int size()
    {
        return queue.size();
    }
    
    /**
     * Finds the newest packet without consuming anything: it drains every packet into a temporary
     * list, remembering the last one, then re-adds them in the same order. The cost grows with
     * queue length and the monitor is held throughout; returns null when the queue is empty.
     */
    public synchronized MediaPacket peekLast()
    {
        MediaPacket temp = null;
        MediaPacket last = null;
        
        LinkedList list = new LinkedList();
        
        while (true)
        {
            try
            {
                temp = (MediaPacket)queue.poll();
                
                if (temp != null)
                {
                    list.add(temp);
                    last = temp;
                }
                else
                {
                    break;
                }
            }
            catch (Exception e)
            {
                return last;
            }
        }
        
        // put the drained packets back in their original order
        while (true)
        {
            Object obj = list.poll();
            if (obj == null)
            {
                break;
            }
            queue.add(obj);
        }
        
        return last;
    }
    
    /**
     * Returns the head without removing it, or null when the queue is empty or the head is not a
     * MediaPacket.
     */
    public synchronized MediaPacket peek()
    {
        try
        {
            Object obj = queue.peek();
            if (obj != null)
                return (MediaPacket)obj;
        }
        catch (Exception e)
        {
        }
        return null;
    }
}
