// Stand-in for the player SDK's popup video view (vendor renderer): the plain stand-in view.
package com.ixlefen.popup;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlefen.media.widget.AquaNVideoView;

public class PopupVideoView extends AquaNVideoView {
	public PopupVideoView(Context context) { super(context); }
	public PopupVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
}
