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
@TargetApi(Build.VERSION_CODES.KITKAT)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {

	SystemUiHelperImplKK(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener visibilityListener) {
		super(activity, level, flags, visibilityListener);
	}

	/** {@inheritDoc} */
	@Override
	protected int createHideFlags() {
		// Starts from the inherited flags so immersive mode is added to them rather than replacing
		// them.
		int superFlags = super.createHideFlags();
		// Immersive flags are added only at level 3. Lower levels return the inherited flags
		// unchanged.
		if (mLevel == 3) {
			// Flag bit 2 selects sticky immersive mode over plain immersive mode.
			superFlags |= (mFlags & 2) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					: View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		return superFlags;
	}
}
