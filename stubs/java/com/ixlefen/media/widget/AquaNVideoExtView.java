// Stand-in for the player SDK's extended video view (vendor renderer): the plain view plus a
// scale reset.
package com.ixlefen.media.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AquaNVideoExtView extends AquaNVideoView {
	public AquaNVideoExtView(Context context) { super(context); }
	public AquaNVideoExtView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void RestoreScale() {
		setScaleX(1f);
		setScaleY(1f);
	}
}
