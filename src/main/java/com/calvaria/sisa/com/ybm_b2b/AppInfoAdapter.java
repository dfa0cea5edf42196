package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaria.sisa.com.util.FaceIPageAdapter;

/**
 * 앱 가이드(T_AppInfo) 페이지: 이미지 한 장이 한 페이지.
 */
public class AppInfoAdapter extends PagerAdapter implements FaceIPageAdapter {

    private Context mContext;
    private Integer[] mImages;

    public AppInfoAdapter(Context mContext, Integer[] images) {
        this.mContext = mContext;
        this.mImages = images;
    }

    @Override
    public Object instantiateItem(View pager, int position) {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(mImages[position]);
        ((ViewPager) pager).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public int getCountSize() {
        return mImages.length;
    }
}
