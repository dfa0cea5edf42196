// Stand-in for Crosswalk's runtime activity base (Crosswalk is not served): a plain Activity; the WebView needs no runtime to load.
package org.xwalk.app;

import android.app.Activity;
import android.view.View;

public abstract class XWalkRuntimeActivityBase extends Activity {
    protected abstract void didTryLoadRuntimeView(View runtimeView);
}
