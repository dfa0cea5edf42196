/*
 * Keeps one shared UtilClass that carries bitmaps, a context, an image list and an index between
 * callers. getInstance creates it lazily with double-checked locking. instanceClear drops it, so
 * the next getInstance builds a fresh one with empty fields. The public constructor also allows
 * separate instances that do not share this state.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class UtilClass {
	private static UtilClass engUtil = null;
	Bitmap profileBitmap;
	Bitmap notiBitmap;
	Context videoContext;
	
	Thread sendThread;
	
	int idx;
	
	public UtilClass() {

	}

	public Context getVideoIntent() {
		return videoContext;
	}

	public void setVideoIntent(Context videoContext) {
		this.videoContext = videoContext;
	}

	public void setCurrentIdx(int idx) {
		this.idx = idx;
	}

	public int getCurrentIdx() {
		return idx;
	}
	
	public static UtilClass getInstance() {
		if (engUtil == null) {
			synchronized (UtilClass.class) {
				if (engUtil == null) {
					engUtil = new UtilClass();
				}
			}
		}
		return engUtil;
	}

	public void instanceClear() {
		engUtil = null;
	}

	public void setNotiBitmap(Bitmap pic) {
		notiBitmap = pic;
	}

	public Bitmap getNotiBitmapPic() {
		return notiBitmap;
	}

	public void setBitmapPic(Bitmap pic) {
		profileBitmap = pic;
	}

	public Bitmap getBitmapPic() {
		return profileBitmap;
	}

	public ArrayList<Bitmap> profileImages = null;

	/**
	 * Keeps the caller's list itself, so later changes made by the caller show through
	 * getBitmapPicArr.
	 */
	public void setBitmapPicArr(ArrayList<Bitmap> images) {
		profileImages = new ArrayList<Bitmap>();
		profileImages = images;
	}

	public ArrayList<Bitmap> getBitmapPicArr() {
		return profileImages;
	}

	/**
	 * True only when a list is stored and its size equals maxSize, as with three images and
	 * maxSize 3. With no list stored it returns false.
	 */
	public boolean sizeCompare(int maxSize) {
		if ((profileImages != null)&&(profileImages.size()==maxSize)) {
			return true;
		}
		return false;
	}

}
