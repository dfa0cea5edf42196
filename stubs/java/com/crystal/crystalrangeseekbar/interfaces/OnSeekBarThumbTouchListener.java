// Stand-in for the range seek bar library fork (not served by a registry): listener of CrystalRangeSeekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekBarThumbTouchListener {
	void TouchThumb(int thumb, Number value);
}
