/*
 * Shows subtitle text in a WebView. The page is loaded once as HTML with a styled div whose id is
 * 'subtitle', placed at the bottom center. After that, most changes go to that div through
 * JavaScript strings instead of reloading the page. applySubtitleInfo builds and loads the page
 * from the stored style fields. Most setters patch the live div's style, using loadUrl below
 * KitKat and evaluateJavascript from KitKat on. Page scripts report the div's offsetTop,
 * offsetHeight and the body height through the bridge registered as androidInterface. Those values
 * land in fields that subtitleBounds uses for hit tests and setSubtitleMarginBottom uses to
 * reposition the text.
 */
package com.peldavo.nplayer.media.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldavo.nplayer.data.MediaPlayerConfig;
import com.peldavo.nplayer.utils.NLog;
import com.peldavo.nplayer.utils.Util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view relies on the page script: every style update addresses the element with id 'subtitle',
 * so any page loaded here must contain that element.
 */
class SMIView extends WebView {
	private final String TAG = "SMIView";
	
	private OnContentHeightChangedListener mOnContentHeightChangedListener;
	
	public static interface OnContentHeightChangedListener {
		public void onContentHeightChanged(SMIView view, float height);
	}
	
	/**
	 * Its methods are called from page JavaScript on a WebView-owned background thread, not the UI
	 * thread. That is why getBodyHeight posts its view work to the handler.
	 */
	public class MyJavascriptInterface {
		private SMIView view;
		public MyJavascriptInterface(SMIView textView) {
		    view = textView;
		}

		@JavascriptInterface
		public void getOffsetTop(String str) {
			// The script sends the number as a string, such as "412". Float.valueOf throws
			// NumberFormatException if the text is not numeric.
			view.mOffsetTop = (float)Float.valueOf(str);
		}
		@JavascriptInterface
		public void getOffsetHeight(String str) {
			view.mOffsetHeight = (float)Float.valueOf(str);
		}
	
		@JavascriptInterface
		public void getBodyHeight(String str) {
			Log.e(TAG, "getBodyHeight : " + str);
			// After storing the new body height, this re-applies the stored fractional position
			// against it on the UI thread. For example, position 0.1 with height 600 gives a 60px
			// bottom margin.
			view.mContentHeight = Float.valueOf(str);
			handler.post(new Runnable() {
				@Override
				public void run() {
					float margin = view.mSubtitlePosition;
					float contentHeight = view.mContentHeight;
					setSubtitleMarginBottom(margin, contentHeight);
				}
			});
		}
		
