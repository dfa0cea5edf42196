/*
 * Activity that shows a swipeable guide of nine drawable images through AppInfoAdapter in a
 * BaseViewPager, with a page indicator picked by display height, and a button that closes it.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvaria.sisa.com.util.BaseNotePageControl;
import com.calvaria.sisa.com.util.BasePageControl;
import com.calvaria.sisa.com.util.BaseViewPager;

public class T_AppInfo extends AbstartMainActivity implements View.OnClickListener
{
	Button baseappinfoexit;
	
	BaseViewPager viewPage;
	
	// 가이드 팝업 이미지
	private Integer[] imgArr = 
		{
		R.drawable.appinfo01,
		R.drawable.appinfo02,
		R.drawable.appinfo03,
		R.drawable.appinfo04,
		R.drawable.appinfo05,
		R.drawable.appinfo06,
		R.drawable.appinfo07,
		R.drawable.appinfo08,
		R.drawable.appinfo09,
		};
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.appinfopage );
		initcontrol();
	}

	/**
	 * Requests on any API level other than 26 pass through to the framework unchanged.
	 */
	@Override
	public void setRequestedOrientation( int requestedOrientation )
	{
		// Android O(API 26)에서는 방향 설정을 하지 않는다
		if( Build.VERSION.SDK_INT != Build.VERSION_CODES.O )
			super.setRequestedOrientation( requestedOrientation );
	}

	private void initcontrol(){
		
		viewPage = (BaseViewPager) findViewById(R.id.baseappinfo);
		
		//==============================가이드출력=======================================
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Only a display height of exactly 1280 pixels gets the note-style page control; any other
		// height, such as 1920, uses the phone control.
		if(height == 1280) { //패드일 경우
			viewPage.setPageControl(new BaseNotePageControl(this));
		}else { //폰일경우
			viewPage.setPageControl(new BasePageControl(this));
		}
		//=============================================================================================

		viewPage.setAdapter(new AppInfoAdapter(this, imgArr));

		// The exit button is the only click handled, and onClick finishes the activity for it.
		baseappinfoexit = (Button)findViewById(R.id.baseappinfoexit);
		baseappinfoexit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.baseappinfoexit){
			T_AppInfo.this.finish();
		}
	}



}
