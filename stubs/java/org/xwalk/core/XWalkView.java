// Stand-in for Crosswalk's XWalkView (Crosswalk is not served): a WebView that loads what it is given and exposes
// the methods marked @org.xwalk.core.JavascriptInterface of each registered object to page script under its name.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XWalkView extends WebView {
    private final Map<String, Object> objects = new LinkedHashMap<>();

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (String name : objects.keySet()) evaluateJavascript(shim(name), null);
            }
        });
    }

    /** Loads content when given (with url as its base), else the url. */
    public void load(String url, String content) {
        if (content == null) loadUrl(url);
        else loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        objects.put(name, object);
        super.addJavascriptInterface(new Bridge(object), "__xwalk_" + name);
    }

    // window[name].m(args...) -> Bridge.call("m", JSON of args)
    private String shim(String name) {
        StringBuilder js = new StringBuilder("(function(){var b=window['__xwalk_" + name + "'];var o={};");
        for (Method m : objects.get(name).getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                js.append("o['").append(m.getName()).append("']=function(){return b.call('")
                        .append(m.getName()).append("',JSON.stringify(Array.prototype.slice.call(arguments)));};");
            }
        }
        return js.append("window['").append(name).append("']=o;})();").toString();
    }

    private static class Bridge {
        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        @android.webkit.JavascriptInterface
        public String call(String method, String argsJson) throws Exception {
            JSONArray args = new JSONArray(argsJson);
            for (Method m : target.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)
                        && m.getParameterTypes().length == args.length()) {
                    Object[] values = new Object[args.length()];
                    for (int i = 0; i < values.length; i++) values[i] = args.isNull(i) ? null : args.get(i).toString();
                    m.setAccessible(true);
                    Object result = m.invoke(target, values);
                    return result == null ? null : result.toString();
                }
            }
            return null;
        }
    }
}
