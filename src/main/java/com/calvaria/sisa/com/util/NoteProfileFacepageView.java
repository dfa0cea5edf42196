/*
 * Hosts a ViewPager that fills the parent and a page indicator supplied later through
 * setPageCountrol. init runs from every constructor, builds the pager and lays it out below the
 * view with id 1; setPageCountrol gives the indicator that id, so the pager sits beneath it. Page
 * changes flow from the pager's listener into the indicator's setPageIndex, and getCurrentPage
 * reads the index back from the indicator, not the pager. setPageCountrol must run before
 * setAdapter, setRadius, getCurrentPage or setContorolVisible, because they use the indicator
 * without a null check.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class NoteProfileFacepageView extends RelativeLayout {
	
	/**
	 * Index the pager is moved to each time an adapter is attached.
	 */
	final int FIRST_PAGE = 0;

	
	private ViewPager mViewPage;
	private FaceIPageControl iPageControl;
	boolean available_Variable = true;
	int mCurrent_LectureCode;

	public NoteProfileFacepageView(Context context) {
		super(context);
		init();
	}

	public NoteProfileFacepageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoteProfileFacepageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutParams params = null;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// place the pager below the page control, which gets id 1
		params.addRule(BELOW, 1);
		this.mViewPage = new ViewPager(super.getContext());
		this.mViewPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.mViewPage.setLayoutParams(params);

		// The null check lets pages change before any indicator is attached; such changes are
		// simply not shown.
		this.mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {

				if (NoteProfileFacepageView.this.iPageControl != null)
					NoteProfileFacepageView.this.iPageControl.setPageIndex(position);
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}
		});
		super.addView(mViewPage);
	}
	
	public void setAvailLableVariable(boolean isTrue)
	{
		available_Variable = isTrue;
	}

	public void setCurrentItem(int item) {
		mViewPage.setCurrentItem(item);
	}

	/**
	 * Returns the position the indicator last recorded, which comes only from onPageSelected
	 * calls.
	 */
	public int getCurrentPage(){
		return this.iPageControl.getCurrentPageIndex();
	}

	public void setContorolVisible(final boolean b) {
		
		if ( b ) {
			this.iPageControl.setVisible(true);
		} else {
			this.iPageControl.setVisible(false);
		}
	}

	public ViewPager getViewPager() {
		return this.mViewPage;
	}

	/**
	 * The page count goes to the indicator first so it can re-measure its width. The adapter must
	 * also be a PagerAdapter, or the cast throws ClassCastException.
	 */
	public void setAdapter(final FaceIPageAdapter adpater){

		this.iPageControl.setPageSize(adpater.getCountSize());
		this.mViewPage.setAdapter((PagerAdapter) adpater);
		this.mViewPage.setCurrentItem(FIRST_PAGE);
	}

	public void setRadius(final float redius) {
		this.iPageControl.setRadius(redius);
	}

	/**
	 * position1 and position2 are RelativeLayout verbs such as ALIGN_PARENT_TOP, each added as a
	 * rule against the parent. The indicator must also be a View, or the cast throws. It is added
	 * after the pager, so it draws on top.
	 */
	public void setPageCountrol(final FaceIPageControl iPageControl, final int position1, final int position2) {
		this.iPageControl = iPageControl;
		final View control = ((View) this.iPageControl);
		// The pager's BELOW rule in init refers to this id, so the two must stay equal.
		control.setId(Integer.valueOf(1));
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp, so the gap's physical size changes with screen
		// density.
		params.topMargin = 15;
		params.bottomMargin = 8;
		params.rightMargin = 18;
		
		
		params.addRule(position1);
		params.addRule(position2);
		control.setLayoutParams(params);
		super.addView(control);
	}
}
