/*
 * Hosts the webtoon screen and installs a WebToonView as its model view after the base setup runs.
 */
package com.calvaria.sisa.com.ybm_b2b.webtoon;

import android.os.Bundle;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;

public class WebToonActivity extends BaseModelActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		modelView = new WebToonView(this);
	}

}
