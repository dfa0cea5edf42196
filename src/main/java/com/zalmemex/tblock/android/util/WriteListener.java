package com.zalmemex.tblock.android.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket write watchdog: a write that does not end within the timeout calls the listener's onTimeOut.
 */
public class WriteListener {

	private static final Timer				timer	= new Timer( "WriteListener", true );

	private int								timeout;
	private OnSocketWriteTimeOutListener	listener;
	private TimerTask						pending	= null;

	public WriteListener( int timeout, OnSocketWriteTimeOutListener listener ) {
		this.timeout = timeout;
		this.listener = listener;
	}

	public synchronized void onWriteStart() {
		cancel();
		pending = new TimerTask() {

			public void run() {
				if ( listener != null ) {
					listener.onTimeOut();
				}
			}
		};
		timer.schedule( pending, timeout );
	}

	public synchronized void onWriteEnd() {
		cancel();
	}

	public synchronized void onWriteError() {
		cancel();
	}

	public synchronized void cancel() {
		if ( pending != null ) {
			pending.cancel();
			pending = null;
		}
	}
}
