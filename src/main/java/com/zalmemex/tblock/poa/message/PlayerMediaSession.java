package com.zalmemex.tblock.poa.message;

import android.os.Handler;

import com.zalmemex.tblock.poa.core.controller.Controller;

/**
 * The player-side session: its messages carry FromAnnouncer 0.
 */
public abstract class PlayerMediaSession extends MediaSession {

	public PlayerMediaSession(Handler uiHandler, Controller controller) {
		super(uiHandler, controller);
	}

}
