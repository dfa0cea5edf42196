package com.calvaria.sisa.com.util;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

// 액티비티가 떠 있는 동안 화면을 켜진 상태로 유지하는 기본 액티비티
public class ActivityWakeLock extends RecycleBaseActivity  {
	//-------------------------------------------------------------------------
	// WAKE LOCK
	//-------------------------------------------------------------------------
	static private String POWER_MANAGER_TAG = "YBM_B2B_LECTURE";
	/**
	 * Null once released. releaseWakeLock may run twice on one back press (onBackPressed, then
	 * onPause).
	 */
	PowerManager.WakeLock wl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState); 
		setWakeLock();       
	}	
	
	private void setWakeLock()
	{
		PowerManager pPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wl = pPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_MANAGER_TAG);
		wl.acquire();
	}
	
	@Override
	protected void onPause() {
		// Released here only when finishing, so the screen stays on while another activity partly
		// covers this one. onStop releases it otherwise.
		boolean isFinishing = isFinishing();
		if(isFinishing)
		{
			releaseWakeLock();
		}
		super.onPause();
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(null == wl)
		{
			setWakeLock();
		}
	}
	
	@Override
	protected void onStop() {
		releaseWakeLock();
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		releaseWakeLock();
	}
	

	private void releaseWakeLock() {
		// The null check makes a second release a no-op. Releasing an already released lock would
		// throw.
		if(null != wl)
		{
			wl.release();
		}
		wl = null;
	}
}