		/**
		 * This is the target of evalJsForAndroid in the page script; the index and result it
		 * receives are not used.
		 */
		@JavascriptInterface
		public void processReturnValue(int evalJs_index, String evalJs_result)
		{
		}
	}
	/**
	 * Confirming every alert keeps script alerts from blocking and from showing a dialog; only the
	 * message is logged.
	 */
	final class MyWebChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
              Log.d("LogTag", message);
              result.confirm();
              return true;
        }
	}

	/**
	 * Values are in CSS pixels as reported by the page script. They stay 0 until the first report
	 * arrives.
	 */
	private float mOffsetTop = 0, mOffsetHeight = 0, mContentHeight = 0; 
	private final double DEFAULT_FONT_SIZE = 18.0;
	private String mTextColor = "White";
	/**
	 * Stored in points and doubled when written to CSS, so the default 18 becomes font-size 36pt.
	 */
	private double mSubtitleFontSize = DEFAULT_FONT_SIZE;
	/**
	 * A fraction of content height in [0, 1), set only when setSubtitleMarginBottom accepts a
	 * value.
	 */
	private float mSubtitlePosition = 0;
	/**
	 * A Handler with no argument binds to the looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private boolean mIsBackgroundSubtitle = false;
	private boolean mIsBlurEffectSubtitle = true;
	private boolean mIsGuideLineEffectSubtitle = false;
	private boolean mIsShadowEffectSubtitle = true;
	/**
	 * A percentage written as a CSS line-height, so 100 becomes '100%'.
	 */
	private int mLineSpacing = 100;
	/**
	 * RGB in the low 24 bits; any alpha bits are masked off when the color is formatted.
	 */
	private int mColor = 0xFFFFFF;
	private boolean mIsSubtitleBlur = false;
	
	/**
	 * Both strings are built in initialize and pasted into the page head by applySubtitleInfo.
	 */
	private String mSTYLE;
	private String mJAVASCRIPT;
	private String mSubtitleText;
	private String mFontPath;
	
	/**
	 * Has no effect; the font family is chosen in applySubtitleInfo from mFontPath instead.
	 */
	public void setTypeface(Typeface tf) {
	}
	
	public void setBackgroundSubtitle(boolean isBackgroundSubtitle) {
		mIsBackgroundSubtitle = isBackgroundSubtitle;
		// The background exists only in the initial page markup, so this rebuilds the page. The
		// new div starts empty, so text shown before is not redrawn until setText runs again.
		applySubtitleInfo();
	}
	
	public boolean isBackgroundSubtitle() {
		return mIsBackgroundSubtitle;
	}
	
	public void setBlurEffectSubtitle(boolean isBlurEffectSubtitle) {
		mIsBlurEffectSubtitle = isBlurEffectSubtitle;
		// Shadow offset and blur scale with font size: 18pt gives 2pt and 27pt gives 3pt, or 0
		// when the shadow is off. The glow radius is a fixed 4pt when the blur effect is on.
		float newShadowSize = mIsShadowEffectSubtitle ? ((float)mSubtitleFontSize/(float)DEFAULT_FONT_SIZE)*2 : 0; 
		String evalString = String.format("javascript:var style = document.getElementById('subtitle').style;style.textShadow = '0 0 %fpt black, %fpt %fpt %fpt black';", 
				mIsBlurEffectSubtitle ? 4.0f : 0.0f, newShadowSize, newShadowSize, newShadowSize);
        // evaluateJavascript exists from API 19. Older versions run the script by loading it as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
	}
	
	public boolean isBlurEffectSubtitle() {
		return mIsBlurEffectSubtitle;
	}

	public void setLineSpacing(int lineSpacing) {
		mLineSpacing = lineSpacing;
		// %s with an int plus %% gives, for the value 120, lineHeight='120%'.
		String evalString = String.format("javascript:document.getElementById('subtitle').style.lineHeight='%s%%'", mLineSpacing);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
	}
	
	public int getLineSpacing() {
		return mLineSpacing;
	}
	
	public void setGuideLineEffectSubtitle(boolean isGuideLineEffectSubtitle) {
		// Only stored here; it takes effect at the next setSubtitleFontsize, setText or page
		// rebuild.
		mIsGuideLineEffectSubtitle = isGuideLineEffectSubtitle;
	}
	
	public boolean isGuideLineEffectSubtitle() {
		return mIsGuideLineEffectSubtitle;
	}
	
	public void setShadowEffectSubtitle(boolean isShadowEffectSubtitle) {
		mIsShadowEffectSubtitle = isShadowEffectSubtitle;
		float newShadowSize = mIsShadowEffectSubtitle ? ((float)mSubtitleFontSize/(float)DEFAULT_FONT_SIZE)*2 : 0; 
		String evalString = String.format("javascript:var style = document.getElementById('subtitle').style;style.textShadow = '0 0 %fpt black, %fpt %fpt %fpt black';", 
				mIsBlurEffectSubtitle ? 4.0f : 0.0f, newShadowSize, newShadowSize, newShadowSize);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
	}
	
	public boolean isShadowEffectSubtitle() {
		return mIsShadowEffectSubtitle;
	}
	
	public void setSubtitleBlur(boolean isBlur) {
		mIsSubtitleBlur = isBlur;
		// An empty string clears any CSS filter set before.
		String evalString = String.format("javascript:document.getElementById('subtitle').style.filter='%s'", 
				mIsSubtitleBlur ? "blur(10px)" : "");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
	}
	
	public boolean isSubtitleBlur() {
		return mIsSubtitleBlur;
	}

	public void setSubtitleColor(int color) {
		mColor = color;
		// For example, 0xFFFF0000 masks to 0xFF0000 and formats as "#FF0000". The page is then
		// rebuilt with the new color.
		mTextColor = String.format("#%06X", mColor&0xFFFFFF);
		applySubtitleInfo();
	}
	
	public int getSubtitleColor() {
		return mColor;
	}
	
	@SuppressLint("NewApi") 
	private void initialize() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setSaveFormData(false);
		getSettings().setLoadWithOverviewMode(false);
		getSettings().setUseWideViewPort(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowFileAccessFromFileURLs(false);
		getSettings().setAllowUniversalAccessFromFileURLs(false);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new MyWebChromeClient());
		
		final WebViewClient webViewClient = new WebViewClient() {
			 @Override
			 public void onPageFinished(WebView view, String url) {
				 super.onPageFinished(view, url);
			 }
		};
		setWebViewClient(webViewClient);
		// This name must match the androidInterface calls inside the script in mJAVASCRIPT.
		addJavascriptInterface(new MyJavascriptInterface(this), "androidInterface");
	
		setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setHapticFeedbackEnabled(false);
        setClickable(false);
        setLongClickable(false);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        setOnLongClickListener(new View.OnLongClickListener() {
        	public boolean onLongClick(View v) {
        		return true;
        	}
        });

        // Alpha 1 out of 255 makes the background almost fully transparent, so whatever is behind
        // the view shows through.
        setBackgroundColor(Color.argb(1, 0, 0, 0));
        // Uses a hardware layer from KitKat on and a software layer below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        	setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        clearView();
        setInitialScale(1);
        
        // CSS that gives P elements centered, bold, white text, plus SAMI class and ID
        // declarations that subtitle markup may reference.
        mSTYLE = "<STYLE TYPE=\"text/css\"><!-- P {margin-left:8pt; margin-right:8pt; margin-bottom:2pt; margin-top:2pt;" + 
        "text-align:center; font-size:20pt; font-family:arial, sans-serif;" + 
        "font-weight:bold; color:white;}" + 
        ".KRCC {Name:Korean; lang:kr-KR; SAMIType:CC;}" + 
        "#STDPrn {Name:Standard Print;}" + 
        "#LargePrn {Name:Large Print; font-size:20pt;}" + 
        "#SmallPrn {Name:Small Print; font-size:10pt;}--></Style>";
		// getOffsetTop, getOffsetHeight and getBodyHeight read layout values and pass them to
		// androidInterface as strings. window.onresize sends the body height the same way, so a
		// resize triggers re-positioning. evalJsForAndroid returns an eval result through
		// processReturnValue.
		mJAVASCRIPT = "<SCRIPT LANGUAGE=\"JavaScript\">" + 
		"function evalJs(jsString) {" + 
		"\t\tvar evalJs_result = \"\";" + 
		"\t\ttry {" + 
		"\t\t    evalJs_result = \"\"+eval(jsString);" + 
		"\t\t} catch (e) {" +
		"\t\t    console.log(e);" +
		"\t\t}" + 
		"}" + 
		"function evalJsForAndroid(evalJs_index, jsString) {" + 
		"\t\tvar evalJs_result = \"\";" + 
		"\t\ttry {" + 
		"\t\t    evalJs_result = \"\"+eval(jsString);" + 
		"\t\t} catch (e) {" +
		"\t\t    console.log(e);" +
		"\t\t}" + 
		"\t\tandroidInterface.processReturnValue(evalJs_index, evalJs_result);" + 
		"}" + 
		"function setFont(size) {" + 
		"\t\tdocument.getElementById('subtitle').style.fontSize=size;" + 
		"}" + 
		"function getOffsetTop() {" + 
		"\t\tvar top = \"\";" +
		"\t\ttop += document.getElementById('subtitle').offsetTop;" +
		"\t\tandroidInterface.getOffsetTop(\"\" + top);" +
		"}" + 
		"function getOffsetHeight() {" + 
		"\t\tvar height = \"\";" +
		"\t\theight += document.getElementById('subtitle').offsetHeight;" +
		"\t\tandroidInterface.getOffsetHeight(\"\" + height);" +
		"}" + 
        "function getBodyHeight() {" + 
        "\t\tvar height = \"\";" +
        "\t\theight += document.getElementsByTagName('body')[0].offsetHeight;" +
        "\t\tandroidInterface.getBodyHeight(\"\" + height);" +
        "}" + 
        "window.onresize = function(event) {" + 
        "\t\tvar height = \"\";" +
        "\t\theight += document.getElementsByTagName('body')[0].offsetHeight;" +
        "\t\tandroidInterface.getBodyHeight(\"\" + height);" +
        "}" +
		"</SCRIPT>";
        
        // Stored preferences are read before the first page build. The typeface key yields either
        // a font file path or a family name, and null if unset.
        mFontPath = Util.getStringForKey(getContext(), "select_subtitle_typeface", null);
        mIsBackgroundSubtitle = MediaPlayerConfig.isBackgroundSubtitle(getContext());
        mIsBlurEffectSubtitle = MediaPlayerConfig.isBlurEffectSubtitle(getContext());
        mIsGuideLineEffectSubtitle = MediaPlayerConfig.isGuideLineEffectSubtitle(getContext());
        mIsShadowEffectSubtitle = MediaPlayerConfig.isShadowEffectSubtitle(getContext());
        mLineSpacing = MediaPlayerConfig.getSubtitleLineSpacing(getContext());
        mColor = MediaPlayerConfig.getSubtitleColor(getContext());
        mTextColor = String.format("#%06X", mColor&0xFFFFFF);
		// Must run after mSTYLE and mJAVASCRIPT are assigned, because both are pasted into the
		// page it loads.
		applySubtitleInfo();
		Log.i(TAG, "initialize");
	}
	SMIView(Context context) 
	{
		super(context);
		initialize();
	}

	SMIView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize();
	}

	SMIView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize();
	}
    
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The WebView still processes the touch, but returning false leaves the event unconsumed,
		// so the parent's handling proceeds.
		super.onTouchEvent(ev);
		return false;
	}

	public void setSubtitleMarginBottom(float bottom) {
		// getContentHeight is the WebView's content height in CSS pixels; it is 0 before layout,
		// which makes the call below do nothing.
		setSubtitleMarginBottom(bottom, getContentHeight());
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void setSubtitleMarginBottom(float bottom, float contentHeight) {
		// A zero height means there is nothing to scale against. An out-of-range bottom, such as
		// 1.0 or -0.1, is also ignored, and neither case stores a position.
		if(contentHeight == 0)
			return;
		if(!(bottom >= 0 && bottom < 1.0))
			return;
		
        // For example, bottom 0.25 and height 800 give 200, written as '200.000000px' because %f
        // prints six decimals.
        float margin = bottom * (contentHeight == 0 ? 1.0f : contentHeight);
		String evalString = String.format("javascript:document.getElementById('subtitle').style.marginBottom='%fpx';", margin); 
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
        // The margin moves the div, so fresh offsets are requested for subtitleBounds.
        getSubtitleInfo();

		// Stored only after applying, so that getBodyHeight can re-apply the same fraction when
		// the page resizes.
		mSubtitlePosition = bottom;
		Log.e(TAG, "maginBottom : " + mSubtitlePosition + " " + contentHeight + " " + margin + " " + computeVerticalScrollRange());
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void setSubtitleFontsize(double sizeInPoint) {
		// Remove too small font size
		if(!(sizeInPoint >= 7))
			return;
		
		// Values below 7, and NaN, fail the check above and change nothing. An accepted 18 is
		// written as font-size 36pt.
		mSubtitleFontSize = sizeInPoint;
		String evalString  = String.format("javascript:var style = document.getElementById('subtitle').style;");
		evalString += String.format("style.fontSize='%fpt';", mSubtitleFontSize*2);
		if(mIsGuideLineEffectSubtitle) {
			// Stroke width scales with size: 18pt gives 0.65pt and 36pt gives 1.3pt.
			evalString += String.format("style.webkitTextStroke = '%fpt black';", mSubtitleFontSize/DEFAULT_FONT_SIZE*0.65f);
		}
		float newShadowSize = mIsShadowEffectSubtitle ? ((float)mSubtitleFontSize/(float)DEFAULT_FONT_SIZE)*2 : 0; 
		evalString += String.format("style.textShadow = '0 0 %fpt black, %fpt %fpt %fpt black';", 
				mIsBlurEffectSubtitle ? 4.0f : 0.0f, newShadowSize, newShadowSize, newShadowSize);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
		Log.i(TAG, "setSubtitleFontSize : " + sizeInPoint);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void setText(final String text) {
		// Null or empty text resets the div to a lone empty P, and getText then returns "".
		String evalString = "";
		if(text == null || text.length() == 0) {
			mSubtitleText = "";
			evalString = String.format("javascript:document.getElementById('subtitle').innerHTML = '<P />'");
		} else {
			mSubtitleText = text;
			// Backslashes are escaped before quotes so the text fits in the single-quoted script
			// literal. Reversing the order would double the backslash added in front of each
			// quote.
			evalString = String.format("javascript:document.getElementById('subtitle').innerHTML = '%s';", sanitizeMarkup(mSubtitleText).replace("\\", "\\\\").replace("'", "\\'"));
			evalString += String.format("document.getElementById('subtitle').style.filter='%s';", 
					mIsSubtitleBlur ? "blur(10px)" : "");
			// Spacing, blur and font style are re-sent with every line, so the div matches the
			// stored fields even after setters that only stored values.
			evalString += String.format("document.getElementById('subtitle').style.lineHeight='%s%%';", mLineSpacing);
			
			evalString += String.format("javascript:var style = document.getElementById('subtitle').style;");
			evalString += String.format("style.fontSize='%fpt';", mSubtitleFontSize*2);
			if(mIsGuideLineEffectSubtitle) {
				evalString += String.format("style.webkitTextStroke = '%fpt black';", mSubtitleFontSize/DEFAULT_FONT_SIZE*0.65f);
			}
			float newShadowSize = mIsShadowEffectSubtitle ? ((float)mSubtitleFontSize/(float)DEFAULT_FONT_SIZE)*2 : 0; 
			evalString += String.format("style.textShadow = '0 0 %fpt black, %fpt %fpt %fpt black';", 
					mIsBlurEffectSubtitle ? 4.0f : 0.0f, newShadowSize, newShadowSize, newShadowSize);
		}
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl(evalString);
        } else {
        	evaluateJavascript(evalString, null);
        }
        
        // Offsets return later through the bridge, so subtitleBounds may still see the previous
        // line's values for a short time.
        getSubtitleInfo();
        NLog.i(TAG, "setText : " + text);
	}
	
	public String getText() {
		return mSubtitleText;
	}

	/**
	 * First removes script, iframe, object and embed elements together with their content, up to
	 * the closing tag or to the end of text if unclosed. In each remaining tag it renames
	 * attributes starting with "on" to data-x and removes "javascript:". For example, <font
	 * onclick=f()> becomes <font data-x=f()>.
	 */
	private static String sanitizeMarkup(String text) {
		text = text.replaceAll("(?is)<(script|iframe|object|embed)\\b.*?(</\\1\\s*>|$)", "");
		Matcher m = Pattern.compile("<[^>]*>").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String tag = m.group().replaceAll("(?i)([\\s/\"'])on\\w+\\s*=", "$1data-x=").replaceAll("(?i)javascript:", "");
			// quoteReplacement keeps any $ and \ in the tag text literal instead of treating them
			// as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(tag));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void getSubtitleInfo() {
        // Results reach the fields through the bridge calls inside the page functions; the
        // ValueCallbacks ignore the values they receive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	loadUrl("javascript:getOffsetTop();");
        	loadUrl("javascript:getOffsetHeight();");
        } else {
        	evaluateJavascript("javascript:getOffsetTop();", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
        	evaluateJavascript("javascript:getOffsetHeight();", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
        }
	}
	
	private void applySubtitleInfo() {
		// Here the shadow offset is size/18 and the glow radius is 4·size/18, so 18pt gives 1pt
		// and 4pt.
		String mGuideLine = mIsGuideLineEffectSubtitle ? String.format("-webkit-text-stroke:%fpt black", mSubtitleFontSize/DEFAULT_FONT_SIZE*0.65) : "";
		double newShadowSize = mIsShadowEffectSubtitle ? (mSubtitleFontSize/DEFAULT_FONT_SIZE) : 0; 
		double newBlurSize = mIsBlurEffectSubtitle ? (4.0 * (mSubtitleFontSize/DEFAULT_FONT_SIZE)) : 0;
		String mShadow = String.format("text-shadow:%fpt %fpt %fpt black, %fpt %fpt %fpt black", 0.0, 0.0, newBlurSize, 
				newShadowSize, newShadowSize, newShadowSize);
		// Line height comes from the "SubtitleLineHeight" string preference; the local variable
		// shadows the mLineSpacing field.
		String strLineSpacing = Util.getStringForKey(getContext(), "SubtitleLineHeight", "");
		String mLineSpacing = strLineSpacing == null ? "" : String.format("line-height:%s%%", strLineSpacing);
		String mBackground = mIsBackgroundSubtitle ? "background-color:rgba(0, 0, 0, 0.3)" : "";

		String html = "<style>";
		String font = "arial";
        if(mFontPath != null && mFontPath.length() > 0) {
        	if(new File(mFontPath).exists()) {
        		font = "user";
            	html += String.format("* {"+
            			"    -webkit-touch-callout: none;"+
            			"    -webkit-user-select: none;"+
            			"} "+
            			"@font-face "+
            			"{"+
            			"font-family: %s;"+
            			"src: url('%s');"+
            			"}", font, "file://" + mFontPath);
        	} else {
        		font = mFontPath;
        	}
        } 
		html += String.format("font {font-family:%s}", font);
		html += "</style>";
		NLog.i(TAG, "html : " + html);
		// The outer div fills the body and, as an end-aligned, center-packed -webkit-box, keeps
		// the subtitle div at the bottom center. Its margin-bottom starts at 0 until
		// setSubtitleMarginBottom changes it.
		String htmlText = String.format("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
				+ "<html><head>%s%s%s</head><body style='background-color:transparent;overflow:hidden;margin:0;padding:0;'>"
				+ "<div style='width:100%%;height:100%%;display:-webkit-box;-webkit-box-align:end;-webkit-box-pack:center;'><div id='subtitle' style='padding-left:10px;padding-right:10px;font-family:%s;font-size:%fpt;color:%s;text-align:center;%s;%s;margin-bottom:0px;%s;%s;%s;'></div></div></body></html>",
				mSTYLE, mJAVASCRIPT, html, font, mSubtitleFontSize*2, mTextColor, mGuideLine, mShadow, mLineSpacing, mBackground, mIsSubtitleBlur ? "filter:blur(10px)" : "");

		// Loading replaces the whole document, so styles set by script since the last load and the
		// shown text are both dropped.
		loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
	}
	
	/**
	 * Returns fractions of content height. For example, offsetTop 500 and offsetHeight 100 with
	 * height 600 give top 0.833 and bottom 1.0. With no text it returns an all-zero rect.
	 */
	public RectF subtitleBounds() {
		RectF rect = new RectF();
		
		if(mSubtitleText == null || mSubtitleText.length() == 0) {
			rect.top = rect.bottom = rect.left = rect.right = 0f;
		} else {
			int viewHeight = getContentHeight();
			if(viewHeight == 0)
				viewHeight = (int) mContentHeight;
			rect.left = 0;
			rect.top = mOffsetTop/viewHeight;
			rect.right = 1.0f;
			rect.bottom = rect.top+mOffsetHeight/viewHeight;
			NLog.i(TAG, "subtitleBounds in : " + getContentHeight() + " " + mContentHeight + " " + mOffsetHeight + " " + mOffsetTop);
		}
		
		return rect;
	}
	
	public boolean checkSubtitleClick(float x, float y) {
		// x and y arrive in view pixels and are divided by the view size. For example, y = 540 in
		// a 600px-tall view becomes 0.9.
		RectF bounds = bounds();
		x /= bounds.width();
		y /= bounds.height();
		RectF subtitleBounds = subtitleBounds();
		NLog.i(TAG, "subtitleBounds : " + subtitleBounds.toString() + " " + x + "," + y);
		// RectF.contains is half-open, so a point on the right or bottom edge is outside, and an
		// all-zero rect contains no point.
		return subtitleBounds.contains(x, y);
	}
	
	/**
	 * Gives the view's own size in pixels with its origin at 0,0.
	 */
	public RectF bounds() {
		RectF bounds = new RectF();
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = getWidth();
		bounds.bottom = getHeight();
		return bounds;
	}
	
	public double getSubtitleFontSize() {
		return mSubtitleFontSize;
	}
	
	public float getSubtitlePosition() {
		return mSubtitlePosition;
	}
	
	public void setOnContentHeightChangedListener(OnContentHeightChangedListener listener) {
		mOnContentHeightChangedListener = listener;
	}
}
