/*
 * Abstract player that takes media bytes through write and is driven by start2, stop2, release2
 * and setPaused, all left to subclasses. It carries public timing, read-position and lock fields;
 * running is volatile so other threads see changes.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.poa.core.controller.Controller;

import java.util.concurrent.locks.ReentrantLock;

public abstract class BasePlayer extends BaseReceiver {

	/** Start relation */
	protected volatile boolean running = false;
	protected boolean paused = false ;

	public long lastSendTime = 0;
	public volatile long lastReceiveTime = 0 ;
	/**
	 * Null until someone assigns a lock, so it must be set before any locking.
	 */
	public ReentrantLock lock = null ;
	public int readPosition = 0 ;
	public long lastTimestamp = 0 ;
	
	public BasePlayer() { super() ; }
	public BasePlayer(Controller controller) { super(controller) ; }

	public abstract void write(byte[] data, int offset, int len);

	public abstract void setPaused(boolean b) ;

	public abstract void start2() ;

	public abstract void stop2() ;

	public abstract void release2();
}
