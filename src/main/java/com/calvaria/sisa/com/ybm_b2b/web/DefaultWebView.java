package com.calvaria.sisa.com.ybm_b2b.web;

import android.view.View;

import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewDefaultWebBinding;

/**
 * The plain web page screen of view_default_web: its back button closes the screen, its close
 * button hides the player controls.
 */
public class DefaultWebView extends BaseModelView<ViewDefaultWebBinding> {
	public DefaultWebView(BaseModelActivity context) {
		super(context, R.layout.view_default_web);
	}

	@Override
	public void initView() {
		binding.setView(this);
	}

	public void onClickBack(View view) {
		finish();
	}

	public void onClickPlayerClose(View view) {
		binding.playControllLayout.setVisibility(View.GONE);
	}
}
