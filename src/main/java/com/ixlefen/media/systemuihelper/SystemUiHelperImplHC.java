package com.ixlefen.media.systemuihelper;

import android.app.Activity;
import android.view.View;

/**
 * Base helper on View.setSystemUiVisibility: subclasses choose the flags of each level.
 */
class SystemUiHelperImplHC implements View.OnSystemUiVisibilityChangeListener {

	final Activity mActivity;
	protected final int mLevel;
	protected final int mFlags;
	final SystemUiHelper.OnVisibilityChangeListener mListener;

	SystemUiHelperImplHC(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener visibilityListener) {
		mActivity = activity;
		mLevel = level;
		mFlags = flags;
		mListener = visibilityListener;
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
	}

	protected int createTestFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	protected int createHideFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	protected int createShowFlags() {
		return View.SYSTEM_UI_FLAG_VISIBLE;
	}

	void show() {
		mActivity.getWindow().getDecorView().setSystemUiVisibility(createShowFlags());
	}

	void hide() {
		mActivity.getWindow().getDecorView().setSystemUiVisibility(createHideFlags());
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		if (mListener != null) {
			mListener.onVisibilityChange((visibility & createTestFlags()) == 0);
		}
	}
}
