package com.ixlefen.media.systemuihelper;

/**
 * Shows and hides the system bars of an activity; the level says how much is hidden (1 status
 * bar dimmed ... 3 immersive) and the listener hears when the bars change.
 */
public class SystemUiHelper {

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}
}
