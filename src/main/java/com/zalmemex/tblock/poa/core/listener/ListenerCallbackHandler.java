/*
 * Buffers incoming packets and replays them one at a time as calls on the controller's listeners,
 * from a worker thread of its own. receive wraps each packet in a MediaPacket and enqueues it. run
 * takes packets in order, routes each by its dataType and pauses 20 ms between them. prepare must
 * run before receive or start, since it creates the queue that release discards. start spawns the
 * thread and stop interrupts it.
 */
package com.zalmemex.tblock.poa.core.listener;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.HashMap;
import java.util.Map;

public class ListenerCallbackHandler extends BaseReceiver implements Runnable {

    /**
     * Event codes compared with a packet's dataType in dispatchEvent; a packet with any other
     * value is taken from the queue and dropped.
     */
    public static final int BUFFERING_UPDATED   = 1000;
    public static final int CAMERA_CHANGED      = 1001;
    public static final int CHANNEL_JOINED      = 1002;
    public static final int CHANNEL_LEAVED      = 1003;
    public static final int CHANNEL_LOCKED      = 1004;
    public static final int TRACK_DATA_RENDERED = 1005;

    /**
     * Set by start; stop clears it only when the thread is still alive, so a thread that has
     * already finished stays referenced.
     */
    protected Thread thread = null;

    public ListenerCallbackHandler(Controller controller) {
        super(controller);
    }

    @Override
    public Map prepare(Map parameters) throws PoaException {
        queue = new ReceiverQueue();
        return null;
    }

    @Override
    public void release() throws PoaException {
        queue = null;
    }

    @Override
    public void start() throws PoaException {
        // Each call creates and starts a new thread named after the class, and every such thread
        // reads the one shared queue.
        this.thread = new Thread(this, getClass().getSimpleName()+"_Thread");
        this.thread.start();
    }

    @Override
    public void stop() throws PoaException {
        if(thread != null && thread.isAlive()) {
            // Interruption ends run's loop, either at the loop check or as an InterruptedException
            // thrown from sleep.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void receive(byte[] data, int dataSize, int dataType, long trackID,
            int flags, Object extendedData) throws PoaException {
        // Runs on the caller's thread; listener calls for this packet happen later on the worker
        // thread.
        MediaPacket packet = new MediaPacket(data,dataSize,dataType,flags, trackID, extendedData);
        queue.enqueue(packet);
    }

    /**
     * Each case does nothing when its listener is unset. Map values are cast and unboxed, so a
     * missing Integer or Boolean entry throws NullPointerException, which ends run.
     */
    private void dispatchEvent(int eventType, MediaPacket packet){
        switch(eventType){
        case BUFFERING_UPDATED:
            if(controller.getOnBufferingUpdatedListener() != null) {
                controller.getOnBufferingUpdatedListener().onBufferingUpdate((Integer) packet.payload);
            }
            break;
        case CAMERA_CHANGED:
            if(controller.getOnCameraChangedListener() != null) {
                controller.getOnCameraChangedListener().onCameraChanged((String)packet.payload);
            }
            break;
        case CHANNEL_JOINED:
            if(controller.getOnChannelJoinedListener() != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) packet.payload;
                controller.getOnChannelJoinedListener().onChannelJoined(
                        (String)map.get("UserID"),
                        (String)map.get("UserName"),
                        (Integer) map.get("UserCount")
                        );
            }
            break;
        case CHANNEL_LEAVED:
            if(controller.getOnChannelLeavedListener() != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) packet.payload;
                controller.getOnChannelLeavedListener().onChannelLeaved(
                        (String)map.get("UserID"),
                        (String)map.get("UserName"),
                        (Integer) map.get("UserCount")
                        );
            }
            break;
        case CHANNEL_LOCKED:
            if(controller.getOnChannelLockedListener() != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) packet.payload;
                controller.getOnChannelLockedListener().onChannelLocked(
                        (String)map.get("UserID"),
                        (String)map.get("UserName"),
                        (String) map.get("Location"),
                        (String) map.get("LockedTime"),
                        (Boolean) map.get("Success")
                        );
            }
            break;
        case TRACK_DATA_RENDERED:
            if(controller.getOnTrackDataRenderedListener() != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) packet.payload;
                // Only TrackType and FromAnnouncer come from the payload map; the bytes, offset,
                // length and timestamp come from the packet's own fields.
                controller.getOnTrackDataRenderedListener().OnTrackDataRendered(
                        (Integer) map.get("TrackType"),
                        packet.data,
                        packet.offset,
                        packet.bufferLength,
                        packet.timeStamp,
                        (Boolean) map.get("FromAnnouncer")
                        );
            }
            break;
        }
    }

    @Override
    public void run() {
        if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "run begin");
        try {
          while(!Thread.currentThread().isInterrupted()){
              MediaPacket packet = queue.takeBlocking();
              // A null take is treated as a shutdown signal: interrupting the current thread makes
              // the loop condition fail on the next check.
              if(packet == null) {
                  Thread.currentThread().interrupt();
              } else {
                  dispatchEvent(packet.dataType, packet);
                  // Spaces callbacks at least 20 ms apart, so a burst of queued events is
                  // delivered at no more than about 50 per second.
                  Thread.sleep(20);
              }
          }
        } catch (Exception e) {
            if(Logger.isErrorEnabled())Logger.error(getClass().getSimpleName(), "interrupted??? :"+e.getMessage(),e);
            // Interruptions count as a normal stop and are not reported to the controller,
            // including ones wrapped in an exception whose message names InterruptedException.
            if(!(e instanceof InterruptedException) && (e.getMessage() == null || e.getMessage().indexOf("InterruptedException") < 0)){
                try{
                    if(controller != null && !Thread.currentThread().isInterrupted()) controller.onError(new PoaException(new ErrorObject("E0039", "Listener Callback thread died : "), e));
                }catch(Exception ex){
                    if(Logger.isErrorEnabled())Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : "+getClass().getSimpleName()+":: " + ex.getMessage(), ex);
                }
            }
        } catch (Error e) {
            if(Logger.isErrorEnabled())Logger.error(getClass().getSimpleName(), "listener callback runtime error", e);
            // Errors are reported too unless the thread was interrupted; unlike the exception
            // path, an exception thrown inside onError here is not caught.
            if(controller != null && !Thread.currentThread().isInterrupted()) controller.onError(new PoaException(new ErrorObject("E0039", "Listener Callback thread died : "), e));
        }

        if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "run end");
    }
}
