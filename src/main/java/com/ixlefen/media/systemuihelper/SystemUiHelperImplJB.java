package com.ixlefen.media.systemuihelper;

import android.app.Activity;
import android.view.View;

/**
 * From Jelly Bean on: content is laid out behind the bars, and level 2 and above also hides the
 * status bar.
 */
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

	SystemUiHelperImplJB(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener visibilityListener) {
		super(activity, level, flags, visibilityListener);
	}

	@Override
	protected int createShowFlags() {
		int flag = super.createShowFlags();
		if (mLevel >= 2) {
			flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		}
		return flag;
	}

	@Override
	protected int createHideFlags() {
		int flag = super.createHideFlags();
		if (mLevel >= 2) {
			flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		return flag;
	}
}
