package com.ixlefen.media.systemuihelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * <p>
 * <b>THIS CLASS IS ONLY MEANT TO BE USED INTERNALLY.</b>
 * </p>
 * 
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SystemUiHelperImplICS extends SystemUiHelperImplHC {

	SystemUiHelperImplICS(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener visibilityListener) {
		super(activity, level, flags, visibilityListener);
	}

	/** {@inheritDoc} */
	@Override
	protected int createTestFlags() {
		// Level 2 and above also hides the navigation bar.
		return mLevel >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	/** {@inheritDoc} */
	@Override
	protected int createHideFlags() {
		// Level 2 and above hides the navigation bar and also dims. Lower levels only dim.
		return mLevel >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
				: View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	/** {@inheritDoc} */
	@Override
	protected int createShowFlags() {
		// SYSTEM_UI_FLAG_VISIBLE is zero, so showing clears every hide flag set above.
		return View.SYSTEM_UI_FLAG_VISIBLE;
	}
}
