package com.calvaria.sisa.com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 가이드 이미지를 넘겨 보는 ViewPager 와 그 아래 페이지 표시 컨트롤을 묶은 레이아웃.
 * setPageControl 을 setAdapter 보다 먼저 호출해야 한다.
 */
public class BaseViewPager extends RelativeLayout {

	final int FIRST_PAGE = 0;

	private ViewPager mViewPage;
	private FaceIPageControl iPageControl;

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 페이지 컨트롤(id 1) 아래에 뷰페이저를 둔다
		params.addRule(BELOW, 1);
		mViewPage = new ViewPager(getContext());
		mViewPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mViewPage.setLayoutParams(params);
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (iPageControl != null)
					iPageControl.setPageIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		addView(mViewPage);
	}

	/**
	 * 어댑터는 PagerAdapter 이어야 한다. 컨트롤에 페이지 수를 먼저 알려준다.
	 */
	public void setAdapter(FaceIPageAdapter adapter) {
		iPageControl.setPageSize(adapter.getCountSize());
		mViewPage.setAdapter((PagerAdapter) adapter);
		mViewPage.setCurrentItem(FIRST_PAGE);
	}

	/**
	 * 컨트롤은 View 이어야 한다. 상단 가운데에 놓인다.
	 */
	public void setPageControl(FaceIPageControl pageControl) {
		iPageControl = pageControl;
		View control = (View) iPageControl;
		// init 의 BELOW 규칙이 이 id 를 가리킨다
		control.setId(1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 8;
		params.bottomMargin = 6;
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(CENTER_HORIZONTAL);
		control.setLayoutParams(params);
		addView(control);
	}
}
