package com.ixlefen.popup;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Message bus between the popup window and the player that started it: every listener gets every
 * message, with its sender, so a listener can skip its own.
 */
public class NotificationManager {

	private static NotificationManager instance;

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	public class Message {
		public int what;
		public Object obj;
	}

	public interface OnNotifyListener {
		void onNotify(Object sender, int msgId, Message msg);

		void onReceiveAction(Intent intent);
	}

	private final ArrayList<OnNotifyListener> listeners = new ArrayList<OnNotifyListener>();

	public synchronized void addListener(OnNotifyListener l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public synchronized void removeListener(OnNotifyListener l) {
		listeners.remove(l);
	}

	public void sendMessage(Object sender, int msgId, Message msg) {
		ArrayList<OnNotifyListener> copy;
		synchronized (this) {
			copy = new ArrayList<OnNotifyListener>(listeners);
		}
		for (OnNotifyListener l : copy) {
			l.onNotify(sender, msgId, msg);
		}
	}
}
