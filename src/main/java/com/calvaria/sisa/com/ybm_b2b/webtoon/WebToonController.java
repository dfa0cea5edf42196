/*
 * Subclass of HttpController that keeps the WebToonView it is built with. Its result callback
 * takes no action.
 */
package com.calvaria.sisa.com.ybm_b2b.webtoon;

import com.http.HttpController;

public class WebToonController extends HttpController{
	private WebToonView webToonView;

	WebToonController(WebToonView webToonView){
		this.webToonView = webToonView;
	}

	@Override
	public void result(String data, String errorMsg, int statusCode) {

	}
}
