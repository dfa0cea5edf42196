/*
 * Drives a webtoon viewer screen. initView reads the url and index extras from the launching
 * intent, sets the title, configures a JavaScript-enabled WebView and loads the url. A
 * WebViewClient intercepts each navigation from the page and dispatches on the URL path. Webtoon
 * links load in place or close the screen, dictionary links open a DictionaryDialog, and grammar
 * links call loadData, which posts to the server and shows a GrammarDialog for the first returned
 * item. Back presses walk the WebView history, and when none is left they run the page's
 * pauseWebtoon script and finish.
 */
package com.calvaria.sisa.com.ybm_b2b.webtoon;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.ApiCall;
import com.http.Urls;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.Grammar;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewWebtoonBinding;
import com.calvaria.sisa.com.ybm_b2b.dictionary.DictionaryDialog;
import com.calvaria.sisa.com.ybm_b2b.grammar.GrammarDialog;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebToonView extends BaseModelView<ViewWebtoonBinding> {
	/**
	 * Holds the most recently constructed view, replaced by each new construction, and is null
	 * until the first one.
	 */
	private static WebToonView webToonView;
	public static WebToonView getInstance(){
		return webToonView;
	}

	private String topicIndex;
	private String schedIndex;
	private String goodsIndex;
	/**
	 * Filled from the intent's "schedIndex" extra and later passed to GrammarDialog along with
	 * goodsIndex.
	 */
	private String keyIndex;
	private String markIndex;


	public WebToonView(BaseModelActivity context) {
		super(context, R.layout.view_webtoon);
		webToonView = this;

		// Exposes this view to the layout's data binding.
		binding.setView(this);
	}

	void setTitle(String title){
		binding.titleText.setText(title);
	}

	void loadUrl(String url){
		binding.webview.loadUrl(url);
	}

	public void onClickBack(View v){
		// Runs the page's pauseWebtoon function in the current page before the activity closes.
		binding.webview.loadUrl("javascript:pauseWebtoon();");
		context.finish();
	}

	private void loadData(String actiIndex){
		ApiCall apiCall = new ApiCall(context);

		Map<String, String> map = new HashMap<>();
		map.put("action", "btsGetWebRtc");
		map.put("actiIndex", actiIndex);
		map.put("kind", "grammar");

		apiCall.setOnResult(new ApiCall.OnResult() {
			@Override
			public void result(String jsonData, String errorMessage, int statusCode) {
				// A null body makes Gson return null, so isEmpty throws. That exception, like
				// malformed JSON, is caught and only printed, and no dialog appears.
				try {
					Type listType = new TypeToken<List<Grammar>>() {}.getType();
					List<Grammar> arrGrammar = new Gson().fromJson(jsonData, listType);

					// An empty list shows nothing, and extra items after the first are ignored.
					if(!arrGrammar.isEmpty()) {
						Grammar grammar = arrGrammar.get(0);

						// Combines the actiIndex from the clicked link with the goodsIndex and
						// keyIndex captured in initView, so initView must have run first.
						GrammarDialog dialog = new GrammarDialog(WebToonView.this.getActivity(), grammar.getKeyExpression(), grammar.getGrammar(), grammar.getWords(), actiIndex, goodsIndex, keyIndex);
						dialog.setOnDismissListener(dialog1 -> {

						});
						dialog.show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// The callback is registered before the form-encoded post so the response is never missed.
		apiCall.postUrlEncode("https://lms.example/pbs/controller/btsGet.asp", map);
	}

	@Override
	public void initView() {
		// The url extra must be present, because the replace call below would throw on null.
		String url = context.getIntent().getStringExtra("url");
		keyIndex = context.getIntent().getStringExtra("schedIndex");
		goodsIndex = context.getIntent().getStringExtra("goodsIndex");
		topicIndex = context.getIntent().getStringExtra("topicIndex");

		// Removing the "#/" marker lets a query written after the fragment reach splitQuery. For
		// example, "a.asp#/?topTitle=X" becomes "a.asp?topTitle=X".
		Map<String, String> map = Urls.splitQuery(url.replace("#/", ""));
		try {
			// A missing or undecodable topTitle throws, and the title falls back to the topTitle
			// extra.
			String title = URLDecoder.decode(map.get("topTitle"), "utf-8");
			binding.titleText.setText(title);
		}catch (Exception e){
			e.printStackTrace();
			binding.titleText.setText(getActivity().getIntent().getStringExtra("topTitle"));
		}

		WebSettings webSettings = binding.webview.getSettings();
		// JavaScript is required for the page's own script and for the javascript: calls that
		// pause the webtoon.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);

		// setWebContentsDebuggingEnabled exists only from KitKat, and it is turned on here just
		// for debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			WebView.setWebContentsDebuggingEnabled(true);
		}

		binding.webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// links from the page may arrive wrapped in the custom "dtt://" scheme
				if(url.startsWith("dtt://")){
					url = url.replace("dtt://", "");
				}
				Log.d("aaa", url);

				// The query is read from the de-fragmented string, while the path comes from the
				// original url, whose fragment Uri.parse keeps out of the path.
				String strUrl = url.replace("#/","");
				String path = Uri.parse(url).getPath();
				Map<String, String> map = Urls.splitQuery(strUrl);

				// Webtoon pages with a "#/" route load inside this WebView; without one, the
				// screen closes.
				if (TextUtils.equals(path, "/pes/views/lms/viewer/viewer_webtoon.asp")) {
					if (url.contains("#/")){
						view.loadUrl(url);
					}else {
						finish();
					}

				} else if (TextUtils.equals(path, "/pes/views/lms/viewer/viewer_dic.asp")) {
					DictionaryDialog dialog = new DictionaryDialog(context, Uri.decode(map.get("word")), map.get("schedIndex"));
					dialog.setOnDismissListener(dialog1 -> {

					});
					dialog.show();
				} else if (TextUtils.equals(path, "/pes/views/lms/viewer/viewer_grammar.asp")) {
					String actiIndex = map.get("actiIndex");
					loadData(actiIndex);
				}
				// Returning true for every URL means the WebView never navigates on its own, so
				// paths that match no branch are dropped.
				return true;
			}

			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Lollipop and later deliver a request object, and it is routed to the string
				// overload so both API levels follow the same rules.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}
		});

		binding.btnBack.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

		// Loaded last, after the settings and client are in place, so the page's navigations are
		// intercepted from the start.
		loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if(binding.webview.canGoBack()){
			binding.webview.goBack();
		}else {
			binding.webview.loadUrl("javascript:pauseWebtoon();");
			context.finish();
		}
	}
}
