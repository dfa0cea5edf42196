/*
 * Shows a splash layout for two seconds, then opens PlayerUI and finishes. onCreate starts a
 * worker thread on this Runnable; its run method sleeps and then calls launchPlayer. onDestroy
 * interrupts that thread, so if the splash is destroyed during the wait, the player is not
 * launched.
 */
package com.zalmemex.tblock.poa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlefen.sdk.R;
import com.zalmemex.tblock.android.util.Logger;

public class SplashActivity extends Activity implements Runnable {
	private Thread workerThread;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onCreate called" );

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onCreate called 2" );
		
		// The wait runs on its own thread, so onCreate returns at once and the splash layout can
		// show.
		workerThread = new Thread(this);
		workerThread.start();
		if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onCreate called 3" );
	}

    @Override
    public void onDestroy()
    {
        if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onDestroy" );
        if(workerThread != null) workerThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onPause" );
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onStop" );
        super.onStop();
    }

    public void run() {
		try {
			// Waits 2000 ms. An interrupt from onDestroy ends the sleep with InterruptedException,
			// which skips launchPlayer and is only logged.
			Thread.sleep(2000);
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"run start");
			launchPlayer();
		} catch (InterruptedException e) {
			if(Logger.isErrorEnabled()) Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName()+": run : error occured!!  ", e);
		}
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"run end");
    }
	
    protected void onWaitFinished() {
    }
	
	private void launchPlayer(){
		Intent intent = new Intent(this, PlayerUI.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing PlayerUI on the back stack instead of
		// stacking a new one; finish then removes the splash.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
		this.finish();
	}
}
