package com.calvaria.sisa.com.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 종료되는 화면의 뷰 트리를 돌면서 배경과 이미지를 떼어 메모리를 돌려준다.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) return;

		Drawable bg = root.getBackground();
		root.setBackground(null);
		if (bg != null) bg.setCallback(null);

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView 는 removeAllViews 를 지원하지 않는다
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}

		if (root instanceof ImageView) {
			// 리소스에서 공유되는 비트맵일 수 있으므로 recycle 하지 않고 참조만 끊는다
			ImageView imageView = (ImageView) root;
			Drawable d = imageView.getDrawable();
			imageView.setImageDrawable(null);
			if (d != null) d.setCallback(null);
		}
	}
}
